/*
 * Shows a customer's bookings as a RecyclerView list, with one header row in front of the booking
 * rows. Layout resource ids double as view types: getItemViewType picks one, onCreateViewHolder
 * inflates it and picks the holder, and onBindViewHolder routes to bindHeader or bindAppointment.
 * bindAppointment turns a BookingDetail's payment data and booking time into row text, and sends
 * cancel taps to onItemSelected. Callers swap the data through setItems, which rebinds every row.
 */
package ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.booking.BookingDetail;
import app.config.AppConfig;
import app.util.DateHelper;
import app.util.DrawableFactory;
import app.util.ViewTints;

import java.util.ArrayList;
import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;

/**
 * Abstract, so it is used through a subclass; row taps reach the ItemCollection side through
 * onItemSelected.
 */
public abstract class AppointmentListAdapter extends BaseRecyclerAdapter2 implements ItemCollection<BookingDetail> {


    /**
     * Keeps the caller's list by reference; it must not be null, since getItemCount calls isEmpty
     * on it.
     */
    public AppointmentListAdapter(List<BookingDetail> bookingDetails) {
        this.items = bookingDetails;
    }

    /**
     * Replaces the backing list under the same non-null rule and rebinds all rows.
     */
    public void setItems(List<BookingDetail> bookingDetails) {
        this.items = bookingDetails;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount()
    {
        // An empty list shows nothing, not even the header; otherwise the header adds one row, so
        // 3 bookings give 4 rows.
        if (items.isEmpty())
            return 0;
        // One extra row for the header
        return items.size() + 1;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every later position is a booking.
        if (position == 0)
            return R.layout.item_course_appointment_header;
        return R.layout.item_course_appointment_child;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position))
        {
            case R.layout.item_course_appointment_child:
                bindAppointment((AppointmentViewHolder) holder, position);
                break;
            case R.layout.item_course_appointment_header:
                bindHeader((HeaderViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout id, so it is inflated directly.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType)
        {
            case R.layout.item_course_appointment_header:
                return new HeaderViewHolder(v);
        }
        return new AppointmentViewHolder(v);
    }

    /**
     * Binds nothing; a subclass may override it to fill the header row.
     */
    public void bindHeader(HeaderViewHolder holder, int position) {

    }

    public void bindAppointment(final AppointmentViewHolder holder, int position) {
        // Rows are shifted by the header, so row 1 shows items[0] and row n shows items[n-1].
        final BookingDetail bookingDetail = items.get(position - 1);

        String people = String.format(holder.itemView.getContext().getString(R.string.txt_tkt_booking_num), bookingDetail.getBookingCount());

        String ticket ;

        String ticketName = "";
        int totalUseValue = 0;
        String valueUit = "";
        // With a per-ticket payment list, used values are summed, while unit and ticket name come
        // from the last entry; entries using 2 and 3 give 5 with the second entry's name. An empty
        // list leaves 0 with an empty name and unit.
        if(bookingDetail.getPaymentMethod().getPaymentInfoByTicketList()!= null) {
            for (int i = 0; i < bookingDetail.getPaymentMethod().getPaymentInfoByTicketList().size(); i++) {
                totalUseValue = totalUseValue + bookingDetail.getPaymentMethod().getPaymentInfoByTicketList().get(i).getUsedValue();
                valueUit = bookingDetail.getPaymentMethod().getPaymentInfoByTicketList().get(i).getValueUnit();
                ticketName = bookingDetail.getPaymentMethod().getPaymentInfoByTicketList().get(i).getPaymentTicketName();
            }
        }else {
            // Without that list the booking shows as paid online: the total price, the online
            // pay-way label and the unit "onlinePoint".
            totalUseValue = bookingDetail.getPaymentMethod().getTotalPrice();
            ticketName=holder.itemView.getContext().getString(R.string.txt_course_payway_online2);
            valueUit="onlinePoint";
        }
        String ticketUseValue = DateHelper.getPayWayLabel(holder.itemView.getContext(), totalUseValue,valueUit);
        // A "package" unit shows only the ticket name in parentheses; any other unit shows the
        // formatted amount and the name through txt_tkt_booking_ticket.
        if(valueUit.equals("package")){
            ticket = "( " + ticketName  + " )";
        }
        else {
            ticket = "( " + String.format (holder.itemView.getContext().getString(R.string.txt_tkt_booking_ticket), ticketUseValue, ticketName) + " )";
        }

        // The booking time must hold a date and a time separated by a space, with colons in the
        // time; hyphens in the date become slashes and the time keeps only hours and minutes. A
        // value without the space or a colon throws ArrayIndexOutOfBoundsException.
        String date = bookingDetail.getBookingTime().replace("-", "/").split(" ")[0];
        String time = bookingDetail.getBookingTime().split(" ")[1].split(":")[0] + ":" + bookingDetail.getBookingTime().split(" ")[1].split(":")[1];
        String prefix = String.format(holder.itemView.getContext().getString(R.string.txt_tkt_booking_time),date,time);

        holder.people.setText(people);
        holder.ticket.setText(ticket);
        holder.description.setText(prefix);

        holder.cancel.setTextColor(Color.parseColor(AppConfig.accentColor));
        // Tapping cancel passes this row's BookingDetail, captured as final, to onItemSelected.
        holder.cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemSelected(bookingDetail);
                    }
                }
        );

        // Depends on the list size, not the row: every row shows the bottom line when there are
        // two or more bookings, and a single booking hides it.
        int count = items.size();
        View line = holder.bottomLine;
        if (count > 1)
            line.setVisibility(View.VISIBLE);
        else
            line.setVisibility(View.GONE);
    }


    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<BookingDetail> items = new ArrayList<>();


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row's views once and gives the cancel button an outline rounded selector built
     * from the accent color and the disabled-background color.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder
    {
        private TextView people;
        private TextView ticket;
        private TextView cancel;
        private TextView description;
        private View bottomLine;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            people = itemView.findViewById(R.id.txt_appointment_people);
            ticket = itemView.findViewById(R.id.txt_appointment_ticket);
            cancel = itemView.findViewById(R.id.txt_appointment_cancel);
            ViewTints.setViewBackground(cancel,
                    DrawableFactory.createOutlineRoundSelector(10,2,
                            Color.parseColor(AppConfig.accentColor),
                            itemView.getContext().getResources().getColor(R.color.color_disable_background)
                    ));
            description = itemView.findViewById(R.id.txt_appointment_description);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
        }
    }
}
