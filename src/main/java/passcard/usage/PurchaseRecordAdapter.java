/*
 * Adapter that renders a list of PurchaseItem values in one row layout, sets name, status and
 * subscription tags on each bind, and routes row clicks. A click opens PasscardInvalidFragment
 * with the item's usage records when both projectId and ticketId are empty, or
 * ProgramDetailFragment filled from item fields otherwise. Construction needs an Activity context,
 * and the three-argument constructor is the one that also sets the FragmentManager and context the
 * click paths use. The dialogShown flag, cleared by a delayed Handler post, blocks repeat invalid
 * dialogs for 2000 ms.
 */
package passcard.usage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import passcard.PasscardPurchaseRecord;
import app.program.passcard.PasscardInvalidFragment;
import app.program.passcard.ProgramDetailFragment;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends BaseRecyclerAdapter2 {

    /**
     * Never null: set to an empty list in the one-argument constructor and replaced only through
     * assignItems, which maps null to an empty list.
     */
    private List<PurchaseItem> items;
    /**
     * Filled from the default display in the constructor.
     */
    private DisplayMetrics metrics;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Package-private guard read and written by showInvalidDialog2 and its delayed reset.
     */
    boolean dialogShown = false;

    /**
     * Casts context to Activity, so any other Context throws ClassCastException; fragmentManager
     * and context stay unset here.
     */
    public PurchaseRecordAdapter(Context context) {
        items = new ArrayList<>();

        final Activity activity = (Activity) context;
        WindowManager wm = activity.getWindowManager();

        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

    }

    public PurchaseRecordAdapter(Context context, FragmentManager fragmentManager, List<PurchaseItem> items) {
        // this(context) runs first and installs an empty list, which assignItems then replaces
        // with the given list, or keeps empty for null.
        this(context);
        this.fragmentManager = fragmentManager;
        assignItems(items);
        this.context = context;
    }

    private void bindRecordViewHolder(RecordViewHolder holder, int position) {
        bindBaseRecordViewHolder(holder, position);
    }

    /**
     * position is final because the click listener below captures it, along with item, for
     * logging.
     */
    private void bindBaseRecordViewHolder(BaseRecordViewHolder holder, final int position) {

        final PurchaseItem item = items.get(position);
        holder.ticketName.setText(item.getName());

        // Matches the name against the localized invalid-project string: a match shows a tinted
        // error icon and hides duration, while any other name hides the icon and shows the code as
        // duration. getName must be non-null; its default is "".
        if (item.getName().equals(holder.itemView.getContext().getResources().getString(R.string.timecount_purchase_invalid_project))) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.error_icon);
            ViewTints.setImageTint(holder.icon,
                    holder.itemView.getContext().getResources().getColor(R.color.color_toolbar_textView_content));
            holder.validStatus.setText(item.getTitle());
            holder.duration.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.validStatus.setText(item.getTitle());
            holder.duration.setVisibility(View.VISIBLE);
            holder.duration.setText(item.getCode());
        }


        // Expired rows show statusText; the deduct-fail label gets white text on the pending
        // colour, and every other label gets the timecard tag colours.
        if (item.isExpired()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(item.getStatusText());
            // Compared by exact text with the current locale's string, so only text equal to that
            // resource string takes the pending style.
            if (item.getStatusText().equals(holder.itemView.getContext().getResources().getString(R.string.timecount_purchase_project_status_deduct_fail))) {
                holder.status.setTextColor(holder.status.getContext().getResources().getColor(R.color.color_FFFFFFFF));
                ViewTints.setViewBackground(holder.status,
                        DrawableFactory.createSolidRoundSelector(10,
                                holder.status.getContext().getResources().getColor(R.color.color_tag_pending_layout_background),
                                holder.status.getContext().getResources().getColor(R.color.color_tag_pending_layout_background)));
            } else {
                holder.status.setTextColor(holder.status.getContext().getResources().getColor(R.color.color_timecard_tag_layout_text));
                ViewTints.setViewBackground(holder.status,
                        DrawableFactory.createSolidRoundSelector(10,
                                holder.status.getContext().getResources().getColor(R.color.color_timecard_tag_layout_background),
                                holder.status.getContext().getResources().getColor(R.color.color_timecard_tag_layout_background)));
            }
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // Subscribed rows show typeTag and a subscribe label on AppConfig.accentColor, which
        // Color.parseColor must be able to parse or it throws IllegalArgumentException.
        if (item.isSubscribed()) {
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.subscribeTag.setVisibility(View.VISIBLE);
            holder.subscribeTag.setText(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe));
            holder.subscribeTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
            ViewTints.setViewBackground(holder.subscribeTag, DrawableFactory.createSolidRoundSelector(10,
                    Color.parseColor(AppConfig.accentColor),
                    Color.parseColor(AppConfig.accentColor)));

            // Runs after the expired block, so for canceled subscriptions this label and grey
            // background replace any expired status set above.
            if (item.isCanceled()) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(holder.itemView.getContext().getResources().getString(R.string.tag_subscribe_canceled));
                holder.status.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewTints.setViewBackground(holder.status,
                        DrawableFactory.createSolidRoundSelector(10,
                                holder.itemView.getContext().getResources().getColor(R.color.color_8C808080),
                                holder.itemView.getContext().getResources().getColor(R.color.color_8C808080)));
            }

        } else holder.typeTag.setVisibility(View.GONE);

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logDebug("ListAdapter_purchase_history", "[ " + position + " ] " + item.getDescription());
                // Both ids equal to "" (their default) selects the invalid dialog; getUsageRecords
                // is null unless setUsageRecords was called.
                if (item.projectId.equals("") && item.ticketId.equals(""))
                    showInvalidDialog2(item.getUsageRecords());
                else {

                    // Passes item fields to the detail fragment in this mapping: projectId as card
                    // number, ticketId as program id, planName as status, code as plan id and tag
                    // as brand id.
                    ProgramDetailFragment fragment = new ProgramDetailFragment();
                    fragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.project_plan_detail));
                    fragment.setCardNumber(item.projectId);
                    fragment.setProgramId(item.ticketId);
                    fragment.setStatus(item.planName);
                    fragment.setPlanId(item.code);
                    fragment.setBrandId(item.tag);
                    // Only a true autoRenew calls setSubscribable; false leaves the fragment's own
                    // default.
                    if (item.autoRenew) fragment.setSubscribable(true);
                    // Needs the fragmentManager given to the three-argument constructor.
                    fragment.show(fragmentManager, "ListAdapter_purchase_history");

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every position: the row layout id, which onCreateViewHolder inflates.
        return R.layout.item_passcard_purchase_record;

    }

    @Override
    protected boolean shouldShowDivider() {
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns a single layout id, so each position binds as a record row.
        if (getItemViewType(position) == R.layout.item_passcard_purchase_record) {
            bindRecordViewHolder((RecordViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is inflated as a layout id; any other value still yields a RecordViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_passcard_purchase_record:
                return new RecordViewHolder(view);
        }
        return new RecordViewHolder(view);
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
     * Adds nothing to BaseRecordViewHolder; it is the concrete type that onCreateViewHolder builds
     * and onBindViewHolder casts to.
     */
    public class RecordViewHolder extends BaseRecordViewHolder {

        public RecordViewHolder(View view) {
            super(view);
        }
    }

    class BaseRecordViewHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView icon;
        protected TextView ticketName;
        protected TextView validStatus;
        protected TextView duration;
        protected ConstraintLayout typeTag;
        protected TextView subscribeTag;
        protected TextView status;

        /**
         * Looks up all seven row views once, so binding only sets their content.
         */
        public BaseRecordViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img_icon);
            ticketName = view.findViewById(R.id.txt_ticket_icon_name);
            validStatus = view.findViewById(R.id.txt_valid_status);
            duration = view.findViewById(R.id.txt_duration);
            typeTag = view.findViewById(R.id.txt_type_tag);
            subscribeTag = view.findViewById(R.id.txt_subscribe_tag);
            status = view.findViewById(R.id.txt_status);
        }
    }

    /**
     * Strings start as "", so the equals calls in binding and clicks work on fields that were
     * never set; usageRecords alone starts null.
     */
    public static class PurchaseItem {
        private String name = "";
        private String title = "";
        private String code = "";
        private String description = "";
        private boolean expired = false;
        private boolean subscribed = false;
        private boolean canceled = false;
        private String statusText = "";

        private String ticketId = "";
        private String projectId = "";
        private boolean autoRenew = false;
        private String planName = "";
        private String tag = "";

        private List<PasscardPurchaseRecord.InvalidPasscardItem> usageRecords = null;

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public List<PasscardPurchaseRecord.InvalidPasscardItem> getUsageRecords() {
            return usageRecords;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        public boolean isExpired() {
            return expired;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setAutoRenew(boolean autoRenew) {
            this.autoRenew = autoRenew;
        }

        public void setUsageRecords(List<PasscardPurchaseRecord.InvalidPasscardItem> usageRecords) {
            this.usageRecords = usageRecords;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        private boolean highlighted = false;

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * Keeps the given list reference, not a copy; null becomes a new empty list, so getItemCount
     * and binding never see null.
     */
    void assignItems(List<PurchaseItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /**
     * Replaces the list and redraws all rows with notifyDataSetChanged.
     */
    public void setItems(List<PurchaseItem> itemList) {
        assignItems(itemList);
        notifyDataSetChanged();
    }

    // Used for showing dialog to pop up invalid project details.
    public void showInvalidDialog2(List<PasscardPurchaseRecord.InvalidPasscardItem> items) {
        // While dialogShown is true, further calls return at once, so quick repeat taps open one
        // dialog; the flag clears 2000 ms later whether or not the dialog is still shown.
        if (!dialogShown) {
            dialogShown = true;
            LogHelper.logError("ListAdapter_purchase_history", "showInvalidDialog() ");

            PasscardInvalidFragment fragment = new PasscardInvalidFragment();
            // Uses the context field, which only the three-argument constructor sets.
            fragment.setTitle(context.getResources().getString(R.string.timecount_purchase_invalid_project));
            fragment.setInvalidList(items);
            fragment.show(fragmentManager, "ListAdapter_purchase_history");
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread where clicks arrive.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogShown = false;
                }
            }, 2000);
        }
    }
}
