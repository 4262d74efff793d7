/*
 * Shows a list of cards in a RecyclerView, binding each CardInfoData to one item_time_card row
 * whose content depends on the card's type string ("unlimited", "time", "count" or "course").
 * Cards arrive through the constructor or updateItems, which both go through setItems, and are
 * read back by position through the position accessors. While the list is empty, item count, view
 * type and binding all defer to BaseCardAdapter. Layout resource ids double as view types, so
 * onCreateViewHolder inflates the type it is given and onBindViewHolder dispatches on it.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.ui.recycler.BaseCardAdapter;
import app.util.DialogHelper;

import com.bookfastpos.kidsislandtw.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardInfo  extends BaseCardAdapter {
    /**
     * Serializable value holder for one card. Several setters are aliases that write a field
     * another setter also owns: setId and getCardId share code, setExpireDate writes endTime,
     * setRemainingTime writes totalTime, setAdditionalCount and setPlusTime write additionalTimes,
     * setAdditionalFee writes additionalDollars, setRemainingCount writes balance, setUsedCount
     * writes useCount and setDuration writes usedAmount. When both names are called, the later
     * call wins.
     */
    public static class CardInfoData implements Serializable {
        private boolean active;
        private boolean used;
        private int additionalDollars;
        private int additionalTimes;
        private int seconds;
        private int minutes;
        private int hours;
        private int useCount;
        private int remainTimes;
        private String title;
        private int entryCount;
        private String cardNumber;
        private String code;
        private String note;
        private String startTime;
        private String endTime;
        private String entryTime;
        private String totalTime;
        private String iconName;

        /**
         * These two values are doubles; bindTimeCard prints them with one optional decimal for
         * "time" cards and with none for "count" cards.
         */
        private double balance;
        private double usedAmount;
        /**
         * Chooses the branch bindTimeCard takes. It must be non-null, because bindTimeCard calls
         * equals on it.
         */
        private String type;

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEntryTime(String entryTime) {
            this.entryTime = entryTime;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setAdditionalDollars(int additionalDollars) {
            this.additionalDollars = additionalDollars;
        }

        public void setAdditionalTimes(int additionalTimes) {
            this.additionalTimes = additionalTimes;
        }

        public void setEntryCount(int entryCount) {
            this.entryCount = entryCount;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        public void setRemainTimes(int remainTimes) {
            this.remainTimes = remainTimes;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setUseCount(int useCount) {
            this.useCount = useCount;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUsedAmount(double usedAmount) {
            this.usedAmount = usedAmount;
        }

        public String getIconName() {
            return iconName;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public int getSeconds() {
            return seconds;
        }

        public int getMinutes() {
            return minutes;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEntryTime() {
            return entryTime;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int getAdditionalDollars() {
            return additionalDollars;
        }

        public int getAdditionalTimes() {
            return additionalTimes;
        }

        public int getEntryCount() {
            return entryCount;
        }

        public int getRemainTimes() {
            return remainTimes;
        }

        public int getUseCount() {
            return useCount;
        }

        public int getHours() {
            return hours;
        }

        public double getBalance() {
            return balance;
        }

        public String getType() {
            return type;
        }

        public double getUsedAmount() {
            return usedAmount;
        }

        public boolean isUsed() {
            return used;
        }

        public boolean isActive() {
            return active;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        private boolean reversed, roundUp, booking, addPay;
        private int totalCount, overtimeLimit, overtimeStep, overtimeMinutes, totalFee;
        private int bufferMinutes, freeMinutes, maxCount, paidMinutes, limitMinutes, amount, totalAmt;
        private int paidAmount, chargeUnitMinutes, chargeUnitPrice, maxChargeAmount, addAboveTime;
        private String courseName, period, countUnit, courseCode, remark, courseTime, exitTime;
        private String passcardId, passcardName, elapsedTime, orderNo, recordId, bufferExitTime;

        /**
         * Returns code, the same field that setCode and setId write.
         */
        public String getCardId() {
            return code;
        }

        public void setId(String id) {
            this.code = id;
        }

        public void setExpireDate(String expireDate) {
            this.endTime = expireDate;
        }

        public void setRemainingTime(String remainingTime) {
            this.totalTime = remainingTime;
        }

        public void setAdditionalCount(int additionalCount) {
            this.additionalTimes = additionalCount;
        }

        public void setAdditionalFee(int additionalFee) {
            this.additionalDollars = additionalFee;
        }

        /**
         * Stores the count in the double balance field, so a "count" card's remaining count is
         * what bindTimeCard prints through the "#" format.
         */
        public void setRemainingCount(double remainingCount) {
            this.balance = remainingCount;
        }

        public void setUsedCount(int usedCount) {
            this.useCount = usedCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setReversed(boolean reversed) {
            this.reversed = reversed;
        }

        public void setRoundUp(boolean roundUp) {
            this.roundUp = roundUp;
        }

        public void setBooking(boolean booking) {
            this.booking = booking;
        }

        public void setAddPay(boolean addPay) {
            this.addPay = addPay;
        }

        public void setOvertimeLimit(int overtimeLimit) {
            this.overtimeLimit = overtimeLimit;
        }

        public void setOvertimeStep(int overtimeStep) {
            this.overtimeStep = overtimeStep;
        }

        public void setOvertimeMinutes(int overtimeMinutes) {
            this.overtimeMinutes = overtimeMinutes;
        }

        public void setTotalFee(int totalFee) {
            this.totalFee = totalFee;
        }

        public void setBufferMinutes(int bufferMinutes) {
            this.bufferMinutes = bufferMinutes;
        }

        public void setFreeMinutes(int freeMinutes) {
            this.freeMinutes = freeMinutes;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setPaidMinutes(int paidMinutes) {
            this.paidMinutes = paidMinutes;
        }

        public void setLimitMinutes(int limitMinutes) {
            this.limitMinutes = limitMinutes;
        }

        public void setPlusTime(int plusTime) {
            this.additionalTimes = plusTime;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setTotalAmt(int totalAmt) {
            this.totalAmt = totalAmt;
        }

        public void setPaidAmount(int paidAmount) {
            this.paidAmount = paidAmount;
        }

        public void setChargeUnitMinutes(int chargeUnitMinutes) {
            this.chargeUnitMinutes = chargeUnitMinutes;
        }

        public void setChargeUnitPrice(int chargeUnitPrice) {
            this.chargeUnitPrice = chargeUnitPrice;
        }

        public void setMaxChargeAmount(int maxChargeAmount) {
            this.maxChargeAmount = maxChargeAmount;
        }

        public void setAddAboveTime(int addAboveTime) {
            this.addAboveTime = addAboveTime;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public void setCountUnit(String countUnit) {
            this.countUnit = countUnit;
        }

        public void setCourseCode(String courseCode) {
            this.courseCode = courseCode;
        }

        /**
         * The duration is kept in usedAmount, which the "time" branch of bindTimeCard shows as the
         * used amount and compares with balance.
         */
        public void setDuration(double duration) {
            this.usedAmount = duration;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setCourseTime(String courseTime) {
            this.courseTime = courseTime;
        }

        public void setExitTime(String exitTime) {
            this.exitTime = exitTime;
        }

        public void setPasscardId(String passcardId) {
            this.passcardId = passcardId;
        }

        public void setPasscardName(String passcardName) {
            this.passcardName = passcardName;
        }

        public void setElapsedTime(String elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setBufferExitTime(String bufferExitTime) {
            this.bufferExitTime = bufferExitTime;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }
    }
    /**
     * Starts as an empty list, and setItems keeps it non-null, so the isEmpty checks below never
     * meet null.
     */
    private List<CardInfoData> items = new ArrayList<>();
    /**
     * Filled with the default display's metrics in the one-argument constructor.
     */
    private DisplayMetrics displayMetrics;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Created in the public constructor from the same context.
     */
    private DialogHelper launcher;
    private LayoutInflater inflater;


    /**
     * Casts the context to Activity to reach its WindowManager, so callers must pass an Activity;
     * any other Context fails with ClassCastException.
     */
    CardInfo(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Chains to the metrics constructor first. It then stores the context that bindTimeCard uses
     * for color lookups, the list, the fragment manager, an inflater and a DialogHelper.
     */
    public CardInfo(
            Context context,
            FragmentManager fragmentManager,
            List<CardInfoData> items) {
        this(context);

        this.context = context;
        setItems(items);
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
        launcher = new DialogHelper(context);
    }

    /**
     * With no cards the count comes from BaseCardAdapter; otherwise there is one row per card.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    /**
     * Every card row uses item_time_card, and that layout id is also the view type that
     * onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_time_card;
    }

    /**
     * Turns off the base adapter's dividers for this list.
     */
    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    public boolean isSingleSelect() {
        throw null;
    }

    /**
     * In single-select mode the list becomes a horizontal strip that snaps one card at a time;
     * otherwise the base class sets up the RecyclerView.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (isSingleSelect()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(
                    recyclerView.getContext(),
                    RecyclerView.HORIZONTAL,
                    false));

            // Any fling listener already on the view is removed before the PagerSnapHelper is attached.
            if (recyclerView.getOnFlingListener() != null) {
                recyclerView.setOnFlingListener(null);
            }

            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when a fling
            // listener is already set, so the listener must be cleared first.
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * The cast holds because onCreateViewHolder returns a TimeCardItemViewHolder, a
     * TimeCardViewHolder subclass, for this view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.item_time_card) {
            bindTimeCard((TimeCardViewHolder) holder, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Fills the holder's views from the card at position. Each type branch sets the title in the
     * accent color and decides which of the balance, charge and end-time views show. Entry time
     * and total time are set after the branches for every type. A type matching none of the four
     * strings leaves the title, balance, charge and end-time views unchanged.
     */
    private void bindTimeCard(final TimeCardViewHolder holder, int position) {
        final CardInfoData item = items.get(position);

        // Unlimited cards show only an end time, formatted into the timecount_end_time string.
        if (item.getType().equals("unlimited")) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(Color.parseColor(AppConfig.accentColor));
            holder.balanceView.setVisibility(View.GONE);
            holder.chargeView.setVisibility(View.GONE);
            holder.endTimeView.setVisibility(View.VISIBLE);
            holder.endTimeView.setText(String.format(holder.itemView.getContext().getString(R.string.timecount_end_time), item.getEndTime()));
        } else if (item.getType().equals("time")) {
            // One optional decimal: a balance of 3.0 prints as "3" and 2.46 prints as "2.5".
            DecimalFormat df = new DecimalFormat("#.#");
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(Color.parseColor(AppConfig.accentColor));
            holder.balanceView.setVisibility(View.VISIBLE);
            holder.balanceView.setText(String.format(holder.itemView.getContext().getString(R.string.timecount_remainAmt), df.format(item.getBalance())));
            holder.chargeView.setVisibility(View.VISIBLE);
            holder.chargeView.setText(String.format(holder.itemView.getContext().getString(R.string.timecount_useAmount), df.format(item.getUsedAmount())));
            holder.endTimeView.setVisibility(View.GONE);

            // A used amount above the balance, for example 3.5 used against 2 remaining, switches
            // the charge text to the no-balance color.
            if (item.getUsedAmount() > item.getBalance()) {
                holder.chargeView.setTextColor(context.getResources().getColor(R.color.color_point_no_balance));
            }
        } else if (item.getType().equals("count")) {
            // No decimals: a balance of 4.0 prints as "4", and 2.6 rounds to "3".
            DecimalFormat df = new DecimalFormat("#");
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(Color.parseColor(AppConfig.accentColor));
            holder.balanceView.setVisibility(View.VISIBLE);
            holder.balanceView.setText(String.format(holder.itemView.getContext().getString(R.string.countcard_remainAmt), df.format(item.getBalance())));
            holder.chargeView.setVisibility(View.VISIBLE);
            holder.endTimeView.setVisibility(View.GONE);

            int additionalTimes = item.getAdditionalTimes();
            int additionalDollars = item.getAdditionalDollars();
            // Chooses one of four charge messages. When nothing extra is owed, "0" times shows in
            // the balance color; times only, dollars only, or both each pick their own string in
            // the orange color. For example, times 2 and dollars 0 prints the times string with
            // "2". A negative value in either field passes neither single-value test and lands in
            // the combined string.
            if (additionalTimes == 0 && additionalDollars == 0) {
                holder.chargeView.setText(String.format(holder.itemView.getContext().getString(R.string.countcard_additional_payment_times), "0"));
                holder.chargeView.setTextColor(context.getResources().getColor(R.color.color_balance));
            } else {
                if (additionalTimes > 0 && additionalDollars == 0) {
                    holder.chargeView.setText(String.format(holder.itemView.getContext().getString(R.string.countcard_additional_payment_times), String.valueOf(additionalTimes)));
                } else if (additionalTimes == 0 && additionalDollars > 0) {
                    holder.chargeView.setText(String.format(holder.itemView.getContext().getString(R.string.countcard_additional_payment_dollar_required), String.valueOf(additionalDollars)));
                } else {
                    holder.chargeView.setText(String.format(holder.itemView.getContext().getString(R.string.countcard_additional_payment_times_and_dollar_required), String.valueOf(additionalTimes), String.valueOf(additionalDollars)));
                }
                holder.chargeView.setTextColor(context.getResources().getColor(R.color.color_FFFC7A02));
            }

        } else if (item.getType().equals("course")) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setTextColor(Color.parseColor(AppConfig.accentColor));
            // INVISIBLE rather than GONE keeps the space these three views take in the layout.
            holder.balanceView.setVisibility(View.INVISIBLE);
            holder.chargeView.setVisibility(View.INVISIBLE);
            holder.endTimeView.setVisibility(View.INVISIBLE);
        }

        // The entry-time text is the stored entry time, a space, then the timecount_entry_time
        // label.
        holder.entryTimeView.setText(item.getEntryTime()+" "+holder.itemView.getContext().getString(R.string.timecount_entry_time));
        holder.totalTimeView.setText(item.getTotalTime());
    }

    /**
     * Inflates the layout id passed as the view type. Only item_time_card gets a
     * TimeCardItemViewHolder here; any other type goes to the base class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        if (viewType == R.layout.item_time_card) {
            return new TimeCardItemViewHolder(view);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public class TimeCardItemViewHolder extends TimeCardViewHolder {
        public TimeCardItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the six TextViews once per inflated row, so bindTimeCard only sets text, color and
     * visibility.
     */
    class TimeCardViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;

        private TextView titleView;
        private TextView entryTimeView;
        private TextView totalTimeView;
        private TextView balanceView;
        private TextView chargeView;
        private TextView endTimeView;

        public TimeCardViewHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.layout_time_card);
            titleView = view.findViewById(R.id.txt_title);
            entryTimeView = view.findViewById(R.id.txt_entry_time);
            totalTimeView = view.findViewById(R.id.txt_total_time);
            balanceView = view.findViewById(R.id.txt_balance);
            chargeView = view.findViewById(R.id.estimated_charge);
            endTimeView = view.findViewById(R.id.end_time);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Each position accessor returns a fallback when the list is empty: null here, "" for
     * getCodeAt and false for isUsedAt. Otherwise position must lie inside the list, or List.get
     * throws IndexOutOfBoundsException.
     */
    public String getIconNameAt(int position) {
        if (!items.isEmpty()) {
            return items.get(position).getIconName();
        }

        return null;
    }

    public String getEntryTime(int position) {
        if (!items.isEmpty()) {
            return items.get(position).getEntryTime();
        }

        return null;
    }

    /**
     * Unlike the other accessors, this one falls back to an empty string rather than null.
     */
    public String getCodeAt(int position) {
        if (!items.isEmpty()) {
            return items.get(position).getCode();
        }

        return "";
    }

    public CardInfoData getItemAt(int position) {
        if (!items.isEmpty()) {
            return items.get(position);
        }
        return null;
    }

    public String getTypeAt(int position) {
        if (!items.isEmpty()) {
            return items.get(position).getType();
        }
        return null;
    }

    /**
     * Null becomes a new empty list. A non-null list is kept by reference, so later changes to the
     * caller's list show up after the next notify.
     */
    void setItems(List<CardInfoData> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public boolean isUsedAt(int position) {
        if (!items.isEmpty()) {
            return items.get(position).isUsed();
        }

        return false;
    }

    /**
     * Replaces the list and redraws every row, since notifyDataSetChanged carries no per-item
     * change information.
     */
    public void updateItems(List<CardInfoData> items) {
        setItems(items);
        notifyDataSetChanged();
    }
}
