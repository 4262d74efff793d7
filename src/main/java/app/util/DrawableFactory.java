/*
 * Builds state-aware background drawables in code. Each selector adds specific states first and an
 * empty state set last as the default, because StateListDrawable shows the first entry whose
 * states all match the view. In all but createStrokeSelector the default is a RippleDrawable: its
 * content is the resting shape and its black mask confines the ripple to that shape.
 * createRippleTintList supplies the ripple's per-state colors, and the last three methods are
 * aliases that forward to other builders.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.ColorUtils;

public class DrawableFactory {

    /**
     * Builds an underline. Each state is a stroked rectangle pushed past the left, top and right
     * edges so only the bottom line shows, colored for disabled, checked and resting. Disabled is
     * added first, so a disabled checked view shows disabledColor.
     */
    public static StateListDrawable createStrokeSelector(
        Context context,
        int strokeWidthPx,
        int normalColor,
        int selectedColor,
        int disabledColor) {

        // Disabled 狀態
        GradientDrawable disabledStrokeDrawable = new GradientDrawable();
        disabledStrokeDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledStrokeDrawable.setColor(Color.TRANSPARENT);
        disabledStrokeDrawable.setStroke(strokeWidthPx, disabledColor);
        disabledStrokeDrawable.setBounds(0, 0, 0, 0);

        Drawable disabledBackground = new ColorDrawable(Color.TRANSPARENT); // 或背景色
        LayerDrawable disabledLayerDrawable = new LayerDrawable(new Drawable[]{disabledStrokeDrawable, disabledBackground});
        // Uses the same insets as the resting layer so the underline keeps its place when the
        // state changes. A strokeWidthPx of 4 shifts the layer 4 px outward on three sides.
        disabledLayerDrawable.setLayerInset(0, -strokeWidthPx, -strokeWidthPx, -strokeWidthPx, 0); // 調整描邊位置

        // Selected 狀態
        GradientDrawable selectedStrokeDrawable = new GradientDrawable();
        selectedStrokeDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedStrokeDrawable.setColor(Color.TRANSPARENT);
        selectedStrokeDrawable.setStroke(strokeWidthPx, selectedColor);
        selectedStrokeDrawable.setBounds(0, 0, 0, 0);

        Drawable selectionBackground = new ColorDrawable(Color.TRANSPARENT); // 或背景色
        LayerDrawable selectedLayerDrawable = new LayerDrawable(new Drawable[]{selectedStrokeDrawable, selectionBackground});
        selectedLayerDrawable.setLayerInset(0, -strokeWidthPx, -strokeWidthPx, -strokeWidthPx, 0); // 調整描邊位置

        // Normal 狀態
        GradientDrawable normalStrokeDrawable = new GradientDrawable();
        normalStrokeDrawable.setShape(GradientDrawable.RECTANGLE);
        normalStrokeDrawable.setColor(Color.TRANSPARENT);
        normalStrokeDrawable.setStroke(strokeWidthPx, normalColor);

        Drawable background = new ColorDrawable(Color.TRANSPARENT); // 或背景色
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{normalStrokeDrawable, background});
        layerDrawable.setLayerInset(0, -strokeWidthPx, -strokeWidthPx, -strokeWidthPx, 0); // 只留下底部描邊

        // State List
        StateListDrawable selector = new StateListDrawable();
        // Only state_checked gives the selected look here. A view that is merely selected or
        // pressed falls through to the resting underline.
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabledLayerDrawable);
        selector.addState(new int[]{android.R.attr.state_checked }, selectedLayerDrawable);
        // The empty state set matches every view, so it must stay last; if added earlier it would
        // hide every entry after it.
        selector.addState(new int[]{}, layerDrawable); // default

        return selector;
    }
