package app.passcard3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;
import java.util.Collections;

import app.home.HomeFragment;

/**
 * Camera scanner for a booking's check-in without pass cards (QrControlFragment shows it when the
 * arguments carry no card list). A scanned QR code goes to the scanner base, which submits it for
 * the DATA_TYPE of the arguments; for a booking not of today (the arguments' DATA_IS_PAST holds
 * whether it is today, as CourseCancelFragment passes it) the code is not read and "2" is sent,
 * which shows the past-code notice.
 */
public class DataListFragment extends AbstractQrScannerFragment {

    /**
     * Both flags are saved, because a re-created fragment comes back through the no-argument
     * constructor.
     */
    private static final String STATE_ENTRY_EXIT = "entryExit";
    private static final String STATE_IS_TODAY = "isToday";

    private boolean entryExit;
    private boolean isToday;
    private DecoratedBarcodeView barcodeView;
    /**
     * Starting at 0 lets the first decode through.
     */
    private long lastScanTime = 0;

    /**
     * entryExit: the arguments' DATA_TYPE is not 0 (entry or exit rather than check-in).
     */
    public DataListFragment(boolean entryExit, boolean isToday) {
        this.entryExit = entryExit;
        this.isToday = isToday;
    }

    /**
     * Used when the fragment is re-created. onCreate then restores both flags from the saved
     * state.
     */
    public DataListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the current value when a key is absent.
            entryExit = savedInstanceState.getBoolean(STATE_ENTRY_EXIT, entryExit);
            isToday = savedInstanceState.getBoolean(STATE_IS_TODAY, isToday);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_ENTRY_EXIT, entryExit);
        outState.putBoolean(STATE_IS_TODAY, isToday);
    }

    private final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            long now = System.currentTimeMillis();
            // a second decode within one second of the last one is dropped
            if (now - lastScanTime <= 1000) {
                return;
            }
            lastScanTime = now;
            // stopped until the result is handled; onRetryScan starts it again
            barcodeView.pause();
            // When the booking is not today, "2" is sent whatever was read. Otherwise the scanned
            // text is sent, with null sent as an empty string.
            sendDataMessage(!isToday ? "2" : (TextUtils.isEmpty(result.getText()) ? "" : result.getText()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        barcodeView = new DecoratedBarcodeView(inflater.getContext());
        return barcodeView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gate codes (entry / exit) may also be CODE_39, as in PasscardScanFragment
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(entryExit
                ? Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39)
                : Collections.singletonList(BarcodeFormat.QR_CODE)));
        // Scanner settings are read from the host activity's intent.
        barcodeView.initializeFromIntent(requireActivity().getIntent());
        // Decodes continuously. The callback pauses the view for each result it accepts.
        barcodeView.decodeContinuous(barcodeCallback);
        barcodeView.setStatusText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the fragment is resumed.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    protected void onRetryScan() {
        // Restarts scanning after a handled result, so the next code can be read.
        barcodeView.resume();
    }

    /**
     * After a successful check-in the home page reloads and this screen closes.
     */
    @Override
    protected void onSuccessDismiss() {
        HomeFragment.imageHandler.sendEmptyMessage(-1);
        requireActivity().onBackPressed();
    }
}
