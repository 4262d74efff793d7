/*
 * Abstract adapter that lays out CourseItem tiles, each with a name, an image loaded from the
 * item's URL, and a label view that is shown or hidden. getItemViewType returns the layout id that
 * onCreateViewHolder inflates. An empty list hands count, type and binding to
 * BaseRecyclerAdapter2, after the no-course image and text are set. Subclasses override
 * onItemClick(item, position), which each tile's click listener reaches through the private
 * three-argument overload.
 */
package app.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemSource;
import common.BaseActivity;

public abstract class CourseItemAdapter extends BaseRecyclerAdapter2 implements ItemSource<CourseItem> {
    /**
     * Package-private and held by reference. An empty list switches the adapter into the base
     * empty state.
     */
    ArrayList<CourseItem> items;

    public CourseItemAdapter(ArrayList<CourseItem> items) {
        this.items = items;
    }

    /**
     * Drops the clicked view and forwards to the two-argument onItemClick that subclasses
     * override.
     */
    private void onItemClick(CourseItem item, int position, View view) {
        onItemClick(item, position);
    }

    @Override
    public int getItemCount() {
        // E.g. six courses give six tiles, while zero courses fall back to the base adapter's
        // count.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? super.getItemViewType(position) : R.layout.item_image;
    }


    public class CourseItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private SimpleDraweeView imageView;
        private TextView seeMoreView;

        public CourseItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_name);
            imageView = itemView.findViewById(R.id.item_image);
            seeMoreView = itemView.findViewById(R.id.item_see_more);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any type other than the tile layout is rendered by the base adapter. When there are no
        // items, the empty image and text are set first.
        if (getItemViewType(position) != R.layout.item_image) {
            if (items.isEmpty()) {
                setEmptyDrawable(holder.itemView.getContext().getResources()
                        .getDrawable(R.drawable.not_available_course));
                setText(holder.itemView.getContext().getString(R.string.no_available_course));
            }
            super.onBindViewHolder(holder, position);
        } else {
            CourseItemViewHolder courseItemViewHolder = (CourseItemViewHolder) holder;
            bindItem(courseItemViewHolder, position);
        }
    }

    /**
     * Position indexes straight into items, so this runs only for a non-empty list. The theme
     * refresh requires the holder's context to be a BaseActivity.
     */
    public void bindItem(CourseItemViewHolder holder, int position) {
        ((BaseActivity) holder.itemView.getContext()).refreshTheme();
        CourseItem item = items.get(position);
        // the sixth tile shows the "see more" label instead of a name
        if (position == 5) {
            // The name is cleared here so a recycled holder does not keep the title of a course
            // bound earlier.
            holder.nameView.setText("");
            holder.imageView.setImageURI(item.getImageUrl());
            // The label is made visible here and hidden on every other position.
            holder.seeMoreView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(item.getTitle());
            holder.imageView.setImageURI(item.getImageUrl());
            holder.seeMoreView.setVisibility(View.GONE);
        }

        // The listener captures the item and position of this bind, and each rebind replaces it,
        // so a recycled tile reports its current course.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(item, position, view);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates viewType directly because the type is itself a layout id.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_image:
                return new CourseItemViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }
}
