package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.service.fcm.FCMMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.config.AppConfig;
import app.login.LoginDialogFragment;
import app.logo.LogoFragment;
import stubserver.StubServer;

/** Runs MainActivity under Robolectric against the server stand-in: shared by the start and the tests. */
public final class App {

    static {
        // Retrofit and OkHttp pick their platform by this property: on a device, Retrofit hands
        // the answers to the main looper, which is where the app's callbacks expect to run.
        System.setProperty("java.vm.name", "Dalvik");
        // As on a device, a bind to one of the app's own services creates it from the manifest and
        // hands over its binder; the last unbind destroys it.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    public final StubServer server;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    public App() throws IOException {
        server = StubServer.start();
        AppConfig.apiBaseUrl = server.baseUrl();
        AppConfig.fcmBaseUrl = server.baseUrl();
    }

    /** Starts MainActivity and lets the splash give way to the tabs. */
    public App launch() {
        // What FirebaseInitProvider does when Android starts the app's process.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(Duration.ofSeconds(4));
        return this;
    }

    /** The intent Android hands the app in the foreground when a tag with the NDEF text record is held to the phone. */
    public static Intent nfcTag(String text) {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, 2);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, 2);
        byte[] id = {4, 17, 34, 51, 68, 85, 102};
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", from(byte[].class, id),
                from(int[].class, new int[]{6}), from(Bundle[].class, new Bundle[]{ndef}), from(long.class, 0L));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, id);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});
        return intent;
    }

    /** Hands the running activity a new intent, as Android does for a scanned NFC tag or a tapped notification. */
    public void deliver(Intent intent) {
        controller.newIntent(intent);
        settle(Duration.ofMillis(500));
    }

    /**
     * Runs the main looper for the given app time, and waits for the calls to the server to come
     * back (Retrofit posts their answers to the main looper from OkHttp's threads).
     */
    public void settle(Duration appTime) {
        long step = 100;
        for (long t = 0; t < appTime.toMillis(); t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            pause(5);
        }
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 10; i++) {
            int before = server.calls.size();
            pause(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server.calls.size() == before && !shadowOf(Looper.getMainLooper()).isIdle() ? 0
                    : server.calls.size() == before ? quiet + 1 : 0;
        }
    }

    /** Clicks the view as a finger would, and lets the app answer. */
    public void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        settle(Duration.ofMillis(500));
    }

    /**
     * Lets a second of real time pass, as between a user's taps: many screens drop a tap that comes
     * within 1 s of their last one by System.currentTimeMillis(), which the looper's clock doesn't move.
     */
    public void waitBetweenTaps() {
        pause(1100);
        settle(Duration.ofMillis(100));
    }

    /** Selects the main tab with the given title string. */
    public void tab(int titleRes) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String title = activity.getString(titleRes);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                settle(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The added fragment of the type, at any depth. */
    public <T extends Fragment> T fragment(Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /** Whether a fragment of the type is added now, at any depth. */
    public boolean has(Class<? extends Fragment> type) {
        return find(activity.getSupportFragmentManager(), type) != null;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The member leaves the app for the phone's home screen: the activity pauses and stops. */
    public void leave() {
        controller.pause().stop();
        settle(Duration.ofMillis(500));
    }

    /** The member comes back to the app left with leave(): the activity restarts and resumes. */
    public void comeBack() {
        controller.restart().resume();
        settle(Duration.ofMillis(500));
    }

    /**
     * The member pulls the list to reload it (SwipeRefreshLayout calls its refresh listener, as the
     * finger's pull does); the server answers only after Android has destroyed the activity, as it
     * may while the app is in the background. Returns the calls the server had meanwhile.
     */
    public List<String> refreshAnsweredAfterDestroy(SwipeRefreshLayout list) {
        int before = server.calls.size();
        synchronized (server) {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list, "mListener")).onRefresh();
            settle(Duration.ofMillis(500));
            controller.pause().stop().destroy();
        }
        settle(Duration.ofSeconds(1));
        return new ArrayList<>(server.calls.subList(before, server.calls.size()));
    }

    /** Closes the app and starts it again, as a member reopening it on the phone (the stored session stays). */
    public App restart() {
        activity.finish();
        return launch();
    }

    /** Logs in through the MY tab's log-in dialog: phone number, next step, password, start. */
    public void logIn(String account, String password) {
        tab(R.string.fragment_main_tab_my_title);
        logInWith(account, password);
    }

    /** Fills in the log-in dialog that a login-gated action opened: phone number, next step, password, start. */
    public void logInWith(String account, String password) {
        View dialog = fragment(LoginDialogFragment.class).getView();
        ((EditText) dialog.findViewById(R.id.edittext_account)).setText(account);
        click(dialog.findViewById(R.id.btn_next_step));
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
        click(dialog.findViewById(R.id.btn_start_use));
        settle(Duration.ofSeconds(1));
    }

    /** Clicks the shown text under the view as a finger would: on the nearest clickable view holding it. */
    public void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no text " + text + " in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The texts of every row of the list, scrolling it through as a finger would, then back to the top. */
    public List<String> listTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle(Duration.ofMillis(100));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                out.addAll(texts(row.itemView));
            }
        }
        list.scrollToPosition(0);
        settle(Duration.ofMillis(100));
        return out;
    }

    /** Swipes the list row by row, as a finger would, until a row showing the text is laid out; returns that row. */
    public View scrollTo(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.smoothScrollToPosition(i);
            settle(Duration.ofMillis(500));
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && texts(row.itemView).contains(text)) {
                return row.itemView;
            }
        }
        throw new AssertionError("no row " + text + " in " + listTexts(list));
    }

    /** The first visible TextView under the view showing exactly the text, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The laid-out child of the list (a RecyclerView row, say) that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The fragments shown now, outermost first. */
    public static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                out.add(f);
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.isVisible()) {
                        out.add(child);
                    }
                }
            }
        }
        return out;
    }

    /** The push arrives, and the member taps its notification: Android starts what the notification's intent names. */
    public void tapPush(RemoteMessage message) {
        Context android = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(android);
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(message);
        List<Notification> posted = shadowOf((NotificationManager) android.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        settle(Duration.ofSeconds(4));
        // The push is handled once the splash gives way, 4 s after the start-up replies: when they
        // come back late in real time, the splash is still up here.
        for (int i = 0; i < 5 && has(LogoFragment.class); i++) {
            settle(Duration.ofSeconds(1));
        }
    }

    /** Draws the window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
