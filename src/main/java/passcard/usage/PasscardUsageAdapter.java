/*
 * Lists passcard usage records in a RecyclerView as one flat list, where each record's viewType
 * string, "HEADER" or "CHILD", decides whether it draws as a date header or a detail row. The view
 * type number is the layout resource id itself. getItemViewType, onCreateViewHolder and
 * onBindViewHolder agree by comparing against the child layout and treating everything else as a
 * header. Child rows show a name, an optional valid status, a duration and an amount whose sign,
 * color and size come from the record's type and action. The items list is shared state that
 * updateItems swaps and then refreshes with notifyDataSetChanged.
 */
package passcard.usage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class PasscardUsageAdapter extends BaseRecyclerAdapter2 {
    private Context context;
    private FragmentManager fragmentManager;
    private DisplayMetrics displayMetrics;
    private List<UsageRecord> items;

    /**
     * Chains to the package constructor, which casts context to Activity, so a non-Activity
     * context throws ClassCastException; the context field is set only here and is read when child
     * rows are bound.
     */
    public PasscardUsageAdapter(Context context, FragmentManager _fragm, List<UsageRecord> items) {
        this(context);
        this.fragmentManager = _fragm;
        replaceItems(items);
        this.context = context;
    }

    PasscardUsageAdapter(Context context) {
        this.items = new ArrayList<>();

        Activity activity = (Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        this.displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
    }

    private void bindChildViewHolder(ChildViewHolder childViewHolder, int position) {
        UsageRecord item = this.items.get(position);
        childViewHolder.iconNameView.setText(item.getIconName());
        // A null or empty status hides the view so it takes no space; the record constructor sets
        // "", so records never given a status hide it.
        if (TextUtils.isEmpty(item.getValidStatus())) {
            childViewHolder.validStatusView.setVisibility(View.GONE);
        } else {
            childViewHolder.validStatusView.setVisibility(View.VISIBLE);
            childViewHolder.validStatusView.setText(item.getValidStatus());
        }
        childViewHolder.durationView.setText(item.getDuration());

        // The type picks the amount style. "unlimited" shows the amount as is at 16sp. "time" adds
        // + for deposit in the accent color, or - for use, expired and revoke. "count" shows it as
        // is. Both "time" and "count" use 20sp. For example, type "time", action "deposit", amount
        // "30" shows "+30" in the accent color.
        if(item.getType().equals("unlimited")) {
            childViewHolder.statusView.setText(item.getAmount());
            childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            childViewHolder.statusView.setTextSize(16);
        } else if (item.getType().equals("time")) {
            if(item.getAction().equals("deposit")) {
                childViewHolder.statusView.setText("+" + item.getAmount());
                childViewHolder.statusView.setTextColor(Color.parseColor(AppConfig.accentColor));
            } else if (item.getAction().equals("use") || item.getAction().equals("expired")) {
                childViewHolder.statusView.setText("-" + item.getAmount());
                childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            } else if (item.getAction().equals("revoke")) {
                childViewHolder.statusView.setText("-" + item.getAmount());
                childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            }
            // A "time" record with any other action keeps the text and color that a recycled
            // holder had from its previous row; only the size is reset.
            childViewHolder.statusView.setTextSize(20);
        } else if (item.getType().equals("count")) {
            childViewHolder.statusView.setText(item.getAmount());
            childViewHolder.statusView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            childViewHolder.statusView.setTextSize(20);
        }
    }

    private void bindHeaderViewHolder(HeaderViewHolder headerViewHolder, int position) {
        UsageRecord item = this.items.get(position);
        // The record constructor does not set date, so a header built without setDate starts with
        // null.
        headerViewHolder.dateView.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String viewType = this.items.get(position).getViewType();
        int i = -1;
        // The hash cases only narrow the match; each equals check decides, and a case whose check
        // fails falls through to the next. Any other string leaves i at -1, which falls back to
        // the header layout, and a null viewType throws NullPointerException.
        switch (viewType.hashCode()) {
            case 64093436:
                if (viewType.equals("CHILD")) {
                    i = 2;
                    break;
                }
            case 2127025805:
                if (viewType.equals("HEADER")) {
                    i = 1;
                    break;
                }
            default:
        }
        switch (i) {
            case 1:
                return R.layout.item_passcard_usage_record_header;
            case 2:
                return R.layout.item_passcard_usage_record_child;
            default:
                return R.layout.item_passcard_usage_record_header;
        }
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
        // Any position that is not a child layout is bound as a header, matching
        // onCreateViewHolder, so an unknown viewType still gets a HeaderViewHolder.
        if (getItemViewType(position) != R.layout.item_passcard_usage_record_child) {
            bindHeaderViewHolder((HeaderViewHolder) holder, position);
        } else {
            bindChildViewHolder((ChildViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id here, so it is inflated directly.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_passcard_usage_record_child) {
            return new ChildViewHolder(itemView);
        }
        return new HeaderViewHolder(itemView);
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
     * Keeps the caller's list object rather than a copy, so later changes to that list reach the
     * adapter without any notification; null becomes an empty list.
     */
    void replaceItems(List<UsageRecord> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        this.items = list;
    }

    public void updateItems(List<UsageRecord> items) {
        replaceItems(items);
        // Refreshes every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * One row's data: the viewType fixed at construction decides header or child, and every other
     * text field except date starts as an empty string.
     */
    public static class UsageRecord {
        private String type;
        private String iconName;
        private String action;
        private String duration;
        private String amount;
        private String validStatus;
        private String date;
        private String viewType;

        public UsageRecord(String viewType) {
            this.iconName = "";
            this.validStatus = "";
            this.duration = "";
            this.amount = "";
            this.type = "";
            this.action = "";
            this.viewType = viewType;
        }

        public String getType() { return this.type; }

        public String getIconName() {
            return this.iconName;
        }
        public String getDuration() { return this.duration; }
        public String getAmount() { return this.amount; }
        public String getAction() { return this.action; }
        public String getValidStatus() { return this.validStatus; }
        public String getViewType() {
            return this.viewType;
        }
        public String getDate() {
            return this.date;
        }

        public void setType(String type) {
            this.type = type;
        }
        public void setIconName(String iconName) {
            this.iconName = iconName;
        }
        public void setDuration(String duration) { this.duration = duration; }
        public void setAmount(String amount) { this.amount = amount; }
        public void setAction(String action) { this.action = action; }
        public void setValidStatus(String validStatus) { this.validStatus = validStatus; }
        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Holds the date text for a header row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.item_date);
        }
    }

    /**
     * Looks up the child row's text views once per inflated row, so binding only sets their
     * content.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        protected TextView iconNameView;
        protected TextView validStatusView;
        protected TextView durationView;
        protected TextView statusView;
        protected TextView subscribeTagView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.iconNameView = itemView.findViewById(R.id.txt_ticket_icon_name);
            this.validStatusView = itemView.findViewById(R.id.txt_valid_status);
            this.durationView = itemView.findViewById(R.id.txt_duration);
            this.subscribeTagView = itemView.findViewById(R.id.txt_subscribe_tag);
            this.statusView = itemView.findViewById(R.id.txt_status);
        }
    }
}
