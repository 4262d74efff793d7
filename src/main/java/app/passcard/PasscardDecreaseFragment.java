/*
 * Shows the parent's decrease records in a list with pull-to-refresh, and opens a detail dialog
 * when a row is tapped. The parent fragment must be a PasscardActivity, because both the record
 * list and the reload call come from casting getParentFragment(). A refresh does not load data
 * here; it asks that parent to reload the history.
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
import app.program.passcard.DecreaseDetailFragment;
import ui.adapter.RecordListAdapter;

public class PasscardDecreaseFragment extends HideKeyboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_passcard_decrease, container, false);

        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, so it never waits for the parent's reload to
                // finish.
                refreshLayout.setRefreshing(false);
                ((PasscardActivity)getParentFragment()).loadPasscardUseHistory();
            }
        });

        BaseRecyclerAdapter2 mAdapter = new RecordListAdapter(((PasscardActivity)getParentFragment()).getDecreaseRecords())
        {
            // One dialog is created per adapter and reused for every tap; each click overwrites
            // its record before showing it.
            private DecreaseDetailFragment detailFragment = new DecreaseDetailFragment();

            @Override
            public void onItemClick(RecordListAdapter.RecordItem item)
            {
                detailFragment.setPasscardInfo(item);
                detailFragment.show(PasscardDecreaseFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        // An empty record list shows this text instead of rows.
        mAdapter.setEmptyText(getString(R.string.fragment_passcard_record_no_data));

        RecyclerView recyclerView = view.findViewById(R.id.passcard_decrease_list);
        recyclerView.setAdapter(mAdapter);

        return view;
    }
}
