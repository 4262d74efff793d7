/*
 * Lists the payment options for a course booking and marks one of them as selected. The selection
 * is held twice: selectedIndex for drawing rows, and selectedKey (the entry's custPointId, or its
 * point name when that is null) so that setPoints can find the same option again after the list is
 * replaced. setPoints, used by the constructor and setPointsAndNotify, restores the selection and
 * reports it through onItemSelected; tapping a row also reports it. Null entries render as hint
 * rows. An empty list falls back to the base adapter's empty view, with the no-ticket image and
 * the course-pay text.
 */
package ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.ViewTints;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;

/**
 * Abstract; subclasses receive the chosen PointListBean through onItemSelected.
 */
public abstract class PayMethodListAdapter extends BaseRecyclerAdapter2
        implements ItemCollection<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>
{


    /**
     * Runs setPoints, so when the list is not empty a selection is made and onItemSelected fires
     * during construction.
     */
    public PayMethodListAdapter(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> pointListBeans)
    {
        setPoints(pointListBeans);
    }

    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> points;

    /**
     * Row drawn as selected; starts at 0.
     */
    private int selectedIndex = 0;

    /**
     * Starts empty, so the first setPoints matches only an entry whose id, or name when the id is
     * null, equals the empty string, and otherwise falls back to index 0.
     */
    private String selectedKey = "";

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Restores the selection in the new list by key, then reports the chosen entry to
     * onItemSelected.
     */
    private void setPoints(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> pointListBeans)
    {
        this.points = pointListBeans;

        // A null list is treated as empty.
        if (this.points == null)
            this.points = new ArrayList<>();

        if (points.size() > 0)
        {
            // Restore the previous selection by its key, falling back to the first entry
            boolean verified = selectedIndex < this.points.size();

            // An index past the new list's end skips the key search and goes straight to index 0.
            if (verified)
            {
                // A null key, stored when the selected entry had neither id nor name, matches
                // entries with no custPointId; the loop does not stop, so the last such entry
                // wins.
                if (selectedKey == null)
                {
                    verified = false;
                    for (int i = 0; i < this.points.size(); i++)
                    {
                        if (this.points.get(i) != null && this.points.get(i).getCustPointId() == null)
                        {
                            selectedIndex = i;
                            verified = true;
                        }
                    }
                }
                else
                {
                    // Otherwise the first non-null entry whose key matches wins: entries with an
                    // id compare by id, others by point name, which must then not be null. For key
                    // "P2" and entries with ids P1 and P2, index 1 is chosen.
                    verified = false;
                    for (int i = 0; i < this.points.size(); i++)
                    {
                        if (this.points.get(i) != null && ((this.points.get(i).getCustPointId() != null) ?
                                this.points.get(i).getCustPointId().equals(selectedKey) :
                                this.points.get(i).getPointName().equals(selectedKey)))
                        {
                            selectedIndex = i;
                            verified = true;
                            break;
                        }
                    }
                }
            }

            // No match, or an index out of range, resets the selection to the first entry.
            if (!verified)
                selectedIndex = 0;

            // The key is recomputed from the chosen entry, which must not be null; a fallback to
            // index 0 replaces the old key with entry 0's key.
            selectedKey = (this.points.get(selectedIndex).getCustPointId() != null) ? this.points.get(selectedIndex).getCustPointId() : this.points.get(selectedIndex).getPointName();

            LogHelper.d("ListAdapter_CoursePay", "選擇 [" + selectedIndex + "] : " + selectedKey);
        }

        // Each non-empty setPoints reports the selection to onItemSelected, even when it did not
        // change.
        if (!this.points.isEmpty())
            onItemSelected(this.points.get(selectedIndex));
    }

    /**
     * Replaces the list after construction, restoring the selection by key, then redraws.
     */
    public void setPointsAndNotify(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> pointListBeans)
    {
        setPoints(pointListBeans);
        notifyDataSetChanged();
    }

    /**
     * Only swaps the list and redraws. There is no null check, no selection restore and no
     * onItemSelected call. selectedIndex stays as it is, and if it falls outside the new list no
     * row draws as selected. The list must not be null, since getItemCount calls isEmpty on it.
     */
    public void updatePoints(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> pointListBeans)
    {
        this.points = pointListBeans;
        notifyDataSetChanged();
    }



    /**
     * The index must be valid and its entry non-null; it updates both index and key and redraws,
     * but does not call onItemSelected.
     */
    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
        this.selectedKey = (points.get(index).getCustPointId() != null) ? points.get(index).getCustPointId() : points.get(index).getPointName();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // With no entries the base adapter decides count, view type, holder and binding;
        // onBindViewHolder sets its empty image and text first.
        if (points.isEmpty())
            return super.getItemCount();
        return points.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (points.isEmpty())
            return super.getItemViewType(position);
        // A null entry becomes a hint row rather than a selectable option.
        if(points.get(position) == null) {
            return R.layout.item_hint;
        }else {
            return R.layout.item_course_pay;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (points.isEmpty())
        {
            // The empty image and text are set just before delegating, so the base adapter binds
            // the course-pay wording.
            setEmptyImage(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_no_use_ticket));
            setEmptyText(holder.itemView.getContext().getString(R.string.fragment_coursepay_nodata));

            super.onBindViewHolder(holder, position);
            return;
        }

        switch (getItemViewType(position))
        {
            case R.layout.item_course_pay:
                bindPoint((PayItemViewHolder) holder, position);
                break;
            case R.layout.item_hint:
                bindHint((HintViewHolder) holder ,position);
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (points.isEmpty())
        {
            return super.onCreateViewHolder(parent, viewType);
        }
        // View types are layout ids and are inflated directly; any unknown type also gets a hint
        // holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType)
        {
            case R.layout.item_course_pay:
                return new PayItemViewHolder(v);
            case R.layout.item_hint:
                return new HintViewHolder(v);
        }
        return new HintViewHolder(v);
    }

    private void bindPoint(PayItemViewHolder holder, final int position)
    {
        // The entry here is non-null, because getItemViewType sends null entries to the hint
        // layout.
        final ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean item = points.get(position);

        holder.nameView.setText(item.getPointName());
        holder.costView.setText(item.getPointCost());

        holder.descriptionView.setText(item.getDescription());

        // The selected row shows the check icon; the others keep its space with INVISIBLE.
        holder.selectedIcon.setVisibility((selectedIndex == position) ? View.VISIBLE : View.INVISIBLE);

        // The selected row is marked selected and disabled. A disabled view does not run its click
        // listener on touch, so tapping the current choice does nothing.
        holder.itemView.setSelected(selectedIndex == position);

        holder.itemView.setEnabled(selectedIndex != position);

        // A click logs the payment-list analytics event, moves the selection to the position
        // captured at bind time, redraws all rows and reports the item.
        holder.itemView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Checkout_PaymentTypeList);
                        selectedIndex = position;
                        notifyDataSetChanged();
                        onItemSelected(item);
                    }
                });
    }

    /**
     * Hint rows show the fixed custom-pay hint text; the entry itself is not read.
     */
    private void bindHint(final HintViewHolder holder, final int position)
    {
        holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_coursepay_custom_pay_hint));
    }



    /**
     * Gives the name, cost and description texts state-dependent colors built from a disabled
     * color, a copy of each view's default color at alpha 80, the accent color, transparent and a
     * content color. It also tints the check icon with a disabled tint and the accent color.
     */
    public class PayItemViewHolder extends RecyclerView.ViewHolder
    {

        private TextView nameView;
        private TextView costView;
        private TextView descriptionView;

        private ImageView selectedIcon;

        public PayItemViewHolder(View itemView)
        {
            super(itemView);

            nameView = itemView.findViewById(R.id.textview_name);

            nameView.setTextColor(DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                        ColorUtils.setAlphaComponent(((TextView)nameView).getTextColors().getDefaultColor(), 80),
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor("#00000000"),
                        itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            costView = itemView.findViewById(R.id.textview_cost);
            costView.setTextColor(DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(((TextView)costView).getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.accentColor),
                    Color.parseColor("#00000000"),
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            descriptionView = itemView.findViewById(R.id.textview_description);
            descriptionView.setTextColor(DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(((TextView)descriptionView).getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.accentColor),
                    Color.parseColor("#00000000"),
                    itemView.getContext().getResources().getColor(R.color.color_textView_sub_content)));

            selectedIcon = itemView.findViewById(R.id.img_selected);

            ViewTints.setImageTintList(selectedIcon,
                    DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                                    Color.parseColor(AppConfig.accentColor),
                                    Color.parseColor(AppConfig.accentColor),
                                    Color.parseColor(AppConfig.accentColor),
                                    Color.parseColor(AppConfig.accentColor)));

            // The icon's background must resolve to a GradientDrawable, or the cast throws
            // ClassCastException; it is filled with the accent color at alpha 50 of 255.
            GradientDrawable background = (GradientDrawable) selectedIcon.getBackground().getCurrent();
            background.setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 50));
        }
    }
    /**
     * Holds the single text view of a hint row.
     */
    public class HintViewHolder extends RecyclerView.ViewHolder
    {
        private TextView hintText;

        public HintViewHolder(View itemView)
        {
            super(itemView);
            hintText = itemView.findViewById(R.id.hint_text);
        }
    }
}
