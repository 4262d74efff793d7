/*
 * Fills a RecyclerView shown inside a popup window with gift cards from a GiftPopupResponse, with
 * a spacer item at each end. getItemCount and getItemViewType map adapter positions to view type 0
 * for cards and type 1 for the two ends. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, shifting card positions back by one to index the gift list. Tapping a
 * card dismisses the popup, logs an event and asks the host MainActivity to show the gift box, so
 * the activity passed in must be a MainActivity. Tapping a spacer only dismisses the popup and
 * logs a close event.
 */
package ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;

public class GiftPopupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final String TAG = "ListAdapter_PopupGiftList";
        private Activity activity;
        private PopupWindow popupWindow;
        private GiftPopupResponse response;

        /**
         * The response is kept and read again on every count and bind, so its gift list must not
         * change without notifying the adapter.
         */
        public GiftPopupListAdapter(Activity activity,PopupWindow popupWindow,GiftPopupResponse response) {
            this.activity =activity;
            this.popupWindow = popupWindow;
            this.response=response;
            }

        /**
         * Holder for view type 0, inflated from item_popup_gift_list.
         */
        public class GiftListViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public TextView titleView;
            public TextView descriptionView;
            public TextView endTimeView;

            public GiftListViewHolder(View view) {
                super(view);
                layout=(RelativeLayout)view.findViewById(R.id.item_layout) ;
                titleView = (TextView)view.findViewById(R.id.item_title);
                descriptionView= (TextView)view.findViewById(R.id.item_description);
                endTimeView =(TextView)view.findViewById(R.id.item_endtime);
            }
        }

        /**
         * Holder for view type 1; its item_layout root is resized on every bind.
         */
        public class GiftSideViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;

            public GiftSideViewHolder(View view) {
                super(view);
                layout=(LinearLayout)view.findViewById(R.id.item_layout) ;
            }
        }

        // One side spacer before and one after the gift cards
        @Override
        public int getItemCount() {
            // For example, three gifts give five items, with the spacers at positions 0 and 4; an
            // empty list gives just the two spacers.
            return response.getGiftList().size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With an empty gift list the count is 2, so positions 0 and 1 are both spacers and no
            // card is bound.
            if (position == 0 || position == getItemCount()-1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    GiftListViewHolder ListHolder = (GiftListViewHolder) holder;
                    // Card positions start at 1 because of the leading spacer, so position 1 reads
                    // gift index 0.
                    ListHolder.titleView.setText(response.getGiftList().get(position-1).getTitle());
                    ListHolder.descriptionView.setText(response.getGiftList().get(position-1).getDescription());
                    ListHolder.endTimeView.setText(response.getGiftList().get(position-1).getEndTime());

                    // Holders are recycled, so the listener is set again on each bind to act on
                    // the current position's popup.
                    ListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_GiftCard);
                            ((MainActivity) activity).showGiftBox();
                        }
                    });
                    break;
                case 1:
                    GiftSideViewHolder sideHolder = (GiftSideViewHolder)holder;
                    // Spacer width lets the first and last cards sit in the middle of the screen
                    ViewGroup.LayoutParams layoutParams = sideHolder.layout.getLayoutParams();
                    // getDimension returns pixels, matching the display width. For a 1080 px
                    // display and a 600 px card dimension, each spacer is (1080 - 600) / 2 = 240
                    // px, and the cast drops any fraction.
                    layoutParams.width = (int)(activity.getWindowManager().getDefaultDisplay().getWidth() - activity.getResources().getDimension(R.dimen.gift_card_width_with_margin))/2;
                    sideHolder.layout.setLayoutParams(layoutParams);

                    sideHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.CourseMain_GiftCard_Close);
                        }
                    });
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Stays null only for a type other than 0 or 1, which getItemViewType never returns.
            RecyclerView.ViewHolder viewHolder = null;

            switch (type) {
                case 0:
                    viewHolder = new GiftListViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_popup_gift_list, viewGroup, false));
                    break;
                case 1:
                    viewHolder = new GiftSideViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_popup_gift_side, viewGroup, false));
                    break;
            }
            return viewHolder;
        }

    }
