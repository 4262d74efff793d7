/*
 * Renders a list of tickets, each described by a TicketItem, with title, icon, subtitle,
 * description and several badges. TicketItem is a plain holder filled by setters, and some of them
 * write into shared fields: setExpireDate into description, setPayStatus into state, setPassType
 * into type. bindTicket derives each badge from the item's status, type, state, tag and
 * highlighted flag, and from the shared-point list given to setSubscriptions; later steps
 * overwrite the tag badge set by earlier ones. Taps go to onTicketClick with the ticket's id,
 * enabled flag, type and state. An empty ticket list falls back to the base adapter's empty view,
 * with the no-ticket image and text.
 */
package ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.response.SharedPointHolder;
import app.util.DrawableFactory;
import app.util.ViewTints;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.StringItemSource;

/**
 * Abstract; row taps are handed to onTicketClick, which a subclass supplies.
 */
public abstract class TicketListAdapter extends BaseRecyclerAdapter2 implements StringItemSource<String> {

    /**
     * Never null: the constructor and setTickets replace null with an empty list.
     */
    private ArrayList<TicketItem> tickets = new ArrayList<>();

    /**
     * Read only to decide the share badge; starts empty and is replaced by setSubscriptions.
     */
    private List<SharedPointHolder> sharedPointHolders = new ArrayList<>();

    /**
     * Keeps the given list by reference; null becomes an empty list.
     */
    public TicketListAdapter(ArrayList<TicketItem> tickets) {
        this.tickets = tickets;

        if (this.tickets == null)
            this.tickets = new ArrayList<>();
    }

    /**
     * Same null handling as the constructor, then redraws every row.
     */
    public void setTickets(ArrayList<TicketItem> tickets) {
        this.tickets = tickets;

        if (this.tickets == null)
            this.tickets = new ArrayList<>();

        notifyDataSetChanged();
    }
    /**
     * Replaces the shared-point list and redraws, so share badges are recomputed. It must not be
     * null, since bindTicket calls size() on it for every ticket with an id.
     */
    public void setSubscriptions(List<SharedPointHolder> sharedPointHolders) {
        this.sharedPointHolders = sharedPointHolders;
        notifyDataSetChanged();
    }
    /**
     * Data for one row. Several setters store into a field that is read under another name.
     */
    public static class TicketItem {

        private String subtitle;

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setShowTag(boolean showTag) {
            this.showTag = showTag;
        }

        /**
         * Shown in the tag badge, and compared with the localized unavailable label in bindTicket.
         */
        private String tag;

        /**
         * Decides the tag badge's first visibility; later status and state steps can show the
         * badge anyway.
         */
        private boolean showTag;

        /**
         * Matched against shared point ids for the share badge and passed to onTicketClick; null
         * hides the share badge.
         */
        private String ticketId;

        private String title;

        /**
         * Null hides the icon view.
         */
        private TicketImage icon;

        /**
         * Read directly from the field in bindTicket; true shows the disable tag and the disable
         * description.
         */
        private boolean highlighted;

        private String description;

        /**
         * Chooses the tag badge style: -2, -1 and 1 each have one, and any other value applies
         * none.
         */
        private int status;

        /**
         * enabled only travels to onTicketClick; attended set to true suppresses the type-5
         * start-type description.
         */
        private boolean enabled,attended;
        /**
         * type 5 adds the subscribe badge and switches the description; state 4 replaces the tag
         * text with the canceled label.
         */
        private int type,state;
        /**
         * Compared with "ATTEND" and "BOOKING" for type-5 tickets, so it must not be null when
         * type is 5.
         */
        private String bookingType;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public String getBookingType() {
            return bookingType;
        }

        public String getDescription() {
            return description;
        }

        public TicketImage getIcon() {
            return icon;
        }

