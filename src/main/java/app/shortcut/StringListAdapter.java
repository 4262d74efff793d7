/*
 * Shows a list of strings as labels on toggle buttons in the given layout type, with no selection
 * or click handling of its own; a null list is replaced by an empty one.
 */
package app.shortcut;

import java.util.ArrayList;
import java.util.List;

import app.layout.LayoutType;
import app.list.ToggleListAdapter;

public class StringListAdapter extends ToggleListAdapter {

    private List<String> items;

    public StringListAdapter(List<String> items, LayoutType type) {
        super(type);
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void bindItem(ToggleViewHolder holder, int position) {
        String val = items.get(position);
        holder.button.setText(val);
    }

    public void setItems(List<String> items) {
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
        // Any list change triggers a full rebind.
        notifyDataSetChanged();
    }
}
