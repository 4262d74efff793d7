/*
 * Binds theme-defined shortcut buttons into a RecyclerView, with the same styling, icon lookup and
 * click routing as the grid adapter, done in bindCustomButton on a ViewHolder. The layout resource
 * id doubles as the view type: getItemViewType returns it and onCreateViewHolder inflates it
 * directly. The label colour comes from the app's global theme id rather than from the item. Each
 * click runs a short dim-and-restore of the icon and label. The style fields from setStyles and
 * the list from setItems are read at bind time, and setItems triggers a full rebind.
 */
package custombutton;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import phone.PhoneCallHelper;
import app.ui.WebDialogFragment2;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.ViewTints;

import app.ui.recycler.BaseRecyclerAdapter;
import app.ui.recycler.ItemSource;

public abstract class RecyclerCustomButtonAdapter extends BaseRecyclerAdapter implements ItemSource<ThemeInfoResponse.customBtnBean> {

    public final String logTag = "RecyclerCustomBtnAdapter";

    private Context context;
    /**
     * Source of every row: getItemCount and bindCustomButton both index it, and setItems swaps it.
     */
    private List<ThemeInfoResponse.customBtnBean.btnBean> btnItems;
    private LayoutInflater inflater;
    private FragmentManager fragmentManager;
    private DialogHelper linkOpener;
    /**
     * Pixel radius, recomputed from cornerMode on each bind.
     */
    private float cornerRadius;
    private int cornerMode = 0; //外框樣式
    private int layoutMode = 0; //版型樣式
    private int elevationMode = 0; //圖形樣式
    private List<ThemeInfoResponse.customBtnBean> items = new ArrayList<>();

    /**
     * The list is kept by reference, and the fragment manager is used for the phone helper and the
     * web dialog.
     */
    public RecyclerCustomButtonAdapter(Context context, FragmentManager fragmentManager, List<ThemeInfoResponse.customBtnBean.btnBean> btnItems) {
        cornerRadius = 0;
        this.context = context;
        this.btnItems = btnItems;
        this.fragmentManager = fragmentManager;
        inflater = LayoutInflater.from(context);
        linkOpener = new DialogHelper(context);
    }

    @Override
    public int getItemCount() {
        return btnItems.size();
    }


    @Override
    public int getItemViewType(int position) {
        // With any items present, the view type is the item layout's resource id, which
        // onCreateViewHolder passes straight to inflate; the base class decides the type only for
        // an empty list.
        if(btnItems.isEmpty() == true) {
            return super.getItemViewType(position);
        }
        else
            return R.layout.item_custom_button;
    }

