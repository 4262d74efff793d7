/*
 * Shows at most one advertisement as a single row in a horizontal RecyclerView: an image and a
 * button, sized from the screen size read in the constructor and styled from fields set through
 * setStyle. setAd replaces the item and refreshes the list. The button's text and background
 * colors are read when a view holder is created, while size, margins, rounding and stroke are
 * applied in styleItem at each bind, so setStyle should come before the list first creates its
 * holders. Clicks on the image or the button hand the current item to onItemClick unless its type
 * is non.
 */
package app.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemCollection;
import app.util.DrawableFactory;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public abstract class AdsAdapter extends BaseRecyclerAdapter3 implements ItemCollection<AdsAdapter.PopulationItem> {
    /**
     * A hex color string for the button background; null or empty falls back to a color resource
     * when a holder is created.
     */
    String backgroundColor;
    /**
     * A radius in pixels, derived by setStyle from type; 0 gives square corners.
     */
    int cornerRadius;
    private PopulationItem adItem;
    int screenHeight;
    int screenWidth;

    String strokeColor;
    String textColor;
    int type;
    /**
     * Selects the margins and rounded corners in styleItem: 1 pads and rounds both sides, 2 the
     * right side, 3 the left side, and any other value uses the full screen width with all corners
     * rounded.
     */
    int position;

    /**
     * Data for one ad; the one-argument constructor leaves text, image URI and link null.
     */
    public static class PopulationItem {
        public enum PopulationLevel {
            web,
            email,
            phone,
            fb,
            yt,
            ig,
            line,
            /**
             * Items of this type ignore clicks in the listener built by styleItem.
             */
            non
        }

        private PopulationLevel type;
        private String link;
        private String text;
        private String imageUri;

        public PopulationItem(PopulationLevel type) {
            this.type = type;
        }

        public PopulationItem(PopulationLevel type, String text, String imageUri, String link) {
            this(type);
            this.text = text;
            this.imageUri = imageUri;
            this.link = link;
        }

        public String getLink() {
            return this.link;
        }

        public String getImageUri() {
            return this.imageUri;
        }

        public String getText() {
            return this.text;
        }

        public PopulationLevel getType() {
            return this.type;
        }
    }

    public AdsAdapter(Context context) {
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.type = 0;
        // The default stroke color is transparent but not empty, so styleItem still sets an
        // invisible 8-pixel stroke until setStyle passes null or an empty string.
        this.strokeColor = "#00000000";
        this.position = 0;
        this.cornerRadius = 0;
        this.backgroundColor = "";
        this.textColor = "";
        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException; the screen size is read once here and never refreshed.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        this.screenWidth = outMetrics.widthPixels;
        this.screenHeight = outMetrics.heightPixels;
    }

    public void setAd(PopulationItem p) {
        this.adItem = p;
        notifyDataSetChanged();
    }

    public void setStyle(int type, String strokeColor, int position, String backgroundColor, String textColor) {
        this.type = type;
        this.strokeColor = strokeColor;
        this.position = position;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        // Type 1 gives a 30-pixel radius, type 2 gives 70, and any other value gives 0; nothing is
        // redrawn until the next bind.
        this.cornerRadius = type == 1 ? 30 : type == 2 ? 70 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Every row uses the same layout, and its resource id doubles as the view type that
        // onCreateViewHolder inflates.
        return R.layout.item_ads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Replaces whatever layout manager the RecyclerView had with a horizontal one each time
        // this adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns item_ads, so the default branch is never taken.
        switch (getItemViewType(position)) {
            case R.layout.item_ads:
                ContactViewHolder h = (ContactViewHolder) holder;
                styleItem(h, position);
                return;
            default:
                return;
        }
    }

    private void styleItem(ContactViewHolder holder, int position) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {

                // adItem is read when the click happens, not when the row was bound.
                switch (adItem.getType()) {
                    case non:

                        break;
                    default:

                        onItemClick(adItem);
                        break;
                }
            }
        };

        RelativeLayout.LayoutParams rl;
        // This value is used as the row height; a screen 1080 pixels wide gives (1080 - 50) / 3 =
        // 343.
        int width = (screenWidth - 50) / 3;
        // Scales 16 units by horizontal dpi over 160, so an xdpi of 320 gives 32 pixels per side.
        int paddingInPx = Math.round((holder.itemView.getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_MEDIUM) * 16.0f);
        // With a 1080-pixel screen and 32 pixels of padding, position 1 is 1016 wide with both
        // margins, positions 2 and 3 are 1048 wide with one margin, and any other position is 1080
        // wide with none. The third test is != 3, so the final else handles exactly position 3.
        if (this.position == 1) {
            rl = new RelativeLayout.LayoutParams(this.screenWidth - (paddingInPx * 2), width);
            rl.setMargins(paddingInPx, 0, paddingInPx, 0);
            holder.container.setLayoutParams(rl);
        } else if (this.position == 2) {
            rl = new RelativeLayout.LayoutParams(this.screenWidth - paddingInPx, width);
            rl.setMargins(0, 0, paddingInPx, 0);
            holder.container.setLayoutParams(rl);
        } else if (this.position != 3) {
            rl = new RelativeLayout.LayoutParams(this.screenWidth, width);
            rl.setMargins(0, 0, 0, 0);
            holder.container.setLayoutParams(rl);
        } else {
            rl = new RelativeLayout.LayoutParams(this.screenWidth - paddingInPx, width);
            rl.setMargins(paddingInPx, 0, 0, 0);
            holder.container.setLayoutParams(rl);
        }
        // Fresco orders corners top-left, top-right, bottom-right, bottom-left, so position 2
        // rounds the right corners and position 3 the left ones, matching the margins above.
        RoundingParams roundingParams = new RoundingParams();
        if (this.position == 1) {
            roundingParams.setCornersRadius(this.cornerRadius);
        } else if (this.position == 2) {
            roundingParams.setCornersRadii(0.0f, this.cornerRadius, this.cornerRadius, 0.0f);
        } else if (this.position == 3) {
            roundingParams.setCornersRadii(this.cornerRadius, 0.0f, 0.0f, this.cornerRadius);
        } else {
            roundingParams.setCornersRadii(this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius);
        }
        // A fresh hierarchy is built on every bind, so the rounding follows the current style
        // fields.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(holder.itemView.getContext().getResources()).build();
        hierarchy.setRoundingParams(roundingParams);
        holder.image.setHierarchy(hierarchy);
        holder.image.setImageURI(this.adItem.getImageUri());
        holder.image.setOnClickListener(listener);
        // The stroke background repeats the same choice of corners; GradientDrawable takes x and y
        // radius pairs in the same corner order, which is why each array has eight values.
        GradientDrawable gd = new GradientDrawable();
        if (this.position == 1) {
            gd.setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius});
        } else if (this.position == 2) {
            gd.setCornerRadii(new float[]{0.0f, 0.0f, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0f, 0.0f});
        } else if (this.position == 3) {
            gd.setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f, this.cornerRadius, this.cornerRadius});
        } else {
            gd.setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius});
        }
        // A null or empty strokeColor leaves a zero-width transparent stroke; any other value must
        // be in a format Color.parseColor accepts, or it throws IllegalArgumentException.
        int strokeColorInt = Color.parseColor("#00FFFFFF");
        int strokeWidth = 0;
        if (!TextUtils.isEmpty(this.strokeColor)) {
            strokeColorInt = Color.parseColor(this.strokeColor);
            strokeWidth = 8;
        }
        gd.setStroke(strokeWidth, strokeColorInt);
        ViewTints.setViewBackground(holder.stroke, gd);
        holder.button.setText(this.adItem.getText());
        holder.button.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count is zero until setAd receives a non-null item, so binding only runs while an ad
        // is set.
        return this.adItem != null ? 1 : 0;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout container;
        private Button button;
        private SimpleDraweeView image;
        private ImageView stroke;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.container = (ConstraintLayout) itemView.findViewById(R.id.ad_main);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.item_img_contact);
            this.stroke = (ImageView) itemView.findViewById(R.id.imgStroke);
            this.button = (Button) itemView.findViewById(R.id.item_btn_contact);
            this.button.setWidth((int) ((AppConfig.initialTabBarWidth / 10) * 5.3d));
            // Text and background colors are fixed when the holder is created; a later setStyle
            // call does not recolor holders that already exist.
            if (AdsAdapter.this.textColor != null && !AdsAdapter.this.textColor.equals("")) {
                this.button.setTextColor(Color.parseColor(AdsAdapter.this.textColor));
            } else {
                this.button.setTextColor(itemView.getContext().getResources().getColor(R.color.color_dialog_background));
            }
            if (AdsAdapter.this.backgroundColor != null && !AdsAdapter.this.backgroundColor.equals("")) {
                ViewTints.setViewBackground(this.button, DrawableFactory.createSolidRoundSelector(100, Color.parseColor(AdsAdapter.this.backgroundColor), Color.parseColor(AdsAdapter.this.backgroundColor)));
                // Returning here skips the default resource background set below.
                return;
            }
            ViewTints.setViewBackground(this.button, DrawableFactory.createSolidRoundSelector(100, itemView.getContext().getResources().getColor(R.color.color_contact_item_background), itemView.getContext().getResources().getColor(R.color.color_contact_item_background)));
        }
    }
}
