/*
 * Builds a centered message dialog with an optional title, a message and a row of keyed buttons.
 * The setters store values in fields and, once the views exist, also push them to the views at
 * once. onViewCreated copies the stored values into the views and inflates one button row per key,
 * in the order the keys were first added. buttonKeys, buttonConfigs and buttonViews share the same
 * keys, and dismiss clears all three, so buttons must be set again before the instance is shown
 * again.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.LogHelper;

public class HintDialog extends BaseBottomDialogFragment implements View.OnClickListener {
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
    // スモールサイズのテキストフラグ
    private boolean             smallText                   = false;

    /**
     * Keeps each key once and in first-insertion order, which sets the order of the buttons.
     * Setting an existing key again changes its config but not its position.
     */
    private void addButtonKey(String key) {
        if (!buttonKeys.contains(key)) {
            buttonKeys.add(key);
        }
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first and the button collections are emptied afterwards.
        // titleText and contentText are not cleared, so a reused instance keeps its old title and
        // message but has no buttons.
        super.dismiss();

        // モデルをクリアする
        buttonKeys  .clear();
        buttonViews .clear();
        buttonConfigs.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_hint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // タイトル View を取得する
        this.titleView = view.findViewById(R.id.txt_hint_title);
        // A null or empty title hides the title view with GONE rather than leaving a blank line.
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

        // The 13sp size can still be replaced by the 18sp bold style below when the title is
        // empty.
        if(smallText == true) {
            this.contentView.setTextSize(13);
        }

        LogHelper.logInfo("HintDialogFragment", ">>> [ HitDialog] Title    : " + titleText);
        LogHelper.logInfo("HintDialogFragment", ">>> [ HitDialog] Message  : " + contentText);

        // A title that was never set or is empty reads back as "" here. The message then takes the
        // larger bold content style, which overrides any small-text size.
        if(titleView.getText().toString().equals("")) {
            contentView.setTextSize(18);
            contentView.setTextColor(getContext().getResources().getColor(R.color.color_textView_content));
            contentView.setTypeface(null, Typeface.BOLD);
        }

        // ボタンレイアウトを取得する
        final LinearLayout layout = view.findViewById(R.id.btnLayout);
        // ボタンの向きを設定する
        layout.setOrientation(buttonOrientation);

        // One row is built per key in buttonKeys order. With no keys the button layout stays
        // empty.
        for (String key : buttonKeys) {
            // ボタン View を取得する
            View     buttonLayout = getLayoutInflater().inflate(R.layout.dialog_fragment_hint_button, null);

            // Each row gets weight 1.0, so rows share the space equally when the orientation is
            // horizontal.
            buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f));

            View     buttonDividerLine = buttonLayout.findViewById(R.id.top_divider_line);
            View     buttonDividerLine2 = buttonLayout.findViewById(R.id.left_divider_line);
            Button buttonView   = buttonLayout.findViewById(R.id.btn_action);

            buttonView.setTag(key);
            // A config text colour of 0 falls back to the accent colour from AppConfig.
            buttonView.setTextColor(buttonConfigs.get(key).getTextColor() != 0 ? buttonConfigs.get(key).getTextColor() : Color.parseColor(AppConfig.accentColor));
            if (buttonConfigs.containsKey(key)) {
                buttonView.setText(buttonConfigs.get(key).getText());
            } else {
                buttonView.setText(null);
            }

            // レイアウト状態により区切り線の表示を決める
            if (buttonConfigs.containsKey(key)) {
                // The top divider is hidden only for the first row (no children added yet) when
                // both title and message are hidden, so no line sits above the buttons. Otherwise
                // it follows the button's visibility. For example, with no title or message and
                // two buttons, only the second row shows its top line.
                buttonDividerLine.setVisibility(titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && layout.getChildCount() == 0
                        ? View.GONE
                        : buttonConfigs.get(key).getVisibility());
                // In a horizontal row the left divider shows before every button except the first,
                // which has no neighbour to its left.
                if(buttonOrientation == LinearLayout.HORIZONTAL) {
                    buttonDividerLine2.setVisibility(layout.getChildCount() != 0
                            ? buttonConfigs.get(key).getVisibility()
                            : View.GONE);
                }
                else if(buttonOrientation == LinearLayout.VERTICAL) {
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
                // The click goes on the whole row layout rather than the Button. A config without
                // a listener dismisses through onClick.
                buttonLayout.setOnClickListener(buttonConfigs.get(key).getListener() != null
                        ? buttonConfigs.get(key).getListener()
                        : this::onClick);
            } else {
                buttonLayout.setOnClickListener(this);
            }

            // While buttonViews has no entries, which holds for the first row of a fresh build,
            // the first horizontal button loses its left divider. Vertical rows never show it.
            if(buttonOrientation == LinearLayout.HORIZONTAL) {
                if (buttonViews.isEmpty()) {
                    buttonDividerLine2.setVisibility(View.GONE);
                }
            }
            else if(buttonOrientation == LinearLayout.VERTICAL) {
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
     * ボタンが設定されているかどうかを確認する
     * @param key 識別子
     * @return true: 設定されている　false:　設定されていない
     */
    public boolean hasButton(String key) {
        // A key counts as set as soon as any of setButton, setButtonText or setButtonListener has
        // added it.
        return buttonKeys.contains(key);
    }

    /**
     * Returns the message to 14sp, the sub-content colour and a normal typeface, undoing the bold
     * empty-title style. The colour comes from the caller's context. It does nothing before
     * onViewCreated has run.
     */
    public void resetMessageTypeface(Context context) {
        if(this.contentView != null) {
            LogHelper.logInfo("HintDialogFragment", ">>> [ HitDialog] resetMessageViewTypeface ");

            this.contentView.setTextSize(14);
            this.contentView.setTextColor(context.getResources().getColor((R.color.color_textView_sub_content)));
            this.contentView.setTypeface(null, Typeface.NORMAL);
        }

    }

    /**
     * ボタンを設定する
     * @param key 識別子
     * @param config ボタン構成
     */
    public void setButton(String key, HintButton config) {
        // The key is recorded before the config is stored, so a new key is placed at the end of
        // the order.
        addButtonKey(key);

        buttonConfigs.put(key, config);
        // Updates the live button only after onViewCreated. Before that, the stored config is
        // applied when the row is built. A text colour of 0 keeps the button's current colour.
        if (buttonViews.containsKey(key) && buttonViews.get(key) != null) {
            buttonViews.get(key).setText(config.getText());
            if (config.getTextColor() != 0) {
                buttonViews.get(key).setTextColor(config.getTextColor());
            }
            buttonViews.get(key).setVisibility(config.getVisibility());
            // This targets the Button, while clicks set in onViewCreated go to its row layout.
            buttonViews.get(key).setOnClickListener(config.getListener() != null
                    ? config.getListener()
                    : this);
        }
    }

    /**
     * A missing config is created with null text and visibility 0, which is View.VISIBLE. On a
     * live button the listener is set as given, even when it is null.
     */
    public void setButtonListener(String key, View.OnClickListener listener) {
        addButtonKey(key);

        if (buttonConfigs.containsKey(key)) {
            buttonConfigs.get(key).setListener(listener);
        } else {
            buttonConfigs.put(key, new HintButton(null, 0, listener));
        }
        if (buttonViews.containsKey(key) && buttonViews.get(key) != null) {
            buttonViews.get(key).setOnClickListener(listener);
        }
    }

    /**
     * A missing config becomes a visible button with this text and no listener, so clicking it
     * dismisses the dialog.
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
     * Takes effect only when onViewCreated next lays out the buttons. An already built layout
     * keeps its orientation.
     */
    public void setButtonOrientation(int orientation) {
        this.buttonOrientation = orientation;
    }

    public void setContent(CharSequence message) {
        // Null becomes "", so contentText is never null after this call, and an empty message
        // hides the content view.
        this.contentText = TextUtils.isEmpty(message) ? "" : message;

        if (this.contentView != null) {
            this.contentView.setText(contentText);
            this.contentView.setVisibility(!TextUtils.isEmpty(contentText)
                    ? View.VISIBLE
                    : View.GONE);
            // Only the typeface is reset here. An enlarged size or changed colour from
            // onViewCreated stays until resetMessageTypeface is called.
            this.contentView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;

        if (contentView != null) {
            contentView.setGravity(contentGravity);
        }
    }
    /**
     * Read only in onViewCreated, so setting it after the view is built has no visible effect.
     */
    public void setSmallText(boolean isSmallText) {this.smallText = isSmallText;}

    public void setTitle(CharSequence title) {
        // Null becomes "". Once the view exists, an empty title also hides the title view.
        this.titleText = TextUtils.isEmpty(title) ? "" : title;

        if (titleView != null) {
            titleView.setText(titleText);
            titleView.setVisibility(!TextUtils.isEmpty(titleText)
                    ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onClick(View source) {
        dismiss();
    }
}
