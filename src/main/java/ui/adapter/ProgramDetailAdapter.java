/*
 * Binds a list of ProgramItem records to a RecyclerView. Each position gets either a
 * pending-payment card or a detail card whose six title/content rows collapse when empty.
 * onCreateViewHolder reloads the static terms URLs from preferences before inflating, and each
 * DetailViewHolder then builds its refund notice text, link spans and the static ecUrl once, in
 * its constructor. bindDetailItem fills the rows, separators and action buttons; their clicks open
 * dialogs through the adapter's FragmentManager or send broadcasts. When the list is empty, the
 * four list callbacks defer to BaseRecyclerAdapter2, and binding first hands it an empty
 * placeholder drawable.
 */
package ui.adapter;

import app.account.MyAccountInfoFragment;
import app.ui.recycler.BaseRecyclerAdapter2;
import app.config.AppConfig;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.passcard.UsageHistoryFragment;
import app.program.passcard.ProgramDetailFragment;
import app.ticket.Actions;
import app.ui.WebDialogFragment;
import app.ui.WebDialogFragment2;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses layout resource ids as view types. onCreateViewHolder inflates the type directly, and
 * onBindViewHolder tells holders apart by comparing the type with the pending layout id.
 */
public class ProgramDetailAdapter extends BaseRecyclerAdapter2 {

    /**
     * Each adapter keeps its own manager. Its click handlers and its detail holders show their
     * dialogs through it.
     */
    private FragmentManager fragmentManager;

    /**
     * Static, so all adapters share it. Each onCreateViewHolder call with a non-empty list
     * replaces it with the preference value stored under "newpos_refundTerms", and the
     * DetailViewHolder constructor then links it on characters 57 to 61 of the refund content
     * text.
     */
    public static String refundTermsUrl = "https://www.storefront.example/";

    /**
     * Loaded the same way from the "newpos_serviceTerms" preference and linked on characters 62 to
     * 66 of the refund content text, so the preference must be read before the holder that uses it
     * is constructed.
     */
    public static String serviceTermsUrl = "https://www.storefront.example/";

    /**
     * Its four %s slots are filled in order with the brand id, product type, order number and
     * product name. The holder then puts a fixed host in front of the result to form ecUrl.
     */
    public static String paymentUrlFormat = "%s/storefront-payment/%s/%s?from=app&productName=%s";

    /**
     * Same layout as paymentUrlFormat plus a fifth slot for the static productId. It is chosen
     * only when the stored product type equals "quantityPasscard".
     */
    public static String paymentUrlFormatWithProduct = "%s/storefront-payment/%s/%s?from=app&productName=%s&productId=%s";

    /**
     * Link target of the URLSpan on characters 5 to 17 of the refund title text. The path is
     * already percent-encoded and is handed to URLSpan as written.
     */
    public static String ticketHomeUrl = "https://www.storefront.example/%E6%A8%82%E4%BA%AB%E5%88%B8%E9%A6%96%E9%A0%81/";

    /**
     * Assigned in the DetailViewHolder constructor and read only by the refund content click
     * handler. That handler reads it at click time, so it always opens whatever value the latest
     * constructor left here.
     */
    private static String ecUrl = "";

    /**
     * Static and shared by all adapters. It is read only while a DetailViewHolder is being
     * constructed, and only for "quantityPasscard" products, so setProductId must run before those
     * holders are created for the id to reach ecUrl.
     */
    private static String productId = "";

    /**
     * Never null, because both the constructor and setItems keep the current list when given null.
     * The adapter holds the caller's list object itself, so later changes by the caller show only
     * after a notifyDataSetChanged.
     */
    private ArrayList<ProgramItem> items = new ArrayList();

    /**
     * A null list leaves the empty default in place, which puts every list callback into the
     * base-class empty mode until setItems supplies items.
     */
    public ProgramDetailAdapter( FragmentManager fragmentManager, ArrayList<ProgramItem> items) {

        this.fragmentManager = fragmentManager;
        if ( null != items) {
            this.items = items;
        }
    }

    /**
     * Fills one detail card from items[position] in a fixed order: the six rows, then separators
     * derived from those rows' visibility, then the action buttons, then the refund block. Every
     * listener is reassigned on each bind, so a recycled holder acts on the item it now shows and
     * not on the one it showed before.
     */
    private void bindDetailItem( final DetailViewHolder holder, final int position) {
        final ProgramItem item = items.get( position);

        holder.firstTitle.setText( item.getTitle());
        holder.firstTitle.setTextColor( item.getTitleColor());
        // A title shows whenever its content or its hint is non-empty. For example, a title "Plan"
        // with empty content and empty hint hides both the title and the content view, so no bare
        // label remains. TextUtils.isEmpty treats null like "", and the same rule repeats for all
        // six rows.
        holder.firstTitle.setVisibility( TextUtils.isEmpty(item.getContent())
        		&& TextUtils.isEmpty( item.getContentHint()) ? View.GONE : View.VISIBLE);

        holder.firstContent.setText( item.getContent());
        holder.firstContent.setTextColor( item.getContentColor());
        holder.firstContent.setHint( item.getContentHint());
        holder.firstContent.setVisibility( TextUtils.isEmpty(item.getContent())
        		&& TextUtils.isEmpty( item.getContentHint()) ? View.GONE : View.VISIBLE);

        // firstContentAdd and firstContentAddInfo depend only on their own text. Neither the first
        // content nor its hint affects them.
        holder.firstContentAdd.setText( item.getFirstAddContent());
        holder.firstContentAdd.setTextColor( item.getFirstAddContentColor());
        holder.firstContentAdd.setVisibility( TextUtils.isEmpty(item.getFirstAddContent()) ? View.GONE : View.VISIBLE);

        holder.firstContentAddInfo.setText( item.getFirstAddInfo());
        holder.firstContentAddInfo.setTextColor( item.getFirstAddInfoColor());

        holder.firstContentAddInfo.setVisibility( TextUtils.isEmpty(item.getFirstAddInfo()) ? View.GONE : View.VISIBLE);

        holder.firstContentAddInfoUnderline.setText(item.getFirstAddInfoUnderline());
        holder.firstContentAddInfoUnderline.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG);
        holder.firstContentAddInfoUnderline.setTextColor( item.getFirstAddInfoUnderlineColor());
        // INVISIBLE, not GONE, keeps the underlined link's space in the layout even when it has no
        // text, so the views around it do not shift.
        holder.firstContentAddInfoUnderline.setVisibility( TextUtils.isEmpty( item.getFirstAddInfoUnderline()) ? View.INVISIBLE : View.VISIBLE);

