/*
 * Abstract base for a vertical list in which every position has the item_empty view type and is
 * bound as an empty-state row. The row has a text view with an optional top icon and a button.
 * bindEmptyView copies the stored text, icon, button text, color, background, visibility and click
 * listener onto the holder. Item count and holder creation are left to subclasses. Their holders
 * must be EmptyStateViewHolder, because onBindViewHolder casts to it.
 */
package app.ui.recycler;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.util.ViewTints;

public abstract class BaseRecyclerAdapter extends BaseRecyclerAdapter3 {

    private String text;
    private String buttonText;
    private StateListDrawable buttonBackground;
    private Drawable icon;
    private View.OnClickListener buttonClickListener;
    private int buttonVisibility;
    private ColorStateList textColor;

    protected int getDividerResId() {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_empty;
    }

    protected boolean shouldShowDivider() {
        // Dividers are on by default, using the transparent divider drawable unless
        // getDividerResId supplies another.
        return true;
    }

    public void bindEmptyView(EmptyStateViewHolder holder, int position) {
        holder.textView.setText(text);
        // Adds 16 pixels between text and icon only when there is text; null or empty text gives
        // 0.
        holder.textView.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // With no icon, compound drawables already on a recycled view are left as they were.
        if (icon != null) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.button.setText(buttonText);
        // The first bind caches the text view's colors in textColor, so every later bind reuses
        // that same color list for the button.
        if (textColor == null) {
            textColor = holder.textView.getTextColors();
        }
        holder.button.setTextColor(textColor);
        ViewTints.setViewBackground(holder.button, buttonBackground);
        // buttonVisibility starts at 0, which is View.VISIBLE.
        holder.button.setVisibility(buttonVisibility);
        holder.button.setOnClickListener(buttonClickListener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        if (shouldShowDivider()) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.shape_transparent_view_divider_line));
            if (getDividerResId() != -1) {
                dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(getDividerResId()));
            }
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmptyView((EmptyStateViewHolder) holder, position);
    }

    public class EmptyStateViewHolder extends RecyclerView.ViewHolder {

        private Button button;
        private TextView textView;

        protected EmptyStateViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.empty_text);
            button = (Button) itemView.findViewById(R.id.empty_button);
        }

    }

}