//==============================================================================================

    public static StateListDrawable createOvalSelector(
        int strokeWidthPx,
        int normalColor,
        int selectedColor) {

        // Builds a circle. Pressed and selected fill it with selectedColor, and activated draws
        // only a ring. Disabled and resting draw nothing visible: both are transparent, and
        // normalColor only feeds a zero-width stroke. Pressed is added before selected and
        // activated, so it wins when a view has several of these states.
        StateListDrawable selector = new StateListDrawable();

        // Disabled 狀態
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.OVAL);
        disabledDrawable.setStroke(0, normalColor);
        disabledDrawable.setColor(Color.TRANSPARENT);
        // Disabled is added first, so a disabled view never shows the pressed or selected fill.
        selector.addState(new int[]{-android.R.attr.state_enabled }, disabledDrawable);

        // Pressed 狀態
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.OVAL);
        pressedDrawable.setStroke(strokeWidthPx, selectedColor);
        pressedDrawable.setColor(selectedColor);
        selector.addState(new int[]{android.R.attr.state_pressed  }, pressedDrawable);

        // Selected 狀態
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.OVAL);
        selectedDrawable.setStroke(strokeWidthPx, selectedColor);
        selectedDrawable.setColor(selectedColor);
        selector.addState(new int[]{android.R.attr.state_selected }, selectedDrawable);

        // Activated 狀態
        GradientDrawable activatedDrawable = new GradientDrawable();
        activatedDrawable.setShape(GradientDrawable.OVAL);
        activatedDrawable.setStroke(strokeWidthPx, selectedColor);
        activatedDrawable.setColor(Color.TRANSPARENT);
        selector.addState(new int[]{android.R.attr.state_activated }, activatedDrawable);

        // Ripple 與預設狀態的組合

        // Ripple 背景範本（必須包含 shape）
        GradientDrawable rippleContentDrawable = new GradientDrawable();
        rippleContentDrawable.setShape(GradientDrawable.OVAL);
        rippleContentDrawable.setStroke(strokeWidthPx, Color.TRANSPARENT);
        rippleContentDrawable.setColor(Color.TRANSPARENT);

        GradientDrawable rippleMaskDrawable  = new GradientDrawable();
        rippleMaskDrawable.setShape(GradientDrawable.OVAL); // 可是 RECTANGLE 或 OVAL，看你 ripple 想要怎樣裁剪
        // Only the mask's opacity matters, so an opaque mask limits the ripple to the oval.
        rippleMaskDrawable.setColor(Color.BLACK);

        // Every tint here is transparent, so the ripple itself draws nothing visible.
        RippleDrawable rippleDrawable = new RippleDrawable(createRippleTintList(Color.TRANSPARENT,
                                                                                   Color.TRANSPARENT,
                                                                                   Color.TRANSPARENT,
                                                                                   Color.TRANSPARENT, Color.TRANSPARENT),
                                                           rippleContentDrawable,
                                                           rippleMaskDrawable
        );

        // Default 狀態
        selector.addState(new int[]{}, rippleDrawable);

        return selector;
    }
//==============================================================================================

    public static StateListDrawable createRoundedSelector(
        int cornerRadiusPx,
        int strokeWidthPx,
        int normalColor,
        int disabledColor,
        int pressedColor,
        int selectedColor,
        int activatedColor) {

        // Builds a rounded outline. Disabled, pressed and activated are outlines in their own
        // colors. Selected and checked share one drawable, filled with selectedColor at alpha 70
        // under a full-strength outline. The resting ripple is outlined in normalColor. Entries
        // are tried in the order they were added, so a pressed and selected view shows the pressed
        // outline.
        StateListDrawable selector = new StateListDrawable();

        // Disabled 狀態
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(cornerRadiusPx);
        disabledDrawable.setColor(Color.TRANSPARENT);
        disabledDrawable.setStroke(strokeWidthPx, disabledColor);
        selector.addState(new int[]{-android.R.attr.state_enabled }, disabledDrawable);

        // Pressed 狀態
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(cornerRadiusPx);
        pressedDrawable.setColor(Color.TRANSPARENT);
        pressedDrawable.setStroke(strokeWidthPx, pressedColor);
        selector.addState(new int[]{android.R.attr.state_pressed  }, pressedDrawable);

        // Selected / Checked 狀態
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setCornerRadius(cornerRadiusPx);
        // setAlphaComponent keeps the color's RGB and sets alpha to 70 of 255, about 27 percent
        // opacity.
        selectedDrawable.setColor(ColorUtils.setAlphaComponent(selectedColor ,70));
        selectedDrawable.setStroke(strokeWidthPx, selectedColor);
        selector.addState(new int[]{android.R.attr.state_selected }, selectedDrawable);
        // One drawable instance serves both states, so any later change to it shows in both.
        selector.addState(new int[]{android.R.attr.state_checked  }, selectedDrawable);

        // Activated 狀態
        GradientDrawable activatedDrawable = new GradientDrawable();
        activatedDrawable.setShape(GradientDrawable.RECTANGLE);
        activatedDrawable.setCornerRadius(cornerRadiusPx);
        activatedDrawable.setColor(Color.TRANSPARENT);
        activatedDrawable.setStroke(strokeWidthPx, activatedColor);
        selector.addState(new int[]{android.R.attr.state_activated}, activatedDrawable);

        // Ripple 效果
        GradientDrawable rippleContentDrawable = new GradientDrawable();
        rippleContentDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleContentDrawable.setCornerRadius(cornerRadiusPx);
        rippleContentDrawable.setColor(Color.TRANSPARENT);
        // The resting shape is the outline in normalColor; the ripple draws over it within the
        // mask.
        rippleContentDrawable.setStroke(strokeWidthPx, normalColor);

        GradientDrawable rippleMaskDrawable = new GradientDrawable();
        rippleMaskDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleMaskDrawable.setCornerRadius(cornerRadiusPx);
        rippleMaskDrawable.setColor(Color.BLACK);

        // The ripple's colors follow the same state order as the selector: disabledColor,
        // pressedColor, selectedColor for checked and selected, activatedColor, then normalColor.
        RippleDrawable rippleDrawable = new RippleDrawable(createRippleTintList(
                                                              disabledColor,
                                                              pressedColor,
                                                              selectedColor,
                                                              activatedColor,
                                                              normalColor),
                                                           rippleContentDrawable,
                                                           rippleMaskDrawable
        );

        // Default 狀態（沒有其他狀態時使用）
        selector.addState(new int[]{}, rippleDrawable);

        return selector;
    }
