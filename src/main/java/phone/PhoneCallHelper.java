/*
 * Keeps one shared helper that shows call-confirm dialogs, runs runtime permission requests and
 * relays phone call-state changes. A permission request adds a headless fragment that carries a
 * request code in its arguments. When the system answers, that fragment calls back into the shared
 * instance, and onPermissionResult picks the registry for the code and tells each listener from a
 * copy of its list. The pending dismiss action is one-shot state that the next call consumes. Once
 * init has registered a listener, it does nothing more until stop clears it.
 */
package phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.phone.CallStateListener;
import app.phone.PermissionCallback;
import app.phone.PermissionListener;
import app.phone.PhoneCallListener;
import app.util.LogHelper;

/**
 * Phone calls and the runtime permissions the screens ask for.
 * - call / callPhone / dial(fm, phone) / showCallDialog / show: a confirm dialog for the number;
 *   confirming opens the dialer with it (ACTION_DIAL, so no call permission is needed). An action
 *   set with setDismissAction is broadcast once when that dialog closes.
 * - requestPermission and dial(): the calendar permissions, answered to getPermissionHelper()'s
 *   callbacks and getCallbacks()' listeners; requestCameraPermission: the camera permission,
 *   answered to getPermissionCallbacks(). Requests go through MainActivity (MainActivity.appContext).
 * - init / stop: start and stop following the phone's call state for getListenerHub()'s listeners.
 */
public class PhoneCallHelper {

    private static final String TAG = "PhoneCallHelper";

    /**
     * Request codes travel in the fragment's arguments and choose which registry hears the answer.
     * The two calendar codes ask for the same permissions but reach different listeners.
     */
    private static final int REQUEST_CALENDAR = 1;
    private static final int REQUEST_CALENDAR_DIAL = 2;
    private static final int REQUEST_CAMERA = 3;

    /**
     * Created lazily by getInstance. The permission fragment reaches the helper through the same
     * method, so every registry lives on this one object.
     */
    private static PhoneCallHelper instance;

