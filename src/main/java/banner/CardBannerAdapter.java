/*
 * Lays out one banner card per list entry, sized from the screen width captured at construction
 * and shaped by the style and corner radius set through setCardStyle. Each row is inflated from
 * the layout id that getItemViewType returns. bindCard then sizes the container, builds a rounded
 * image hierarchy, loads the entry's image, wires the click to onItemClick and draws a border with
 * the same rounded shape. Binding reads style, radius and strokeColor when it runs, so
 * setCardStyle has to come before rows are bound, or a refresh must follow it.
 */
package banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.config.AppConfig;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import app.util.ViewTints;

public abstract class CardBannerAdapter extends PagedBannerAdapter {

    /**
     * The context must be an Activity, because both this constructor and the parent cast it. The
     * display size is read once here, in pixels, so a later rotation or resize is not picked up.
     */
    public CardBannerAdapter(Context context, List<BannerItem> items) {
        super(context, items);

        WindowManager windowManager = ((Activity) context).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    int screenWidth = 0;
    int screenHeight = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(viewType, parent, false);
        return new CardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //数据显示
        if (getItemViewType(position) == R.layout.item_banner_v2) {
            bindCard((CardViewHolder) holder, position);
        }
    }

    /**
     * Style picks the inset: 1 insets both sides, 2 only the right, 3 only the left, and any other
     * value fills the width. The same value also picks which corners get rounded.
     */
    int style = 0;
    int type = 0;
    /**
     * Parsed as #AARRGGBB with a zero alpha byte, so the default stroke is invisible; an empty
     * string skips the stroke altogether.
     */
    String strokeColor = "#00FFFFFF";

    int cycleTime = 0;

    /**
     * Milliseconds between pages, as the caller passes it; nothing in this adapter pages by
     * itself.
     */
    public void setCycleTime(int cycleTime) {
        this.cycleTime = cycleTime;
    }

    /**
     * Maps type to a corner radius in raw pixels: 1 gives 10, 2 gives 24 and anything else gives
     * 0. Nothing is rebound here, so views already on screen keep their old look.
     */
    public void setCardStyle(int style, int type, String strokeColor) {
        this.style = style;
        this.type = type;
        this.strokeColor = strokeColor;

        if (this.type == 1) {
            this.radius = 10;
        } else if (this.type == 2) {
            this.radius = 24;
        } else {
            this.radius = 0;
        }
    }

    int radius = 0;

    private void bindCard(final CardViewHolder viewHolder, int position) {
        // The remainder keeps the index inside the list; with an empty list getItemCount is zero,
        // so binding never reaches this line.
        final BannerItem item = items.get(position % items.size());

        // Integer division runs first, so a 1080-pixel width gives 1080 / 16 = 67, then 67 * 9 =
        // 603 rather than 607.
        int height = screenWidth / 16 * 9, margin = 0;

        Resources resources = viewHolder.itemView.getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Scales 16 units from the 160-dpi baseline by the horizontal physical dpi; at an xdpi of
        // 480 this gives 480 / 160 * 16 = 48 pixels.
        margin = Math.round(dm.xdpi / DisplayMetrics.DENSITY_DEFAULT * 16);

        RelativeLayout.LayoutParams containerParams;
        if(style == 1){
            containerParams = new RelativeLayout.LayoutParams(screenWidth - margin * 2, height);
            containerParams.setMargins(margin, 0, margin, 0);
            viewHolder.container.setLayoutParams(containerParams);
        }else if(style == 2){
            containerParams = new RelativeLayout.LayoutParams(screenWidth - margin, height);
            containerParams.setMargins(0, 0, margin, 0);
            viewHolder.container.setLayoutParams(containerParams);
        }else if (style == 3){
            containerParams = new RelativeLayout.LayoutParams(screenWidth - margin, height);
            containerParams.setMargins(margin, 0, 0, 0);
            viewHolder.container.setLayoutParams(containerParams);
        } else{
            containerParams = new RelativeLayout.LayoutParams(screenWidth, height);
            containerParams.setMargins(0, 0, 0, 0);
            viewHolder.container.setLayoutParams(containerParams);
        }

        if (AppConfig.themeId == 3) {
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }

        // Fresco orders corners top-left, top-right, bottom-right, bottom-left, so style 2 rounds
        // the right side and style 3 the left side, the same side that carries the inset.
        RoundingParams roundingParams = new RoundingParams();
        if(style == 1){
            roundingParams.setCornersRadius(radius);
        }else if (style == 2) {
            roundingParams.setCornersRadii(0, radius, radius, 0);
        }else if (style == 3) {
            roundingParams.setCornersRadii(radius, 0, 0, radius);
        } else {
            roundingParams.setCornersRadii(radius, radius, radius, radius);
        }


        Resources res = viewHolder.itemView.getContext().getResources();
        // A fresh hierarchy is built on every bind so that a recycled holder takes the current
        // rounding, not the rounding from an earlier bind.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(res).build();
        hierarchy.setRoundingParams(roundingParams);

        viewHolder.image.setHierarchy(hierarchy);
        viewHolder.image.setImageURI(item.getLinkUrl());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CardBannerAdapter.this.onItemClick(item);
            }
        });

        GradientDrawable border = new GradientDrawable();

        // GradientDrawable takes an x and a y radius per corner in the same clockwise order, so
        // the border rounds the same corners as the image.
        if(style == 1){
            border.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }else if (style == 2) {
            border.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        }else if (style == 3) {
            border.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        }else{
            border.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }

        // The stroke is 4 pixels wide; a null or malformed color reaches Color.parseColor, which
        // throws.
        if (!"".equals(strokeColor)) {
            border.setStroke(4, Color.parseColor(strokeColor));
        }
        ViewTints.setViewBackground(viewHolder.strokeView, border);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_banner_v2;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private ImageView strokeView;
        public SimpleDraweeView image;

        public CardViewHolder(View view) {
            super(view);

            container = (ConstraintLayout) view.findViewById(R.id.ad_main);
            image = (SimpleDraweeView) view.findViewById(R.id.image);

            strokeView = (ImageView) view.findViewById(R.id.imgStroke);
        }
    }

}
