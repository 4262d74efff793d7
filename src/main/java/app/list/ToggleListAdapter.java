package app.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.config.AppConfig;
import app.layout.LayoutType;
import app.ui.recycler.BaseRecyclerAdapter3;
import app.util.DimenUtils;
import app.util.DrawableFactory;

/**
 * List of rounded toggle buttons (tags or choices). Each item is a CompoundButton without a check
 * mark; it is not clickable unless a subclass makes it so in bindItem. The layout manager follows
 * the LayoutType given to the constructor and is set when the adapter is attached.
 */
public abstract class ToggleListAdapter extends BaseRecyclerAdapter3 {

    /**
     * Fixed at construction. onAttachedToRecyclerView reads it to pick the layout manager.
     */
    private final LayoutType layoutType;

    public ToggleListAdapter(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Fill holder.button here. Clicks and focus are off after onCreateViewHolder, so a subclass
     * that wants taps must turn them back on here.
     */
    protected abstract void bindItem(ToggleViewHolder holder, int position);

    /**
     * Background of each button; by default the tag background.
     */
    public StateListDrawable createItemBackground(Context context) {
        return getTagBackground(context);
    }

    /**
     * Default tag: an accent-coloured outline with round ends.
     */
    public StateListDrawable getTagBackground(Context context) {
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a
        // colour it understands. The same holds for getTagTextColor.
        return DrawableFactory.createOutlineRoundSelector(50, 2,
                Color.parseColor(AppConfig.accentColor),
                context.getResources().getColor(R.color.color_disable_background));
    }

    /**
     * Text colours of each button; by default the tag text colour.
     */
    public ColorStateList createTextColors(Context context) {
        return getTagTextColor(context);
    }

    public ColorStateList getTagTextColor(Context context) {
        return ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Context context = recyclerView.getContext();
        // Any layout manager already set on the RecyclerView is replaced when the adapter is
        // attached.
        if (layoutType == LayoutType.HORIZONTAL_SCROLL) {
            // one row that scrolls sideways
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            // FLEX_LAYOUT and HORIZONTAL_LIN_UP: buttons lined up in rows that wrap
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        CheckBox button = new CheckBox(context);
        // With no button drawable there is no check mark, so only the background and text colour
        // show the state.
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int horizontal = DimenUtils.dpToPx(context, 12);
        int vertical = DimenUtils.dpToPx(context, 4);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        // Taps do not toggle the box unless bindItem makes it clickable again.
        button.setClickable(false);
        button.setFocusable(false);
        button.setBackground(createItemBackground(context));
        button.setTextColor(createTextColors(context));
        // FlexboxLayoutManager takes only its own params (they are RecyclerView params too).
        RecyclerView.LayoutParams params = new FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each side gets 4dp, so two neighbouring buttons sit 8dp apart.
        int margin = DimenUtils.dpToPx(context, 4);
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        return new ToggleViewHolder(button);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates ToggleViewHolder.
        bindItem((ToggleViewHolder) holder, position);
    }

    /**
     * The button is both the itemView and a typed field, so bindItem needs no cast or lookup.
     */
    public static class ToggleViewHolder extends RecyclerView.ViewHolder {

        public CompoundButton button;

        public ToggleViewHolder(CompoundButton button) {
            super(button);
            this.button = button;
        }
    }
}
