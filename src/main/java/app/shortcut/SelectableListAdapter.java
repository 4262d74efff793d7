/*
 * Shows a plain text list whose rows can be selected one at a time (SINGLE) or toggled
 * independently (CHECK). Each row's selected state comes only from the selected list. A click
 * updates that list, refreshes every row so bindItem re-applies setSelected, and then reports the
 * clicked item through onItemClick. The colours for the label and check icon come from state lists
 * built when each holder is created.
 */
package app.shortcut;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;
import app.config.AppConfig;
import app.util.DrawableFactory;

public abstract class SelectableListAdapter<O extends SelectableListAdapter.ListItem> extends BaseRecyclerAdapter2 implements ItemCollection<SelectableListAdapter.ListItem> {

    public enum SelectionMode {
        SINGLE,
        CHECK,
    }

    public static class ListItem {

        private String value;
        private String label;

        public ListItem(String value, String label) {
            this.value = value;
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Stays empty when the single-argument constructor is used.
     */
    private List<O> items = new ArrayList<>();
    /**
     * Both constructors take a mode and overwrite this default.
     */
    private SelectionMode selectionMode = SelectionMode.CHECK;
    /**
     * Membership is checked with contains and remove, so it follows the items' equals; ListItem
     * does not override equals, so plain ListItems match by identity.
     */
    private List<O> selected = new ArrayList<>();

    public SelectableListAdapter(SelectionMode mode) {
        this.selectionMode = mode;
    }

    public SelectableListAdapter(SelectionMode mode, List<O> items) {
        this(mode);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case R.layout.item_text_list:
                bindItem((ListItemViewHolder) holder, position);
                break;
        }
    }

    private void bindItem(final ListItemViewHolder holder, final int position) {
        final ListItem item = items.get(position);
        holder.labelView.setText(item.getLabel());
        holder.itemView.setSelected(selected.contains(item));
        /* Set on click listener */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (selectionMode) {
                    case SINGLE:
                        // In SINGLE mode, clicking the row that is already selected does nothing,
                        // not even the callback, so a click cannot clear the selection.
                        if (selected.contains(item))
                            return;
                        selected.clear();
                        // The cast holds because every item bound here came from items, which is a
                        // list of O.
                        selected.add((O) item);
                        break;
                    default:
                        if (!selected.contains(item)) {
                            selected.add((O) item);
                        } else {
                            selected.remove(item);
                        }
                }
                // A full refresh is needed because a SINGLE click can also deselect a different
                // row elsewhere in the list.
                notifyDataSetChanged();
                /* Callback */
                onItemClick(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new ListItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the switch in onBindViewHolder matches each position.
        return R.layout.item_text_list;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private ImageView checkIcon;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.textview_name);
            // Built once per holder; the second colour is the label's own default text colour at
            // alpha 80 of 255, and the accent colour comes from AppConfig.accentColor.
            labelView.setTextColor(DrawableFactory.createRippleTintList(
                    itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(labelView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.accentColor),
                    Color.TRANSPARENT,
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)
            ));
            checkIcon = itemView.findViewById(R.id.img_selected);
            checkIcon.setImageTintList(DrawableFactory.createRippleTintList(
                            Color.TRANSPARENT,
                            itemView.getContext().getResources().getColor(R.color.color_layout_background),
                            Color.parseColor(AppConfig.accentColor),
                            Color.TRANSPARENT,
                            itemView.getContext().getResources().getColor(R.color.color_layout_background)));
            // The background's current drawable is then recoloured to the accent at alpha 50, so
            // the img_selected background must resolve to a GradientDrawable or holder creation
            // throws ClassCastException.
            checkIcon.setBackgroundTintList(DrawableFactory.createRippleTintList(
                            Color.TRANSPARENT,
                            itemView.getContext().getResources().getColor(R.color.color_enable_background),
                            ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 50),
                            Color.TRANSPARENT,
                            itemView.getContext().getResources().getColor(R.color.color_layout_background)));
                ((GradientDrawable) checkIcon.getBackground().getCurrent())
                            .setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 50));
        }
    }
}
