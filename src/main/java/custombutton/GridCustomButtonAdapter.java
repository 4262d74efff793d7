/*
 * Fills a grid with theme-defined shortcut buttons. For each entry it reuses or inflates a row
 * view and paints a rounded background from the entry's colours, with an optional stroke and
 * shadow. It then resolves an icon drawable by name and attaches a click handler that dispatches
 * on the entry's function string. Appearance depends on the three style fields written by
 * setStyles, which getView reads on every bind, so rows bound before a setStyles call keep the old
 * look until they are bound again. Clicks go to the phone helper, the email and social openers, a
 * system VIEW intent, or an in-app web dialog.
 */
package custombutton;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.util.List;

import phone.PhoneCallHelper;
import app.ui.WebDialogFragment2;
import app.util.ColorStates;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.ViewTints;

/**
 * Positions map one-to-one onto the items list, which is held by reference as passed, so getCount
 * follows later changes to the caller's list.
 */
public class GridCustomButtonAdapter extends BaseAdapter {

    /**
     * Tag for the debug line logged when neither icon name resolves.
     */
    public final String logTag = "GridAdapterCustomButton";
    private Context context;
    private LayoutInflater inflater;
    private List<ThemeInfoResponse.customBtnBean.btnBean> items;
    private FragmentManager fragmentManager;
    /**
     * Built once from the context and shared by every click handler for email, LINE and social
     * links.
     */
    private DialogHelper linkOpener;
    /**
     * Pixel radius, recomputed from cornerMode at the start of each getView bind.
     */
    float cornerRadius;
    int cornerMode = 0; //外框樣式
    int layoutMode = 0; //版型樣式
    int elevationMode = 0; //圖形樣式
    /**
     * Holder of the row being bound by the latest getView call; it is reassigned on every call,
     * and the click listeners capture only local values, never this field.
     */
    GridItemHolder selectedHolder = null;

    /**
     * The fragment manager is passed to the phone call helper and used to show the web dialog from
     * click handlers.
     */
    public GridCustomButtonAdapter(Context context, FragmentManager fragmentManager, List<ThemeInfoResponse.customBtnBean.btnBean> items) {
        cornerRadius = 0;
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.fragmentManager = fragmentManager;
        linkOpener = new DialogHelper(context);
    }

    /**
     * 外觀樣式 0: 方 1:微圓  2:圓角  3:圓
     * @param c 外框
     * @param l 版型
     * @param e 質感
     */
    public void setStyles(int c, int l, int e) {
        // In getView, cornerMode 1, 2 and 3 give radii of 30, 70 and 100 px and any other value
        // gives 0; elevationMode 1 and 2 give elevation 8 and 15, and other values set none.
        cornerMode = c;
        layoutMode = l;
        elevationMode = e;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the web-dialog branch of the click handler can read the entry's name as the
        // dialog title.
        final ThemeInfoResponse.customBtnBean.btnBean item = items.get(position);

        // With no recycled row, the layout is inflated once and its child views are cached in a
        // holder stored as the view's tag; recycled rows take the holder back from the tag, which
        // is why text, background, icon and listener are set again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_button, null);
            selectedHolder = new GridItemHolder();
            selectedHolder.rootView = convertView.findViewById(R.id.item_view);
            selectedHolder.backgroundView = convertView.findViewById(R.id.item_btn_bk);
            selectedHolder.iconView = convertView.findViewById(R.id.item_btn_img);
            selectedHolder.nameView = convertView.findViewById(R.id.item_btn_name);
            selectedHolder.strokeView = convertView.findViewById(R.id.imgStroke);
            convertView.setTag(selectedHolder);
        } else {
            selectedHolder = (GridItemHolder) convertView.getTag();
        }

        //背景色
        String backgroundColor = items.get(position).getBackgroundColor();
        //外框色
        String frameColor = items.get(position).getBtnFrameColor();
        //圖片
        String imgId = items.get(position).getBtnId();
        //icon色
        String iconColor = items.get(position).getBtnColor();
        //按鈕名稱
        selectedHolder.nameView.setText(items.get(position).getBtnName());

        //外框
        if (cornerMode == 1) {
            // GradientDrawable takes the radius in pixels; for example, cornerMode 2 gives 70 px
            // on every corner.
            cornerRadius = 30;
        } else if (cornerMode == 2) {
            cornerRadius = 70;
        } else if (cornerMode == 3) {
            cornerRadius = 100;
        } else {
            cornerRadius = 0;
        }

        // With no frame colour, the stroke is 0 px of fully transparent white, so no border shows;
        // with one such as "#FF0000", an 8 px red border is drawn.
        int Fcolor = 0;

        int StrokeWidth = 0;

        if (TextUtils.isEmpty(frameColor)) {
            Fcolor = Color.parseColor("#00FFFFFF");
        } else {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // would abort binding this row; the same holds for the background and icon colours.
            Fcolor = Color.parseColor(frameColor);
            StrokeWidth = 8;
        }

        // An empty background colour defaults to opaque white.
        if (TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = "#FFFFFFFF";
        }
        int btnBk = Color.parseColor(backgroundColor);

