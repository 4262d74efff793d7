/*
 * Parses a session's booking capacity and payment options from JSON: overall and app-specific
 * maximum and current booking counts, online payment prices and a list of booking ways. Values are
 * returned as received; nothing here works out remaining seats.
 */
package app.booking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleInfo
{
    @SerializedName("scheduleType")
    private String scheduleType;
    @SerializedName("onlinePaymentInfo")
    private OnlinePaymentInfo onlinePaymentInfo;
    /**
     * One limit for the schedule and one for the app, each with a matching current count; each
     * pair is read independently.
     */
    @SerializedName("scheduleMaxBooking")
    private int scheduleMaxBooking;
    @SerializedName("appMaxBooking")
    private int appMaxBooking;
    @SerializedName("scheduleCurrentBooking")
    private int scheduleCurrentBooking;
    @SerializedName("appCurrentBooking")
    private int appCurrentBooking;
    /**
     * Preset to an empty list, so without the key the getter returns an empty list, not null; the
     * getter hands out this same list.
     */
    @SerializedName("scheduleBookingWays")
    private List<BookingWay> scheduleBookingWays = new ArrayList<ScheduleInfo.BookingWay>();

    public int getAppCurrentBooking() {
        return appCurrentBooking;
    }

    public int getAppMaxBooking() {
        return appMaxBooking;
    }

    public OnlinePaymentInfo getOnlinePaymentInfo() {
        return onlinePaymentInfo;
    }

    public List<BookingWay> getScheduleBookingWays() {
        return scheduleBookingWays;
    }

    public int getScheduleCurrentBooking() {
        return scheduleCurrentBooking;
    }

    public int getScheduleMaxBooking() {
        return scheduleMaxBooking;
    }

    /**
     * Same fields as CourseSchedule.TicketInfo, and this type also exposes the point id through
     * getCustPointId.
     */
    public class BookingWay
    {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private int value;
        @SerializedName("type")
        private String type;
        @SerializedName("custPointId")
        private String custPointId;
        @SerializedName("custPointNo")
        private int custPointNo;

        public String getCustPointId() {
            return custPointId;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    public class OnlinePaymentInfo
    {
        @SerializedName("price")
        private int price;
        /**
         * A plain int here, unlike the Integer in CourseSchedule, so a missing promotional price
         * and a price of 0 both read as 0.
         */
        @SerializedName("promotionalPrice")
        private int promotionalPrice;
        @SerializedName("isTermSchedule")
        private boolean isTermSchedule;
        @SerializedName("totalPeriod")
        private int totalPeriod;
        @SerializedName("periodPrice")
        private int periodPrice;

        public int getPrice() {
            return price;
        }

        public int getPromotionalPrice() {
            return promotionalPrice;
        }
    }
}
