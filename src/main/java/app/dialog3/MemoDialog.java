/*
 * Shows a centered message dialog with an optional title, a message, a text field for the user's
 * reply and a row of keyed buttons. As in HintDialog, the setters store values and push them to
 * live views, onViewCreated builds the views from the stored values and adds one button row per
 * key, and dismiss clears the button state. onViewCreated also gives the reply field a bordered
 * background. getAnswer reads that field, so it only works after the view has been created.
 */
package app.dialog3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;

/**
 * 回答入力付きメッセージダイアログ
 */
public class MemoDialog extends BaseBottomDialogFragment implements View.OnClickListener {
    // タイトル View
    private TextView            titleView;
    // コンテンツ View
    private TextView            contentView;

    // タイトル
    private CharSequence        titleText;
    // コンテンツ
    private CharSequence        contentText;
    // コンテンツ重力
    private int                 contentGravity              = Gravity.CENTER;
    // ボタン
    private ArrayList<String>   buttonKeys                  = new ArrayList<>();
    // ボタン View
    private HashMap<String, Button>     buttonViews         = new HashMap<>();
    // ボタン設定
    private HashMap<String, HintButton> buttonConfigs       = new HashMap<>();
    // ボタン向き
    private int                 buttonOrientation           = LinearLayout.VERTICAL;

    /**
     * Adds a key only once, so its first insertion fixes the button's position in the row.
     */
    private void addButtonKey(String key) {
        if (!buttonKeys.contains(key)) {
            buttonKeys.add(key);
        }
    }

    @Override
    public void dismiss() {
        // The button collections are emptied after the dialog closes. Title, message and the reply
        // field reference are left in place.
        super.dismiss();

        // モデルをクリアする
        buttonKeys  .clear();
        buttonViews .clear();
        buttonConfigs.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_memo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // タイトル View を取得する
        this.titleView = view.findViewById(R.id.txt_hint_title);
        // The title view is GONE when the stored title is null or empty.
        this.titleView.setText(titleText);
        this.titleView.setVisibility(!TextUtils.isEmpty(titleText)
                ? View.VISIBLE
                : View.GONE);

        // コンテンツ View を取得する
        this.contentView = view.findViewById(R.id.txt_hint_content);
        this.contentView.setText(contentText);
        this.contentView.setGravity(contentGravity);
        this.contentView.setVisibility(!TextUtils.isEmpty(contentText)
                ? View.VISIBLE
                : View.GONE);

        // With an empty title the message is enlarged to 18sp, bold and in the content colour, so
        // it stands as the heading.
        if(titleView.getText().toString().equals("")) {
            contentView.setTextSize(18);
            contentView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
            contentView.setTypeface(null, Typeface.BOLD);
        }

        // The reply field is looked up here and nowhere else, so getAnswer must not be called
        // before this line has run.
        answerField = view.findViewById(R.id.edt_answer);
        ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 255);
        // Draws a 5-pixel accent-coloured stroke with an 8-pixel corner radius over the edit-text
        // background colour, to be used while the field has focus.
        GradientDrawable focusDrawable = new GradientDrawable();
        focusDrawable.setStroke(5, android.graphics.Color.parseColor(AppConfig.accentColor));
        focusDrawable.setCornerRadius(8);
        focusDrawable.setColor(getContext().getResources().getColor(R.color.color_editText_background));

        // The drawable for the unfocused state, built with the same stroke, radius and fill as the
        // focused one.
        GradientDrawable notFocusDrawable = new GradientDrawable();
        notFocusDrawable.setStroke(5, Color.parseColor(AppConfig.accentColor));
        notFocusDrawable.setCornerRadius(8);
        notFocusDrawable.setColor(getContext().getResources().getColor(R.color.color_editText_background));

        // Create StateListDrawable
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable picks the first entry whose states match. The empty state set
        // matches anything, so it must be added after the focused entry, or the focused drawable
        // would never be chosen.
        stateListDrawable.addState(new int[]{ android.R.attr.state_focused }, focusDrawable);   // When focused
        stateListDrawable.addState(new int[]{}, notFocusDrawable);                              // Default

        // Apply the StateListDrawable as the background
        answerField.setBackground(stateListDrawable);
        // ボタンレイアウトを取得する
        final LinearLayout layout = view.findViewById(R.id.btnLayout);
        // ボタンの向きを設定する
        layout.setOrientation(buttonOrientation);