        // The link opens item.getTermsUrl(). The dialog goes through the adapter's fragmentManager
        // under the same tag that every dialog in this adapter uses.
        holder.firstContentAddInfoUnderline.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the item's terms URL in a web dialog titled with the program terms
                // string.
                WebDialogFragment2 termsActionsFragment = new WebDialogFragment2();
                termsActionsFragment.setTitle( holder.itemView.getContext().getString( R.string.fragment_program_term_title));
                termsActionsFragment.setUrl( item.getTermsUrl());
                termsActionsFragment.show( fragmentManager
                        , "ListAdapter_ProgramDetail");

            }
        });

        holder.secondTitle.setText( item.getSecondTitle());
        holder.secondTitle.setTextColor( item.getSecondTitleColor());
        holder.secondTitle.setVisibility( TextUtils.isEmpty(item.getSecondContent())
        		&& TextUtils.isEmpty( item.getSecondContentHint()) ? View.GONE : View.VISIBLE);

        holder.secondContent.setText( item.getSecondContent());
        holder.secondContent.setTextColor( item.getSecondContentColor());
        holder.secondContent.setHint( item.getSecondContentHint());
        holder.secondContent.setVisibility( TextUtils.isEmpty(item.getSecondContent())
        		&& TextUtils.isEmpty( item.getSecondContentHint()) ? View.GONE : View.VISIBLE);

        holder.thirdTitle.setText( item.getThirdTitle());
        holder.thirdTitle.setTextColor( item.getThirdTitleColor());
        holder.thirdTitle.setVisibility( TextUtils.isEmpty(item.getThirdContent())
        		&& TextUtils.isEmpty( item.getThirdContentHint()) ? View.GONE : View.VISIBLE);

        holder.thirdContent.setText( item.getThirdContent());
        holder.thirdContent.setTextColor( item.getThirdContentColor());
        holder.thirdContent.setHint( item.getThirdContentHint());
        holder.thirdContent.setVisibility( TextUtils.isEmpty(item.getThirdContent())
        		&& TextUtils.isEmpty( item.getThirdContentHint()) ? View.GONE : View.VISIBLE);

        holder.fourthTitle.setText( item.getFourthTitle());
        holder.fourthTitle.setTextColor( item.getFourthTitleColor());
        holder.fourthTitle.setVisibility( TextUtils.isEmpty(item.getFourthContent())
        		&& TextUtils.isEmpty( item.getFourthContentHint()) ?  View.GONE : View.VISIBLE);

        holder.fourthContent.setText( item.getFourthContent());
        holder.fourthContent.setTextColor( item.getFourthContentColor());
        holder.fourthContent.setHint( item.getFourthContentHint());
        holder.fourthContent.setVisibility( TextUtils.isEmpty(item.getFourthContent())
        		&& TextUtils.isEmpty( item.getFourthContentHint()) ? View.GONE : View.VISIBLE);

        holder.fifthTitle.setText( item.getFifthTitle());
        holder.fifthTitle.setTextColor( item.getFifthTitleColor());
        holder.fifthTitle.setVisibility( TextUtils.isEmpty(item.getFifthContent())
        		&& TextUtils.isEmpty( item.getFifthContentHint()) ? View.GONE : View.VISIBLE);

        holder.fifthContent.setText( item.getFifthContent());
        holder.fifthContent.setTextColor( item.getFifthContentColor());
        holder.fifthContent.setHint( item.getFifthContentHint());
        holder.fifthContent.setVisibility( TextUtils.isEmpty(item.getFifthContent())
        		&& TextUtils.isEmpty( item.getFifthContentHint()) ? View.GONE : View.VISIBLE);

        holder.sixthTitle.setText( item.getSixthTitle());
        holder.sixthTitle.setTextColor( item.getSixthTitleColor());
        holder.sixthTitle.setVisibility( TextUtils.isEmpty(item.getSixthContent())
        		&& TextUtils.isEmpty( item.getSixthContentHint()) ? View.GONE : View.VISIBLE);

        holder.sixthContent.setText( item.getSixthContent());
        holder.sixthContent.setTextColor( item.getSixthContentColor());
        holder.sixthContent.setHint( item.getSixthContentHint());
        holder.sixthContent.setVisibility( TextUtils.isEmpty(item.getSixthContent())
        		&& TextUtils.isEmpty( item.getSixthContentHint()) ? View.GONE : View.VISIBLE);

        // A separator line is shown only when its row and some later row are visible
        holder.firstLine.setVisibility( (holder.firstContent.getVisibility() == View.VISIBLE
                && (holder.secondContent.getVisibility() == View.VISIBLE
                        || holder.thirdContent.getVisibility() == View.VISIBLE
                        || holder.fourthContent.getVisibility() == View.VISIBLE
                        || holder.fifthContent.getVisibility() == View.VISIBLE
                        || holder.sixthContent.getVisibility() == View.VISIBLE))
                ? View.VISIBLE : View.GONE);

        // These checks read the visibility values set just above, so they must stay after those
        // setVisibility calls. Example: rows one, two and four are visible while three, five and
        // six are gone. firstLine and secondLine show, thirdLine hides because row three is gone,
        // and fourthLine hides because no row follows four.
        holder.secondLine.setVisibility( (holder.secondContent.getVisibility() == View.VISIBLE
                && (holder.thirdContent.getVisibility() == View.VISIBLE
                        || holder.fourthContent.getVisibility() == View.VISIBLE
                        || holder.fifthContent.getVisibility() == View.VISIBLE
                        || holder.sixthContent.getVisibility() == View.VISIBLE))
                ? View.VISIBLE : View.GONE);

        holder.thirdLine.setVisibility( (holder.thirdContent.getVisibility() == View.VISIBLE
                && (holder.fourthContent.getVisibility() == View.VISIBLE
                        || holder.fifthContent.getVisibility() == View.VISIBLE
                        || holder.sixthContent.getVisibility() == View.VISIBLE))
                ? View.VISIBLE : View.GONE);

        holder.fourthLine.setVisibility( (holder.fourthContent.getVisibility() == View.VISIBLE
                && (holder.fifthContent.getVisibility() == View.VISIBLE
                        || holder.sixthContent.getVisibility() == View.VISIBLE))
                ? View.VISIBLE : View.GONE);

        // The sixth row has no separator of its own, because a line is drawn only between a row
        // and a visible later row.
        holder.fifthLine.setVisibility( (holder.fifthContent.getVisibility() == View.VISIBLE
                && holder.sixthContent.getVisibility() == View.VISIBLE)
                ? View.VISIBLE : View.GONE);

        // Any of these three conditions hides the whole content card and leaves only the action
        // buttons. For example, canEdit true with an empty changeFailCardId shows just the edit
        // button.
        boolean hasCardChangeId = !TextUtils.isEmpty( item.getChangeFailCardId());

        boolean hasCardEditButton = item.isCanEdit();

        boolean hasCancelSubscribeButton = item.isCanCancel();

        if (hasCardChangeId || hasCardEditButton || hasCancelSubscribeButton) {

            holder.layoutContent.setVisibility( View.GONE);
        } else {
            holder.layoutContent.setVisibility( View.VISIBLE);

        }

        // Shown only when changeFailCardId is non-empty. The same id is placed into the
        // card-change URL below.
        holder.cardChangeButton.setVisibility( hasCardChangeId ? View.VISIBLE : View.GONE);
        // Clicking builds a WarnDialogFragment anchored on the tapped button with a single
        // HintButton. Only that button's handler opens the card-change page.
        holder.cardChangeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WarnDialogFragment warnDialog = new WarnDialogFragment();
                warnDialog.setAnchorView( v);
                warnDialog.setCancelableOnTouch( true);
                warnDialog.setTitleText( holder.itemView.getContext().getString( R.string.fragment_program_card_change_title));
                warnDialog.setContentText( holder.itemView.getContext().getString( R.string.fragment_program_card_change_message));


                HintButton hintButton = new HintButton( holder.itemView.getContext().getString( R.string.fragment_program_card_change_go)
                                , 0, new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {

                        String title = holder.itemView.getContext().getString( R.string.fragment_program_card_change);

                        // Example: ecUrl "P" with id "A1" gives
                        // "P/changeFailCard/A1?from=app".
                        String url = AppConfig.ecUrl + "/changeFailCard/" + item.getChangeFailCardId() + "?from=app";

                        // The URL built above uses AppConfig.ecUrl, which is a different value
                        // from this adapter's static ecUrl. When the web dialog is dismissed, it
                        // broadcasts the usage-history and account-info update actions through the
                        // item view's context.
                        WebDialogFragment2 webDialog = new WebDialogFragment2();
                        webDialog.setTitle( title);
                        webDialog.setUrl( url);
                        webDialog.setShowShare(true);
                        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss( DialogInterface dialog) {

                                Intent localIntent = new Intent( UsageHistoryFragment.ACTION_UPDATE_USAGE_HISTORY);
                                holder.itemView.getContext().sendBroadcast( localIntent);

                                Intent updateAccountInfoIntent = new Intent( MyAccountInfoFragment.ACTION_UPDATE_INFO);
                                holder.itemView.getContext().sendBroadcast( updateAccountInfoIntent);
                            }
                        });
                        // The web dialog is shown first and the warning dialog is dismissed
                        // afterwards. Both go through the adapter's fragmentManager.
                        webDialog.show( fragmentManager, "ListAdapter_ProgramDetail");

                        warnDialog.dismiss();
                    }
                });
                // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not
                // a colour string it can parse. The same holds for every accent and primary colour
                // parse in this adapter.
                hintButton.setTextColor(Color.parseColor( AppConfig.accentColor));

                warnDialog.setButton("CANCEL", hintButton);

                warnDialog.show( fragmentManager, "ListAdapter_ProgramDetail");
            }
        });

        // Shown only when canEdit is true. Its flow mirrors the card-change button but builds its
        // URL from changeCardId.
        holder.cardEditButton.setVisibility( hasCardEditButton ? View.VISIBLE : View.GONE);
        holder.cardEditButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnDialogFragment warnDialog = new WarnDialogFragment();
                warnDialog.setAnchorView( v);
                warnDialog.setCancelableOnTouch( true);
                warnDialog.setTitleText( holder.itemView.getContext().getString( R.string.fragment_program_card_edit_title));
                warnDialog.setContentText( holder.itemView.getContext().getString( R.string.fragment_program_card_edit_message));


                HintButton hintButton = new HintButton( holder.itemView.getContext().getString( R.string.fragment_program_card_edit_go)
                        , 0, new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {

                        String title = holder.itemView.getContext().getString( R.string.passcard_status_edit_card_for_pay);

                        // Example: ecUrl "P" with changeCardId "C9" gives
                        // "P/changeCard/C9?from=app". A null id would be written as the text
                        // "null" by Java string concatenation.
                        String url = AppConfig.ecUrl + "/changeCard/" + item.getChangeCardId() + "?from=app";

                        WebDialogFragment2 webDialog = new WebDialogFragment2();
                        webDialog.setTitle( title);
                        webDialog.setUrl( url);
                        webDialog.setShowShare(true);
                        // Sends the same two update broadcasts as the card-change flow when the
                        // page closes.
                        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss( DialogInterface dialog) {

                                Intent localIntent = new Intent( UsageHistoryFragment.ACTION_UPDATE_USAGE_HISTORY);
                                holder.itemView.getContext().sendBroadcast( localIntent);

                                Intent updateAccountInfoIntent = new Intent( MyAccountInfoFragment.ACTION_UPDATE_INFO);
                                holder.itemView.getContext().sendBroadcast( updateAccountInfoIntent);
                            }
                        });
                        webDialog.show( fragmentManager, "ListAdapter_ProgramDetail");

                        warnDialog.dismiss();
                    }
                });
                hintButton.setTextColor(Color.parseColor( AppConfig.accentColor));

                warnDialog.setButton("CANCEL", hintButton);

                warnDialog.show( fragmentManager, "ListAdapter_ProgramDetail");

            }
        });

        // Shown only when canCancel is true. The button itself shows no dialog.
        holder.cancelSubscribeButton.setVisibility( hasCancelSubscribeButton ? View.VISIBLE : View.GONE);
        holder.cancelSubscribeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail fragment shows the cancel dialog matching the item's change flag
                Intent localIntent = item.isCanChange()
                        ? new Intent( ProgramDetailFragment.ACTION_CANCEL_SUBSCRIBE_DIALOG)
                        : new Intent( ProgramDetailFragment.ACTION_NOTICE_CARD_TO_BRAND);
                // The outcome depends entirely on a receiver registered for one of the two
                // ProgramDetailFragment actions. Nothing else happens here.
                holder.itemView.getContext().sendBroadcast( localIntent);
            }
        });

        // This runs after the action-button choice, so it overrides it. For example, with three
        // items and showRefund set on the third, position 2 hides the content card and shows the
        // refund block. showRefund on any earlier item is ignored.
        if ( position == items.size() - 1 && item.isShowRefund()) {

            holder.layoutContent.setVisibility( View.GONE);
            holder.refundInfoLayout.setVisibility( View.VISIBLE);

        } else {
            holder.refundInfoLayout.setVisibility( View.GONE);
        }
    }

    /**
     * getItemViewType gives the pending layout only at position 0, so item and items.get(0) are
     * the same record here. A hidden first item hides the warning image, due text, pay button and
     * hint. Otherwise the card is tinted, filled and wired to the item's web URL.
     */
    private void bindPendingItem( final PendingViewHolder holder, final int position) {
        final ProgramItem item = items.get( position);

        if ( items.get( 0).isHidden()) {
            holder.warningImage.setVisibility( View.GONE);
            holder.payDueTimeText.setVisibility( View.GONE);
            holder.payButton.setVisibility( View.GONE);
            holder.hintText.setVisibility( View.GONE);
        } else {
            // The warning image is tinted with the parsed accent colour directly. The pay button
            // tint below uses the string returned by ViewTints.validateColorOrWhite.
            ViewTints.setImageTint(holder.warningImage, Color.parseColor( AppConfig.accentColor));
            holder.payDueTimeText.setText( item.getPayDueTimeText());

            // Reassigned on every bind. It opens item.getWebUrl() in a web dialog titled with the
            // ec_title string, with sharing turned on.
            holder.payButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WebDialogFragment2 webDialog = new  WebDialogFragment2();

                    webDialog.setTitle( holder.itemView.getContext().getResources().getString( R.string.ec_title));
                    webDialog.setUrl( item.getWebUrl());
                    webDialog.setShowShare(true);

                    webDialog.show( fragmentManager, "ListAdapter_ProgramDetail");
                }
            });

            String validAccent = ViewTints.validateColorOrWhite( AppConfig.accentColor);
            ViewTints.setViewBackgroundTint(holder.payButton, Color.parseColor( validAccent));
        }
    }

    /**
     * With no items, the count comes from BaseRecyclerAdapter2. Otherwise there is exactly one row
     * per ProgramItem.
     */
    @Override
    public int getItemCount() {

        return this.items.isEmpty() ? super.getItemCount() : this.items.size();
    }

    /**
     * Only the first item's status is checked. Example: three items whose first has status 1 give
     * the types pending, detail, detail. If the first item's status is 2, all three rows are
     * detail cards whatever the other items hold.
     */
    @Override
    public int getItemViewType(int position) {

        if ( this.items.isEmpty()) {
            return super.getItemViewType( position);
        }

        return (this.items.get(0).getStatus() == 1)
                && (position == 0) ? R.layout.item_program_method_pending : R.layout.item_program_detail;
    }

    /**
     * Returns false to BaseRecyclerAdapter2's divider hook for every row.
     */
    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    /**
     * The casts are valid because onCreateViewHolder builds a PendingViewHolder for the pending
     * layout id and a DetailViewHolder for every other type. Any new view type would have to be
     * added in both places.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {

        if ( this.items.isEmpty()) {

            // The placeholder is set before the base bind runs, so the base class binds its empty
            // row with this drawable.
            setEmptyDrawable( holder.itemView.getContext().getResources().getDrawable( R.drawable.placeholder_empty));

            super.onBindViewHolder( holder, position);

        } else {

            int viewType = getItemViewType( position);
            if (viewType != R.layout.item_program_method_pending) {

                bindDetailItem( (DetailViewHolder) holder, position);
            } else {

                bindPendingItem( (PendingViewHolder) holder, position);
            }
        }
    }

    /**
     * Before inflating, it reloads the two static terms URLs, because the DetailViewHolder
     * constructor reads them straight into link spans. Preferences are read again on every holder
     * creation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        if ( this.items.isEmpty()) {
            return super.onCreateViewHolder( parent, viewType);
        }

        refundTermsUrl = PrefsUtils.getValue( parent.getContext(), "newpos_refundTerms", "string");

        serviceTermsUrl = PrefsUtils.getValue( parent.getContext(), "newpos_serviceTerms", "string");

        View view = LayoutInflater.from( parent.getContext())
                .inflate( viewType, parent, false);

        if ( viewType != R.layout.item_program_method_pending) {
            DetailViewHolder detailHolder = new DetailViewHolder( view);
            // Assigned after construction, which works because the holder reads this field only
            // when its refund text is clicked.
            detailHolder.fragmentManager = fragmentManager;
            return detailHolder;
        } else {
            return new PendingViewHolder( view);
        }
    }

    /**
     * A null argument keeps the old list but still calls notifyDataSetChanged, which rebinds every
     * visible row. Existing holders keep the spans, button colours and ecUrl they built when they
     * were created.
     */
    public void setItems( ArrayList<ProgramDetailAdapter.ProgramItem> items) {

        if ( null != items) {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    /**
     * Writes the static field through the instance, so the value is shared by every adapter. Only
     * holders constructed afterwards use it.
     */
    public void setProductId( final String productId) {
        this.productId = productId;
    }

    /**
     * Looks up its views and styles them once. The button colours, refund spans and ecUrl are
     * fixed in the constructor, so they reflect AppConfig and the stored preferences as they were
     * when the holder was created.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        private final CardView layoutContent;
        private final TextView firstTitle;
        private final TextView firstContent;
        private final TextView firstContentAdd;
        private final TextView firstContentAddInfo;
        private final TextView firstContentAddInfoUnderline;

        private final View firstLine;

        private final TextView secondTitle;
        private final TextView secondContent;

        private final View secondLine;

        private final TextView thirdTitle;
        private final TextView thirdContent;

        private final View thirdLine;

        private final TextView fourthTitle;
        private final TextView fourthContent;

        private final View fourthLine;

        private final TextView fifthTitle;
        private final TextView fifthContent;

        private final View fifthLine;

        private final TextView sixthTitle;
        private final TextView sixthContent;

        private final Button cardChangeButton;
        private final Button cardEditButton;
        private final Button cancelSubscribeButton;

        private ConstraintLayout refundInfoLayout;
        private ImageView refundInfoImage;
        private TextView refundTitleText;
        private TextView refundContentText;

        /**
         * Set by onCreateViewHolder, not by the constructor. It is read only by the refund content
         * click handler, at click time.
         */
        private FragmentManager fragmentManager;


        public DetailViewHolder( View itemView) {

            super( itemView);

            layoutContent = itemView.findViewById( R.id.layout_content);
            firstTitle = itemView.findViewById( R.id.first_item_title);
            firstContent = itemView.findViewById( R.id.first_item_content);
            firstContentAdd = itemView.findViewById( R.id.first_item_content_add);
            firstContentAddInfo = itemView.findViewById( R.id.first_item_content_add_info);
            firstContentAddInfoUnderline = itemView.findViewById( R.id.first_item_content_add_info_underline);
            firstLine = itemView.findViewById( R.id.first_item_line);

            secondTitle = itemView.findViewById( R.id.second_item_title);
            secondContent = itemView.findViewById( R.id.second_item_content);
            secondLine = itemView.findViewById( R.id.second_item_line);

            thirdTitle = itemView.findViewById( R.id.third_item_title);
            thirdContent = itemView.findViewById( R.id.third_item_content);
            thirdLine = itemView.findViewById( R.id.third_item_line);

            fourthTitle = itemView.findViewById( R.id.fourth_item_title);
            fourthContent = itemView.findViewById( R.id.fourth_item_content);
            fourthLine = itemView.findViewById( R.id.fourth_item_line);

            fifthTitle = itemView.findViewById( R.id.fifth_item_title);
            fifthContent = itemView.findViewById( R.id.fifth_item_content);
            fifthLine = itemView.findViewById( R.id.fifth_item_line);

            sixthTitle = itemView.findViewById( R.id.six_item_title);
            sixthContent = itemView.findViewById( R.id.six_item_content);

            cardChangeButton = itemView.findViewById( R.id.btn_card_change);

            // The ripple tint list gets the disabled button colour first and the accent colour for
            // its remaining four states.
            cardChangeButton.setTextColor( DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor( R.color.color_button_disable),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor)));

            ViewTints.setViewBackground(cardChangeButton,
                    DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor( AppConfig.accentColor),
                            itemView.getContext().getResources().getColor( R.color.color_disable_background)));

            cardEditButton = itemView.findViewById( R.id.btn_card_edit);

            cardEditButton.setTextColor( DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor( R.color.color_button_disable),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor)));
            ViewTints.setViewBackground(cardEditButton,
                    DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor( AppConfig.accentColor),
                            itemView.getContext().getResources().getColor( R.color.color_disable_background)));

            cancelSubscribeButton = itemView.findViewById( R.id.btn_cancel_subscribe);

            cancelSubscribeButton.setTextColor( DrawableFactory.createRippleTintList(itemView.getContext().getResources().getColor( R.color.color_button_disable),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor),
                    Color.parseColor( AppConfig.accentColor)));
            ViewTints.setViewBackground(cancelSubscribeButton,
                    DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor( AppConfig.accentColor),
                            itemView.getContext().getResources().getColor( R.color.color_disable_background)));

            refundInfoLayout = itemView.findViewById( R.id.layout_refund_info);
            refundInfoImage = itemView.findViewById( R.id.img_refund_info);
            refundTitleText = itemView.findViewById( R.id.txt_refund_title);
            refundContentText = itemView.findViewById( R.id.txt_refund_content);

            // setAlphaComponent replaces only the alpha byte. Alpha 15 out of 255 is about 6%
            // opacity, so an accent of 0xFFFF5722 becomes 0x0FFF5722. Alpha 30 turns opaque black
            // into 0x1E000000, about 12% opacity.
            int alpha = 15;
            int alphaTemp = ColorUtils.setAlphaComponent( Color.parseColor( AppConfig.accentColor), alpha);
            int alpha2 = 30;
            int alphaTemp2 = ColorUtils.setAlphaComponent( itemView.getContext().getResources().getColor( R.color.color_FF000000), alpha2);

            ViewTints.setViewBackground( refundInfoLayout, DrawableFactory.createOutlineRoundSelector(20, 2, alphaTemp2, alphaTemp2));
            ViewTints.setViewBackground( refundInfoImage, DrawableFactory.createSolidRoundSelector(20, alphaTemp, alphaTemp));

            // The spans use fixed character offsets 5 to 17. The lsticket_title string must be at
            // least 17 characters long in every locale, or setSpan throws
            // IndexOutOfBoundsException.
            String richText = itemView.getContext().getResources().getString( R.string.lsticket_title);
            SpannableString directionText = new SpannableString( richText);
            directionText.setSpan( new URLSpan( ticketHomeUrl), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new ForegroundColorSpan( Color.parseColor( AppConfig.primaryColor)), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what makes the URLSpans react to taps, and it must be set for
            // the links to work.
            refundTitleText.setMovementMethod( LinkMovementMethod.getInstance());
            refundTitleText.setText( directionText);

            // The content spans cover offsets 46 to 48, 57 to 61 and 62 to 66. lsticket_content
            // must be at least 66 characters long, and the offsets have to move whenever that text
            // changes in any locale.
            richText = itemView.getContext().getResources().getString( R.string.lsticket_content);
            directionText = new SpannableString( richText);

            // These preference values are read once per holder, at creation. Later changes to them
            // reach only holders created afterwards.
            String orderNumber = PrefsUtils.getValue( itemView.getContext(), "order_number", "string");
            String productType = PrefsUtils.getValue( itemView.getContext(), "product_type", "string");
            String productName = PrefsUtils.getValue( itemView.getContext(), "product_name", "string");
            // ecUrl is static and is rebuilt each time a DetailViewHolder is created, so every
            // holder's click opens the URL built by the most recently created holder. Example:
            // brandId "b1", productType "passcard", order "123", name "X" gives
            // ".../b1/storefront-payment/passcard/123?from=app&productName=X" after the host
            // prefix.
            ecUrl = "https://ec.storefront.example/" + String.format( paymentUrlFormat, AppConfig.brandId, productType, orderNumber, productName);

            // Example: product type "quantityPasscard" with productId "77" gives the same URL as
            // above with "&productId=77" appended.
            if ( productType.equals( "quantityPasscard")) {
                ecUrl = "https://ec.storefront.example/" + String.format( paymentUrlFormatWithProduct, AppConfig.brandId, productType, orderNumber, productName, productId);
            }

            directionText.setSpan( new URLSpan( ""), 46, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new URLSpan( refundTermsUrl), 57, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new URLSpan( serviceTermsUrl), 62, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new ForegroundColorSpan( Color.parseColor( AppConfig.primaryColor)), 46, 48
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new ForegroundColorSpan( Color.parseColor( AppConfig.primaryColor)), 57, 61
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            directionText.setSpan( new ForegroundColorSpan( Color.parseColor( AppConfig.primaryColor)), 62, 66
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            refundContentText.setMovementMethod( LinkMovementMethod.getInstance());
            refundContentText.setText( directionText);
            // The check uses the text selection as the tapped range. If nothing is selected,
            // getSelectionStart returns -1 and the test fails. Tapping the 57 to 61 link gives 57
            // and 61, which also fails because 61 is greater than 48.
            refundContentText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int selectionStart = refundContentText.getSelectionStart();
                    int selectionEnd = refundContentText.getSelectionEnd();

                    // Only the empty link span at 46-48 opens the custody inquiry page
                    if ( selectionStart >= 46 && selectionEnd <= 48) {

                        // Logs the order number under the adapter's tag through LogHelper.logError
                        // before opening the page.
                        LogHelper.logError( "ListAdapter_ProgramDetail",
                                "   [\u6c38\u8c50\u50f9\u91d1\u4fdd\u7ba1\u7968\u5238\u67e5\u8a62] : " + orderNumber);

                        WebDialogFragment webDialog = new WebDialogFragment();

                        webDialog.setTitle( itemView.getContext().getResources().getString( R.string.txt_custody_inquiry_title));
                        // ecUrl is read at click time, so this handler opens the value built by
                        // the most recently constructed holder.
                        webDialog.setUrl( ecUrl);

                        webDialog.show( fragmentManager, "ListAdapter_ProgramDetail");
                    }
                }
            });
        }
    }

    /**
     * Only looks up its four views. All text, tinting and click wiring happen in bindPendingItem.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {

        private final ImageView warningImage;
        private final TextView payDueTimeText;
        private final TextView payButton;
        private final TextView hintText;

        public PendingViewHolder( View itemView) {

            super( itemView);

            warningImage = itemView.findViewById( R.id.img_warning);
            payDueTimeText = itemView.findViewById( R.id.tv_pay_due_time_text);
            payButton = itemView.findViewById( R.id.tv_pay);
            hintText = itemView.findViewById( R.id.tv_hint);
        }
    }

    /**
     * Mutable record for one list row, read by bindDetailItem and bindPendingItem. Setters store
     * values without checks, and null strings count as empty in every visibility test.
     */
    public static class ProgramItem {
        /**
         * A value of 1 on the first item selects the pending layout for position 0. The status of
         * any other item is never read.
         */
        private int status;
        private String webUrl;
        private String payDueTimeText;
        /**
         * Read only from the first item, in bindPendingItem, where it hides the pending card's
         * four views.
         */
        private boolean hidden;

        private String title;
        private int titleColor;
        private String content;
        private int contentColor;
        /**
         * A non-empty hint keeps the first title and content visible even when the content itself
         * is empty.
         */
        private String contentHint;

        private String firstAddContent;
        private int firstAddContentColor;

        private String firstAddInfo;
        private int firstAddInfoColor;

        private String firstAddInfoUnderline;
        private int firstAddInfoUnderlineColor;
        /**
         * Opened in a web dialog when the underlined first-row link is tapped.
         */
        private String termsUrl;

        private String secondTitle;
        private int secondTitleColor;
        private String secondContent;
        private int secondContentColor;
        private String secondContentHint;

        private String thirdTitle;
        private int thirdTitleColor;
        private String thirdContent;
        private int thirdContentColor;
        private String thirdContentHint;

        private String fourthTitle;
        private int fourthTitleColor;
        private String fourthContent;
        private int fourthContentColor;
        private String fourthContentHint;

        private String fifthTitle;
        private int fifthTitleColor;
        private String fifthContent;
        private int fifthContentColor;
        private String fifthContentHint;

        private String sixthTitle;
        private int sixthTitleColor;
        private String sixthContent;
        private int sixthContentColor;
        private String sixthContentHint;

        /**
         * canChange chooses which ProgramDetailFragment action the cancel button broadcasts.
         * canCancel and canEdit each show a button and hide the content card.
         */
        private boolean canChange;
        private boolean canCancel;
        private boolean canEdit;

        /**
         * A non-empty value shows the card-change button and becomes the path segment of its URL.
         */
        private String changeFailCardId;

        /**
         * Honoured only on the last item, where it swaps the content card for the refund block.
         */
        private boolean showRefund;

        /**
         * Path segment of the card-edit URL opened from the edit button's dialog.
         */
        private String changeCardId;

        public int getStatus() {
            return status;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getSecondContent() {
            return secondContent;
        }

        public int getSecondContentColor() {
            return secondContentColor;
        }

        public String getSecondContentHint() {
            return secondContentHint;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public int getSecondTitleColor() {
            return secondTitleColor;
        }

        public String getSixthContent() {
            return sixthContent;
        }

        public int getSixthContentColor() {
            return sixthContentColor;
        }

        public String getSixthContentHint() {
            return sixthContentHint;
        }

        public String getSixthTitle() {
            return sixthTitle;
        }

        public int getSixthTitleColor() {
            return sixthTitleColor;
        }

        public String getTermsUrl() {
            return termsUrl;
        }

        public String getThirdContent() {
            return thirdContent;
        }

        public int getThirdContentColor() {
            return thirdContentColor;
        }

        public String getThirdContentHint() {
            return thirdContentHint;
        }

        public String getThirdTitle() {
            return thirdTitle;
        }

        public int getThirdTitleColor() {
            return thirdTitleColor;
        }

        public boolean isCanChange() {
            return canChange;
        }

        public boolean isCanCancel() {
            return canCancel;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanChange( final boolean canChange) {
            this.canChange = canChange;
        }

        public void setFifthContent( final String fifthContent) {
            this.fifthContent = fifthContent;
        }

        public void setFifthContentColor( final int fifthContentColor) {
            this.fifthContentColor = fifthContentColor;
        }

        public void setFifthTitle( final String fifthTitle) {
            this.fifthTitle = fifthTitle;
        }

        public void setFifthTitleColor( final int fifthTitleColor) {
            this.fifthTitleColor = fifthTitleColor;
        }

        public String getFifthContent() {
            return fifthContent;
        }

        public void setContent( final String content) {
            this.content = content;
        }

        public int getFifthContentColor() {
            return fifthContentColor;
        }

        public void setContentColor( final int contentColor) {
            this.contentColor = contentColor;
        }

        public String getFifthContentHint() {
            return fifthContentHint;
        }

        public void setTitle( final String title) {
            this.title = title;
        }

        public String getFifthTitle() {
            return fifthTitle;
        }

        public void setTitleColor( final int titleColor) {
            this.titleColor = titleColor;
        }

        public int getFifthTitleColor() {
            return fifthTitleColor;
        }

        public void setFourthContent( final String fourthContent) {
            this.fourthContent = fourthContent;
        }

        public String getContent() {
            return content;
        }

        public void setFourthContentColor( final int fourthContentColor) {
            this.fourthContentColor = fourthContentColor;
        }

        public String getFirstAddContent() {
            return firstAddContent;
        }

        public void setFourthTitle( final String fourthTitle) {
            this.fourthTitle = fourthTitle;
        }

        public int getFirstAddContentColor() {
            return firstAddContentColor;
        }

        public void setFourthTitleColor( final int fourthTitleColor) {
            this.fourthTitleColor = fourthTitleColor;
        }

        public String getFirstAddInfo() {
            return firstAddInfo;
        }

        public void setShowRefund(boolean showRefund) {
            this.showRefund = showRefund;
        }

        private List<String> failRecord;
        private List<String> payRecord;
        private boolean showPayStatus;
        private boolean showProgress;
        private int progress;

        public void setFailRecord(List<String> failRecord) {
            this.failRecord = failRecord;
        }

        public void setPayRecord(List<String> payRecord) {
            this.payRecord = payRecord;
        }

        public void setShowPayStatus(boolean showPayStatus) {
            this.showPayStatus = showPayStatus;
        }

        public void setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getFirstAddInfoColor() {
            return firstAddInfoColor;
        }

        /**
         * Stored as given. A null id reaches the edit URL as the text "null".
         */
        public void setChangeCardId( String id) {
            this.changeCardId = id;
        }

        public int getFirstAddInfoUnderlineColor() {
            return firstAddInfoUnderlineColor;
        }

        public void setChangeFailCardId( String id) {
            this.changeFailCardId = id;
        }

        public String getFirstAddInfoUnderline() {
            return firstAddInfoUnderline;
        }

        public void setSecondContent( String content) {
            this.secondContent = content;
        }

        public int getContentColor() {
            return contentColor;
        }

        public void setSecondContentColor( final int secondContentColor) {
            this.secondContentColor = secondContentColor;
        }

        public String getContentHint() {
            return contentHint;
        }

        public void setSecondTitle( final String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public String getTitle() {
            return title;
        }

        public void setSecondTitleColor( final int secondTitleColor) {
            this.secondTitleColor = secondTitleColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setCanCancel( final boolean canCancel) {
            this.canCancel = canCancel;
        }

        public String getFourthContent() {
            return fourthContent;
        }

        public void setCanEdit( final boolean canEdit) {
            this.canEdit = canEdit;
        }

        public int getFourthContentColor() {
            return fourthContentColor;
        }

        public void setSixthContent( final String sixthContent) {
            this.sixthContent = sixthContent;
        }

        public String getFourthContentHint() {
            return fourthContentHint;
        }

        public void setSixthContentColor( final int sixthContentColor) {
            this.sixthContentColor = sixthContentColor;
        }

        public String getFourthTitle() {
            return fourthTitle;
        }

        public void setSixthTitle( final String sixthTitle) {
            this.sixthTitle = sixthTitle;
        }

        public int getFourthTitleColor() {
            return fourthTitleColor;
        }

        public void setSixthTitleColor( final int sixthTitleColor) {
            this.sixthTitleColor = sixthTitleColor;
        }

        /**
         * Checked only on items.get(0), during the pending card's bind.
         */
        public boolean isHidden() {
            return hidden;
        }

        public void setThirdContent( final String eighthContent) {
            this.thirdContent = eighthContent;
        }

        /**
         * Read only for the last position, in bindDetailItem.
         */
        public boolean isShowRefund() {
            return showRefund;
        }

        public void setThirdContentColor( final int eighthContentColor) {
            this.thirdContentColor = eighthContentColor;
        }

        public String getChangeCardId() {
            return changeCardId;
        }

        public void setThirdTitle( final String eighthTitle) {
            this.thirdTitle = eighthTitle;
        }

        /**
         * Its emptiness decides whether the card-change button shows and whether the content card
         * hides.
         */
        public String getChangeFailCardId() {
            return changeFailCardId;
        }

        public void setThirdTitleColor( final int eighthTitleColor) {
            this.thirdTitleColor = eighthTitleColor;
        }

        /**
         * Shown on the pending card unless the first item is hidden.
         */
        public String getPayDueTimeText() {
            return payDueTimeText;
        }
    }
}
