/*
 * Holds one button's settings for HintDialog and MemoDialog: text, visibility, an optional click
 * listener and a text colour. The dialogs keep one per key and read it when they build the button
 * row or update a live button.
 */
package app.dialog3;

import android.view.View;

public class HintButton {
    private String text;
    private View.OnClickListener listener;
    private int visibility;
    /**
     * Stays 0 unless setTextColor is called, and the dialogs treat 0 as "use the accent colour".
     */
    private int textColor;

    public HintButton(String text) {
        this(text, View.VISIBLE, null);
    }

    public HintButton(String text, int visibility) {
        this(text, visibility, null);
    }

    /**
     * A null listener leads the dialogs to fall back to their own onClick, which dismisses.
     */
    public HintButton(String text, int visibility, View.OnClickListener listener) {
        this.text       = text;
        this.visibility = visibility;
        this.listener   = listener;
    }

    public View.OnClickListener getListener () {
        return listener;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public String getText() {
        return text;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }
}
