/*
 * Tab page listing the ticket increase records owned by the parent TicketRecordFragment.
 * Pull-to-refresh asks the parent to reload its history. Tapping a record shows it in an
 * IncreaseDetailsFragment dialog.
 */
package app.ui.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.kidsislandtw.R;

import app.base.HideKeyboardFragment;
import app.ticketrecord.IncreaseDetailsFragment;
import ui.adapter.RecordListAdapter;
import ui.adapter.RecordListAdapter.RecordItem;

public class TicketIncreaseFragment extends HideKeyboardFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_increase, container, false);
        // The refresh spinner is stopped at once; loading progress is shown by the parent's
        // loadHistory instead.
        SwipeRefreshLayout refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                ((TicketRecordFragment) getParentFragment()).loadHistory();
            }
        });

        RecyclerView rv = v.findViewById(R.id.ticket_increase_list);
        // Takes the parent's increase list object, which the parent clears and refills in place
        // when history loads.
        RecordListAdapter adapter = new RecordListAdapter(((TicketRecordFragment) getParentFragment()).getIncreaseRecords()) {

            // One details dialog per adapter is reused for every tap; its params are replaced just
            // before each show.
            private IncreaseDetailsFragment details = new IncreaseDetailsFragment();

            @Override
            public void onItemClick(RecordItem item) {
                details.setParams(item);
                details.show(TicketIncreaseFragment.this.getChildFragmentManager(), "ListAdapter_TicketRecord");
            }
        };
        // Text shown when there are no increase records.
        adapter.setEmptyText(getString(R.string.fragment_ticket_record_increase_no_data));
        rv.setAdapter(adapter);

        return v;
    }
}
