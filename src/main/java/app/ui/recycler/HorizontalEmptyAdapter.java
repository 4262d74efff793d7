/*
 * One-row empty-state adapter for a horizontal list. The row is an item_empty view set to the full
 * screen width, holding text with an optional top icon and a button. setText and setIcon store
 * values that bindEmptyView applies on the next bind. The button fields have no setters here, so
 * the button keeps its defaults: null text, visible, no listener, and the text view's colors.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import app.util.ViewTints;

public class HorizontalEmptyAdapter extends BaseRecyclerAdapter3 {

    private String text;
    private String buttonText;
    private StateListDrawable buttonBackground;
    private Drawable icon;
    private View.OnClickListener buttonClickListener;
    private int buttonVisibility;
    private ColorStateList textColor;

    public void bindEmptyView(HorizontalEmptyViewHolder holder, int position) {
        holder.textView.setText(text);
        // Adds 16 pixels between text and icon only when the text is non-empty; null or "" gives
        // 0.
        holder.textView.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // A null icon leaves a recycled view's existing compound drawables in place.
        if (icon != null) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.button.setText(buttonText);
        // The first bind caches the text view's colors, and every later bind reuses them for the
        // button.
        if (textColor == null) {
            textColor = holder.textView.getTextColors();
        }
        holder.button.setTextColor(textColor);
        // buttonBackground has no setter in this class and stays null.
        ViewTints.setViewBackground(holder.button, buttonBackground);
        holder.button.setVisibility(buttonVisibility);
        holder.button.setOnClickListener(buttonClickListener);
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

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Unlike the vertical adapters, no divider is added, and the layout manager scrolls
        // horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmptyView((HorizontalEmptyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.layout.item_empty) {
            // Inflates with MainActivity.appContext and sets the width to the screen width in
            // pixels, so the single row fills one screen of the horizontal list.
            view = LayoutInflater.from(MainActivity.appContext).inflate(R.layout.item_empty, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Other view types are inflated as layout ids, but they still need empty_text and
            // empty_button views for the holder.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new HorizontalEmptyViewHolder(view);
    }

    public class HorizontalEmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private Button button;

        public HorizontalEmptyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.empty_text);
            button = (Button) itemView.findViewById(R.id.empty_button);
        }

    }

}
