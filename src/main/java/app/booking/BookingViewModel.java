package app.booking;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import passcard.PasscardResponse;

/**
 * Shares the home page's pass-card usage with the time-card dialog: the last PasscardResponse and
 * the current time it was checked against ("yyyy-MM-dd HH:mm:ss"; HomeFragment keeps it in
 * currentRoom). Set on the main thread.
 */
public class BookingViewModel extends ViewModel {

    /**
     * Both values are set with setValue, which LiveData allows only on the main thread.
     */
    private final MutableLiveData<PasscardResponse> passcardLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> systemTimeLiveData = new MutableLiveData<>();

    public LiveData<PasscardResponse> getPasscardLiveData() {
        return passcardLiveData;
    }

    public LiveData<String> getSystemTimeLiveData() {
        return systemTimeLiveData;
    }

    public void setPasscardResponse(PasscardResponse response) {
        passcardLiveData.setValue(response);
    }

    /**
     * The time given is stored in the value that getSystemTimeLiveData returns.
     */
    public void setCurrentRoom(String currentTime) {
        systemTimeLiveData.setValue(currentTime);
    }
}
