/*
 * Shows a list of GridItem-style entries as a vertical grid of cells, each with an image loaded by
 * URI and a name. While the list is empty, the item count, view type, holder creation and binding
 * all fall through to the base adapter. Once the list has entries, every position uses the
 * item_image_grid layout resource id as its view type. Cell height is computed on first holder
 * creation and cached in columnWidth, and both it and the text size come from an index derived
 * from getSpanCount().
 */
package app.imagegrid;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.ui.recycler.BaseRecyclerAdapter2;
import app.ui.recycler.ItemCollection;
import app.decoration.SpacingItemDecoration;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Adapter that shows its items as a grid of images with names.
 */
public abstract class ImageGridAdapter<D extends GridItem> extends BaseRecyclerAdapter2
        implements ItemCollection<D> {

    protected List<D> items = new ArrayList<>();

    /**
     * Both arrays are read at index (getSpanCount() + 1) % paddingRatios.length. With the default
     * span count of 1 that is index 2, which gives text size 20 and ratio 0.1.
     */
    protected int[] textSizes = { 28, 24, 20, 16 };
    protected double[] paddingRatios = { .1d, .1d, .1d, .1d };

    private RecyclerView recyclerView;

    /**
     * The given list is kept by reference, not copied, so later appends also add to the caller's
     * list.
     */
    public ImageGridAdapter(List<D> items) {
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView.getContext()));

        // The span count is read once, when the adapter is attached. Subclasses override
        // getSpanCount for more columns, and its value also shifts the text-size and padding
        // index.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(),
                getSpanCount(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public int getSpanCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other view types, which only occur while the list is empty, are built by the base
        // adapter.
        if (viewType != R.layout.item_image_grid) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The height is computed only while columnWidth is 0, so the first holder fixes it for all
        // later cells unless the public field is reset to 0.
        if (columnWidth == 0) {
            int parentWidth = parent.getMeasuredWidth();
            // A parent that has not been measured yet reports width 0, so the full display width
            // is used instead.
            if (parentWidth == 0) {
                WindowManager windowManager = (WindowManager)
                        parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                parentWidth = point.x;
            }
            // Item height: the span width enlarged by the padding ratio
            columnWidth =
                    (int) (parentWidth / getSpanCount() * (paddingRatios[(getSpanCount() + 1) % paddingRatios.length] + 1));
        }
        // Example: parent width 1080 and span count 3 give index (3+1)%4 = 0 and ratio 0.1.
        // Integer division first gives 1080/3 = 360, and 360 times 1.1 = 396 px of cell height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, columnWidth));
        return new ImageViewHolder(itemView);
    }

    public int columnWidth = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same test as getItemViewType, so the cast only ever reaches holders built by
        // onCreateViewHolder.
        if (getItemViewType(position) != R.layout.item_image_grid) {
            super.onBindViewHolder(holder, position);
        } else {
            bindItem((ImageViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        } else {
            return items.size();
        }
    }

    private void bindItem(ImageGridAdapter.ImageViewHolder holder, final int position) {

        final D item = items.get(position);

        holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        holder.image.setImageURI(item.getImageUri());
        holder.name.setText(item.getName());
        holder.name.setTextSize(textSizes[(getSpanCount() + 1) % paddingRatios.length]);

        // The listener captures the item read at bind time, so a click reports the entry this
        // holder was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    public List<D> getItems() {
        return items;
    }

    public void setItems(List<D> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Null input is ignored. An empty current list is replaced by the given list itself; otherwise
     * the entries are added to the current list and the whole grid is refreshed.
     */
    public void appendItems(List<D> items) {
        if (items == null) return;

        if (this.items.isEmpty()) {
            setItems(items);
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            return R.layout.item_image_grid;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public TextView name;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

}
