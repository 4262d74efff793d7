/*
 * Draws a row of page indicators, one for each counted page: the row at selectedPosition shows its
 * back view and every other row shows its front view. The variant set by configure picks the item
 * layout and the step picks colors and opacity, so configure should run before rows are created.
 * setSelectedPosition and setItemCount redraw every row.
 */
package banner;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import app.config.AppConfig;

import app.ui.recycler.BaseRecyclerAdapter3;

public class StepBannerAdapter extends BaseRecyclerAdapter3 {

    private int itemCount;

    public StepBannerAdapter(int count) {
        super();
        itemCount = count;
    }

    /**
     * Every branch builds the same holder type; only the inflated layout differs, and it comes
     * from viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(viewType, parent, false);
        if (variant == 1) {
            return new StepViewHolder(itemView);
        } else if (variant == 2) {
            return new StepViewHolder(itemView);
        } else if (variant == 3) {
            return new StepViewHolder(itemView);
        }

        return new StepViewHolder(itemView);
    }

    /**
     * Each branch's variant test matches the layout that getItemViewType chose for that variant,
     * so in practice every bound row reaches applyAlpha.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == R.layout.item_banner_step1) {
            if (variant == 1) {
                applyAlpha((StepViewHolder) holder, position);
            }
        } else if (getItemViewType(position) == R.layout.item_banner_step2) {
            if (variant == 2) {
                applyAlpha((StepViewHolder) holder, position);
            }
        } else if (getItemViewType(position) == R.layout.item_banner_step3) {
            if (variant == 3) {
                applyAlpha((StepViewHolder) holder, position);
            }
        } else if (getItemViewType(position) == R.layout.item_banner_step) {
            applyAlpha((StepViewHolder) holder, position);
        }

    }

    private int selectedPosition = 0;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The selection resets to the first page so that it cannot point past a shorter count.
     */
    public void setItemCount(int count) {
        itemCount = count;
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (variant == 1) {
            return R.layout.item_banner_step1;
        } else if (variant == 2) {
            return R.layout.item_banner_step2;
        } else if (variant == 3) {
            return R.layout.item_banner_step3;
        }

        return R.layout.item_banner_step;
    }

    /**
     * Both backgrounds are cast to GradientDrawable, so the layouts must give these views shape
     * backgrounds. Steps 1 and 3 fill the back with the primary color parsed from AppConfig and
     * the front with white; any step outside 1 to 3 keeps the layout's own colors.
     */
    private void applyAlpha(StepViewHolder holder, int position) {

        if (step == 1) {
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.parseColor(AppConfig.primaryColor));
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);

            // Only one layer shows at a time: the selected page shows the back view and every
            // other page shows the front view.
            holder.backView.setAlpha(position == selectedPosition ? 1 : 0);
            holder.frontView.setAlpha(position == selectedPosition ? 0 : 1);
        } else if (step == 2) {
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.WHITE);
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);

            holder.backView.setAlpha(position == selectedPosition ? 1 : 0);
            // Both layers are white here, so unselected pages show the front view at half opacity
            // and the selected page shows the fully opaque back view.
            holder.frontView.setAlpha(position == selectedPosition ? 0.0f : 0.5f);
        } else if (step == 3) {
            ((GradientDrawable) holder.backView.getBackground()).setColor(Color.parseColor(AppConfig.primaryColor));
            ((GradientDrawable) holder.frontView.getBackground()).setColor(Color.WHITE);

            holder.backView.setAlpha(position == selectedPosition ? 1 : 0);
            holder.frontView.setAlpha(position == selectedPosition ? 0 : 1);
        } else {
            holder.backView.setAlpha(position == selectedPosition ? 1 : 0);
            holder.frontView.setAlpha(position == selectedPosition ? 0 : 1);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {

        private View backView, frontView;

        public StepViewHolder(View view) {
            super(view);

            backView = (View) view.findViewById(R.id.item_pint_back_view);
            frontView = (View) view.findViewById(R.id.item_pint_front_view);
        }
    }

    /**
     * Both start at 0, which selects the default layout and the alpha-only branch of applyAlpha.
     */
    int step = 0, variant = 0;

    /**
     * Stores both values without calling notifyDataSetChanged, so rows already drawn keep their
     * look until the next refresh.
     */
    public void configure(int heightStep, int variant) {
        this.variant = variant;
        this.step = heightStep;
    }

}
