/*
 * Shows store cards built in code rather than from a layout file. setItems swaps the whole list
 * and redraws it, and onCreateViewHolder builds one card per holder. onBindViewHolder fills the
 * card from the item's InfoStoreResponse and sends taps to the subclass's onItemClick. A null list
 * is stored as an empty one.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.DimenUtils;

/**
 * Vertical list of store cards: the store's photo, name, today's opening line and address. A tap
 * goes to onItemClick.
 */
public abstract class StoreInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null, because the constructor and setItems both replace null with an empty list.
     */
    private List<StoreInfoItem> items;

    public StoreInfoAdapter(List<StoreInfoItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public abstract void onItemClick(StoreInfoItem item);

    public void setItems(List<StoreInfoItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        // Every row is rebound, since no finer change is known.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card uses the same holder type, so viewType is ignored.
        return new StoreViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // item is final so the click lambda below captures this row's item.
        final StoreInfoItem item = items.get(position);
        InfoStoreResponse store = item.getStore();
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        // the first photo is the store's cover
        storeHolder.photoView.setImageURI(store.getPhotoList().isEmpty() ? null : store.getPhotoList().get(0).getUrl());
        storeHolder.nameView.setText(store.getName2());
        storeHolder.openTimeView.setText(store.getOpenTime().getText());
        storeHolder.addressView.setText(store.getAddress().getText());
        // The listener is set on each bind, replacing the one from the holder's previous row.
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }

    /**
     * Holds the card's four views, created once per holder and filled on each bind.
     */
    private static class StoreViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView photoView;
        private final TextView nameView;
        private final TextView openTimeView;
        private final TextView addressView;

        StoreViewHolder(Context context) {
            // The LinearLayout is handed to super and read back through itemView to add the
            // children.
            super(new LinearLayout(context));
            LinearLayout card = (LinearLayout) itemView;
            // 16dp is converted to pixels once and reused: full padding around the card, half of
            // it above the name.
            int padding = DimenUtils.dpToPx(context, 16);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(padding, padding, padding, padding);
            card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            photoView = new SimpleDraweeView(context);
            // The 16:9 ratio lets the full-width photo take its height from its width, so the slot
            // has its shape before the image loads.
            photoView.setAspectRatio(16f / 9f);
            card.addView(photoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setTextColor(context.getResources().getColor(R.color.color_textView_content));
            nameView.setPadding(0, padding / 2, 0, 0);
            card.addView(nameView);

            openTimeView = new TextView(context);
            openTimeView.setTextColor(context.getResources().getColor(R.color.color_textView_sub_content));
            card.addView(openTimeView);

            addressView = new TextView(context);
            addressView.setTextColor(context.getResources().getColor(R.color.color_textView_sub_content));
            card.addView(addressView);
        }
    }
}