//==============================================================================================

    public static ColorStateList createRippleTintList(
        int disabledColor,
        int pressedColor,
        int selectedColor,
        int activatedColor,
        int defaultColor) {

        // Like the selector, ColorStateList uses the first row whose states all match, so a
        // pressed and checked view gets pressedColor. Both arrays must keep six entries in the
        // same order, and checked and selected both take selectedColor.
        int[][] states = new int[][]{
            new int[]{-android.R.attr.state_enabled }, // disabled
            new int[]{android.R.attr.state_pressed  }, // pressed
            new int[]{android.R.attr.state_checked  }, // checked
            new int[]{android.R.attr.state_selected }, // selected
            new int[]{android.R.attr.state_activated}, // activated
            new int[]{}                                // default
        };

        int[] colors = new int[]{
            disabledColor,   // disabled
            pressedColor,    // pressed
            selectedColor,   // checked
            selectedColor,   // selected
            activatedColor,  // activated
            defaultColor     // default
        };

        return new ColorStateList(states, colors);
    }
//==============================================================================================

    public static StateListDrawable createSolidRoundSelector(
        int cornerRadiusPx,
        int normalColor,
        int disabledColor) {

        // Builds a filled rounded button. Disabled is filled with disabledColor; the resting
        // ripple is filled with normalColor and ripples in gray.
        StateListDrawable selector = new StateListDrawable();

        // Disabled 狀態
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(cornerRadiusPx);
        disabledDrawable.setColor(disabledColor);
        selector.addState(new int[]{-android.R.attr.state_enabled }, disabledDrawable);

        // Ripple 效果
        GradientDrawable rippleContentDrawable = new GradientDrawable();
        rippleContentDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleContentDrawable.setCornerRadius(cornerRadiusPx);
        rippleContentDrawable.setColor(normalColor);

        GradientDrawable rippleMaskDrawable = new GradientDrawable();
        rippleMaskDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleMaskDrawable.setCornerRadius(cornerRadiusPx);
        rippleMaskDrawable.setColor(Color.BLACK);

        // Gray in every row means the ripple color never changes with state.
        RippleDrawable rippleDrawable = new RippleDrawable(createRippleTintList(
                                                              Color.GRAY,
                                                              Color.GRAY,
                                                              Color.GRAY,
                                                              Color.GRAY,
                                                              Color.GRAY),
                                                           rippleContentDrawable,
                                                           rippleMaskDrawable
        );

        // Default 狀態
        selector.addState(new int[]{}, rippleDrawable);

        return selector;
    }
//==============================================================================================

    public static StateListDrawable createOutlineRoundSelector(
        int cornerRadiusPx,
        int strokeWidthPx,
        int strokeColor,
        int disabledStrokeColor) {

        // Builds a rounded outline with no fill color set. Disabled is stroked in
        // disabledStrokeColor, and the resting ripple strokes and ripples in strokeColor.
        StateListDrawable selector = new StateListDrawable();

        // Disabled 狀態
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(cornerRadiusPx);
        disabledDrawable.setStroke(strokeWidthPx, disabledStrokeColor);
        selector.addState(new int[]{-android.R.attr.state_enabled }, disabledDrawable);

        // Ripple 效果
        GradientDrawable rippleContentDrawable = new GradientDrawable();
        rippleContentDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleContentDrawable.setCornerRadius(cornerRadiusPx);
        rippleContentDrawable.setStroke(strokeWidthPx, strokeColor);

        GradientDrawable rippleMaskDrawable = new GradientDrawable();
        rippleMaskDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleMaskDrawable.setCornerRadius(cornerRadiusPx);
        rippleMaskDrawable.setColor(Color.BLACK);

        // All rows use strokeColor, so the ripple matches the outline.
        RippleDrawable rippleDrawable = new RippleDrawable(createRippleTintList(
                                                              strokeColor,
                                                              strokeColor,
                                                              strokeColor,
                                                              strokeColor,
                                                              strokeColor),
                                                           rippleContentDrawable,
                                                           rippleMaskDrawable
        );

        // Default 狀態
        selector.addState(new int[]{}, rippleDrawable);

        return selector;
    }
