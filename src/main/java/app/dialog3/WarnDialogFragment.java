/*
 * Shows a full-width, bottom-anchored warning dialog with an optional title, an optional message
 * and a caller-defined list of buttons. Callers pass text and buttons through setTitleText,
 * setContentText and setButton, which store the values and also update the views once they exist.
 * onViewCreated binds the stored text, then walks buttonKeys in insertion order. The CANCEL key
 * reuses the layout's own cancel button, and every other key inflates a new row into btnLayout.
 * Buttons without their own listener dismiss the dialog, and dismiss empties all button state.
 */
package app.dialog3;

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

import app.dialog2.BaseBottomDialogFragment;

public class WarnDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;

    /**
     * A ratio of 1.0 and bottom gravity are handed to BaseBottomDialogFragment to place the
     * window.
     */
    @Override
    public double getWidthRatio() {
        return 1.0;
    }
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_warn, container, false);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.txt_hint_title);
        titleView.setText(titleText);
        // Title and content are hidden entirely when their text is null or empty, so an unset part
        // takes no space.
        titleView.setVisibility(!TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);

        contentView = view.findViewById(R.id.txt_hint_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        LinearLayout btnLayout = view.findViewById(R.id.btnLayout);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        // Keys are visited in the order setButton first saw them, which fixes the order in which
        // rows are added to btnLayout.
        for (String key : buttonKeys) {
            switch (key) {
                case CANCEL:
                    btnCancel.setVisibility(buttonConfigs.get(key).getVisibility());
                    btnCancel.setText(buttonConfigs.get(key).getText());
                    // A color of 0 means none was given, so the layout's default text color stays.
                    if (buttonConfigs.get(key).getTextColor() != 0) {
                        btnCancel.setTextColor(buttonConfigs.get(key).getTextColor());
                    }
                    btnCancel.setOnClickListener(buttonConfigs.get(key).getListener() != null ? buttonConfigs.get(key).getListener() : this::onClick);
                    // Recording the Button lets a later setButton call restyle it in place.
                    buttonViews.put(key, btnCancel);
                    break;
                default:
                    addButtonView(btnLayout, key);
                    break;
            }
        }
    }
    /**
     * Inflates one button row for key, styles its Button from the stored HintButton and appends
     * the row to btnLayout. titleView and contentView must already be bound, as onViewCreated does
     * first.
     */
    void addButtonView(LinearLayout btnLayout, String key) {
        LayoutInflater mInflater = getLayoutInflater();
        View buttonView = mInflater.inflate(R.layout.dialog_fragment_warn_button, null);
        buttonView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        View topDividerLine = buttonView.findViewById(R.id.top_divider_line);
        Button btnAction = buttonView.findViewById(R.id.btn_action);
        btnAction.setTag(key);
        if (buttonConfigs.get(key).getTextColor() != 0) {
            btnAction.setTextColor(buttonConfigs.get(key).getTextColor());
        }
        btnAction.setText(buttonConfigs.containsKey(key) ? buttonConfigs.get(key).getText() : null);
        if (buttonConfigs.containsKey(key)) {
            // The divider above a row is dropped only for the first row when neither title nor
            // content shows. For example, with no text and two extra keys, row one has no divider
            // and row two's divider follows its button's visibility.
            topDividerLine.setVisibility(titleView.getVisibility() == View.GONE && contentView.getVisibility() == View.GONE && btnLayout.getChildCount() == 0 ? View.GONE : buttonConfigs.get(key).getVisibility());
            btnAction.setVisibility(buttonConfigs.get(key).getVisibility());
        } else {
            topDividerLine.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
        }
        if (buttonConfigs.containsKey(key)) {
            buttonView.setOnClickListener(buttonConfigs.get(key).getListener() != null ? buttonConfigs.get(key).getListener() : this::onClick);
        } else {
            buttonView.setOnClickListener(this);
        }
        // The inner Button, not the row, is stored, so setButton later updates that Button's text,
        // color, visibility and listener.
        buttonViews.put(key, btnAction);
        btnLayout.addView(buttonView);
    }
    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after super.dismiss means a reused instance shows no buttons until setButton is
        // called again.
        buttonKeys.clear();
        buttonViews.clear();
        buttonConfigs.clear();
    }

    private CharSequence titleText;
    private CharSequence contentText;
    /**
     * Null or empty text is ignored and the previous title is kept, so a title cannot be cleared
     * through this setter.
     */
    public void setTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleText = text;
        }

        if (titleView != null) {
            titleView.setText(titleText);
            titleView.setVisibility(!TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        }
    }
    public void setContentText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            contentText = text;
        }

        if (contentView != null) {
            contentView.setText(contentText);
            contentView.setVisibility(!TextUtils.isEmpty(contentText) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Button keys in insertion order, each kept once by addButtonKey; buttonViews and
     * buttonConfigs are looked up by these keys.
     */
    private ArrayList<String> buttonKeys = new ArrayList<>();
    private HashMap<String, Button> buttonViews = new HashMap<>();
    private HashMap<String, HintButton> buttonConfigs = new HashMap<>();

    /**
     * This key maps to the layout's built-in cancel button instead of an inflated row.
     */
    private static final String CANCEL = "CANCEL";
    private void addButtonKey(String key) {
        if (!buttonKeys.contains(key)) {
            buttonKeys.add(key);
        }
    }

    /**
     * Stores or replaces the config for key without moving its position. If a view for key exists,
     * it is restyled at once. A key first added after the view exists gets no view until
     * onViewCreated runs again.
     */
    public void setButton(String key, HintButton hintButton) {
        addButtonKey(key);
        buttonConfigs.put(key, hintButton);

        if (buttonViews.containsKey(key) && buttonViews.get(key) != null) {
            buttonViews.get(key).setText(hintButton.getText());
            if (hintButton.getTextColor() != 0) {
                buttonViews.get(key).setTextColor(hintButton.getTextColor());
            }
            buttonViews.get(key).setVisibility(hintButton.getVisibility());
            buttonViews.get(key).setOnClickListener(hintButton.getListener() != null ? hintButton.getListener() : this);
        }
    }
}
