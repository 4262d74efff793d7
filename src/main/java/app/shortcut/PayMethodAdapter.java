/*
 * Shows payment partners as toggle buttons in a flex layout and keeps the checked ones in a
 * selection list capped at maxSelection entries. A click adds or removes a partner and reports it
 * through onItemClick, but a check is refused once the cap is reached. Replacing the items, or
 * lowering the cap below the current count, empties the selection and tells the
 * SelectionResetListener.
 */
package app.shortcut;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import java.util.ArrayList;
import java.util.List;

import app.ui.recycler.ItemCollection;
import app.config.AppConfig;
import app.layout.LayoutType;
import app.list.ToggleListAdapter;
import app.util.DrawableFactory;

public abstract class PayMethodAdapter extends ToggleListAdapter implements ItemCollection<ChoosePayMethodResponse.PartnerInfo> {

    /**
     * Called when the adapter drops the whole selection by itself, from setItems or
     * setMaxSelection.
     */
    public interface SelectionResetListener {

        void onSelectionReset();
    }

    /**
     * Defaults to one, so a second check is refused rather than replacing the first, until
     * setMaxSelection raises the cap.
     */
    private int maxSelection = 1;
    private List<ChoosePayMethodResponse.PartnerInfo> items = new ArrayList<>();
    private ArrayList<ChoosePayMethodResponse.PartnerInfo> selected = new ArrayList<>();
    private SelectionResetListener listener;

    public PayMethodAdapter(List<ChoosePayMethodResponse.PartnerInfo> items, SelectionResetListener listener) {
        super(LayoutType.FLEX_LAYOUT);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void bindItem(final ToggleViewHolder holder, final int position) {
        final ChoosePayMethodResponse.PartnerInfo item = items.get(position);
        holder.button.setClickable(true);
        holder.button.setText(item.getName());
        // The checked state is restored from the selected list on every bind, so recycled buttons
        // show the right state; contains and remove rely on PartnerInfo's equals.
        holder.button.setChecked(selected.contains(item));
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the button has toggled, so true means the user has just
                // checked it.
                if (holder.button.isChecked()) {
                    if (selected.size() < maxSelection)
                        selected.add(item);
                    else {
                        /* Limit reached, undo the toggle */
                        holder.button.setChecked(!holder.button.isChecked());
                        return;
                    }
                } else {
                    selected.remove(item);
                }
                /* Callback */
                onItemClick(item);
            }
        });
    }

    @Override
    public StateListDrawable createItemBackground(Context context) {
        StateListDrawable selector = DrawableFactory.createPillButtonSelector(
                        2,
                        context.getResources().getColor(R.color.color_view_line),
                        context.getResources().getColor(R.color.color_enable_background),
                        context.getResources().getColor(R.color.color_disable_background),
                        context.getResources().getColor(R.color.color_enable_background),
                        Color.parseColor(AppConfig.accentColor));

        return selector;
    }

    @Override
    public ColorStateList createTextColors(Context context) {
        return DrawableFactory.createRippleTintList(context.getResources().getColor(R.color.color_textView_disable),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_content),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_sub_content));
    }

    public void setItems(List<ChoosePayMethodResponse.PartnerInfo> items) {
        this.items = items;
        if (!selected.isEmpty()) {
            selected.clear();
            // The listener is called only when something was selected, and in that case it must be
            // non-null.
            listener.onSelectionReset();
        }
        if (items == null) {
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setMaxSelection(int value) {
        maxSelection = value;
        // Lowering the cap below the current count clears every selection rather than trimming it:
        // with 3 selected and a new cap of 2, all 3 are dropped. Raising the cap keeps the
        // selection and skips the refresh.
        if (value < selected.size()) {
            selected.clear();
            listener.onSelectionReset();
            notifyDataSetChanged();
        }
    }
}