        // One row per key, in the order the keys were first added. With no keys, no buttons are
        // shown.
        for (String key : buttonKeys) {
            // ボタン View を取得する
            View     buttonLayout = getLayoutInflater().inflate(R.layout.dialog_fragment_hint_button, null);

            // Equal 1.0 weights give the rows equal shares of the width in a horizontal layout.
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f));

            View     buttonDividerLine = buttonLayout.findViewById(R.id.top_divider_line);
            View     buttonDividerLine2 = buttonLayout.findViewById(R.id.left_divider_line);
            Button buttonView   = buttonLayout.findViewById(R.id.btn_action);

            buttonView.setTag(key);
            // A stored text colour of 0 means none was given, and the accent colour is used
            // instead.
            buttonView.setTextColor(buttonConfigs.get(key).getTextColor() != 0 ? buttonConfigs.get(key).getTextColor() : Color.parseColor(AppConfig.accentColor));
            if (buttonConfigs.containsKey(key)) {
                buttonView.setText(buttonConfigs.get(key).getText());
            } else {
                buttonView.setText(null);
            }

            // レイアウト状態により区切り線の表示を決める
            if (buttonConfigs.containsKey(key)) {
                // When title and message are both hidden, the first row drops its top divider so
                // no line floats above the buttons. Later rows follow their configured visibility.
                buttonDividerLine.setVisibility(titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && layout.getChildCount() == 0
                                ? View.GONE
                                : buttonConfigs.get(key).getVisibility());
                // In a horizontal row the left divider separates each button from the one before
                // it. The first row has no children before it, so it gets none.
                if(buttonOrientation == LinearLayout.HORIZONTAL ) {
                    buttonDividerLine2.setVisibility(layout.getChildCount() != 0
                            ? buttonConfigs.get(key).getVisibility()
                            : View.GONE);
                }
                else if(buttonOrientation == LinearLayout.VERTICAL ) {
                    buttonDividerLine2.setVisibility(View.GONE);
                }

                buttonView.setVisibility(buttonConfigs.get(key).getVisibility());
            } else {
                buttonDividerLine.setVisibility(View.GONE);
                buttonDividerLine2.setVisibility(View.GONE);
                buttonView.setVisibility(View.GONE);
            }
            // ボタンのクリックイベントを追加する
            if (buttonConfigs.containsKey(key)) {
                // The listener is attached to the row layout. Without a configured listener, a
                // click dismisses the dialog.
                buttonLayout.setOnClickListener(buttonConfigs.get(key).getListener() != null
                        ? buttonConfigs.get(key).getListener()
                        : this::onClick);
            } else {
                buttonLayout.setOnClickListener(this);
            }

            // For the first row of a fresh build buttonViews is still empty, which hides the left
            // divider again. Vertical layouts always hide it.
            if(buttonOrientation == LinearLayout.HORIZONTAL ) {
                if (buttonViews.isEmpty()) {
                    buttonDividerLine2.setVisibility(View.GONE);
                }
            }
            else if(buttonOrientation == LinearLayout.VERTICAL ) {
                buttonDividerLine2.setVisibility(View.GONE);
            }

            // ボタンを追加する
            buttonViews.put(key, buttonView);
            // レイアウトを追加する
            layout.addView(buttonLayout);
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }

    /**
     * A missing config is created with null text and visibility 0, which is View.VISIBLE, so the
     * button shows even though it has no text yet.
     */
    public void setButtonListener(String key, View.OnClickListener listener) {
        addButtonKey(key);

        if (buttonConfigs.containsKey(key)) {
            buttonConfigs.get(key).setListener(listener);
        } else {
            buttonConfigs.put(key, new HintButton(null, 0, listener));
        }
        // This targets the Button, while clicks set in onViewCreated go to its row layout.
        if (buttonViews.containsKey(key) && buttonViews.get(key) != null) {
            buttonViews.get(key).setOnClickListener(listener);
        }
    }

    /**
     * A new key gets a visible button with this text and no listener, which falls back to
     * dismissing the dialog.
     */
    public void setButtonText(String key, String text) {
        addButtonKey(key);

        if (buttonConfigs.containsKey(key)) {
            buttonConfigs.get(key).setText(text);
        } else {
            buttonConfigs.put(key, new HintButton(text));
        }
        if (buttonViews.containsKey(key) && buttonViews.get(key) != null) {
            buttonViews.get(key).setText(text);
        }
    }

    /**
     * Applied only when onViewCreated sets the layout's orientation, so call it before showing the
     * dialog.
     */
    public void setButtonOrientation(int orientation) {
        this.buttonOrientation = orientation;
    }

    public void setContent(CharSequence message) {
        // Null becomes "", and once the view exists an empty message hides the content view.
        // Unlike HintDialog, the typeface is not reset here.
        this.contentText = TextUtils.isEmpty(message) ? "" : message;

        if (this.contentView != null) {
            this.contentView.setText(contentText);
            this.contentView.setVisibility(!TextUtils.isEmpty(contentText)
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * Stored for onViewCreated, and applied at once if the content view already exists.
     */
    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;

        if (contentView != null) {
            contentView.setGravity(contentGravity);
        }
    }

    /**
     * Null becomes "", and the title view hides itself when the text is empty; the content restyle
     * in onViewCreated does not run again here.
     */
    public void setTitle(CharSequence title) {
        this.titleText = TextUtils.isEmpty(title) ? "" : title;

        if (titleView != null) {
            titleView.setText(titleText);
            titleView.setVisibility(!TextUtils.isEmpty(titleText)
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    /**
     * The default handler for buttons without a listener: it closes the dialog and clears its
     * button state.
     */
    @Override
    public void onClick(View source) {
        dismiss();
    }

    // 返信
    private EditText answerField;

    /**
     * answerField exists only after onViewCreated, so calling this earlier throws.
     */
    public String getAnswer() {return this.answerField.getText().toString();}
}
