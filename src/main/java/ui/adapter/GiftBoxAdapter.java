/*
 * Lists gift boxes as cards with a name, description, duration and a receive button, and shows an
 * empty-state row with an icon and a message when there are no gifts. Item count, view type,
 * holder creation and binding each check the gift list first and defer to BaseRecyclerAdapter2
 * while it is empty. Row height comes from a width measured once and cached in itemWidth. Tapping
 * receive passes the gift to onItemSelected.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;
import app.util.DrawableFactory;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftBoxAdapter extends BaseRecyclerAdapter2 implements ItemCollection<GiftBoxAdapter.GiftBox> {
    private final String tag = "ListAdapter_GiftBox";

    /**
     * Plain holder for one gift. Only id is set at construction; the other fields come through
     * setters, and action may stay null.
     */
    public static class GiftBox {
        /**
         * Label and enabled flag for the receive button; bindGiftBox copies both onto the button.
         */
        public static class GiftBoxAction {
            private boolean enabled;
            private String label;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        private String id;
        private String duration;
        private String name;
        private String description;
        private GiftBoxAction action;

        public GiftBox(String id) {
            this.id = id;
        }

        public GiftBoxAction getAction() {
            return action;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAction(GiftBoxAction action) {
            this.action = action;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Kept by reference from the constructor or setGifts. It must be non-null, since every count,
     * create and bind path calls isEmpty on it.
     */
    private List<GiftBox> gifts;

    /**
     * Zero means the width has not been computed yet. The first non-empty onCreateViewHolder sets
     * it, and later holders reuse it.
     */
    private int itemWidth = 0;

    public GiftBoxAdapter(List<GiftBox> gifts) {
        this.gifts = new ArrayList<>();
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        if (gifts.isEmpty()) {
            return super.getItemCount();
        }

        return gifts.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (gifts.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_gift_box;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    /**
     * setIcon and setText are called before the base bind so the empty row shows the empty image
     * and the no_available_gift message.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (gifts.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            setText(holder.itemView.getContext().getString(R.string.no_available_gift));
            super.onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == R.layout.item_gift_box) {
                bindGiftBox((GiftBoxViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (gifts.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The first holder created fixes the width; later changes in the parent's width do not
        // update it.
        if (itemWidth == 0) {
            int width = parent.getMeasuredWidth();

            // Parent not measured yet: fall back to 60% of the screen width
            if (width == 0) {
                WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                width = size.x;
                itemWidth = (int) (width * 0.6);
            } else {
                itemWidth = width;
            }
        }

        // Height is 60% of the cached width. A measured parent of 1000 px gives 600 px. An
        // unmeasured parent on a 1080 px screen gives a width of 648 and a height of 388 after
        // truncation.
        int itemHeight = (int) (itemWidth * 0.6);

        // Only the height comes from the computed value; the width still matches the parent.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new GiftBoxViewHolder(itemView);
    }

    public void setGifts(List<GiftBox> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    private void bindGiftBox(final GiftBoxViewHolder holder, int position) {
        final GiftBox gift = gifts.get(position);

        holder.nameView.setText(gift.getName());
        holder.descriptionView.setText(gift.getDescription());
        holder.durationView.setText(gift.getDuration());

        // With no action, the button's text and enabled state are left unchanged.
        if (gift.getAction() != null) {
            holder.receiveButton.setText(gift.getAction().label);
            holder.receiveButton.setEnabled(gift.getAction().isEnabled());
        }

        // The listener is attached even when action is null. A button disabled through
        // setEnabled(false) does not deliver this click.
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(gift);
            }
        });
    }

    public class GiftBoxViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView descriptionView;
        private TextView durationView;
        private Button receiveButton;

        public GiftBoxViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_name);
            descriptionView = itemView.findViewById(R.id.txt_description);
            durationView = itemView.findViewById(R.id.txt_duration);
            receiveButton = itemView.findViewById(R.id.btn_receive);
            // The rounded background (radius 10) pairs the accent color with the
            // disabled-background color. It is built once per holder in the constructor rather
            // than on each bind.
            ViewTints.setViewBackground(receiveButton, DrawableFactory.createSolidRoundSelector(
                    10, Color.parseColor(AppConfig.accentColor),
                receiveButton.getContext().getResources().getColor(R.color.color_disable_background)));
        }
    }
}
