/*
 * Lists RecordItem entries as tappable item_record rows that show a title and content, and passes
 * a tapped row's item to onItemClick. When the list is empty, the count, view type, holder
 * creation and binding all go to BaseRecyclerAdapter2, after it is given the empty image. The list
 * is set only in the constructor, and a null argument keeps the initial empty list.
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
import app.ui.recycler.ItemCollection;

public abstract class RecordListAdapter extends BaseRecyclerAdapter2 implements ItemCollection<RecordListAdapter.RecordItem> {

    private ArrayList<RecordItem> items = new ArrayList<>();

    public RecordListAdapter(ArrayList<RecordItem> items) {
        if (items != null) this.items = items;
    }

    /**
     * Only the title collapses when empty. The content view is set even for null or empty content
     * and stays visible.
     */
    private void bindItem(RecordViewHolder holder, int position) {
        final RecordItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);

        holder.contentView.setText(item.getContent());

        // The listener captures this row's item, and each rebind of a recycled holder replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });


    }


    /**
     * One row per item, or the base adapter's count when there are none.
     */
    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? super.getItemViewType(position) : R.layout.item_record;
    }

    /**
     * The empty case sets only the drawable before delegating. The early return keeps the
     * RecordViewHolder cast away from holders the base class created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setEmptyDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            super.onBindViewHolder(holder, position);
            return;
        }

        getItemViewType(position);
        bindItem((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This branch matches the base view type used when the list is empty. Otherwise the view
        // type is always item_record.
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = new RecordViewHolder(view);

        return holder;
    }

    /**
     * bindItem shows only the title and content; hint and tag are stored but not displayed by this
     * adapter.
     */
    public static class RecordItem {
        private String tag;
        private String hint;
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public String getHint() {
            return hint;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Caches the title and content views by ID once for each inflated row.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;

        public RecordViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_title);
            contentView = (TextView) itemView.findViewById(R.id.item_content);

        }
    }
}
