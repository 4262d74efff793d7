/*
 * Shows a fixed instruction layout as a bottom sheet whose only behavior is closing when the
 * cancel image is tapped. onCreateView only inflates the layout, and onViewCreated looks up the
 * views and attaches the listener, so the close button works only after both have run.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;

public class WarnInstructionDialogFragment extends BaseBottomDialogFragment {

    private TextView titleView;

    private ImageView cancelView;



    final int accentColor = Color.parseColor(AppConfig.accentColor);

    /**
     * Only the img_cancel view is handled; clicks from any other view are ignored.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId=view.getId();
            if (viewId == R.id.img_cancel) {
                dismiss();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_warn_instruction, container, false);

        return view;

    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final int accentColor= Color.parseColor(AppConfig.accentColor);

        // The title view is looked up, but its text stays as the layout sets it.
        titleView = (TextView) view.findViewById(R.id.txt_title);

        cancelView = (ImageView) view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(cancelClickListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Fixed values for BaseBottomDialogFragment: bottom gravity, full width, 0.55 of the height,
     * and cancelable by touch.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 0.55;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

}
