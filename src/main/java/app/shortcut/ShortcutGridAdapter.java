/*
 * Shows a horizontal row of shortcut buttons for one of two categories, filled by loadCategory.
 * ABOUT gives teacher, class and store, and any other category gives record, ticket and a barcode
 * entry. Each model's UiMode picks its row layout, and bindItem draws the icon and label, or a
 * placeholder when the resources are -1. A click briefly fades the icon tint and passes the model
 * to onItemClick. The items list starts empty, so nothing shows until loadCategory is called.
 */
package app.shortcut;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemCollection;
import app.config.AppConfig;
import app.home.ViewGroupUtils;
import app.util.ViewTints;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortcutGridAdapter extends BaseRecyclerAdapter3 implements ItemCollection<ShortcutGridAdapter.ShortcutModel> {

    public static class ShortcutModel {

        public enum UiMode {
            MODE_UI_ONE,
            MODE_UI_TWO,
        }

        public enum ShortcutType {
            TEACHER,
            CLASS,
            STORE,
            RECORD,
            TICKET,
            BARCODE,
        }

        public enum Category {
            MY,
            ABOUT
        }

        private UiMode uiMode;
        private ShortcutType type;
        private int iconRes;
        private int textRes;

        /**
         * Icon and text are resource ids, and -1 in either one triggers the placeholder handling
         * in bindItem.
         */
        public ShortcutModel(UiMode uiMode, ShortcutType type, int iconRes, int textRes) {
            this(uiMode, type);
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        /**
         * Leaves iconRes and textRes at 0; only -1 selects the placeholder branch in bindItem.
         */
        public ShortcutModel(UiMode uiMode, ShortcutType type) {
            this.uiMode = uiMode;
            this.type = type;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public ShortcutType getType() {
            return type;
        }
    }

    private List<ShortcutModel> items;
    private List<ShortcutModel> spareItems;
    private List<ShortcutModel> backupItems;

    public ShortcutGridAdapter() {
        this.items = new ArrayList<>();
        this.spareItems = new ArrayList<>();
        this.backupItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // MODE_UI_TWO maps to item_shortcut_two, and every other mode uses item_shortcut_one.
        switch (items.get(position).uiMode) {
            case MODE_UI_TWO:
                return R.layout.item_shortcut_two;
            default:
                return R.layout.item_shortcut_one;
        }
    }

    public void loadCategory(ShortcutModel.Category category) {
        // Clearing first makes repeated calls replace the row instead of appending to it; each
        // category yields exactly three entries.
        items.clear();
        switch (category) {
            case ABOUT:
                // Each of these entries uses MODE_UI_ONE and so the item_shortcut_one layout.
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_ONE, ShortcutModel.ShortcutType.TEACHER,
                        R.drawable.ic_shortcut_icon_teacher, R.string.fragment_course_shortcut_button_teacher));
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_ONE, ShortcutModel.ShortcutType.CLASS,
                        R.drawable.ic_shortcut_icon_class, R.string.fragment_course_shortcut_button_class));
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_ONE, ShortcutModel.ShortcutType.STORE,
                        R.drawable.ic_shortcut_icon_school, R.string.fragment_course_shortcut_button_store));
                break;
            default:
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_ONE, ShortcutModel.ShortcutType.RECORD,
                        R.drawable.ic_shortcut_icon_record, R.string.fragment_course_shortcut_button_record));
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_ONE, ShortcutModel.ShortcutType.TICKET,
                        R.drawable.ic_shortcut_icon_ticket, R.string.fragment_course_shortcut_button_ticket));
                // When hasPasscardModule is off, -1 for icon and text makes bindItem show the
                // placeholder grid icon with no label.
                items.add(new ShortcutModel(ShortcutModel.UiMode.MODE_UI_TWO, ShortcutModel.ShortcutType.BARCODE,
                        (AppConfig.hasPasscardModule) ? R.drawable.ic_shortcut_icon_barcode : -1,
                        (AppConfig.hasPasscardModule) ? R.string.fragment_course_shortcut_button_barcode : -1));
                break;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        // Replaces any layout manager set by the host each time the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
        }
        // The empty switch leaves this cast unconditional, so both layouts must supply the views
        // that the ShortcutGridViewHolder constructor looks up.
        bindItem((ShortcutGridViewHolder) holder, position);
    }

    private void bindItem(final ShortcutGridViewHolder holder, final int position) {
        final ShortcutModel model = items.get(position);
        // When textRes is -1, the label text is left as it was rather than cleared.
        if (model.getTextRes() != -1) {
            holder.label.setText(holder.icon.getContext().getString(model.getTextRes()));
        }
        // A real icon gets color_shortcut_icon_tint; the placeholder gets no image tint, and both
        // image frames get a transparent background tint instead.
        if (model.getIconRes() != -1) {
            holder.icon.setImageDrawable(holder.icon.getContext().getResources().getDrawable(model.getIconRes()));
            ViewTints.setImageTint(holder.icon,
                    holder.itemView.getContext().getResources().getColor(R.color.color_shortcut_icon_tint));
        } else {
            holder.icon.setImageDrawable(holder.icon.getContext().getResources().getDrawable(R.drawable.ic_shortcut_grid_main));
            ViewTints.setViewBackgroundTint(holder.imageLayoutOne, Color.TRANSPARENT);
            ViewTints.setViewBackgroundTint(holder.imageLayoutTwo, Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only entries with a real icon or label get the press feedback, a tint at half
                // alpha that is restored after 150 ms; the callback below runs for every click,
                // placeholders included.
                if (model.getTextRes() != -1 || model.getIconRes() != -1) {
                    int color = holder.itemView.getContext().getResources().getColor(R.color.color_shortcut_icon_tint);
                    color = ColorUtils.setAlphaComponent(color, 127); // 50% opacity
                    ViewTints.setImageTint(holder.icon, color);

                    // The Handler is created on the thread handling the click, the main thread, so
                    // the restore runs there too; it captures this holder, so a row recycled
                    // within 150 ms gets the tint reset on its new content.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewTints.setImageTint(holder.icon,
                                    holder.itemView.getContext().getResources().getColor(R.color.color_shortcut_icon_tint));
                        }
                    }, 150);
                }
                onItemClick(model);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself the layout resource id returned by getItemViewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new ShortcutGridViewHolder(view);
    }

    public class ShortcutGridViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout imageLayoutOne;
        private FrameLayout imageLayoutTwo;
        public ImageView icon;
        public TextView label;

        public ShortcutGridViewHolder(View itemView) {
            super(itemView);
            imageLayoutOne = itemView.findViewById(R.id.item_layout_shortcut_img_one);
            // Called once per holder, when it is created, not on each bind.
            ViewGroupUtils.reset(imageLayoutOne);
            imageLayoutTwo = itemView.findViewById(R.id.item_layout_shortcut_img_two);
            icon = itemView.findViewById(R.id.item_shortcut_img);
            label = itemView.findViewById(R.id.item_shortcut_content);
        }
    }
}