    /**
     * bind data
     */
    public void bindCustomButton(final ButtonViewHolder holder, final int i) {
        // The holder may be a reused one, so each per-entry property below is set again on every
        // bind.
        final ThemeInfoResponse.customBtnBean.btnBean item = btnItems.get(i);

        //背景色
        String backgroundColor = item.getBackgroundColor();
        //外框色
        final String frameColor = item.getBtnFrameColor();
        //圖片
        final String imgId = item.getBtnId();
        //icon色
        String iconColor = item.getBtnColor();
        // This value is never used. The label colour comes from AppConfig.themeId below.
        String nameColor = item.getBtnColor();
        //按鈕名稱
        holder.labelView.setText(item.getBtnName());
        // Label colour follows the global theme id: 1 uses color_layout_background, 2 or 3 use
        // color_DE000000, and any other id keeps the label's current colour.
        int c = AppConfig.themeId;
        if(c == 1)
            holder.labelView.setTextColor(context.getResources().getColor(R.color.color_layout_background));
        else if(c == 2 || c == 3)
            holder.labelView.setTextColor(context.getResources().getColor(R.color.color_DE000000));
        //外框
        if (cornerMode == 1) {
            // Radii are in pixels: modes 1, 2 and 3 give 30, 70 and 100 px, and any other value
            // gives square corners.
            cornerRadius = 30;
        } else if (cornerMode == 2) {
            cornerRadius = 70;
        } else if (cornerMode == 3) {
            cornerRadius = 100;
        } else {
            cornerRadius = 0;
        }

        int Fcolor = 0;

        int StrokeWidth = 0;

        // With no frame colour, the stroke is 0 px and transparent; otherwise it is 8 px of the
        // parsed colour, and Color.parseColor throws IllegalArgumentException on an unparsable
        // string.
        if (TextUtils.isEmpty(frameColor)) {
            Fcolor = Color.parseColor("#00FFFFFF");
        } else {
            Fcolor = Color.parseColor(frameColor);
            StrokeWidth = 8;
        }

        // An empty background colour defaults to opaque white.
        if (TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = "#FFFFFFFF";
        }
        int btnBk = Color.parseColor(backgroundColor);

        GradientDrawable shape = new GradientDrawable();
        // The background is one flat colour rather than a state list; press feedback comes from
        // animatePress instead.
        shape.setColor(btnBk);

        shape.setCornerRadius(cornerRadius);
        shape.setStroke(StrokeWidth, Fcolor);
        ViewTints.setViewBackground(holder.frameView, shape);

        //陰影
        if (elevationMode == 1) {
            // Elevation 8 or 15 px with the BACKGROUND outline, so the shadow follows the rounded
            // shape.
            holder.frameView.setElevation(8.0f);
            holder.frameView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            // Shadow colour setters exist only from API 28 (Android P).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                holder.frameView.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                holder.frameView.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        } else if (elevationMode == 2) {
            holder.frameView.setElevation(15.0f);
            holder.frameView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                holder.frameView.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                holder.frameView.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        }

         //Icon, falling back to the "ic_cb_" drawable variant
        int iconDrawableId = context.getResources().getIdentifier(imgId, "drawable", context.getPackageName());
        // Same fallback as the grid adapter: "ic_home" is looked up as "ic_cb_home". A name with
        // no text after "ic_" is left without an icon.
        if (iconDrawableId == 0) {
            // For example, "ic_home" splits to ["", "home"], while "home_ic_" splits to ["home_"]
            // because trailing empty parts are dropped, so no retry is made and the id stays 0.
            String[] spt = imgId.split("ic_");
            if (spt.length > 1)
                iconDrawableId = context.getResources().getIdentifier("ic_cb_" + spt[1], "drawable", context.getPackageName());
            // If no drawable is found, setImageResource is not called and only the name is logged.
            if (iconDrawableId == 0)
                LogHelper.logDebug(logTag, " -->  " + imgId);
            else {
                holder.iconView.setImageResource(iconDrawableId);
                // A tint is applied only when an icon colour is given.
                if (!TextUtils.isEmpty(iconColor))
                    ViewTints.setImageTint(holder.iconView, Color.parseColor(iconColor));
            }
        } else {
            holder.iconView.setImageResource(iconDrawableId);
            if (!TextUtils.isEmpty(iconColor))
                ViewTints.setImageTint(holder.iconView, Color.parseColor(iconColor));
        }

        //連結
        final String function = item.getBtnFunc();
        // Read once per bind and captured by the listener.
        final String info = item.getBtnInfo();

        //set click listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // A new listener replaces the previous one on each bind of a reused holder.
            @Override
            public void onClick(View arg0) {
                // Runs before the switch, so every click dims the row, including clicks whose
                // function matches no case.
                animatePress(holder);
                switch (function == null ? "" : function) {
                    // info goes to the call helper along with the fragment manager.
                    case "phone":
                        PhoneCallHelper.getInstance().call(fragmentManager, info);
                        break;
                    // The email, line, fb, yt and ig cases pass info unchanged to the matching
                    // DialogHelper method.
                    case "email":
                        linkOpener.sendEmail(info);
                        break;
                    case "line":
                        linkOpener.openLine(info);
                        break;
                    case "fb":
                        linkOpener.openFacebook(info);
                        break;
                    case "yt":
                        linkOpener.openYoutube(info);
                        break;
                    case "ig":
                        linkOpener.openInstagram(info);
                        break;
                    case "web":
                        // Same URL routing as the grid adapter. A URL with nothing after the domain
                        // is handled by the later branches instead.
                        if (info.contains("instagram") && info.split("instagram.com/").length > 1) {
                            String[] spt = info.split("instagram.com/");
                            linkOpener.openInstagram(spt[1]);
                        } else if (info.contains("facebook") && info.split("facebook.com/").length > 1) {
                            String[] spt = info.split("facebook.com/");
                            linkOpener.openFacebook(spt[1]);
                        } else if (info.contains("youtube")) {
                            // Exactly one "channel/" gives two parts, and the text after it goes
                            // to openYoutube.
                            String[] spt = info.split("channel/");
                            if (spt.length == 2)
                                linkOpener.openYoutube(spt[1]);
                            else {
                                // A "youtube.com/" URL, such as a watch link, goes to the system
                                // as a VIEW intent; others fall back to the web dialog.
                                spt = info.split("youtube.com/");
                                if (spt.length == 2) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
                                    context.startActivity(intent);
                                } else {
                                    // The web dialog takes the button name as its title and has
                                    // sharing enabled.
                                    WebDialogFragment2 dialog = new WebDialogFragment2();
                                    dialog.setTitle(item.getBtnName());
                                    dialog.setUrl(info);
                                    dialog.setShowShare(Boolean.TRUE);
                                    dialog.show(fragmentManager, "RecyclerCustomBtnAdapter");
                                }
                            }

                        } else {
                            WebDialogFragment2 dialog = new WebDialogFragment2();
                            dialog.setTitle(item.getBtnName());
                            dialog.setUrl(info);
                            dialog.setShowShare(Boolean.TRUE);
                            dialog.show(fragmentManager, "RecyclerCustomBtnAdapter");
                        }

                    default:
                        break;
                }
            }

        });



    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType; inflating with the parent and false
        // gives the row the parent's layout params without attaching it, since RecyclerView
        // attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ButtonViewHolder(itemView);
    }


    /**
     * Non-static, so each holder keeps a reference to its adapter, and the outer class reads its
     * private views directly.
     */
    public class ButtonViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frameView;
        private ImageView iconView;
        private TextView labelView;
        private ImageView strokeView;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once, when the holder is created, and reused on every rebind.
            frameView = itemView.findViewById(R.id.item_btn_bk);
            iconView = itemView.findViewById(R.id.item_btn_img);
            labelView = itemView.findViewById(R.id.item_btn_name);
            strokeView = itemView.findViewById(R.id.imgStroke);
        }
    }


    /**
     * Swaps the whole list by reference and rebinds every visible row.
     */
    public void setItems(List<ThemeInfoResponse.customBtnBean.btnBean> btnItems) {
        
        this.btnItems = btnItems;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds only positions below getItemCount, so the list is non-empty here and
        // the type is the button layout id.
        int itemType = getItemViewType(position);
        // The cast holds because onCreateViewHolder only ever returns ButtonViewHolder.
        ButtonViewHolder btnHolder = ((ButtonViewHolder) holder);
        bindCustomButton(btnHolder, position);
        if (itemType != R.layout.item_custom_button) {
            super.onBindViewHolder(holder, position);
        } else {
            bindCustomButton(btnHolder, position);
        }
    }

    /**
     * Dims the icon to alpha 76 of 255 and the label to its colour at alpha 76 (0.3 × 255 = 76.5,
     * truncated), then restores both 150 ms later.
     */
    public void animatePress(final ButtonViewHolder holder) {
        // The no-argument Handler uses the calling thread's looper, which is the main thread for
        // click callbacks, so the restore runs on the UI thread.
        Handler handler = new Handler();
        // The colour to restore is read at press time, so it is the one the theme branch in
        // bindCustomButton set.
        final int color = holder.labelView.getCurrentTextColor();
        int disableIcon = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int)(0.3 * 255));
        holder.iconView.setImageAlpha(76);
        holder.labelView.setTextColor(disableIcon);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.iconView.setImageAlpha(255);
                holder.labelView.setTextColor(color);
            }
        }, 150);
    }

    /**
     * 外觀樣式 0: 方 1:微圓  2:圓角  3:圓
     * @param c 外框
     * @param l 版型
     * @param e 質感
     */
    public void setStyles(int c, int l, int e) {
        // cornerMode picks a radius of 30, 70 or 100 px for values 1 to 3 (0 otherwise), and
        // elevationMode picks elevation 8 or 15 px for values 1 and 2; both are read on the next
        // bind.
        cornerMode = c;
        layoutMode = l;
        elevationMode = e;
    }



}
