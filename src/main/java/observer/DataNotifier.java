package observer;

import java.util.Observable;

/**
 * App-wide notifier. Screens add their DataObserver when they resume and delete it when they
 * pause; post hands every registered observer the payload (an app.config.IntHolder, where 500
 * asks for a reload).
 */
public class DataNotifier extends Observable {

    private static DataNotifier instance;

    /**
     * Synchronized so that two first calls cannot create two separate notifiers.
     */
    public static synchronized DataNotifier getInstance() {
        if (instance == null) {
            instance = new DataNotifier();
        }
        return instance;
    }

    public static DataNotifier getNotifier() {
        return getInstance();
    }

    /**
     * Marks the notifier changed first, since Observable only notifies after setChanged.
     */
    public void post(Object data) {
        setChanged();
        // Observable calls each observer synchronously on the posting thread.
        notifyObservers(data);
    }
}
