/*
 * Lists ReminderMessage entries whose HTML content each row can expand or collapse through a
 * tappable open row. Expansion state lives in expandedPositions, keyed by adapter position.
 * bindItem reads that state when a holder is bound, and the click listener it installs updates it.
 * setItems clears the state, because the stored positions refer to the old list. An empty list
 * falls back to BaseRecyclerAdapter2's empty view.
 */
package ui.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.booking.ReminderMessage;
import app.ui.recycler.BaseRecyclerAdapter2;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseRecyclerAdapter2 {

    private ArrayList<ReminderMessage> items = new ArrayList<>();
    /**
     * Adapter positions that are currently expanded. Each position appears at most once, because
     * the click handler adds a position only after contains reports it absent.
     */
    private ArrayList<Integer> expandedPositions = new ArrayList<>();

    public SystemMessageAdapter(ArrayList<ReminderMessage> items) {
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Three text views receive the same content, and the expansion state decides which one is
     * visible.
     */
    private void bindItem(final SystemMessageViewHolder holder, final int position) {
        ReminderMessage item = items.get(position);

        holder.content.setText(Html.fromHtml(item.getContent()));
        holder.contentLines.setText(Html.fromHtml(item.getContent()));
        // FROM_HTML_MODE_COMPACT, available from API 24, separates block elements with single line
        // breaks, unlike the one-argument fromHtml used for the two views above.
        holder.webContentLines.setText(Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_COMPACT));
        holder.timestamp.setText(item.getTimestamp());

        // contains autoboxes position to an Integer and compares by value. A row bound as expanded
        // shows webContentLines and hides contentLines.
        if (expandedPositions.contains(position)) {
            holder.openText.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);
            holder.closeText.setVisibility(View.VISIBLE);
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
            holder.contentLines.setVisibility(View.GONE);
            holder.webContentLines.setVisibility(View.VISIBLE);

        }
        else {
            // Collapsed: only the summary content and the open controls are visible.
            holder.openText.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.closeText.setVisibility(View.GONE);
            holder.closeIcon.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.contentLines.setVisibility(View.GONE);
            holder.webContentLines.setVisibility(View.GONE);
        }

        // The listener keeps the position from this bind and toggles views directly, without
        // rebinding the row.
        holder.openRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPositions.contains(position)) {
                    holder.openText.setVisibility(View.VISIBLE);
                    holder.openIcon.setVisibility(View.VISIBLE);
                    holder.closeText.setVisibility(View.GONE);
                    holder.closeIcon.setVisibility(View.GONE);
                    holder.content.setVisibility(View.VISIBLE);
                    holder.contentLines.setVisibility(View.GONE);
                    holder.webContentLines.setVisibility(View.GONE);

                    // The loop looks up the index because ArrayList<Integer>.remove(int) removes
                    // by index, not by value, so remove(position) would drop whichever entry sits
                    // at that index.
                    for (int i = 0; i < expandedPositions.size(); i++) {
                        if (expandedPositions.get(i).equals(position)) {
                            expandedPositions.remove(i);
                        }
                    }
                }
                else {
                    holder.openText.setVisibility(View.GONE);
                    holder.openIcon.setVisibility(View.GONE);
                    holder.closeText.setVisibility(View.VISIBLE);
                    holder.closeIcon.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.GONE);
                    // Expanding by tap shows contentLines, while rebinding an expanded row shows
                    // webContentLines instead.
                    holder.contentLines.setVisibility(View.VISIBLE);
                    expandedPositions.add(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no items, the count is left to the base adapter.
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

        return R.layout.item_message_system;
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
            case R.layout.item_message_system: {
                bindItem((SystemMessageViewHolder) holder, position);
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
        return new SystemMessageViewHolder(view);
    }

    /**
     * A null argument keeps the current list; expansion state is still cleared and every row
     * redrawn.
     */
    public void setItems(ArrayList<ReminderMessage> items) {
        if (items != null) {
            this.items = items;
        }

        // Stored positions would otherwise point at unrelated rows in the new list.
        expandedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Fields are public, and each view is looked up once, when the holder is created.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView content;
        public TextView openText;
        public TextView closeText;
        public TextView contentLines;
        public TextView webContentLines;
        public TextView timestamp;
        public RelativeLayout openRow;
        public ImageView openIcon;
        public ImageView closeIcon;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl_01);
            content = (TextView) itemView.findViewById(R.id.item_content);
            contentLines = (TextView) itemView.findViewById(R.id.item_content_lines);
            openRow = (RelativeLayout) itemView.findViewById(R.id.item_rl_02);
            openRow.setTag(R.id.tag_open);
            timestamp = (TextView) itemView.findViewById(R.id.item_timestamp);
            openText = (TextView) itemView.findViewById(R.id.item_open);
            openIcon = (ImageView) itemView.findViewById(R.id.openContent_icon);
            closeText = (TextView) itemView.findViewById(R.id.item_close);
            closeIcon = (ImageView) itemView.findViewById(R.id.closeContent_icon);
            webContentLines = (TextView) itemView.findViewById(R.id.item_web_content_lines);
        }

    }

}
