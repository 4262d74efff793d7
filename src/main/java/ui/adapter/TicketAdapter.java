/*
 * Shows tickets as a flat list that mixes header rows and child rows. Header rows put a name in
 * their date view; child rows show a title, subtitle, an optional tag and three description lines.
 * Each TicketItem's type string picks its row layout, and onCreateViewHolder and onBindViewHolder
 * both use the same "not child means header" test, so holder class and bind method agree. An empty
 * list hands each step to BaseRecyclerAdapter2 with an empty-state image and message. A child row
 * with a ticket id gets a clickable tag that opens the id as a URL in a WebDialogFragment2.
 */
package ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.WebDialogFragment2;
import app.util.DrawableFactory;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

public class TicketAdapter extends BaseRecyclerAdapter2 {

    /**
     * Row data for both row kinds. The type is fixed at construction; header rows use name, and
     * child rows use the other text fields.
     */
    public static class TicketItem {
        private String ticketId;
        private String type;
        private String name;
        private String title;
        private String subtitle;
        private String tag;
        private String detail;
        private String extra;
        private String dateText;

        public TicketItem(String type) {
            this.type = type;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getExtra() {
            return extra;
        }

        public String getDateText() {
            return dateText;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setDateText(String dateText) {
            this.dateText = dateText;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subTitle) {
            this.subtitle = subTitle;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    private final FragmentManager fragmentManager;

    /**
     * Held by reference and must be non-null, since the count, type, create and bind paths call
     * isEmpty on it.
     */
    private ArrayList<TicketItem> tickets;

    public TicketAdapter(FragmentManager fragmentManager, ArrayList<TicketItem> tickets) {
        this.fragmentManager = fragmentManager;
        this.tickets = tickets;
    }

    @Override
    public int getItemCount() {
        if (tickets.isEmpty()) {
            return super.getItemCount();
        }

        return tickets.size();
    }

    /**
     * Maps "HEADER" to the header layout and "CHILD" to the child layout; any other string also
     * gets the header layout. The type must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        if (tickets.isEmpty()) {
            return super.getItemViewType(position);
        }

        final TicketItem ticket = tickets.get(position);
        switch (ticket.getType()) {
            case "HEADER":
                return R.layout.item_ticket_invalid_header;
            case "CHILD":
                return R.layout.item_ticket_invalid_child;
        }

        return R.layout.item_ticket_invalid_header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty-state icon and text are set before the base bind so that it can show them.
        if (tickets.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_ticket_invalid_no_data));
            super.onBindViewHolder(holder, position);
        } else {
            // Testing against the child layout rather than the header layout sends every non-child
            // type to the header binder, matching onCreateViewHolder.
            if (getItemViewType(position) != R.layout.item_ticket_invalid_child) {
                bindHeaderItem((TicketHeaderViewHolder) holder, position);
            } else {
                bindChildItem((TicketChildViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (tickets.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType != R.layout.item_ticket_invalid_child) {
            return new TicketHeaderViewHolder(itemView);
        }

        return new TicketChildViewHolder(itemView);
    }

    /**
     * Replaces the list by reference and rebinds every row.
     */
    public void setTickets(ArrayList<TicketItem> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    /**
     * Opens a dialog with the ticket id as its URL and the ec_title string as its title, with
     * sharing enabled.
     */
    private void showInvalidTicket(final TicketChildViewHolder holder, final TicketItem ticket, View view) {
        WebDialogFragment2 dialogFragment = new WebDialogFragment2();
        dialogFragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.ec_title));
        dialogFragment.setUrl(ticket.getTicketId());
        dialogFragment.setShowShare(true);
        dialogFragment.show(fragmentManager, "ListAdapter_TicketInvalid");
    }

    private void bindChildItem(final TicketChildViewHolder holder, int position) {
        final TicketItem ticket = tickets.get(position);
        Context context = holder.itemView.getContext();

        holder.titleView.setText(ticket.getTitle());
        holder.subtitleView.setText(ticket.getSubtitle());

        // With no ticket id, the tag is plain text with no click handler. This branch restores the
        // layout's color and background and clears the listener.
        if (TextUtils.isEmpty(ticket.getTicketId())) {
            holder.tagView.setText(ticket.getTag());
            holder.tagView.setTextColor(holder.defaultTagColors);
            holder.tagView.setBackground(holder.defaultTagBackground);
            holder.tagView.setOnClickListener(null);
            holder.tagView.setClickable(false);
            holder.tagView.setVisibility(TextUtils.isEmpty(ticket.getTag()) ? View.GONE : View.VISIBLE);
        } else {
            // Tickets with an id get an accent-colored tag on an outlined rounded background
            // (radius 10, stroke 2) and become clickable. The tag is still hidden when its text is
            // empty.
            holder.tagView.setText(ticket.getTag());
            holder.tagView.setTextColor(Color.parseColor(AppConfig.accentColor));
            ViewTints.setViewBackground(holder.tagView, DrawableFactory.createOutlineRoundSelector(
                            10,
                            2,
                            Color.parseColor(AppConfig.accentColor),
                            holder.tagView.getContext().getResources().getColor(R.color.color_disable_background)));
            holder.tagView.setVisibility(TextUtils.isEmpty(ticket.getTag()) ? View.GONE : View.VISIBLE);

            // setOnClickListener also makes the view clickable, which the id-less branch turns
            // back off.
            holder.tagView.setOnClickListener(view -> showInvalidTicket(holder, ticket, view));
        }

        // Detail, date text and extra fill the three description lines, in that order.
        holder.descriptionOneView.setText(ticket.getDetail());
        holder.descriptionTwoView.setText(ticket.getDateText());
        holder.descriptionThreeView.setText(ticket.getExtra());
    }

    /**
     * Header rows show only the item's name, placed in the date view.
     */
    private void bindHeaderItem(final TicketHeaderViewHolder holder, int position) {
        final TicketItem ticketItem = tickets.get(position);
        holder.dateView.setText(ticketItem.getName());
    }

    public class TicketChildViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView tagView;
        private TextView descriptionOneView;
        private TextView descriptionTwoView;
        private TextView descriptionThreeView;
        /**
         * These two are captured from the freshly inflated layout before any bind changes the tag.
         * That lets the id-less branch restore the original look on a recycled holder.
         */
        private ColorStateList defaultTagColors;
        private Drawable defaultTagBackground;

        public TicketChildViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            tagView = itemView.findViewById(R.id.item_tag);
            descriptionOneView = itemView.findViewById(R.id.item_description_one);
            descriptionTwoView = itemView.findViewById(R.id.item_description_two);
            descriptionThreeView = itemView.findViewById(R.id.item_description_three);
            defaultTagColors = tagView.getTextColors();
            defaultTagBackground = tagView.getBackground();
        }
    }

    public class TicketHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public TicketHeaderViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.item_date);
        }
    }
}
