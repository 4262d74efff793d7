/*
 * Shows a centered dialog with either an animated NFC prompt or a not-supported message, chosen by
 * a static flag that must be set before the view is created. Closing through the cancel button or
 * the fragment stopping sends the HomeFragment.closeNfcAction broadcast before dismissing, using a
 * context kept in a static field by onViewCreated.
 */
package app.dialog2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.bookfastpos.kidsislandtw.R;

import app.home.HomeFragment;

import pl.droidsonroids.gif.GifImageView;

import app.util.ViewTints;

public class NfcDialogFragment extends BaseCenterDialogFragment {
    /**
     * Static and defaulting to false, so until setNfcSupported(true) is called every instance
     * shows the not-supported text.
     */
    private static boolean nfcSupported; //check Nfc support
    private static Context appContext;
    private TextView titleView;
    private TextView contentView;
    private GifImageView nfcImage;
    private ImageView cancelButton;
    private int dimTint;
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_cancel) {
                ViewTints.setImageTint(NfcDialogFragment.this.cancelButton, dimTint);

                // The 150 ms delay lets the dimmed tint show as press feedback before the dialog
                // closes; the runnable runs on the looper of the click's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The close broadcast is sent before dismiss(), so HomeFragment learns the NFC
                        // dialog is closing even if dismiss() removes this fragment.
                        Intent intent = new Intent(HomeFragment.closeNfcAction);
                        appContext.sendBroadcast(intent);
                        NfcDialogFragment.this.dismiss();
                    }
                }, 150);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_nfc, container, false);
    }

    @Override
    public void onPause() {
        // Leaving the screen dismisses the dialog here, and onStop then sends the close broadcast.
        dismiss();
        super.onPause();
    }

    @Override
    public boolean isCancelableOnTouch() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This is the same broadcast-then-dismiss() sequence as the cancel button, without the delay or
        // the tint change.
        Intent intent = new Intent(HomeFragment.closeNfcAction);
        appContext.sendBroadcast(intent);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored statically because the cancel runnable and onStop read it; both rely on this
        // method having run first.
        appContext = getContext();
        // icon tint at 30% alpha for the pressed state
        dimTint = ColorUtils.setAlphaComponent(appContext.getResources().getColor(R.color.color_icon_tint), (int) (255 * 0.3));

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        // The button starts at the full tint and is dimmed only once clicked.
        ViewTints.setImageTint(cancelButton, getResources().getColor(R.color.color_icon_tint));
        titleView = view.findViewById(R.id.txt_title);
        contentView = view.findViewById(R.id.txt_content);
        nfcImage = view.findViewById(R.id.img_nfc);

        // An NFC-capable device gets the centered prompt with the image; otherwise the image is
        // removed from layout and the text is left-aligned.
        if (nfcSupported) {
            titleView.setText(appContext.getResources().getString(R.string.nfc_dialog_title));
            contentView.setText(appContext.getResources().getString(R.string.nfc_dialog_content));
            contentView.setGravity(Gravity.CENTER);
            nfcImage.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(appContext.getResources().getString(R.string.nfc_not_support_dialog_title));
            contentView.setText(appContext.getResources().getString(R.string.nfc_not_support_dialog_dialog_content));
            contentView.setGravity(Gravity.LEFT);
            nfcImage.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the static field, so the value applies to every instance and only affects views
     * created after the call.
     */
    public void setNfcSupported(boolean nfcSupported) {
        this.nfcSupported = nfcSupported;
    }
}