//==============================================================================================

    public static StateListDrawable createPillButtonSelector(
        int strokeWidthPx,
        int normalStrokeColor,
        int solidNormalColor,
        int solidDisabledColor,
        int solidPressedColor,
        int solidSelectedColor) {

        // Builds a pill. The corner radius of 100 px is capped by GradientDrawable at half the
        // smaller side, so any button up to 200 px high gets fully round ends. Disabled, pressed
        // and selected or checked are solid fills in their own colors. The resting ripple is
        // filled with solidNormalColor and outlined in normalStrokeColor.
        StateListDrawable selector = new StateListDrawable();

        // Disabled 狀態
        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.RECTANGLE);
        disabledDrawable.setCornerRadius(100);
        disabledDrawable.setColor(solidDisabledColor);
        // A transparent stroke of the same width keeps the fill inset by half the stroke, as in
        // the outlined resting state, so the fill does not change size between states.
        disabledDrawable.setStroke(strokeWidthPx, Color.TRANSPARENT);
        selector.addState(new int[]{-android.R.attr.state_enabled }, disabledDrawable);

        // Pressed 狀態
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(100);
        pressedDrawable.setColor(solidPressedColor);
        pressedDrawable.setStroke(strokeWidthPx, Color.TRANSPARENT);
        selector.addState(new int[]{android.R.attr.state_pressed  }, pressedDrawable);

        // Selected / Checked 狀態
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.RECTANGLE);
        selectedDrawable.setCornerRadius(100);
        selectedDrawable.setColor(solidSelectedColor);
        selectedDrawable.setStroke(strokeWidthPx, Color.TRANSPARENT);
        selector.addState(new int[]{android.R.attr.state_selected }, selectedDrawable);
        selector.addState(new int[]{android.R.attr.state_checked  }, selectedDrawable);

        // Ripple 效果
        GradientDrawable rippleContentDrawable = new GradientDrawable();
        rippleContentDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleContentDrawable.setCornerRadius(100);
        rippleContentDrawable.setColor(solidNormalColor);
        rippleContentDrawable.setStroke(strokeWidthPx, normalStrokeColor);

        GradientDrawable rippleMaskDrawable = new GradientDrawable();
        rippleMaskDrawable.setShape(GradientDrawable.RECTANGLE);
        rippleMaskDrawable.setCornerRadius(100);
        rippleMaskDrawable.setColor(Color.BLACK);

        // ripple 在 normal 狀態的顏色（可用 ColorStateList 處理不同狀態）
        RippleDrawable rippleDrawable = new RippleDrawable(createRippleTintList(
                                                              solidNormalColor,
                                                              solidNormalColor,
                                                              solidNormalColor,
                                                              solidNormalColor,
                                                              solidNormalColor),
                                                           rippleContentDrawable,
                                                           rippleMaskDrawable
        );

        // This default entry goes last for the same reason as in the other selectors.
        selector.addState(new int[]{}, rippleDrawable);

        return selector;
    }
//==============================================================================================

    public static ColorStateList createColorStateList(int disabledColor, int pressedColor, int selectedColor, int activatedColor, int defaultColor) {
        // Alias of createRippleTintList with the same argument order.
        return createRippleTintList(disabledColor, pressedColor, selectedColor, activatedColor, defaultColor);
    }
//==============================================================================================

    public static StateListDrawable createRoundDrawable(int cornerRadiusPx, int normalColor, int disabledColor) {
        // Alias of createSolidRoundSelector.
        return createSolidRoundSelector(cornerRadiusPx, normalColor, disabledColor);
    }
//==============================================================================================

    public static StateListDrawable createStrokeDrawable(int cornerRadiusPx, int strokeWidthPx, int strokeColor, int disabledStrokeColor) {
        // Alias of createOutlineRoundSelector.
        return createOutlineRoundSelector(cornerRadiusPx, strokeWidthPx, strokeColor, disabledStrokeColor);
    }
//==============================================================================================

}
