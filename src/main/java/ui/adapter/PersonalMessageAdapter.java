/*
 * Lists AlertMessage entries as rows showing content and a timestamp, and falls back to
 * BaseRecyclerAdapter2's empty state, with a no-message image and text, when there are none. The
 * layout id item_message_personal serves as the view type, which onCreateViewHolder inflates and
 * onBindViewHolder sends to bindItem.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.booking.AlertMessage;
import app.ui.recycler.BaseRecyclerAdapter2;

import java.util.ArrayList;

public class PersonalMessageAdapter extends BaseRecyclerAdapter2 {

    /**
     * Starts as an empty list, so a null passed to the constructor or to setItems leaves a
     * non-null list in place.
     */
    private ArrayList<AlertMessage> items = new ArrayList<>();

    public PersonalMessageAdapter(ArrayList<AlertMessage> items) {
        if (items != null) {
            this.items = items;
        }
    }

    private void bindItem(PersonalMessageViewHolder holder, final int position) {
        AlertMessage item = items.get(position);

        holder.content.setText(item.getContent());
        holder.timestamp.setText(item.getTimestamp());
    }

    /**
     * With no items, the count is left to the base adapter.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_message_personal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty image and text are set before the call is handed to the base bind.
        if (items.isEmpty()) {
            setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_message_empty));
            setEmptyText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);
            return;
        }

        switch (getItemViewType(position)) {
            case R.layout.item_message_personal: {
                bindItem((PersonalMessageViewHolder) holder, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must agree with getItemViewType: the base adapter builds the holder only in the empty
        // state.
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PersonalMessageViewHolder(view);
    }

    /**
     * A null argument keeps the current list but still triggers a full redraw.
     */
    public void setItems(ArrayList<AlertMessage> items) {
        if (items != null) {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    public class PersonalMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView content;
        private TextView timestamp;

        public PersonalMessageViewHolder(View itemView) {
            super(itemView);

            content = (TextView) itemView.findViewById(R.id.item_content);
            timestamp = (TextView) itemView.findViewById(R.id.item_timestamp);
        }

    }

}
