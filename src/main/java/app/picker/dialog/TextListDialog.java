/*
 * Shows a bottom-anchored list of selectable items with an optional title and message, and tracks
 * which items the user picks. The caller supplies the items and any preselection, then
 * onViewCreated builds a SelectableListAdapter whose click callback updates two parallel lists:
 * selectedIds gets each item's label and selectedNames its value. The confirm button is enabled
 * only while selectedNames is non-empty, and a button without a custom listener dismisses. The
 * item and selection lists are held by reference and emptied in onDestroyView.
 */
package app.picker.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.shortcut.SelectableListAdapter;
import app.util.DrawableFactory;

import java.util.ArrayList;

public class TextListDialog<O extends SelectableListAdapter.ListItem> extends BaseBottomDialogFragment {
    private Button cancelButton;
    private CharSequence cancelText;
    private Button confirmButton;
    private CharSequence confirmText;
    private TextView contentView;
    private CharSequence contentText;
    private View dividerView;
    private TextView titleView;
    private CharSequence titleText;

    /**
     * CHECK lets several items be toggled on and off; SINGLE keeps only the item clicked last.
     */
    private SelectableListAdapter.SelectionMode selectionMode = SelectableListAdapter.SelectionMode.CHECK;

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public double getWidthRatio() {
        return 0.8D;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dividerView = view.findViewById(R.id.divide_title);
        // The divider under the title is hidden when exactly one name is preselected at creation;
        // any other count leaves it as the layout defines.
        if (this.selectedNames.size() == 1) {
            dividerView.setVisibility(View.GONE);
        }
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
        SelectableListAdapter adapter = new SelectableListAdapter<O>(selectionMode, items) {
            @Override
            public void onItemClick(SelectableListAdapter.ListItem item) {
                // In SINGLE mode both lists are cleared and then hold just the clicked item: after
                // clicking label "B", value "2" with "A", "1" already chosen, the lists hold [B]
                // and [2].
                switch (TextListDialog.this.selectionMode) {
                    case SINGLE:
                        TextListDialog.this.selectedIds.clear();
                        TextListDialog.this.selectedIds.add(item.getLabel());
                        TextListDialog.this.selectedNames.clear();
                        TextListDialog.this.selectedNames.add(item.getValue());
                        break;
                    case CHECK:
                        // CHECK toggles the label and the value independently, so the two lists
                        // stay parallel only if they started parallel.
                        if (TextListDialog.this.selectedIds.contains(item.getLabel())) {
                            TextListDialog.this.selectedIds.remove(item.getLabel());
                        } else {
                            TextListDialog.this.selectedIds.add(item.getLabel());
                        }
                        if (TextListDialog.this.selectedNames.contains(item.getValue())) {
                            TextListDialog.this.selectedNames.remove(item.getValue());
                        } else {
                            // A null value is stored as "" so selectedNames holds no null entries.
                            if (item.getValue() == null) {
                                TextListDialog.this.selectedNames.add("");
                            } else {
                                TextListDialog.this.selectedNames.add(item.getValue());
                            }
                        }
                        break;
                }
                // Checked after every click: unchecking the last checked item disables confirm,
                // and checking any item enables it again.
                TextListDialog.this.confirmButton.setEnabled(!TextListDialog.this.selectedNames.isEmpty());
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.recycler_text_list);
        recyclerView.setAdapter(adapter);
        // With no items the list is hidden, leaving only the title, message and buttons.
        recyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(!TextUtils.isEmpty(confirmText) ? confirmText : getString(R.string.default_text_confirm));
        ColorStateList buttonColor = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        confirmButton.setTextColor(buttonColor);
        // The selection should be read in a custom confirm listener, because dismissing destroys
        // the view and onDestroyView empties the selection lists.
        confirmButton.setOnClickListener(confirmListener != null ? confirmListener : itemClickListener);
        // The initial enabled state comes from any preselected names passed in before showing.
        confirmButton.setEnabled(!selectedNames.isEmpty());

        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(!TextUtils.isEmpty(cancelText) ? cancelText : getString(R.string.default_text_cancel));
        ColorStateList buttonColor2 = DrawableFactory.createRippleTintList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor),
                Color.parseColor(AppConfig.accentColor));
        cancelButton.setTextColor(buttonColor2);
        cancelButton.setOnClickListener(cancelListener != null ? cancelListener : itemClickListener);
    }

    /**
     * Labels of the chosen items, kept alongside selectedNames by the adapter callback.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The checked items' values (the ids; "" for an item without one), as getSelectedNames.
     */
    public ArrayList<String> getCheckedIds() {
        return selectedNames;
    }

    /**
     * Returns the live list, so later clicks or onDestroyView change what the caller holds.
     */
    public ArrayList<String> getSelectedNames() {
        return selectedNames;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private View.OnClickListener cancelListener;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;

    }

    private View.OnClickListener confirmListener;

    private ArrayList<O> items = new ArrayList<>();

    /**
     * A null list becomes a new empty list. The current selection lists are cleared, so
     * setSelectedIds and setSelectedNames must come after this call or the lists just passed in
     * are emptied.
     */
    public void setItems(ArrayList<O> modelList) {
        this.items = modelList;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.selectedIds.clear();
        this.selectedNames.clear();
    }

    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.contentText = content;
        }
        if (contentView != null) {
            contentView.setText(this.contentText);
        }
    }

    /**
     * Keeps the caller's list itself, so later clicks and onDestroyView modify that list directly.
     */
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    private ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * Also held by reference: clicks add to and remove from the caller's list, and its size at
     * creation decides both the divider and confirm's enabled state.
     */
    public void setSelectedNames(ArrayList<String> selectedNames) {
        this.selectedNames = selectedNames;
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    /**
     * Default handler for both buttons: it dismisses on either button id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_text_list, container, false);
    }

    /**
     * Clears the item list and both selection lists after the view goes. Because these are the
     * lists the caller passed in, the caller's lists are emptied too, and showing the dialog again
     * would start with no items.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        items.clear();
        selectedIds.clear();
        selectedNames.clear();
    }
}
