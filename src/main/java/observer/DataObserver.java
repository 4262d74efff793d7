package observer;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the screens' observers of DataNotifier; subclasses override update and call super.
 */
public class DataObserver implements Observer {

    /**
     * The default update does nothing. Subclasses check the payload's type themselves.
     */
    @Override
    public void update(Observable o, Object data) {
    }
}
