/*
 * Fills a ListView with one row per store showing its name, current count and total count, with
 * the current count colored by two alarm thresholds. When more than one store is listed, each row
 * also shows a check icon. Its image follows StoreItem.isChecked, and a tap calls the owning
 * StoresFragment's toggleFocus with the row position. The adapter never changes the checked state
 * itself.
 */
package ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;
import app.entry.StoresFragment;
import app.model.StoreItem;
import app.util.LogHelper;
import app.util.ViewTints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorePopulationAdapter extends BaseAdapter {
    HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * These fields are assigned inside getView's holder construction, so they always point at the
     * views of the row built last.
     */
    LinearLayout populationLayout;
    TextView storeNameView;
    TextView countNowView;
    TextView countTotalView;
    LinearLayout flagLayout;
    ImageView checkView;

    private LayoutInflater inflater;
    private List<StoreItem> storeItems = new ArrayList<>();
    private StoresFragment owner;

    /**
     * Parsed once when the adapter is created; Color.parseColor throws IllegalArgumentException if
     * AppConfig.accentColor is not a color string.
     */
    final int checkedTint =  Color.parseColor(AppConfig.accentColor);

    /**
     * Keeps the caller's list by reference, so getCount and getView see later changes to it; the
     * inflater comes from the fragment's context.
     */
    public StorePopulationAdapter(StoresFragment owner, List<StoreItem> storeItemList) {
        this.owner = owner;
        inflater = LayoutInflater.from(owner.getContext());
        storeItems = storeItemList;
    }

    @Override
    public int getCount() {
        return storeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the store's name rather than the StoreItem; getItemId uses the position as the
        // id.
        return storeItems.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, so the tag holder is
        // rebuilt each time.
        convertView = inflater.inflate(R.layout.item_store_popoulation_with_flag, null);
        StoreRowHolder rowHolder = new StoreRowHolder(
                populationLayout = (LinearLayout) convertView.findViewById(R.id.llPopulation),
                storeNameView = (TextView) convertView.findViewById(R.id.txtStoreName),
                countNowView = (TextView) convertView.findViewById(R.id.txtCountNow),
                countTotalView = (TextView) convertView.findViewById(R.id.txtCountTotal),
                flagLayout = (LinearLayout) convertView.findViewById(R.id.llFlag),
                checkView = (ImageView) convertView.findViewById(R.id.chk)

        );
        convertView.setTag(rowHolder);

        String storeName = storeItems.get(position).getName();
        int countNow = storeItems.get(position).getCountNow();
        int countTotal = storeItems.get(position).getCountTotal();
        int alarmPopulation_1 = storeItems.get(position).getAlarmPopulation1();
        int alarmPopulation_2 = storeItems.get(position).getAlarmPopulation2();
        rowHolder.nameView.setText(storeName);
        rowHolder.countNowView.setText(String.valueOf(countNow));
        rowHolder.countTotalView.setText(String.valueOf(countTotal));


        // The second threshold is tested first, so it wins when both are reached, and -1 switches
        // a threshold off. Example: thresholds 50 and 80 with a count of 85 take color_FFFF0000,
        // 60 takes color_FFFF9100 and 40 takes the content color. With the second threshold at -1,
        // a count of 85 takes color_FFFF9100.
        if ((countNow >= alarmPopulation_2) && (alarmPopulation_2 != -1)) {
            rowHolder.countNowView.setTextColor(owner.getResources().getColor(R.color.color_FFFF0000));
        } else if ((countNow >= alarmPopulation_1) && (alarmPopulation_1 != -1)) {
            rowHolder.countNowView.setTextColor(owner.getResources().getColor(R.color.color_FFFF9100));
        } else {
            rowHolder.countNowView.setTextColor(owner.getResources().getColor(R.color.color_textView_content));
        }

        // With one store or none, the check area is hidden and no click listener is set.
        if (storeItems.size() <= 1) {
            rowHolder.flagLayout.setVisibility(View.GONE);
        } else {
            rowHolder.checkView.setClickable(true);
            rowHolder.checkView.setImageResource(R.drawable.checkbox_unselected);
            ViewTints.setImageTint(rowHolder.checkView, checkedTint);
            if (storeItems.get(position).isChecked()) {
                LogHelper.logDebug("ListAdapter_StorePopulation", "[ " + position + " ] check");
                rowHolder.checkView.setImageResource(R.drawable.checkbox_selected);
            } else {
                LogHelper.logDebug("ListAdapter_StorePopulation", "[ " + position + " ] uncheck");
                rowHolder.checkView.setImageResource(R.drawable.checkbox_unselected);
            }
            // Reapplied after setImageResource has picked the final checkbox drawable.
            ViewTints.setImageTint(rowHolder.checkView, checkedTint);
            // Each row gets its own listener capturing this position; the icon changes only when a
            // later getView reads the updated isChecked.
            rowHolder.checkView.setOnClickListener(new CheckClickListener(owner, position));
        }
        return convertView;
    }

    // someone check which store
    class CheckClickListener implements View.OnClickListener {
        private StoresFragment owner;
        private int position;

        CheckClickListener(StoresFragment owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            owner.toggleFocus(position);
        }
    }

    // row view holder
    class StoreRowHolder {
        public TextView nameView;
        public TextView countNowView;
        public TextView countTotalView;
        public LinearLayout flagLayout;
        public ImageView checkView;
        public LinearLayout populationLayout;

        public StoreRowHolder(LinearLayout pop, TextView name, TextView countNow, TextView countTotal, LinearLayout flag, ImageView check) {
            populationLayout = pop;
            nameView = name;
            countNowView = countNow;
            countTotalView = countTotal;
            flagLayout = flag;
            checkView = check;
        }
    }
}
