/*
 * Lists the parent's increase records with pull-to-refresh, and opens a detail dialog for each
 * tapped row. It depends on the parent fragment being a PasscardActivity, which supplies
 * getIncreaseRecords() and runs loadPasscardUseHistory() when the list is pulled.
 */
package app.passcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.base.HideKeyboardFragment;
import app.program.passcard.IncreaseDetailFragment;
import ui.adapter.RecordListAdapter;

public class PasscardIncreaseFragment extends HideKeyboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_passcard_increase, container, false);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing is switched off before the reload is requested, so the indicator
                // shows only for the pull gesture.
                refreshLayout.setRefreshing(false);
                ((PasscardActivity) getParentFragment()).loadPasscardUseHistory();
            }
        });

        BaseRecyclerAdapter2 mAdapter = new RecordListAdapter(((PasscardActivity)getParentFragment()).getIncreaseRecords())
        {
            // Created once with the adapter and reused; setPasscardInfo replaces the shown record
            // on each click.
            private IncreaseDetailFragment detailFragment = new IncreaseDetailFragment();

            @Override
            public void onItemClick(RecordListAdapter.RecordItem item)
            {
                detailFragment.setPasscardInfo(item);
                detailFragment.show(PasscardIncreaseFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        // Uses the same no-data string as the decrease list.
        mAdapter.setEmptyText(getString(R.string.fragment_passcard_record_no_data));

        RecyclerView recyclerView = view.findViewById(R.id.passcard_increase_list);
        recyclerView.setAdapter(mAdapter);

        return view;

    }
}