    private final PermissionHelper permissionHelper = new PermissionHelper();
    private final ListenerList<PhoneCallListener> callbacks = new ListenerList<>();
    private final PermissionCallbacks permissionCallbacks = new PermissionCallbacks();
    private final ListenerList<CallStateListener> listenerHub = new ListenerList<>();
    /**
     * Holds at most one pending action. call reads it and sets it back to null, so it reaches only
     * the next dialog.
     */
    private String dismissAction;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    public static synchronized PhoneCallHelper getInstance() {
        if (instance == null) {
            instance = new PhoneCallHelper();
        }
        return instance;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public ListenerList<PhoneCallListener> getCallbacks() {
        return callbacks;
    }

    public PermissionCallbacks getPermissionCallbacks() {
        return permissionCallbacks;
    }

    public ListenerList<CallStateListener> getListenerHub() {
        return listenerHub;
    }

    // ---- phone calls ----

    /**
     * Asks to confirm calling phone; on confirm the dialer opens with the number.
     */
    public void call(FragmentManager fragmentManager, final String phone) {
        Context context = MainActivity.appContext;
        // The action is copied into a local and cleared before the dialog is built. The dismiss
        // listener therefore keeps this action even if setDismissAction is called again before the
        // dialog closes.
        final String action = dismissAction;
        dismissAction = null;

        final WarnDialogFragment dialog = new WarnDialogFragment();
        dialog.setContentText(context.getString(R.string.dialog_call_phone_message, phone));
        HintButton cancel = new HintButton(context.getString(R.string.default_text_cancel));
        cancel.setTextColor(Color.parseColor(AppConfig.accentColor));
        dialog.setButton("CANCEL", cancel);
        HintButton confirm = new HintButton(context.getString(R.string.default_text_confirm), View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For phone "0212345678" the intent data is tel:0212345678. ACTION_DIAL only fills
                // in the dialer, so the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                v.getContext().startActivity(intent);
            }
        });
        confirm.setTextColor(Color.parseColor(AppConfig.accentColor));
        dialog.setButton("CONFIRM", confirm);
        // With no pending action, no dismiss listener is set and closing the dialog sends nothing.
        if (action != null) {
            dialog.setOnDismissListener(dialogInterface -> {
                Intent intent = new Intent(action);
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            });
        }
        dialog.show(fragmentManager, TAG);
    }

    public void callPhone(FragmentManager fragmentManager, String phone) {
        call(fragmentManager, phone);
    }

    public void dial(FragmentManager fragmentManager, String phone) {
        call(fragmentManager, phone);
    }

    public void showCallDialog(FragmentManager fragmentManager, String phone) {
        call(fragmentManager, phone);
    }

    public void show(FragmentManager fragmentManager, String phone) {
        call(fragmentManager, phone);
    }

    /**
     * A broadcast action sent when the next call dialog closes, whichever way.
     */
    public void setDismissAction(String action) {
        this.dismissAction = action;
    }

    // ---- permissions ----

    /**
     * Asks for the calendar permissions; the answer goes to getPermissionHelper()'s callbacks.
     */
    public void requestPermission() {
        request(REQUEST_CALENDAR, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Asks for the calendar permissions; the answer goes to getCallbacks()' listeners.
     */
    public void dial() {
        request(REQUEST_CALENDAR_DIAL, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Asks for the camera permission; the answer goes to getPermissionCallbacks()' listeners.
     */
    public void requestCameraPermission() {
        request(REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    private void request(int requestCode, String... permissions) {
        // The instanceof test is also false when appContext is null, so a missing context is
        // handled by this branch too.
        if (!(MainActivity.appContext instanceof FragmentActivity)) {
            LogHelper.logWarning(TAG, "no activity to ask for " + permissions[0]);
            // Reported as answered, not granted and not askable again. Calendar callbacks get
            // onDenied, dial listeners get onFailure and camera listeners get onForeverReject.
            // permissions[0] needs at least one permission, which each of the three callers
            // passes.
            onPermissionResult(requestCode, false, true, false);
            return;
        }
        Bundle args = new Bundle();
        args.putInt("request", requestCode);
        args.putStringArray("permissions", permissions);
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        // The fragment reads the code and permissions from these arguments. It is added with
        // commitAllowingStateLoss so the request does not throw after the activity has saved its
        // state.
        fragment.setArguments(args);
        ((FragmentActivity) MainActivity.appContext).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * answered is false when the request was dismissed without an answer; askAgain tells whether
     * the app may still ask (the permission was not refused for good).
     */
    private void onPermissionResult(int requestCode, boolean granted, boolean answered, boolean askAgain) {
        // A granted result wins over the other two flags. A code that matches no case tells
        // nobody.
        switch (requestCode) {
            case REQUEST_CALENDAR:
                for (PermissionCallback callback : permissionHelper.copy()) {
                    if (granted) {
                        callback.onGranted();
                    } else if (answered) {
                        callback.onDenied();
                    } else {
                        callback.onDismissed();
                    }
                }
                break;
            case REQUEST_CALENDAR_DIAL:
                for (PhoneCallListener listener : callbacks.copy()) {
                    if (granted) {
                        listener.onGranted();
                    } else if (answered) {
                        listener.onFailure();
                    } else {
                        listener.onCancel();
                    }
                }
                break;
            case REQUEST_CAMERA:
                for (PermissionListener listener : permissionCallbacks.copy()) {
                    if (granted) {
                        listener.onAllow();
                    } else if (askAgain || !answered) {
                        listener.onJustReject();
                    } else {
                        listener.onForeverReject();
                    }
                }
                break;
        }
    }

    // ---- call state ----

    /**
     * Starts following the call state. From Android 12 this needs READ_PHONE_STATE; without it the
     * state is not followed.
     */
    @SuppressWarnings("deprecation")
    public void init() {
        Context context = MainActivity.appContext;
        // A non-null listener means init already ran without a stop, so a second call does not
        // register twice.
        if (context == null || phoneStateListener != null) {
            return;
        }
        // Returning before the listener is created leaves phoneStateListener null, so init can be
        // called again once READ_PHONE_STATE is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                for (CallStateListener listener : listenerHub.copy()) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        listener.onRinging();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        listener.onOffHook();
                    } else {
                        listener.onIdle();
                    }
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @SuppressWarnings("deprecation")
    public void stop() {
        if (phoneStateListener != null) {
            // LISTEN_NONE unregisters the listener, and clearing the field lets a later init start
            // over. telephonyManager is kept and reassigned on the next successful init.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    // ---- registries ----

    /**
     * Listeners may remove themselves while being told, so they are told from a copy.
     */
    public static class ListenerList<L> {
        private final List<L> listeners = new ArrayList<>();

        public void addListener(L listener) {
            // Adding the same listener twice makes it hear each event twice. removeListener drops
            // one occurrence per call.
            listeners.add(listener);
        }

        public void removeListener(L listener) {
            listeners.remove(listener);
        }

        /**
         * Returns a new list each time, so a listener that adds or removes itself during the loop
         * does not cause a ConcurrentModificationException.
         */
        List<L> copy() {
            return new ArrayList<>(listeners);
        }
    }

    public static class PermissionHelper {
        private final List<PermissionCallback> callbacks = new ArrayList<>();

        public void addCallback(PermissionCallback callback) {
            callbacks.add(callback);
        }

        public void removeCallback(PermissionCallback callback) {
            callbacks.remove(callback);
        }

        List<PermissionCallback> copy() {
            return new ArrayList<>(callbacks);
        }
    }

    public static class PermissionCallbacks {
        private final List<PermissionListener> listeners = new ArrayList<>();

        public void register(PermissionListener listener) {
            listeners.add(listener);
        }

        public void unregister(PermissionListener listener) {
            listeners.remove(listener);
        }

        List<PermissionListener> copy() {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * Invisible fragment that asks for the permissions in its arguments once it is started, hands
     * the answer to PhoneCallHelper and removes itself.
     */
    public static class PermissionRequestFragment extends Fragment {

        /**
         * Stops onStart from launching again when the fragment is started a second time, for
         * example when the permission dialog closes and the activity resumes.
         */
        private boolean requested;

        /**
         * Registered in a field initializer because a result launcher must be registered before
         * the fragment reaches STARTED.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onStart() {
            super.onStart();
            if (!requested) {
                requested = true;
                launcher.launch(requireArguments().getStringArray("permissions"));
            }
        }

        private void onResult(Map<String, Boolean> result) {
            // granted needs a non-empty result with no false entry. An empty result is treated as
            // a request dismissed without an answer.
            boolean granted = !result.isEmpty() && !result.containsValue(false);
            boolean askAgain = false;
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                // For example, if READ_CALENDAR is granted but WRITE_CALENDAR is denied while its
                // rationale can still be shown, granted is false and askAgain is true. For the
                // calendar codes that becomes onDenied or onFailure.
                if (!entry.getValue() && shouldShowRequestPermissionRationale(entry.getKey())) {
                    askAgain = true;
                }
            }
            getInstance().onPermissionResult(requireArguments().getInt("request"), granted, !result.isEmpty(), askAgain);
            // The fragment removes itself after reporting, so each request adds one fragment that
            // lasts only until its answer.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
