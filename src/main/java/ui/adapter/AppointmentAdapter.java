/*
 * Shows booked courses as cards in a RecyclerView, one card per AppointmentItem, and falls back to
 * BaseRecyclerAdapter2's empty state when the list is empty. getItemViewType returns a layout id,
 * onCreateViewHolder inflates that id, and onBindViewHolder hands each row to bindAppointment.
 * bindAppointment fills the card and wires two click paths. A tap on the row goes to onItemClick.
 * A tap on the calendar icon first waits for a PhoneCallHelper callback, then offers to add the
 * course to the device calendar. Every method reads the same items list, which setItems replaces
 * as a whole.
 */
package ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.dialog3.WarnDialogFragment;
import phone.PhoneCallHelper;
import app.phone.PhoneCallListener;
import app.util.CalendarHelper;
import app.util.DateHelper;
import app.util.DateUtils;
import app.util.DrawableFactory;
import app.util.ViewTints;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class AppointmentAdapter extends BaseRecyclerAdapter2 implements ItemCollection<AppointmentAdapter.AppointmentItem> {

    /**
     * Used only by dialog.show at the end of the calendar flow; it is assigned only by the
     * two-argument constructor and stays null with the one-argument one.
     */
    private FragmentManager fragmentManager;
    /**
     * Every adapter method calls isEmpty on this list, so it must not be null. Neither constructor
     * nor setItems checks the list they are given.
     */
    private ArrayList<AppointmentItem> items = new ArrayList<>();

    /**
     * Chains to the list constructor first, then stores the manager that the calendar dialogs are
     * shown with.
     */
    public AppointmentAdapter(FragmentManager fm, ArrayList<AppointmentItem> items) {
        this(items);
        this.fragmentManager = fm;
    }

    public AppointmentAdapter(ArrayList<AppointmentItem> items) {
        this.items = items;
    }

    /**
     * Fills one card from items.get(position). Optional views such as the calendar icon and the
     * tag are first set to GONE and shown only when the item has data, because recycled holders
     * would otherwise keep a previous row's state.
     */
    private void bindAppointment(final AppointmentViewHolder holder, final int position) {
        final AppointmentItem item = items.get(position);

        // 行事曆 icon
        holder.calendarIcon.setVisibility(View.GONE);
        // The calendar entry needs a date, so the icon appears only for items with a start time.
        // This also ensures that getStartTime is non-null inside the click flow below.
        if (item.getStartTime() != null) {
            holder.calendarIcon.setVisibility(View.VISIBLE);
            holder.calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Logged on every tap, before any permission result is known.
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_AddToCalendar);
                    // The listener is registered before dial() so it is already in place when a
                    // callback arrives. Each of its three callbacks removes it first, so listeners
                    // do not accumulate over repeated taps.
                    PhoneCallHelper.getInstance().getCallbacks().addListener(new PhoneCallListener() {
                        @Override
                        public void onGranted() {
                            PhoneCallHelper.getInstance().getCallbacks().removeListener(this);
                            addToCalendar();
                        }

                        // When hasEventConflict reports a match, only a HintDialog whose button
                        // dismisses it is shown. Otherwise a WarnDialogFragment offers confirm and
                        // cancel, and confirm inserts the event.
                        private void addToCalendar() {
                            BaseBottomDialogFragment dialog;

                            // The start date is formatted with DateUtils.dateFormat and its
                            // hyphens are replaced by slashes. The classroom text is split at '-'
                            // to give a start and an end time, for example "10:00 - 11:00" gives
                            // "10:00" and "11:00". A classroom value with no '-' throws
                            // ArrayIndexOutOfBoundsException here, and a null one throws
                            // NullPointerException.
                            if (new CalendarHelper().hasEventConflict(holder.itemView.getContext(), item.getCourseName(), "",
                                    DateUtils.formatDate(item.getStartTime().getTime(), DateUtils.dateFormat).replace("-", "/"),
                                    item.getClassroom().split("-")[0].trim(), item.getClassroom().split("-")[1].trim())) {
                                final HintDialog hintDialog = new HintDialog();
                                // dialog holds whichever dialog this branch builds, so a single
                                // show call at the end serves both branches.
                                dialog = hintDialog;
                                // The tapped icon becomes the dialog's anchor.
                                dialog.setAnchorView(v);
                                hintDialog.setContent(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_exist_context));

                                HintButton confirm = new HintButton(holder.itemView.getContext().getResources().getString(R.string.default_text_confirm),
                                        0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hintDialog.dismiss();
                                    }
                                });
                                // parseColor throws IllegalArgumentException if
                                // AppConfig.accentColor is not a parseable colour string such as
                                // "#RRGGBB".
                                confirm.setTextColor(Color.parseColor(AppConfig.accentColor));

                                hintDialog.setButton("CONFIRM", confirm);
                            } else {
                                final WarnDialogFragment warnDialog = new WarnDialogFragment();
                                dialog = warnDialog;
                                dialog.setAnchorView(v);
                                warnDialog.setContentText(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_context));

                                HintButton confirm = new HintButton(holder.itemView.getContext().getResources().getString(R.string.default_text_determine),
                                        0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is dismissed before the insert runs, so the
                                        // toast below is shown with no dialog on screen.
                                        warnDialog.dismiss();

                                        String title = item.getCourseName();
                                        // Rebuilt with the same date formatting and classroom
                                        // split as the conflict check, so the inserted event
                                        // matches what was checked.
                                        String startTime = DateUtils.formatDate(item.getStartTime().getTime(), DateUtils.dateFormat).replace("-", "/");
                                        String startTime_ = item.getClassroom().split("-")[0].trim();
                                        String endTime = item.getClassroom().split("-")[1].trim();
                                        // Stays null unless the store name is non-empty, since
                                        // TextUtils.isEmpty treats null and "" alike.
                                        String location = null;

                                        if (!TextUtils.isEmpty(item.getStoreName())) {
                                            location = item.getStoreName();
                                        }

                                        // Any exception from insertEvent produces the failure
                                        // toast instead of reaching the caller.
                                        try {
                                            new CalendarHelper().insertEvent(holder.itemView.getContext(), title, "", startTime, startTime_, endTime, location);
                                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                                        }
                                        catch (Exception e) {
                                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                                confirm.setTextColor(Color.parseColor(AppConfig.accentColor));

                                warnDialog.setButton("CONFIRM", confirm);

                                // Built with no click listener in the shown code.
                                HintButton cancel = new HintButton(holder.itemView.getContext().getResources().getString(R.string.default_text_cancel));
                                cancel.setTextColor(Color.parseColor(AppConfig.accentColor));

                                warnDialog.setButton("CANCEL", cancel);
                            }

                            // Needs fragmentManager, which only the two-argument constructor sets.
                            dialog.show(fragmentManager, "ListAdapter_MyAppointment_Record");
                        }

                        @Override
                        public void onFailure() {
                            PhoneCallHelper.getInstance().getCallbacks().removeListener(this);
                            // On failure or cancel no dialog is built; the tapped icon is only set
                            // enabled.
                            v.setEnabled(true);
                        }

                        @Override
                        public void onCancel() {
                            PhoneCallHelper.getInstance().getCallbacks().removeListener(this);
                            v.setEnabled(true);
                        }
                    });

                    // Starts the request whose outcome arrives in the listener registered above.
                    PhoneCallHelper.getInstance().dial();
                }
            });
        }

        // 衝堂 tag
        holder.conflictTag.setText(item.getConflictTag());
        // A null or empty tag hides the label, and the default null conflictTag keeps it hidden.
        holder.conflictTag.setVisibility(TextUtils.isEmpty(item.getConflictTag()) ? View.GONE : View.VISIBLE);

        // 標籤
        holder.tag.setVisibility(View.GONE);
        // The tag shows only when an action is set. It is made non-clickable so it does not
        // consume taps meant for the row.
        if (item.getAction() != null) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(item.getAction().getLabel());
            holder.tag.setClickable(false);
            // The background is a round selector built from 40 and the action's integer type,
            // which is passed for both of the selector's last two arguments.
            ViewTints.setViewBackground(holder.tag, DrawableFactory.createSolidRoundSelector(40, item.getAction().getType(), item.getAction().getType()));
        }

        // 課程形象照
        if (item.getImage() != null) {
            // A resourceId of -1 means no bundled drawable, and in that case the SimpleDraweeView
            // loads the URI instead.
            if (item.getImage().getResourceId() != -1) {
                holder.thumbnail.setImageResource(item.getImage().getResourceId());
            } else {
                holder.thumbnail.setImageURI(item.getImage().getUri());
            }
        }

        holder.startTime.setText(item.getTimeText());
        holder.courseName.setText(item.getCourseName());
        holder.teacherName.setText(item.getTeacherName());
        holder.duration.setText(item.getClassroom());
        holder.classroom.setText(item.getDuration());
        holder.payMethod.setText(item.getLocation());
        holder.courseType.setText(item.getCourseType());
        holder.store.setText(item.getPayMethod2());

        // 早入場時間顯示
        boolean isAccessStore = DateHelper.isCourseAccessStore(holder.itemView.getContext(), item.getRoomCode());
        // Early entry shows only when all three hold: AppConfig.hasCourseAccessModule is set, the
        // store is an access store, and the item's earlyEntryAvailable flag is true.
        if (AppConfig.hasCourseAccessModule && isAccessStore && item.isEarlyEntryAvailable()) {
            holder.earlyEntryTime.setVisibility(View.VISIBLE);
            // getPayMethod returns the earlyEntryTime field. The code takes the second
            // space-separated token and keeps its hours and minutes, for example "d 09:30:00"
            // gives "09:30". A value with no space, or with no colon in that token, throws.
            if (!TextUtils.isEmpty(item.getPayMethod())) {
                String showEarlyEntryTime = item.getPayMethod().split(" ")[1].split(":")[0] + ":" + item.getPayMethod().split(" ")[1].split(":")[1];
                holder.earlyEntryTime.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.txt_available_early_entry_time), showEarlyEntryTime));
            }
        } else {
            holder.earlyEntryTime.setVisibility(View.GONE);
        }

        // A tap on the row passes the item bound here to onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    /**
     * With no items, the count is left to BaseRecyclerAdapter2.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate viewType
     * directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_my_appointment_record_item;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    /**
     * In the empty state, the empty image and text are set before the call is handed to the base
     * bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_message_empty));
            setEmptyText(holder.itemView.getContext().getString(R.string.no_available_appointment));
            super.onBindViewHolder(holder, position);
            return;
        }

        // Only the appointment layout id is handled; any other type binds nothing.
        switch (getItemViewType(position)) {
            case R.layout.item_my_appointment_record_item: {
                bindAppointment((AppointmentViewHolder) holder, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must agree with getItemViewType: with an empty list the base adapter creates the holder,
        // and otherwise viewType is a layout id.
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AppointmentViewHolder(view);
    }

    /**
     * Stores the caller's list reference and redraws every row; a null list makes the next isEmpty
     * call throw.
     */
    public void setItems(ArrayList<AppointmentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Data for one card. title is set only by the constructor and has no setter; every other field
     * keeps its Java default until its setter runs.
     */
    public static class AppointmentItem {

        // 是否存在衝堂
        private String conflictTag = null;
        private String title;
        private Calendar startTime;
        private String classroom;
        private String courseName;
        private String timeText;
        private String duration;
        private String location;
        private ImageInfo image;
        private ActionInfo action;
        private String courseType;
        /**
         * Read back through getPayMethod2, which fills the store view.
         */
        private String payMethod;
        /**
         * Read back through getPayMethod, which the early-entry display parses.
         */
        private String earlyEntryTime;
        private String storeName;
        private String code;
        private String roomCode;
        private boolean earlyEntryAvailable;
        private String note;
        private String teacherName;

        public AppointmentItem(String title) {
            this.title = title;
        }

        public void setAction(ActionInfo action) {
            this.action = action;
        }

        public void setCourseType(String payMethod) {
            this.courseType = payMethod;
        }

        public void setEarlyEntryTime(String time){
            this.earlyEntryTime = time;
        }

        public void setEarlyEntryAvailable(boolean isAvailable) {
            this.earlyEntryAvailable = isAvailable;
        }

        public void setStoreName(String storeName){
            this.storeName = storeName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setRoomCode(String code) {
            this.roomCode = code;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTitle() {
            return this.title;
        }

        public Calendar getStartTime() {
            return this.startTime;
        }

        public String getDuration() {
            return this.duration;
        }

        public String getConflictTag() {
            return this.conflictTag;
        }

        public String getLocation() {
            return this.location;
        }

        public String getClassroom() {
            return this.classroom;
        }

        public ImageInfo getImage() {
            return this.image;
        }

        public String getCourseName(){
            return this.courseName;
        }

        public String getTimeText(){
            return this.timeText;
        }

        public ActionInfo getAction() {
            return this.action;
        }

        public String getCourseType() {
            return this.courseType;
        }

        /**
         * Returns earlyEntryTime, not payMethod.
         */
        public String getPayMethod() {
            return this.earlyEntryTime;
        }

        public String getStoreName() {
            return this.storeName;
        }

        public String getRoomCode() {
            return this.roomCode;
        }

        /**
         * Returns the payMethod field.
         */
        public String getPayMethod2() {
            return this.payMethod;
        }

        public String getTeacherName() {
            return this.teacherName;
        }

        public boolean isEarlyEntryAvailable() {
            return this.earlyEntryAvailable;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setStartTime(Calendar startTime) {
            this.startTime = startTime;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setConflictTag(String conflictTag) {
            this.conflictTag = conflictTag;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setClassroom(String classroom) {
            this.classroom = classroom;
        }

        public void setImage(ImageInfo image) {
            this.image = image;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setTimeText(String time) {
            this.timeText = time;
        }

        /**
         * Image source for a card: a drawable id when resourceId is not -1, otherwise uri.
         */
        public static class ImageInfo {

            /**
             * The constructor never changes this value, so a resource drawable is used only when a
             * caller assigns this public field directly.
             */
            public int resourceId = -1;
            public String uri;

            public ImageInfo(String uri) {
                this.uri = uri;
            }

            public int getResourceId() {
                return resourceId;
            }

            public String getUri() {
                return uri;
            }

        }

        /**
         * Label and integer type for the card's tag; type is handed to DrawableFactory when the
         * tag background is built.
         */
        public static class ActionInfo {
            public int type;
            public String label;

            public int getType() {
                return this.type;
            }

            public String getLabel() {
                return this.label;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setLabel(String label) {
                this.label = label;
            }

        }

    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; every card view
     * is looked up once, when the holder is created.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView thumbnail;
        private TextView startTime;
        private TextView courseName;
        private TextView teacherName;
        private TextView duration;
        private TextView classroom;
        private TextView payMethod;
        private TextView courseType;
        private TextView tag;
        private TextView store;
        private TextView conflictTag;
        private ImageView calendarIcon;
        private TextView earlyEntryTime;

        public AppointmentViewHolder(View itemView) {
            super(itemView);

            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.item_thumbnailURL);
            startTime = (TextView) itemView.findViewById(R.id.item_startTime);
            courseName = (TextView) itemView.findViewById(R.id.item_courseName);
            calendarIcon = (ImageView) itemView.findViewById(R.id.item_calendar_image);
            // The tint list is built once per holder: its first colour comes from
            // color_icon_disable_tint, and the other four are all the accent colour.
            ViewTints.setImageTintList(calendarIcon, DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.accentColor),
                                                                                            Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor),
                                                                                            Color.parseColor(AppConfig.accentColor)));
            tag = (TextView) itemView.findViewById(R.id.item_tag);
            teacherName = (TextView) itemView.findViewById(R.id.item_teacherName);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            classroom = (TextView) itemView.findViewById(R.id.item_classroom);
            payMethod = (TextView) itemView.findViewById(R.id.item_coursePayMethod);
            courseType = (TextView)itemView.findViewById(R.id.item_course_type);
            store = (TextView)itemView.findViewById(R.id.item_store);
            conflictTag = (TextView) itemView.findViewById(R.id.course_conflict_tag);
            earlyEntryTime = (TextView)itemView.findViewById(R.id.item_available_early_entry_time);
        }

    }

}
