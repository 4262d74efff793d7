/*
 * Single-item adapter that shows one item_empty_without_background row in a vertical list.
 * onCreateViewHolder inflates the row with MainActivity's app context and gives it the full screen
 * width. onBindViewHolder passes it to bindEmptyView, which is empty here, so subclasses override
 * it to fill the row. The setters only store values in fields.
 */
package app.ui.recycler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

public class BaseCardAdapter extends BaseRecyclerAdapter3 {

    private String text;
    private String buttonText;
    private StateListDrawable buttonBackground;
    private Drawable icon;
    private View.OnClickListener buttonClickListener;
    private int buttonVisibility;
    private ColorStateList textColor;

    /**
     * -1 keeps the default divider drawable; any other value is used as a drawable resource id
     * that replaces it.
     */
    protected int getDividerResId() {
        return -1;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, so position is always 0 when binding.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can compare it or inflate
        // viewType directly as a layout.
        return R.layout.item_empty_without_background;
    }

    /**
     * The base version executes throw null, which raises a NullPointerException, so a subclass
     * attached to a RecyclerView must override this.
     */
    protected boolean shouldShowDivider() {
        throw null;
    }

    public void bindEmptyView(EmptyStateNoBackgroundViewHolder holder, int position) {
    }

    public void setButtonBackground(StateListDrawable buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonVisibility(int buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        if (shouldShowDivider()) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            // The default divider is set first and replaced only when getDividerResId returns
            // something other than -1.
            dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.shape_default_recycler_view_divider_line));
            if (getDividerResId() != -1) {
                dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(getDividerResId()));
            }
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns
        // EmptyStateNoBackgroundViewHolder.
        bindEmptyView((EmptyStateNoBackgroundViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is inflated with MainActivity.appContext rather than the parent's context.
        // Its width is the device screen width in pixels from the system display metrics, not the
        // RecyclerView's width, and its height matches the parent.
        if (viewType == R.layout.item_empty_without_background) {
            view = LayoutInflater.from(MainActivity.appContext).inflate(R.layout.item_empty_without_background, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Any other view type is treated as a layout id, inflated with the parent's context
            // and still wrapped in the same holder type.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new EmptyStateNoBackgroundViewHolder(view);
    }

    public void setText(String text) {
        this.text = text;
    }

    public class EmptyStateNoBackgroundViewHolder extends RecyclerView.ViewHolder {

        public EmptyStateNoBackgroundViewHolder(View itemView) {
            super(itemView);
        }

    }

}
