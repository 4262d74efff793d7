/*
 * Small helpers for coloring views. Two validators return a hex color text or a fallback. The rest
 * set backgrounds and tints on views, images, drawables and compound drawables, most of them
 * returning early when there is nothing to act on. The last four methods only forward to the
 * setters above them.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

public class ViewTints {

    public static String validateColorOrWhite(String color) {
        // matches needs the whole text to fit: a # followed by 6 to 8 hex digits. "#FF0000"
        // passes, while "FF0000" or "#FFF" falls back to opaque white.
        if (TextUtils.isEmpty(color) || !color.matches("#[0-9a-fA-F]{6,8}")) {
            Log.e("ERROR", "[ERROR] : Invalid color format !! ");
            return "#FFFFFFFF";  // 預設白色：帶 alpha
        }
        return color;
    }
//==============================================================================================

    public static String validateColorOrClear(String color) {
        // Only 6 or 8 hex digits pass, so "#AABBCC" and "#80AABBCC" are kept while a 7-digit text
        // falls back to fully transparent.
        if (TextUtils.isEmpty(color) || !color.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?")) {
            Log.e("ERROR", "[ERROR] : Invalid color format !! ");
            return "#00FFFFFF";  // 預設透明：顏色 WHITE + Alpha=00 → #00FFFFFF
        }
        return color;
    }
//==============================================================================================

    public static void setViewBackground(View view, Drawable drawable) {
        // A null view is ignored; a null drawable removes the background.
        if (view == null) return;
        view.setBackground(drawable);
    }
//==============================================================================================

    public static void setViewBackgroundTint(View view, int color) {
        // The view must not be null. Without a background there is nothing to tint, so the call
        // does nothing.
        if (view.getBackground() == null) return; // 無背景不處理
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }
//==============================================================================================

    public static Drawable tintDrawable(Drawable drawable, ColorStateList color) {
        if (drawable == null) return null;

        // wrap lets the tint work on older API levels. mutate keeps the tint from reaching other
        // drawables that share the same loaded state. Callers must use the returned drawable.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable.mutate(), color);
        return wrapDrawable;
    }
//==============================================================================================

    public static void setImageColorFilter(ImageView imageView, int color) {
        // ImageView.setColorFilter(int) applies the color in SRC_ATOP mode, replacing the image's
        // colors while keeping its alpha.
        imageView.setColorFilter(color);
    }
//==============================================================================================

    public static void setImageTint(ImageView imageView, int color) {
        if (imageView.getDrawable() == null) return; // 無圖不處理
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }
//==============================================================================================

    public static void setImageTintList(ImageView imageView, ColorStateList colorList) {
        if (imageView.getDrawable() == null) return; // 無圖不處理
        ImageViewCompat.setImageTintList(imageView, colorList);
    }
//==============================================================================================

    public static void setCompoundTint(TextView textView, int color) {
        if (textView.getCompoundDrawables() == null) return; // 無需處理
        // Applies one tint to all four compound drawables.
        textView.setCompoundDrawableTintList(ColorStateList.valueOf(color));
    }
//==============================================================================================

    public static void setCompoundTintList(TextView textView, ColorStateList colorList) {
        if (textView.getCompoundDrawables() == null) return; // 無需處理
        textView.setCompoundDrawableTintList(colorList);
    }
//==============================================================================================

    public static void setBackground(View view, Drawable drawable) {
        setViewBackground(view, drawable);
    }
//==============================================================================================

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        setViewBackground(view, drawable);
    }
//==============================================================================================

    public static void tintImage(ImageView imageView, int color) {
        setImageTint(imageView, color);
    }
//==============================================================================================

    public static void tintText(TextView textView, int color) {
        setCompoundTint(textView, color);
    }
//==============================================================================================

}