        // 0.3 * 255 is 76.5, cast to 76, so the dimmed colour keeps the background's RGB with
        // alpha 76 of 255; the first three slots passed to createColorStateList get this dimmed
        // colour and the last gets the full one.
        int disableBk = androidx.core.graphics.ColorUtils.setAlphaComponent(btnBk, (int) (0.3 * 255));
        ColorStateList bkColor = ColorStates.createColorStateList(disableBk, disableBk, disableBk, btnBk);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bkColor);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(StrokeWidth, Fcolor);
        // A new drawable is built on every bind, so rows never share one mutable background.
        ViewTints.setViewBackground(selectedHolder.backgroundView, shape);

        //陰影
        if (elevationMode == 1) {
            // Elevation is in pixels, and the BACKGROUND outline provider makes the shadow follow
            // the rounded shape set above.
            selectedHolder.backgroundView.setElevation(8.0f);
            selectedHolder.backgroundView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            // Outline shadow colours exist only from API 28 (Android P), so older devices keep the
            // default shadow colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                selectedHolder.backgroundView.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                selectedHolder.backgroundView.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        } else if (elevationMode == 2) {
            selectedHolder.backgroundView.setElevation(15.0f);
            selectedHolder.backgroundView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                selectedHolder.backgroundView.setOutlineAmbientShadowColor(context.getColor(R.color.color_passcard_shadow));
                selectedHolder.backgroundView.setOutlineSpotShadowColor(context.getColor(R.color.color_passcard_shadow));
            }
        }

        //名稱顏色
        int nameColor = selectedHolder.nameView.getCurrentTextColor();
        // The label's current colour becomes the last slot of the state list, and the same
        // alpha-76 variant as the background fills the other three slots.
        int disableIcon = androidx.core.graphics.ColorUtils.setAlphaComponent(nameColor, (int) (0.3 * 255));
        ColorStateList nameTextColor = ColorStates.createColorStateList(disableIcon, disableIcon, disableIcon, nameColor);
        selectedHolder.nameView.setTextColor(nameTextColor);

        //Icon, falling back to the "ic_cb_" drawable variant
        int iconDrawableId = context.getResources().getIdentifier(imgId, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, which triggers the fallback
        // lookup.
        if (iconDrawableId == 0) {
            // If imgId does not contain "ic_", or ends with it, spt has only one element and no
            // fallback name is looked up.
            String[] spt = imgId.split("ic_");
            // For example, "ic_home" splits to ["", "home"] and is retried as "ic_cb_home", while
            // "a_ic_b_ic_c" splits into three parts and only "b_" is used, giving "ic_cb_b_".
            iconDrawableId = spt.length > 1 ? context.getResources().getIdentifier("ic_cb_" + spt[1], "drawable", context.getPackageName()) : 0;
            // When both lookups fail, setImageResource is not called and only the name is logged.
            if (iconDrawableId == 0)
                LogHelper.logDebug(logTag, " -->  " + imgId);
            else {
                selectedHolder.iconView.setImageResource(iconDrawableId);
                // A tint is applied only for a non-empty icon colour; otherwise the drawable's own
                // colours are kept.
                if (!TextUtils.isEmpty(iconColor))
                    ViewTints.setImageTint(selectedHolder.iconView, Color.parseColor(iconColor));
            }
        } else {
            selectedHolder.iconView.setImageResource(iconDrawableId);
            if (!TextUtils.isEmpty(iconColor))
                ViewTints.setImageTint(selectedHolder.iconView, Color.parseColor(iconColor));
        }

        //連結
        final String function = items.get(position).getBtnFunc();
        final String info = items.get(position).getBtnInfo();

        //set click listener
        selectedHolder.rootView.setOnClickListener(new View.OnClickListener() {

            // A new listener replaces the old one on each bind, so a recycled row does not act on
            // a previous entry's function.
            @Override
            public void onClick(View arg0) {
                // A null function is treated as empty and does nothing on click.
                switch (function == null ? "" : function) {
                    // info is handed to the call helper together with the fragment manager.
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
                        // Social links found in "web" URLs are sent to the native openers, using
                        // the text after the domain. If the URL has nothing after "instagram.com/"
                        // or "facebook.com/", it is handled by the later branches instead.
                        if (info.contains("instagram") && info.split("instagram.com/").length > 1) {
                            String[] spt = info.split("instagram.com/");
                            linkOpener.openInstagram(spt[1]);
                        } else if (info.contains("facebook") && info.split("facebook.com/").length > 1) {
                            String[] spt = info.split("facebook.com/");
                            linkOpener.openFacebook(spt[1]);
                        } else if (info.contains("youtube")) {
                            String[] spt = info.split("channel/");
                            if (spt.length == 2)
                                linkOpener.openYoutube(spt[1]);
                            else {
                                // Other URLs with a "youtube.com/" path, such as a watch link, go
                                // to the system as a VIEW intent; ones without that text, such as
                                // "youtube.com" with no slash, open in the web dialog.
                                spt = info.split("youtube.com/");
                                if (spt.length == 2) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
                                    context.startActivity(intent);
                                } else {
                                    // The web dialog takes the button name as its title, has
                                    // sharing turned on, and is shown under this adapter's tag.
                                    WebDialogFragment2 dialog = new WebDialogFragment2();
                                    dialog.setTitle(item.getBtnName());
                                    dialog.setUrl(info);
                                    dialog.setShowShare(Boolean.TRUE);
                                    dialog.show(fragmentManager, "GridAdapterCustomButton");
                                }
                            }

                        } else {
                            // Any other URL opens in the same in-app web dialog.
                            WebDialogFragment2 dialog = new WebDialogFragment2();
                            dialog.setTitle(item.getBtnName());
                            dialog.setUrl(info);
                            dialog.setShowShare(Boolean.TRUE);
                            dialog.show(fragmentManager, "GridAdapterCustomButton");
                        }

                    default:
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views; it lives in the row view's tag from inflation onward.
     */
    static class GridItemHolder {
        public ConstraintLayout rootView;
        public FrameLayout backgroundView;
        public ImageView iconView;
        public TextView nameView;
        public ImageView strokeView;
    }

}
