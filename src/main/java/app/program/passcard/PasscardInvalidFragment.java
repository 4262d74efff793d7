/*
 * Shows a dialog listing passcard entries that are no longer active. It builds one child row per
 * entry from the list given to setInvalidList. onCreate creates an empty InvalidItemAdapter and
 * then fills it through buildInvalidItems. The base dialog gets that same adapter through
 * createAdapter, which means onCreate must run before the base class asks for the adapter.
 */
package app.program.passcard;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.detail.ProgramDetailDialog;
import passcard.PasscardPurchaseRecord;
import passcard.usage.InvalidItemAdapter;

/**
 * Dialog that lists invalid passcard entries. setInvalidList must be called before onCreate, or the loop
 * iterates null and throws.
 */
public class PasscardInvalidFragment extends ProgramDetailDialog {
    private InvalidItemAdapter adapter;
    private List<PasscardPurchaseRecord.InvalidPasscardItem> invalidList;

    public void setInvalidList(List<PasscardPurchaseRecord.InvalidPasscardItem> invalidList) {
        this.invalidList = invalidList;

    }

    /**
     * Keeps only the part before the first space, with its dashes left unchanged. This differs
     * from setTextFormat2, which turns them into slashes.
     */
    private String setTextFormat1(String time) {
        String[] time_arr = time.split(" ");
        return time_arr[0];
    }
    /**
     * An empty start or end leaves that side blank. When cumulative is true the end is always
     * replaced with the never-expiring label. For example, yyyy-MM-dd HH:mm:ss inputs give
     * "yyyy/MM/dd - yyyy/MM/dd".
     */
    private String setTextFormat2(String time1, String time2, boolean cumulative) {
        String start_text = "";
        String end_text = "";

        if (!TextUtils.isEmpty(time1)){
            String[] time_arr1 = time1.split(" ");
            start_text = time_arr1[0].replace("-", "/");
        }
        if (!TextUtils.isEmpty(time2)) {
            String[] time_arr2 = time2.split(" ");
            end_text = time_arr2[0].replace("-", "/");
        }
        if (cumulative) {
            return start_text + " - " + getContext().getString(R.string.timecount_purchase_time_eternal_active);
        } else {
            return start_text + " - " + end_text;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new InvalidItemAdapter(getChildFragmentManager(), new ArrayList<>());
        buildInvalidItems(invalidList);
    }

    /**
     * Left empty, because the rows are built in onCreate.
     */
    @Override
    protected void loadContent() {


    }
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    private void buildInvalidItems(List<PasscardPurchaseRecord.InvalidPasscardItem> data ) {
        ArrayList<InvalidItemAdapter.InvalidItem> items = new ArrayList<>();
        for (PasscardPurchaseRecord.InvalidPasscardItem item : data) {
            // "#.#" shows at most one decimal, so a point value of 5.0 appears as "5".
            DecimalFormat numberFormat = new DecimalFormat("#.#");
            InvalidItemAdapter.InvalidItem invalidItem = new InvalidItemAdapter.InvalidItem("CHILD");
            invalidItem.setDate("");
            invalidItem.setTitle(item.getName());
            invalidItem.setSubtitle(String.format(getContext().getString(R.string.timecount_purchase_project_invalid_point), String.valueOf(numberFormat.format(item.getPoint()))));
            invalidItem.setDescriptionOne(String.format(getContext().getString(R.string.timecount_purchase_project_invalid_addpoint), String.valueOf(numberFormat.format(item.getAddPoint()))));
            String invalid_text = "-";
            // The status must not be null. Only "cancel" gets a tag and a different layout. using,
            // inactive, expire and any unknown status all get the same period-of-use text.
            if (item.getStatus().equals("using")) {
                invalid_text = String.format(getContext().getString(R.string.timecount_purchase_project_invalid_period_of_use), setTextFormat2(item.getStartTime(), item.getEndTime(), item.isCumulative()));
            } else if (item.getStatus().equals("cancel")) {
                // A cancelled entry with no start time shows the inactive label in place of a
                // period. A revoke date is appended only when a revoke time exists.
                String period = (TextUtils.isEmpty(item.getStartTime()) ? getContext().getString(R.string.timecount_purchase_project_status_inactive) : String.format(getContext().getString(R.string.timecount_purchase_project_invalid_period_of_use),
                        setTextFormat2(item.getStartTime(), item.getEndTime(), item.isCumulative()))) +
                        (TextUtils.isEmpty(item.getRevokeTime()) ? "" : String.format(getContext().getString(R.string.timecount_purchase_project_status_revoke1), setTextFormat1(item.getRevokeTime())));
                invalidItem.setTag(getContext().getString(R.string.timecount_purchase_project_status_revoke));
                invalid_text = period;
            } else if (item.getStatus().equals("inactive")) {
                invalid_text = String.format(getContext().getString(R.string.timecount_purchase_project_invalid_period_of_use), setTextFormat2(item.getStartTime(), item.getEndTime(), item.isCumulative()));
            } else if (item.getStatus().equals("expire")) {
                invalid_text = String.format(getContext().getString(R.string.timecount_purchase_project_invalid_period_of_use), setTextFormat2(item.getStartTime(), item.getEndTime(), item.isCumulative()));
            } else {
                invalid_text = String.format(getContext().getString(R.string.timecount_purchase_project_invalid_period_of_use), setTextFormat2(item.getStartTime(), item.getEndTime(), item.isCumulative()));
            }
            invalidItem.setDescriptionTwo(invalid_text);
            items.add(invalidItem);
        }
        adapter.setItems(items);
    }
}
