/*
 * Shows a list of RecordDetail entries, one item_record_detail row each, with title, name,
 * description, time and store fields that collapse when empty. Unlike the other adapters here, it
 * has no empty-state path, so an empty list just yields zero rows. A null list passed to the
 * constructor or to setItems leaves the current list in place, though setItems still redraws.
 */
package ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

import app.ui.recycler.BaseRecyclerAdapter2;

public class RecordDetailAdapter extends BaseRecyclerAdapter2 {

    /**
     * Starts as an empty list, so a null constructor argument still leaves a working adapter with
     * zero rows.
     */
    private ArrayList<RecordDetail> items = new ArrayList<>();

    public RecordDetailAdapter(ArrayList<RecordDetail> items) {
        if (items != null) this.items = items;
    }

    /**
     * Each of the five fields is hidden when TextUtils.isEmpty is true. A record with only a title
     * set shows a single line.
     */
    private void bindItem(RecordDetailViewHolder holder, int position) {
        final RecordDetail item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);

        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        holder.timeView.setText(item.getTime());
        holder.timeView.setVisibility(TextUtils.isEmpty(item.getTime()) ? View.GONE : View.VISIBLE);

        holder.storeView.setText(item.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);

    }


    /**
     * The count comes straight from the list, so there are no placeholder rows when it is empty.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Always returns the same layout ID, which onCreateViewHolder then inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_record_detail;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        bindItem((RecordDetailViewHolder) holder, position);
    }

    /**
     * Every row gets a RecordDetailViewHolder, matching the single view type, so the cast in
     * onBindViewHolder always holds.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = new RecordDetailViewHolder(view);

        return holder;
    }

    /**
     * A null argument keeps the old list, but all rows are still redrawn.
     */
    public void setItems(ArrayList<RecordDetail> items) {
        if (items != null) this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A holder for the five display strings. bindItem treats each one as optional.
     */
    public static class RecordDetail {
        private String name;
        private String description;
        private String time;
        private String store;
        private String title;

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Caches the five text views by ID once for each inflated row.
     */
    public class RecordDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;
        private TextView storeView;

        public RecordDetailViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_title);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            descriptionView = (TextView) itemView.findViewById(R.id.item_description);
            timeView = (TextView) itemView.findViewById(R.id.item_time);
            storeView = (TextView) itemView.findViewById(R.id.item_store);

        }
    }
}
