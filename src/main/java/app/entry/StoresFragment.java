/*
 * Lists stores with population data taken from HomeFragment's cache and shows the last update
 * time. It rebuilds the list whenever the refresh broadcast arrives between onStart and onStop.
 * The store list, the adapter and the visibility flag are static, so they are shared by every
 * instance and by callers of setStores. toggleFocus keeps at most one store focused, saves its id,
 * rebuilds the list and broadcasts a main-page refresh.
 */
package app.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;

import app.home.HomeFragment;

import app.base.HideKeyboardFragment;

import app.model.StoreItem;

import java.util.ArrayList;

import ui.adapter.StorePopulationAdapter;

import app.util.LogHelper;
import app.util.PrefsUtils;

public class StoresFragment extends HideKeyboardFragment {
    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Static, so it tells whether any instance is showing; set in view creation and cleared in onPause.
     */
    private static boolean visible;
    private TextView updateTimeView;
    private ListView storeList;
    /**
     * Replaced by setStores and by each onCreateView. The refresh receiver and toggleFocus always
     * work on whichever list is current.
     */
    public static ArrayList<StoreItem> stores;
    private static StorePopulationAdapter adapter;
    private StoresFragment fragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_entry_stores_single, container, false);

        fragment = this;
        context = getContext();
        visible = true;

        PrefsUtils.getValue(context, "EntryInfotab", "string");

        updateTimeView = view.findViewById(R.id.txtUpdateTime);
        storeList = view.findViewById(R.id.lsStore);

        showUpdateTime();

        // Each view creation reloads the list from HomeFragment's cache. This overwrites any list
        // passed to setStores earlier.
        stores = HomeFragment.getCachedItems();
        adapter = new StorePopulationAdapter(fragment, stores);
        storeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * 取得目前頁面是否為可視狀態
     *
     * @return 若為可視狀態，return True
     */
    public static boolean isPageVisible() {
        return visible;
    }

    /**
     * 註冊廣播
     */
    private void registerReceiver() {
        // A new receiver is created on every onStart. The field holds only the latest one, which
        // onStop unregisters.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(HomeFragment.actionRefreshPopulationData)) {
                    showUpdateTime();

                    // The adapter is rebuilt from the current static list instead of only being
                    // notified. This picks up a list object that setStores may have replaced.
                    adapter = new StorePopulationAdapter(fragment, stores); // 重新建立Adapter
                    storeList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(HomeFragment.actionRefreshPopulationData);
        // From API 33 the overload with a flag is used. RECEIVER_EXPORTED lets broadcasts sent
        // from outside the app reach the receiver as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 設置店家列表
     *
     * @param _stores 店家列表
     */
    public static void setStores(ArrayList<StoreItem> _stores) {
        stores = _stores;
    }

    /**
     * 解除註冊廣播
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Here it is caught and logged instead of crashing the stop.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                LogHelper.logDebug("FragmentPopulation_Stores", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * 顯示更新時間
     */
    private void showUpdateTime() {
        String updateTime = PrefsUtils.getValue(getContext(), "latestUpdateTime", "string");
        // The text is the localized label, one space, then the stored update time.
        String updateTimeInfo = context.getResources().getString(R.string.fragment_entry_info_latest_updatetime) + " " + updateTime;
        updateTimeView.setText(updateTimeInfo);
    }

    // 標記為不可視
    @Override
    public void onPause() {
        super.onPause();

        // Because the flag is static, the most recent onPause or onResume across all instances
        // decides what isPageVisible reports.
        visible = false;
    }

    // 標記為可視
    @Override
    public void onResume() {
        super.onResume();

        visible = true;
    }

    // 解除廣播
    @Override
    public void onStop() {
        super.onStop();

        unregisterReceiver();
    }

    // 註冊廣播以接收人數更新
    @Override
    public void onStart() {
        super.onStart();

        registerReceiver();
    }

    /**
     * 切換店家的關注狀態
     *
     * @param index 店家在列表中的位置
     */
    public void toggleFocus(int index) {
        // Focusing is exclusive. Example: stores A and B with B focused; toggleFocus(0) clears
        // both flags, sets A, and stores A's id under "store_focusID". Unfocusing stores an empty
        // id. The index must lie in 0 to size-1, or get throws.
        if (stores.get(index).isFocused()) {
            LogHelper.logDebug("FragmentPopulation_Stores", "[unFocus][" + index + "] " + stores.get(index).getName() + " | " + stores.get(index).getId());
            stores.get(index).setFocused(Boolean.FALSE);
            PrefsUtils.putValue(context, "store_focusID", "", "string");
            Toast.makeText(getContext(), getString(R.string.fragment_entry_info_unfocus), Toast.LENGTH_SHORT).show();
        } else {
            LogHelper.logDebug("FragmentPopulation_Stores", "[Focus][" + index + "] " + stores.get(index).getName() + " | " + stores.get(index).getId());

            for (int i = 0; i < stores.size(); i++) {
                stores.get(i).setFocused(Boolean.FALSE);
            }

            stores.get(index).setFocused(Boolean.TRUE);
            PrefsUtils.putValue(context, "store_focusID", stores.get(index).getId(), "string");
            Toast.makeText(getContext(), getString(R.string.fragment_entry_info_focus), Toast.LENGTH_SHORT).show();
        }

        // The adapter is recreated so each row re-reads the updated focus flags.
        adapter = new StorePopulationAdapter(fragment, stores); // 重新建立Adapter
        storeList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Other receivers registered for this action learn about the focus change, including the
        // id just saved in preferences.
        Intent act = new Intent(HomeFragment.ACTION_REFRESH_MAIN_PAGE_POPULATION_DATA);
        getActivity().sendBroadcast(act);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
}
