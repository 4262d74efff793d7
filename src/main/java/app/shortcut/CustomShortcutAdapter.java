/*
 * Shows shortcut items as a horizontal RecyclerView row whose layout depends on how many items
 * there are: fewer than three use item_custom_shortcut_one, and three or more use
 * item_custom_shortcut_two. For the first layout, onCreateViewHolder measures the row width and
 * stores it in the holder. bindItem then splits that width among the current items, sets the
 * title, icon, tint and background colour, and wires the click to onItemClick unless the item's
 * action is non. setItems replaces the items list as a whole.
 */
package app.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemCollection;
import app.util.DrawableFactory;
import app.util.IconResolver;
import app.util.ViewTints;

public abstract class CustomShortcutAdapter extends BaseRecyclerAdapter3 implements ItemCollection<CustomShortcutAdapter.ShortcutItem> {

    private List<ShortcutItem> items;

    public CustomShortcutAdapter(List<ShortcutItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls back to the base class view type, and onBindViewHolder binds neither
        // shortcut layout for it.
        if (items.isEmpty())
            return super.getItemViewType(position);
        else if (items.size() < 3)
            return R.layout.item_custom_shortcut_one;
        else
            return R.layout.item_custom_shortcut_two;
    }

    public void setItems(List<ShortcutItem> items) {
        this.items = items;
        // A full refresh is needed because a change in count can move every row between the one
        // and two layouts.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Replaces whatever layout manager the RecyclerView had on each attach, so the row scrolls
        // horizontally.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case R.layout.item_custom_shortcut_one:
            case R.layout.item_custom_shortcut_two:
                bindItem((CustomShortcutViewHolder) holder, position);
                break;
        }
    }

    private void bindItem(CustomShortcutViewHolder holder, final int position) {
        final ShortcutItem item = items.get(position);
        holder.nameText.setText(item.getTitle());
        // Only holders created for item_custom_shortcut_one have a positive fullWidth. The width
        // is recomputed here because setItems may have changed the count since the holder was
        // made. Integer division runs before the 0.9 factor, so 1080 / 2 = 540, then 486 px.
        if (holder.fullWidth > 0)
            holder.itemView.getLayoutParams().width = (int) ((holder.fullWidth / items.size()) * 0.9);
        IconResolver.IconType val;
        try {
            // valueOf throws for a null or unknown name, and both cases fall back to img_default,
            // which gets no tint below.
            val = IconResolver.IconType.valueOf(item.getIconName());
        } catch (Exception e) {
            val = IconResolver.IconType.img_default;
        }

        switch (val) {
            case ico_fb_home:
            case ico_yt_home:
            case ico_ig_home:
            case ico_line_home:
            case img_default:
                holder.icon.clearColorFilter();
                break;
            default:
                // The filter is set here and cleared for the brand and default icons, so a
                // recycled holder does not keep the tint from an earlier item.
                holder.icon.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.color_custom_shortcut_icon_tint2));
        }

        Uri uri;
        /* Local resource icon when named, otherwise the remote url */
        if (!TextUtils.isEmpty(item.getIconName())) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                            .path(String.valueOf(IconResolver.getIconResId(IconResolver.parseIconType(item.getIconName()))))
                            .build();
        } else {
            uri = Uri.parse(item.getUrl());
        }
        holder.icon.setImageURI(uri);
        /* Validate color and set view background */
        String color = ViewTints.validateColorOrWhite(item.color);
        // The colour string goes through ViewTints.validateColorOrWhite before Color.parseColor
        // and is applied as a tint on the image frame's background.
        ViewTints.setViewBackgroundTint(holder.imageLayout, Color.parseColor(color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items whose action type is non are shown, but their clicks are ignored; every
                // other type reaches onItemClick.
                switch (item.getType2()) {
                    case non:
                        break;
                    default:
                        /* Callback */
                        onItemClick(item);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        int fullWidth = 0;
        // Only one-layout rows get the outline background and a width tied to the row; two-layout
        // rows keep the size from their layout file, and fullWidth stays 0.
        if (viewType == R.layout.item_custom_shortcut_one) {
            ViewTints.setViewBackground(view, DrawableFactory.createOutlineRoundSelector(
                            20, 2,
                            parent.getContext().getResources().getColor(R.color.color_enable_background),
                            parent.getContext().getResources().getColor(R.color.color_enable_background)));
            /* 10 percent padding */
            int width = parent.getMeasuredWidth();
            // Before the parent has been laid out, its measured width is 0, so the width of the
            // default display is used instead.
            if (width == 0) {
                WindowManager windowManager = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
            }

            fullWidth = width;
            // Same split as in bindItem: a 720 px parent with one item gives 720 / 1 = 720, times
            // 0.9 = 648 px, and the height wraps its content.
            width = (width / items.size());
            width = (int) (width * 0.9);
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not scaled for density.
            layoutParams.setMargins(16, 8, 16, 8);
            view.setLayoutParams(layoutParams);
        }

        CustomShortcutViewHolder holder = new CustomShortcutViewHolder(view);
        holder.fullWidth = fullWidth;
        return holder;
    }

    public class CustomShortcutViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout imageLayout;
        public SimpleDraweeView icon;
        public TextView nameText;
        int fullWidth;

        public CustomShortcutViewHolder(View itemView) {
            super(itemView);
            imageLayout = itemView.findViewById(R.id.layout_custom_shortcut_img);
            icon = itemView.findViewById(R.id.item_custom_shortcut_img);
            nameText = itemView.findViewById(R.id.item_custom_shortcut_name);
        }
    }

    /**
     * Plain data for one shortcut. The action type is fixed at construction, and the adapter reads
     * the colour directly from its field.
     */
    public static class ShortcutItem {

        public enum ActionType {
            web,
            email,
            phone,

            fb,
            yt,
            ig,
            line,
            non
        }

        private ActionType type;
        private String label;
        private String iconName;
        private String color;
        private String url;
        private String title;

        public ShortcutItem(ActionType type) {
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public String getIconName() {
            return iconName;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public ActionType getType2() {
            return type;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setLabel(String label) {this.label = label;}

        public void setIconName(String iconName) {this.iconName = iconName;}

        public void setUrl(String url) {this.url = url;}

        public void setTitle(String title) {this.title = title;}

    }
}
