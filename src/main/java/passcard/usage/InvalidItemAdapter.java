/*
 * RecyclerView adapter that shows InvalidItem rows as date headers or detail children, using each
 * layout resource id as the view type so onCreateViewHolder can inflate it directly. When the list
 * is empty, count, type, creation and binding fall through to BaseRecyclerAdapter2, after
 * onBindViewHolder sets the icon and text for that empty state. The list must be non-null, since
 * every path calls isEmpty on it.
 */
package passcard.usage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.util.DrawableFactory;
import app.util.ViewTints;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

public class InvalidItemAdapter extends BaseRecyclerAdapter2 {


    /**
     * Holds the caller's list reference, not a copy; changes made by the caller appear only after
     * a refresh such as setItems.
     */
    private ArrayList<InvalidItem> items;
    private final FragmentManager fragmentManager;

    /**
     * Looks up the five child text views once per inflated view.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView subtitle;
        private TextView tag;
        private TextView  descriptionOne;
        private TextView  descriptionTwo;

        public ChildViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.item_title);
            subtitle = (TextView)view.findViewById(R.id.item_subtitle);
            tag = (TextView)view.findViewById(R.id.item_tag);
            descriptionOne = view.findViewById(R.id.item_description_one);
            descriptionTwo = view.findViewById(R.id.item_description_two);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView date;

        public HeaderViewHolder(View view) {
            super(view);
            // Header rows show only the date.
            date = view.findViewById(R.id.item_date);
        }
    }

    public InvalidItemAdapter(FragmentManager fragmentManager, ArrayList<InvalidItem> items){
        this.fragmentManager = fragmentManager;
        this.items=items;
    }
    /**
     * Replaces the reference and redraws every row; no diffing is done.
     */
    public void setItems(ArrayList<InvalidItem> itemList){
        this.items = itemList;
        notifyDataSetChanged();
    }
    private void bindHeaderHolder(HeaderViewHolder holder, int position) {

        // position indexes items directly, since no offset is added for headers.
        InvalidItem item = items.get(position);
        holder.date.setText(item.getDate());

    }
    private void bindChildHolder(ChildViewHolder holder, int position) {

        InvalidItem item = items.get(position);

        holder.itemView.getContext();
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        holder.descriptionOne.setText(item.getDescriptionOne());
        holder.descriptionTwo.setText(item.getDescriptionTwo());
        holder.tag.setText(item.getTag());
        // A null or empty tag hides the view with GONE, so it takes no space.
        holder.tag.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);

        int selectedColor = holder.tag.getContext().getResources().getColor(R.color.color_tag_layout_background);
        int unselectedColor = holder.tag.getContext().getResources().getColor(R.color.color_tag_layout_background);
        // The rounded background (radius 10) is rebuilt on every bind, so each recycled holder
        // gets it again.
        ViewTints.setViewBackground(holder.tag,
                DrawableFactory.createSolidRoundSelector(10,selectedColor, unselectedColor));
    }
    @Override
    public int getItemCount() {
        // An empty list defers to the base class count for its placeholder row.
        if (items.isEmpty()) {
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        // type must be non-null, since a switch on a null String throws NullPointerException;
        // unknown types fall back to the header layout.
        switch (items.get(position).getType()) {
            case InvalidItem.HEADER:
                return R.layout.item_program_invalid_header;
            case InvalidItem.CHILD:
                return R.layout.item_program_invalid_child;
        }
        return R.layout.item_program_invalid_header;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // Icon and text are set before super binds, so the base class renders this empty-state
            // content.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_ticket_invalid_no_data));
            super.onBindViewHolder(holder, position);
        } else {
            // Dispatches on the layout id from getItemViewType, which matches the holder class
            // created for that id.
            switch (getItemViewType(position)) {
                case R.layout.item_program_invalid_header:
                    bindHeaderHolder((HeaderViewHolder) holder, position);
                    break;
                case R.layout.item_program_invalid_child:
                    bindChildHolder((ChildViewHolder) holder, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // viewType is a layout resource id, so it is inflated as is; unknown ids get a header
        // holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_program_invalid_header:
                return new HeaderViewHolder(view);
            case R.layout.item_program_invalid_child:
                return new ChildViewHolder(view);
        }
        return new HeaderViewHolder(view);
    }

    /**
     * Row data: type picks the layout, date feeds headers and the other fields feed child rows;
     * all fields start null until set.
     */
    public static class InvalidItem {


        /**
         * Compared by content in the String switch of getItemViewType.
         */
        public static final String HEADER = "HEADER";
        public static final String CHILD = "CHILD";
        private String date;
        private String title;
        private String subtitle;
        private String tag;
        private String descriptionOne;
        private String descriptionTwo;

        private String type;

        public InvalidItem(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public String getDescriptionOne() {
            return descriptionOne;
        }

        public String getDescriptionTwo() {
            return descriptionTwo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescriptionOne(String descriptionOne) {
            this.descriptionOne = descriptionOne;
        }

        public void setDescriptionTwo(String descriptionTwo) {
            this.descriptionTwo = descriptionTwo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
