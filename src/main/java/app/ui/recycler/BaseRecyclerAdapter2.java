/*
 * Concrete one-row adapter for a vertical list that shows an item_empty row with text, an optional
 * top icon and a button. The setters only store values. bindEmptyView applies them when
 * RecyclerView binds the row, so changes made after binding appear only after the adapter is
 * notified. onCreateViewHolder builds the holder at full screen width. onAttachedToRecyclerView
 * sets the vertical layout manager and, unless shouldShowDivider is overridden to return false, a
 * divider line. setEmptyText, setEmptyImage and setEmptyDrawable forward to setText and setIcon.
 */
package app.ui.recycler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import app.util.ViewTints;

public class BaseRecyclerAdapter2 extends BaseRecyclerAdapter3 {

    private String text;
    private String buttonText;
    private StateListDrawable buttonBackground;
    private Drawable icon;
    private View.OnClickListener buttonClickListener;
    private int buttonVisibility;
    private ColorStateList textColor;

    /**
     * Override to return a drawable resource id; -1 keeps the default divider line.
     */
    protected int getDividerResId() {
        return -1;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can compare it or inflate
        // viewType directly.
        return R.layout.item_empty;
    }

    protected boolean shouldShowDivider() {
        return true;
    }

    public void bindEmptyView(EmptyStateWithButtonViewHolder holder, int position) {
        holder.textView.setText(text);
        // Adds 16 pixels between text and icon only when the text is non-empty; for null or "" the
        // padding is 0.
        holder.textView.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // A null icon leaves any compound drawables already set on a recycled view unchanged.
        if (icon != null) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.button.setText(buttonText);
        // When no button color was set, the first bind copies the text view's colors into
        // textColor, and later binds reuse it.
        if (textColor == null) {
            textColor = holder.textView.getTextColors();
        }
        holder.button.setTextColor(textColor);
        ViewTints.setViewBackground(holder.button, buttonBackground);
        // The default buttonVisibility of 0 is View.VISIBLE, so the button shows unless hidden
        // through setButtonVisibility.
        holder.button.setVisibility(buttonVisibility);
        holder.button.setOnClickListener(buttonClickListener);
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

    /**
     * Another name for setIcon.
     */
    public void setEmptyImage(Drawable icon) {
        setIcon(icon);
    }

    public void setEmptyDrawable(Drawable icon) {
        setIcon(icon);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        if (shouldShowDivider()) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            // The default divider line is set first and replaced only when getDividerResId returns
            // an id other than -1.
            dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.shape_default_recycler_view_divider_line));
            if (getDividerResId() != -1) {
                dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(getDividerResId()));
            }
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns EmptyStateWithButtonViewHolder.
        bindEmptyView((EmptyStateWithButtonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.layout.item_empty) {
            // The row is inflated with MainActivity.appContext. Its width is set to the screen
            // width in pixels from system display metrics, and its height matches the parent.
            view = LayoutInflater.from(MainActivity.appContext).inflate(R.layout.item_empty, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Other view types are inflated as layout ids with the parent's context but still use
            // the same holder, which expects empty_text and empty_button ids.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new EmptyStateWithButtonViewHolder(view);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEmptyText(String text) {
        setText(text);
    }

    public class EmptyStateWithButtonViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private Button button;

        public EmptyStateWithButtonViewHolder(View itemView) {
            super(itemView);
            // Looks up the text and button once, so each bind only sets properties on them.
            textView = (TextView) itemView.findViewById(R.id.empty_text);
            button = (Button) itemView.findViewById(R.id.empty_button);
        }

    }

}
