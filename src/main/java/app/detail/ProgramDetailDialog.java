/*
 * Base for a full-screen bottom dialog listing program detail rows in a RecyclerView: subclasses
 * supply the adapter and start loading, and this class wires a tinted close button, a title and a
 * loading overlay. onViewCreated sets the adapter before calling loadContent, so subclass code can
 * fill the adapter as soon as loading begins.
 */
package app.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.ViewTints;

public abstract class ProgramDetailDialog extends BaseBottomDialogFragment {
    private String title;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_fragment_program_detail, viewGroup,  false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ImageView cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        TextView titleTextView = view.findViewById(com.youth.banner.R.id.title);
        // The title must be set with setTitle before the view is created; a later call does not
        // update this text.
        titleTextView.setText(this.title);

        RecyclerView ticketRecordDetailDataList = view.findViewById(R.id.ticket_record_detail_data_list);
        ticketRecordDetailDataList.setAdapter(createAdapter());

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);

        // Runs last, once the adapter and loading views exist, so a subclass may call showLoading
        // from it.
        loadContent();
    }

    public void setTitle(String title) {
        this.title = title;
    }


    protected abstract void loadContent();


    protected abstract RecyclerView.Adapter createAdapter();

    public void close(){
        dismiss();
    }

    /**
     * Valid only after onViewCreated, since loadingLayout is null before then. Returning early
     * when already visible keeps the spinner animation from restarting.
     */
    public void showLoading(){
        if(loadingLayout.getVisibility() == View.VISIBLE){
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
    }

    public void hideLoading(){
        // Likewise skips work when already hidden, then stops the animation started by
        // showLoading.
        if(loadingLayout.getVisibility() == View.GONE){
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }
}
