/*
 * Builds a ColorStateList that pairs color1 to color3 with the selected, focused and pressed
 * states, and defaultColor with any other state.
 */
package app.util;

import android.content.res.ColorStateList;

public class ColorStates {

    public static ColorStateList createColorStateList(int color1, int color2, int color3, int defaultColor) {
        int[] colors = new int[]{
            color1,  // 選中狀態的顏色
            color2,   // 聚焦狀態的顏色
            color3,   // click狀態的顏色
            defaultColor       // 預設狀態的顏色
        };

        // The first matching state set wins, so selected beats focused and pressed, and the empty
        // set, which matches everything, must stay last.
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_selected}, // 選中狀態
            new int[]{android.R.attr.state_focused},  // 聚焦狀態
            new int[]{android.R.attr.state_pressed},  // click狀態
            new int[]{}                               // 預設狀態
        };

        return new ColorStateList(states, colors);
    }
}