        public String getTicketId() {
            return ticketId;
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

        public boolean isAttended() {
            return attended;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isShowTag() {
            return showTag;
        }

        public void setAttended(boolean attended) {
            this.attended = attended;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setBookingType(String bookingType) {
            this.bookingType = bookingType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setIcon(TicketImage icon) {
            this.icon = icon;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String balance, amount, pointType, imageUrl;
        private Boolean shareMasked;

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * The expiry date is stored as the description, so setExpireDate and setDescription
         * overwrite each other.
         */
        public void setExpireDate(String expireDate) {
            this.description = expireDate;
        }

        public void setPointType(String pointType) {
            this.pointType = pointType;
        }

        /**
         * Pay status and state share one field; whichever of setPayStatus and setState runs last
         * wins.
         */
        public void setPayStatus(int payStatus) {
            this.state = payStatus;
        }

        /**
         * Pass type is stored as type, shared with setType.
         */
        public void setPassType(int passType) {
            this.type = passType;
        }

        public void setShareMasked(Boolean shareMasked) {
            this.shareMasked = shareMasked;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        /**
         * Holds either a URI or a resource id. bindTicket prefers a non-empty URI and otherwise
         * uses resId, which stays 0 when the one-argument constructor is used.
         */
        public static class TicketImage
        {
            public String uri;
            public int resId;

            public TicketImage(String uri) {
                this.uri = uri;
            }

            public TicketImage(String uri, int resId) {
                this(uri);
                this.resId = resId;
            }

            public int getResId() {
                return resId;
            }

            public String getUri() {
                return uri;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no tickets the base adapter supplies the count and view type for its empty view.
        if (tickets.isEmpty())
            return super.getItemCount();
        return tickets.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (tickets.isEmpty())
            return super.getItemViewType(position);
        // Every ticket uses the single item_ticket_info layout, whose id is the view type.
        return R.layout.item_ticket_info;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (tickets.isEmpty())
        {
            // The empty image and text are set right before delegating, so the base adapter binds
            // the ticket wording.
            setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_no_use_ticket));
            setEmptyText(holder.itemView.getContext().getString(R.string.fragment_available_ticket_no_data));

            super.onBindViewHolder(holder, position);
            return;
        }

        switch (getItemViewType(position))
        {
            case R.layout.item_ticket_info:
                bindTicket((TicketViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (tickets.isEmpty())
            return super.onCreateViewHolder(parent, viewType);
        // The layout id view type is inflated directly; every non-empty row gets a
        // TicketViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new TicketViewHolder(view);
    }

    private void bindTicket(TicketViewHolder holder, final int position) {
        // The tag badge is decided in order below: visibility from showTag, then style by status,
        // then the canceled label for state 4, then the unavailable style; each later step
        // overrides the earlier ones.
        final TicketItem ticket = tickets.get(position);

        holder.nameView.setText(ticket.getTitle());

        // A null icon hides the image; otherwise a non-empty URI is loaded, else the resource id.
        holder.iconView.setVisibility(ticket.getIcon() == null ? View.GONE : View.VISIBLE);

        if (ticket.getIcon() != null)
        {
            if (!TextUtils.isEmpty(ticket.getIcon().getUri())) {
                holder.iconView.setImageURI(ticket.getIcon().getUri());
            } else {
                holder.iconView.setImageResource(ticket.getIcon().getResId());
            }
        }

        holder.statusView.setText(ticket.getSubtitle());
        // A null or empty subtitle hides the status line.
        holder.statusView.setVisibility(TextUtils.isEmpty(ticket.getSubtitle()) ? View.GONE : View.VISIBLE);
        // Type-5 tickets not yet attended get a fixed start-type text chosen by booking type
        // "ATTEND" or "BOOKING". Every other ticket, including type 5 with another booking type,
        // shows its own description, hidden when empty.
        if(ticket.getType()==5&&ticket.getBookingType().equals("ATTEND")&& !ticket.isAttended()){
            holder.descriptionView.setText(holder.itemView.getContext().getResources().getString(R.string.txt_subscribe_starttype_attend_for_ticket));
            holder.descriptionView.setVisibility(View.VISIBLE);
        }else if(ticket.getType()==5&&ticket.getBookingType().equals("BOOKING")&& !ticket.isAttended()){
            holder.descriptionView.setText(holder.itemView.getContext().getResources().getString(R.string.txt_subscribe_starttype_booking));
            holder.descriptionView.setVisibility(View.VISIBLE);
        }else {
            holder.descriptionView.setText(ticket.getDescription());
            holder.descriptionView.setVisibility(TextUtils.isEmpty(ticket.getDescription())? View.GONE : View.VISIBLE);
        }
        holder.tagView.setText(ticket.getTag());
        holder.tagView.setEnabled(false);

        if (ticket.isShowTag())
        {
            holder.tagView.setVisibility(View.VISIBLE);
        }else {
            holder.tagView.setVisibility(View.GONE);
        }

        // Every subscription with a matching point id is checked, so the last match decides. With
        // no match the share badge stays hidden.
        holder.shareTagView.setVisibility(View.GONE);
        // A null ticket id skips the search. Each shared point holder is dereferenced through
        // getSharedPoint, so its entries must carry a shared point.
        if(tickets.get(position).getTicketId()!=null) {
            for (int i = 0; i < sharedPointHolders.size(); i++) {
                if (tickets.get(position).getTicketId().equals(sharedPointHolders.get(i).getSharedPoint().getPointId())) {
                    if (sharedPointHolders.get(i).getSharedPoint().getShared()) {
                        holder.shareTagView.setVisibility(View.VISIBLE);
                        holder.shareTagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                        ViewTints.setViewBackground(
                                holder.shareTagView,
                                DrawableFactory.createSolidRoundSelector(
                                        10,
                                        Color.parseColor(AppConfig.accentColor),
                                        Color.parseColor(AppConfig.accentColor)
                                )
                        );
                    } else {
                        holder.shareTagView.setVisibility(View.GONE);
                    }
                }
            }
        }else {
            holder.shareTagView.setVisibility(View.GONE);
        }

        // The highlighted flag shows both the disable tag, on a color_FFFC7A02 fill, and the
        // disable description; otherwise both are hidden.
        if (tickets.get(position).highlighted)
        {
            holder.disableTagView.setVisibility(View.VISIBLE);
            holder.disableTagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
            ViewTints.setViewBackground(
                    holder.disableTagView,
                    DrawableFactory.createSolidRoundSelector(
                            10,
                            holder.itemView.getContext().getResources().getColor(R.color.color_FFFC7A02),
                            holder.itemView.getContext().getResources().getColor(R.color.color_FFFC7A02)
                    )
            );
            holder.disableDescView.setVisibility(View.VISIBLE);
        }else {
            holder.disableTagView.setVisibility(View.GONE);
            holder.disableDescView.setVisibility(View.GONE);
        }

        // -2 and 1 reset the title color and use the pending text color on different fills; -1
        // uses the regular tag colors. All three force the tag visible, even when showTag is
        // false.
        switch (ticket.getStatus()){
            case -2:
                holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewTints.setViewBackground(
                        holder.tagView,
                        DrawableFactory.createSolidRoundSelector(
                                10,
                                holder.tagView.getContext().getResources().getColor(R.color.color_FFEF7087),
                                holder.tagView.getContext().getResources().getColor(R.color.color_FFEF7087)
                        )
                );
                break;
            case -1:
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_textView_content));
                ViewTints.setViewBackground(
                        holder.tagView,
                        DrawableFactory.createSolidRoundSelector(
                                10,
                                holder.tagView.getContext().getResources().getColor(R.color.color_tag_layout_background),
                                holder.tagView.getContext().getResources().getColor(R.color.color_tag_layout_background)
                        )
                );
                break;
            case 1:
                holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewTints.setViewBackground(
                        holder.tagView,
                        DrawableFactory.createSolidRoundSelector(
                                10,
                                holder.tagView.getContext().getResources().getColor(R.color.color_app),
                                holder.tagView.getContext().getResources().getColor(R.color.color_app)
                        )
                );
                break;
        }
        // Type 5 shows the subscribe badge on an accent-color fill; any other type hides it.
        if(ticket.getType()==5){
            holder.subscribeTagView.setVisibility(View.VISIBLE);
            holder.subscribeTagView.setText(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe));
            holder.subscribeTagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
            ViewTints.setViewBackground(
                    holder.subscribeTagView,
                    DrawableFactory.createSolidRoundSelector(
                            10,
                            Color.parseColor(AppConfig.accentColor),
                            Color.parseColor(AppConfig.accentColor)
                    )
            );

        }else {
            holder.subscribeTagView.setVisibility(View.GONE);
        }

        // State 4 forces the tag visible and replaces its text with the canceled label, overriding
        // the item's tag text set earlier.
        if(ticket.getState()==4){
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe_canceled));
            holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
            ViewTints.setViewBackground(
                    holder.tagView,
                    DrawableFactory.createSolidRoundSelector(
                            10,
                            holder.itemView.getContext().getResources().getColor(R.color.color_8C808080),
                            holder.itemView.getContext().getResources().getColor(R.color.color_8C808080)
                    )
            );
        }

        // Compares the item's own tag, not the view's text, with the localized unavailable label.
        // A match shows that label in the same style as the canceled tag and overrides the state-4
        // step.
        if(!TextUtils.isEmpty(ticket.getTag())) {
            if (ticket.getTag().equals(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe_unavailable)))
            {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe_unavailable));
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewTints.setViewBackground(
                        holder.tagView,
                        DrawableFactory.createSolidRoundSelector(
                                10,
                                holder.itemView.getContext().getResources().getColor(R.color.color_8C808080),
                                holder.itemView.getContext().getResources().getColor(R.color.color_8C808080)
                        )
                );
            }
        }
        // Captures the position and item at bind time; the enabled flag only travels to
        // onTicketClick and does not disable the row.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTicketClick(position, ticket.getTicketId(),ticket.isEnabled(),ticket.getType(),ticket.getState());
                    }
                }
        );

    }

    /**
     * Finds each view once and tints the icon with color_icon_tint, so resource images take that
     * tint.
     */
    public class TicketViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private SimpleDraweeView iconView;
        private TextView statusView,descriptionView;
        private ConstraintLayout typeTagLayout;
        private TextView tagView,shareTagView,subscribeTagView;
        private TextView disableTagView,disableDescView;

        public TicketViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txt_ticket_icon_name);
            iconView = itemView.findViewById(R.id.img_ticket_icon);
            ViewTints.setImageTint(iconView, itemView.getContext().getResources().getColor(R.color.color_icon_tint));
            statusView = itemView.findViewById(R.id.txt_ticket_status);
            descriptionView = itemView.findViewById(R.id.txt_ticket_description);
            typeTagLayout = itemView.findViewById(R.id.txt_ticket_type_tag);
            tagView = itemView.findViewById(R.id.txt_ticket_tag);
            shareTagView = itemView.findViewById(R.id.txt_ticket_share_tag);
            subscribeTagView = itemView.findViewById(R.id.txt_ticket_subscribe_tag);
            disableTagView = itemView.findViewById(R.id.txt_ticket_disable_tag);
            disableDescView = itemView.findViewById(R.id.txt_ticket_disable_desc);
        }
    }



}
