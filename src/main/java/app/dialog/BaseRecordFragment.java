package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.ViewTints;
import ui.adapter.RecordDetailAdapter;

/**
 * Full-screen record detail: a title, a header line under it and the list of record rows, with a
 * loading indicator. Subclasses load the records (loadRecords or loadContent) and hand them over
 * with setRecords or showItems. Title and header may be set before the view exists.
 */
public abstract class BaseRecordFragment extends BaseBottomDialogFragment {

    private String title;
    private String headerTitle;
    private TextView titleView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private final ArrayList<RecordDetailAdapter.RecordDetail> records = new ArrayList<>();
    /**
     * The adapter holds this same list, so setRecords changes it in place and does not replace it.
     */
    private final RecordDetailAdapter adapter = new RecordDetailAdapter(records);

    @Override
    public double getHeightRatio() {
        // Ratios of 1 make the dialog fill the whole screen, both height and width.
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

    /**
     * Loads the records; the default goes to loadContent.
     */
    public void loadRecords() {
        loadContent();
    }

    /**
     * This does nothing by default; subclasses override it or loadRecords.
     */
    public void loadContent() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_program_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        // The title view is looked up through com.youth.banner.R. That class extends the app's R,
        // so the id is the app's own.
        titleView = view.findViewById(com.youth.banner.R.id.title);
        // Shows a title or header that was set before the view existed.
        showTitle();

        RecyclerView list = view.findViewById(R.id.ticket_record_detail_data_list);
        list.setAdapter(adapter);

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
    }

    public void setTitle(String title) {
        this.title = title;
        showTitle();
    }

    /**
     * The header is shown as a second line under the title.
     */
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        showTitle();
    }

    public void setSubtitle(String subtitle) {
        setHeaderTitle(subtitle);
    }

    /**
     * Before onViewCreated, titleView is null, and the text is only stored. An empty header shows
     * the title alone.
     */
    private void showTitle() {
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(headerTitle) ? title : title + "\n" + headerTitle);
        }
    }

    /**
     * Replaces the rows shown; the list itself is copied, not kept.
     */
    public void setRecords(List<RecordDetailAdapter.RecordDetail> items) {
        records.clear();
        if (items != null) {
            records.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public void showItems(List<RecordDetailAdapter.RecordDetail> items) {
        setRecords(items);
    }

    /**
     * Does nothing before the view exists.
     */
    public void setLoading(boolean loading) {
        // Before onViewCreated, these views are null, and the call is ignored.
        if (loadingLayout == null) {
            return;
        }
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The loading animation is started anew on every call with true.
            loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
        } else {
            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    public void showLoading(boolean loading) {
        setLoading(loading);
    }
}
