/*
 * Shows a list of plans, each with its remaining quota and a minus, number and plus control, and
 * lets the user spread an overall quota cap across those plans. The setData methods load plan rows
 * and PlanQuota entries, which are matched by position, together with the cap and flags, then
 * redraw every row. bindPlan builds the status text and, until a click locks selection, may add
 * the remaining room to the plan being bound. It then wires the plus and minus buttons to
 * increaseQuota and decreaseQuota. Those handlers lock selection, change one plan by one, retint
 * the buttons and report the new total through OnQuotaChangeListener.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.payment.PlanQuota;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.ui.recycler.BaseCardAdapter;

import java.util.ArrayList;
import java.util.List;

// Adapter nyimpen daftar plan beserta quota selection untuk CountCard
public class CountPlanAdapter extends BaseCardAdapter {

    /**
     * Plan rows shown by the adapter; bindPlan pairs index i here with index i of quotaItems, so
     * both lists must stay in the same order and quotaItems must be at least as long.
     */
    private List<PlanItem> planItems = new ArrayList<>();
    private Context context;
    private OnQuotaChangeListener listener;
    private List<PlanQuota> quotaItems;
    /**
     * Cached running total: the click handlers move it by one, and an auto-fill during binding
     * resets it from getTotalSelected. increaseQuota tests its cap against this cached value
     * rather than a fresh sum.
     */
    private int selectedTotal = 0;
    /**
     * Cap on the sum of selections across all quota entries; auto-fill and increaseQuota lower it
     * by one when overDuration is set.
     */
    private int maxQuota;
    /**
     * Set by the first plus or minus tap and cleared only by unlockSelection; while set, bindPlan
     * refreshes the shown number but never auto-fills.
     */
    private boolean selectionLocked = false;
    private boolean overDuration = false;
    /**
     * In single mode, auto-fill runs only when AppConfig.hasEcModule is set.
     */
    private boolean singleMode = false;
    private DisplayMetrics displayMetrics;


    // Data class untuk plan info (plan name, count, status, etc)
    public static class PlanItem {
        private String planId;
        private String name;
        private String type; // IMMEDIATELY, ATTEND, etc
        private int count; // Sisa quota saat ini
        /**
         * Compared with count for ATTEND plans to choose between the attend and forever status
         * texts.
         */
        private int used;
        /**
         * For IMMEDIATELY plans, picks the forever status text over customText.
         */
        private boolean forever;
        private String customText; // Custom text buat display status
        private String remark;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public boolean isForever() {
            return forever;
        }

        public void setForever(boolean forever) {
            this.forever = forever;
        }

        public String getCustomText() {
            return customText;
        }

        public void setCustomText(String customText) {
            this.customText = customText;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }

    /**
     * Runs the display-metric setup of the Activity constructor first, then installs the items and
     * keeps the context.
     */
    public CountPlanAdapter(Context context, @NonNull androidx.fragment.app.FragmentManager fragmentManager, @NonNull List<PlanItem> items) {
        this(context);
        setItems(items);
        this.context = context;
    }

    // Constructor utama
    CountPlanAdapter(@NonNull Context context) {
        Activity activity = (Activity) context;
        WindowManager windowManager = activity.getWindowManager();
        displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    /**
     * A null list becomes a new empty list, so getItemCount and bindPlan never see null. A
     * non-null list is kept by reference, so the caller's later changes appear at the next bind.
     */
    public void setItems(List<PlanItem> items) {
        this.planItems = (items == null) ? new ArrayList<>() : items;
    }

    public interface OnQuotaChangeListener {
        void onQuotaChanged(int newTotal, List<PlanQuota> allQuotas, int position);
    }


    /**
     * Loads plans, quota entries and the cap, then redraws every row, and each redraw may
     * auto-fill and call the listener. overDuration and singleMode keep whatever earlier calls
     * set.
     */
    public void setData(List<PlanItem> planItems, List<PlanQuota> allQuotas, int totalQuota, @NonNull OnQuotaChangeListener listener) {
        setItems(planItems);
        this.quotaItems = allQuotas;
        this.maxQuota = totalQuota;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Same as setData, but also sets overDuration, which lowers the cap used by auto-fill and
     * increaseQuota by one; singleMode keeps its earlier value.
     */
    public void setDataWithOverdue(List<PlanItem> planItems, List<PlanQuota> allQuotas, int totalQuota, boolean isOverDuration, @NonNull OnQuotaChangeListener listener) {
        setItems(planItems);
        this.overDuration = isOverDuration;
        this.quotaItems = allQuotas;
        this.maxQuota = totalQuota;
        this.listener = listener;
        notifyDataSetChanged();
    }

    /**
     * Sets both flags at once. With isSingle true and AppConfig.hasEcModule false, binding shows
     * the existing selection without auto-filling.
     */
    public void setDataWithFlags(List<PlanItem> planItems, List<PlanQuota> allQuotas, int totalQuota, boolean isOverDuration, boolean isSingle, @NonNull OnQuotaChangeListener listener) {
        setItems(planItems);
        this.overDuration = isOverDuration;
        this.quotaItems = allQuotas;
        this.maxQuota = totalQuota;
        this.listener = listener;
        this.singleMode = isSingle;
        notifyDataSetChanged();
    }

    /**
     * Called at the start of every plus or minus tap, even one that changes nothing.
     */
    void lockSelection() {
        selectionLocked = true;
    }

    @Override
    public int getItemCount() {
        // With no plans, the item count and view types fall back to BaseCardAdapter, so the base
        // class decides what an empty list shows.
        return planItems.isEmpty() ? super.getItemCount() : planItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The plan layout's resource id doubles as the view type, which lets onCreateViewHolder
        // and onBindViewHolder tell plan rows from base rows.
        return planItems.isEmpty() ? super.getItemViewType(position) : R.layout.item_count_plan;
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Horizontal mode pages one card at a time with a horizontal LinearLayoutManager and a
        // PagerSnapHelper. Any existing fling listener is cleared first because
        // SnapHelper.attachToRecyclerView throws IllegalStateException when one is already set.
        if (isHorizontal()) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            if (recyclerView.getOnFlingListener() != null) {
                recyclerView.setOnFlingListener(null);
            }
            androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != R.layout.item_count_plan) {
            super.onBindViewHolder(holder, position);
        } else {
            // onCreateViewHolder builds plan rows as PlanViewHolder, so this cast holds for this
            // view type.
            bindPlan((BasePlanViewHolder) holder, position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType != R.layout.item_count_plan) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            // The inflated item_count_plan view becomes the row; for other view types the base
            // adapter builds its own holder.
            return new PlanViewHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


    public boolean isHorizontal() {
        throw null;
    }

    // Method public buat cek status lock selection
    public boolean isSelectionLocked() {
        return selectionLocked;
    }


    // Method buat unlock selection
    public void unlockSelection() {
        // After this, the next bind of each row may auto-fill again.
        selectionLocked = false;
    }


    // ViewHolder buat single plan item dengan add/subtract quota button
    public class PlanViewHolder extends BasePlanViewHolder {

        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the name, status, minus, number and plus views once per created row; bindPlan and
     * both click handlers write to them.
     */
    class BasePlanViewHolder extends RecyclerView.ViewHolder {
        private TextView planNameView;
        private TextView contentView;
        private ImageView subtractView;
        private TextView numberView;
        private ImageView addView;

        public BasePlanViewHolder(@NonNull View view) {
            super(view);
            planNameView = view.findViewById(R.id.txt_plan_name);
            contentView = view.findViewById(R.id.txt_content);
            //minus button
            subtractView = view.findViewById(R.id.img_subtract);
            //number display
            numberView = view.findViewById(R.id.txt_num);
            //plus button
            addView = view.findViewById(R.id.img_add);
        }
    }


    /**
     * Binds one row and is also where automatic selection happens. It pairs planItems and
     * quotaItems by position, builds the status text, may add quota to this plan and report it,
     * wires the buttons, then tints them from the current totals. Because auto-fill runs during
     * binding, scrolling or notifyDataSetChanged can change selections until a tap locks them.
     */
    private void bindPlan(BasePlanViewHolder holder, int position) {
        PlanItem planItems = this.planItems.get(position);
        PlanQuota planQuota = quotaItems.get(position);
        LogHelper.logInfo("ListAdapter_CountPlan", "onBindPlanViewHolder startType[" + planItems.getType() + " position [" + position + "] ");

        // Captured before any auto-fill and handed to both click handlers, which grey plus once
        // this plan's selection equals it.
        int singleQuotaOrigin = planQuota.getAvailableQuota(); // Available quota buat plan ini
        int needNumSubIsOverDuration;

        // Set status text based on plan type dan kondisi
        String contentText;
        // IMMEDIATELY shows the forever text when forever is set; otherwise it shows customText
        // formatted into countcard_status_custom, or nothing. ATTEND shows the attend text only
        // when used equals count, for example 3 and 3, and the forever text otherwise. Other types
        // use customText or nothing, and a null type gives empty text.
        if (planItems.getType() != null) {
            if (planItems.getType().equals("IMMEDIATELY")) {
                // Immediate type: forever or custom text
                if (!planItems.isForever()) {
                    if (!TextUtils.isEmpty(planItems.getCustomText())) {
                        contentText = String.format(holder.itemView.getContext().getString(R.string.countcard_status_custom), planItems.getCustomText());
                    } else {
                        contentText = "";
                    }
                } else {
                    contentText = holder.itemView.getContext().getString(R.string.countcard_status_forever);
                }
            } else if (planItems.getType().equals("ATTEND")) {
                // Attend type: attend status atau forever based on usage
                if (planItems.getUsed() == planItems.getCount()) {
                    contentText = holder.itemView.getContext().getString(R.string.countcard_status_attend);
                } else {
                    contentText = holder.itemView.getContext().getString(R.string.countcard_status_forever);
                }
            } else {
                // Other types: custom text
                if (!TextUtils.isEmpty(planItems.getCustomText())) {
                    contentText = String.format(holder.itemView.getContext().getString(R.string.countcard_status_custom), planItems.getCustomText());
                } else {
                    contentText = "";
                }
            }
        } else {
            contentText = "";
        }
        // Fills the remaining-quota template with the plan's count and the status text chosen
        // above.
        String content = String.format(holder.itemView.getContext().getString(R.string.txt_pay_the_balance_remaining_quota), String.valueOf(planItems.getCount()), contentText);
        holder.planNameView.setText(planItems.getName());
        holder.contentView.setText(content);
        // Plus starts tinted; the tint block at the end of this method may grey it again.
        holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
        holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
        // Once a tap has locked selection, later binds keep the user's counts untouched.
        if (selectionLocked) {
            // Selection locked - cuma refresh value
            holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
        } else {
            if (overDuration) {
                // one less quota can be distributed when over duration
                needNumSubIsOverDuration = maxQuota - 1;
            } else {
                needNumSubIsOverDuration = maxQuota;
            }
            // Sum over all quota entries before this row adds anything; the room left is the cap
            // minus this sum.
            int currentSelectQuotaTotal = getTotalSelected();
            LogHelper.logInfo("ListAdapter_CountPlan", "needNumSubIsOverDuration [" + needNumSubIsOverDuration + "], isOverDuration[" + overDuration + "] currentSelectQuotaTotal[" + currentSelectQuotaTotal + " position[" + position + "]");
            LogHelper.logInfo("ListAdapter_CountPlan", "item.getCount() [" + planItems.getCount() + "], getAvailableQuota[" + planQuota.getAvailableQuota() + "] getSelectedQuota[" + planQuota.getSelectedQuota() + "] position[" + position + "]");

            // auto-fill the remaining selectable quota into this plan
            if (AppConfig.hasEcModule) {

                // A is the smaller of the room left and the plan's count. Example: cap 5, total 2,
                // count 4 gives room 3, and 4 >= 3, so A = 3; with count 1, A = 1. A full total
                // gives A = 0 and nothing changes. A total above the cap makes room negative:
                // total 6 with cap 5 gives A = -1, which lowers this plan by one.
                int A = 0;
                if (planItems.getCount() >= (needNumSubIsOverDuration - currentSelectQuotaTotal)) {
                    A = (needNumSubIsOverDuration - currentSelectQuotaTotal);
                } else if (planItems.getCount() < (needNumSubIsOverDuration - currentSelectQuotaTotal)) {
                    A = planItems.getCount();
                }
                // Only a nonzero A touches the model. It then adds A and greys plus when this plan
                // reaches its available quota or maxQuota. It also resyncs selectedTotal from a
                // fresh sum and tells the listener.
                if (A != 0) {
                    holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    planQuota.setSelectedQuota(planQuota.getSelectedQuota() + A);
                    if (planQuota.getSelectedQuota() == planQuota.getAvailableQuota() || planQuota.getSelectedQuota() == maxQuota) {
                        setIconDisabled(holder.addView);
                    } else {
                        holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    }
                    holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
                    selectedTotal = getTotalSelected();
                    listener.onQuotaChanged(selectedTotal, quotaItems, position);
                }
            } else {
                // Single mode without the EC module keeps the selection as given; the other branch
                // repeats the auto-fill computation above unchanged.
                if (singleMode) {
                    holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
                } else {
                    int A = 0;
                    if (planItems.getCount() >= (needNumSubIsOverDuration - currentSelectQuotaTotal)) {
                        A = (needNumSubIsOverDuration - currentSelectQuotaTotal);
                    } else if (planItems.getCount() < (needNumSubIsOverDuration - currentSelectQuotaTotal)) {
                        A = planItems.getCount();
                    }

                    if (A != 0) {
                        holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                        planQuota.setSelectedQuota(planQuota.getSelectedQuota() + A);
                        if (planQuota.getSelectedQuota() == planQuota.getAvailableQuota() || planQuota.getSelectedQuota() == maxQuota) {
                            setIconDisabled(holder.addView);
                        } else {
                            holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                        }
                        holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
                        selectedTotal = getTotalSelected();
                        listener.onQuotaChanged(selectedTotal, quotaItems, position);
                    }
                }
            }
        }

        //if plus button is clicked
        ImageView ticketTotalPlus =  holder.addView;
        // The lambdas capture this bind's planQuota, holder and position; a recycled holder
        // receives new listeners at its next bind, replacing these.
        ticketTotalPlus.setOnClickListener(v -> increaseQuota(planQuota,holder,singleQuotaOrigin,position,v));


        //when minus button on the view is clicked
        holder.subtractView.setOnClickListener(v -> decreaseQuota(planQuota, holder, singleQuotaOrigin, position, v));

        // Tint rule shared with both click handlers. When the sum equals maxQuota, plus greys and
        // minus is tinted only if this plan has a selection. Otherwise minus follows whether this
        // plan has a selection, and plus greys only when that selection equals singleQuotaOrigin.
        // Greying changes the tint only, so taps still reach the handlers, whose own checks block
        // changes.
        int ticketTotal = getTotalSelected();
        int singleQuotaSelect = planQuota.getSelectedQuota(); // User selected quota
        if (ticketTotal == maxQuota) {
            //if current selected quota is at max, disable plus button
            setIconDisabled(ticketTotalPlus);

            //if selected quota is 0, disable minus button on the view. Otherwise enable minus button
            if (singleQuotaSelect != 0) {
                holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
            } else {
                setIconDisabled(holder.subtractView);
            }
        } else {
            //if selected is not at max
            if (singleQuotaSelect != 0) {
                //if selected quota reaches the available quota of this plan, disable plus button on the view
                //otherwise, enable plus button
                if (singleQuotaSelect == singleQuotaOrigin) {
                    setIconDisabled(ticketTotalPlus);
                } else {
                    //enabled plus button
                    ticketTotalPlus.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                }
                //enable minus button
                holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
            } else {
                //if selected quota is 0
                //enable plus button
                ticketTotalPlus.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                //disable subtract button
                setIconDisabled(holder.subtractView);
            }
        }
        LogHelper.logInfo("ListAdapter_CountPlan", "singleQuotaOrigin [" + singleQuotaOrigin + "] singleQuotaSelect [" + singleQuotaSelect + "]  ticketTotal [ " + ticketTotal + "]  position >  " + position);
        LogHelper.logInfo("ListAdapter_CountPlan", "currentTotal [" + selectedTotal + "] getSelectedQuota [" + planQuota.getSelectedQuota() + "] position > " + position);
    }

    /**
     * Removes one from this plan when it has any and moves the cached selectedTotal down in step.
     * It then retints with the same rule as bindPlan and reports the total. A tap at zero changes
     * nothing but still locks selection.
     */
    private void decreaseQuota(PlanQuota planQuota, BasePlanViewHolder holder, int singleQuotaOrigin, int position, View v) {
        lockSelection();
        if (planQuota.getSelectedQuota() > 0) {
            planQuota.setSelectedQuota(planQuota.getSelectedQuota() - 1);
            selectedTotal--;
            holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
            // The tint decision uses a fresh sum from getTotalSelected, while the listener below
            // receives the cached selectedTotal.
            int ticketTotal = getTotalSelected();
            int singleQuotaSelect = planQuota.getSelectedQuota();

            if (ticketTotal == maxQuota) {
                //if current selected quota is at max, disable plus button
                setIconDisabled(holder.addView);

                //if selected quota is 0, disable minus button on the view. Otherwise enable minus button
                if (singleQuotaSelect != 0) {
                    holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                } else {
                    setIconDisabled(holder.subtractView);
                }
            } else {
                //if selected is not at max
                if (singleQuotaSelect != 0) {
                    //if selected quota reaches the available quota of this plan, disable plus button on the view
                    //otherwise, enable plus button
                    if (singleQuotaSelect == singleQuotaOrigin) {
                        setIconDisabled(holder.addView);
                    } else {
                        //enabled plus button
                        holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    }
                    //enable minus button
                    holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                } else {
                    //if selected quota is 0
                    //enable plus button
                    holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    //disable subtract button
                    setIconDisabled(holder.subtractView);
                }
            }
            listener.onQuotaChanged(selectedTotal, quotaItems, position);
        }
    }

    /**
     * Mirrors decreaseQuota in the other direction: it adds one, raises the cached total, retints
     * and reports. Example: maxQuota 5 with overDuration gives a cap of 4, so with selectedTotal
     * at 4 a tap does nothing beyond locking selection.
     */
    private void increaseQuota(PlanQuota planQuota, BasePlanViewHolder holder, int singleQuotaOrigin, int position, View v) {
        lockSelection();
        // Both limits must hold: the overall cap (one less when over duration) and this plan's
        // available quota.
        if (selectedTotal < (overDuration ? maxQuota - 1 : maxQuota) && planQuota.getSelectedQuota() < planQuota.getAvailableQuota()) {
            planQuota.setSelectedQuota(planQuota.getSelectedQuota() + 1);
            selectedTotal++;
            holder.numberView.setText(String.valueOf(planQuota.getSelectedQuota()));
            int ticketTotal = getTotalSelected();
            int singleQuotaSelect = planQuota.getSelectedQuota();

            if (ticketTotal == maxQuota) {
                //if current selected quota is at max, disable plus button
                setIconDisabled(holder.addView);

                //if selected quota is 0, disable minus button on the view. Otherwise enable minus button
                if (singleQuotaSelect != 0) {
                    holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                } else {
                    setIconDisabled(holder.subtractView);
                }
            } else {
                //if selected is not at max
                if (singleQuotaSelect != 0) {
                    //if selected quota reaches the available quota of this plan, disable plus button on the view
                    //otherwise, enable plus button
                    if (singleQuotaSelect == singleQuotaOrigin) {
                        setIconDisabled(holder.addView);
                    } else {
                        //enabled plus button
                        holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    }
                    //enable minus button
                    holder.subtractView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                } else {
                    //if selected quota is 0
                    holder.addView.setImageTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.accentColor)));
                    setIconDisabled(holder.subtractView);
                }
            }
            listener.onQuotaChanged(selectedTotal, quotaItems, position);
        }
    }

    /**
     * Greys an icon with a tint list from DrawableFactory.createRippleTintList, passing
     * color_icon_tint for each of its four color arguments; whether the view is clickable is left
     * unchanged.
     */
    void setIconDisabled(ImageView imageView) {
        ImageViewCompat.setImageTintList(imageView,
                DrawableFactory.createRippleTintList(0,
                        (imageView.getContext().getResources().getColor(R.color.color_icon_tint)),
                        (imageView.getContext().getResources().getColor(R.color.color_icon_tint)),
                        (imageView.getContext().getResources().getColor(R.color.color_icon_tint)),
                        (imageView.getContext().getResources().getColor(R.color.color_icon_tint))
                ));

    }

    /**
     * Sums selectedQuota over every quota entry, not only the plans shown, and logs the running
     * sum at each step. An empty list gives 0, and entries 1, 0 and 2 give 3.
     */
    int getTotalSelected() {
        int returnQuota = 0;
        for (int i = 0; i < quotaItems.size(); i++) {
            int selectQuota = quotaItems.get(i).getSelectedQuota();
            returnQuota += selectQuota;
            LogHelper.logInfo("ListAdapter_CountPlan", "getTotalTicketQuota returnQuota [" + returnQuota + "]");
        }
        return returnQuota;
    }

}
