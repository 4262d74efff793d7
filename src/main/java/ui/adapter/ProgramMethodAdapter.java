/*
 * Shows a list of MethodItem records as cards in a RecyclerView, and falls back to the base
 * adapter's empty row when the list is empty. When the first item's status is 1, position 0 gets a
 * pending layout bound by bindPendingItem. Every other row gets the method layout bound by
 * bindItem, which fills up to six title/content pairs, their dividers, the card change/edit/cancel
 * buttons and, on the last row only, a refund info block. Clicks open web or warning dialogs
 * through the FragmentManager given to the constructor, or send broadcasts. The static URL fields
 * and productId are shared by all instances. Holders read them when they are built, so
 * onCreateViewHolder refreshes the term URLs before it creates a holder.
 */
package ui.adapter;

import app.account.MyAccountInfoFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.dialog3.HintButton;
import app.dialog3.WarnDialogFragment;
import app.ticket.Actions;
import app.ui.WebDialogFragment;
import app.ui.WebDialogFragment2;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;
import app.ui.recycler.BaseRecyclerAdapter2;

import com.bookfastpos.kidsislandtw.R;

import java.util.ArrayList;

/**
 * Extends BaseRecyclerAdapter2. Whenever items is empty, every overridden callback defers to the
 * base class, so the base supplies the empty-state row and this class only handles real data.
 */
public class ProgramMethodAdapter extends BaseRecyclerAdapter2 {
    // overwritten from string resources in onCreateViewHolder
    public static String refundTermsUrl = "https://www.vendor.example/";
    /**
     * Both term URLs are replaced with values read from PrefsUtils under the keys
     * newpos_refundTerms and newpos_serviceTerms each time a non-empty list creates a holder.
     * MethodViewHolder reads them once, in its constructor, to build its link spans. A holder
     * therefore keeps the values that were current when it was created.
     */
    public static String serviceTermsUrl = "https://www.vendor.example/";
    /**
     * The four placeholders are filled, in this order, with AppConfig.brandId, the product type,
     * the order number and the product name. MethodViewHolder then prefixes the result with a
     * fixed host to form ecUrl.
     */
    public static String paymentUrlFormat = "%s/vendor-payment/%s/%s?from=app&productName=%s";
    /**
     * Same shape as paymentUrlFormat plus a fifth placeholder for productId. It is used only when
     * the stored product type equals quantityPasscard.
     */
    public static String paymentUrlWithProductIdFormat = "%s/vendor-payment/%s/%s?from=app&productName=%s&productId=%s";
    /**
     * Target of the link span that MethodViewHolder puts on characters 5 to 17 of the refund
     * title.
     */
    public static String ticketHelpUrl = "https://www.vendor.example/%E6%A8%82%E4%BA%AB%E5%88%B8%E9%A6%96%E9%A0%81/";
    /**
     * Each adapter keeps its own manager. Its click handlers and its method holders show their
     * dialogs through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Static, so one value is shared by every adapter and holder. It starts empty, is written by
     * setProductId, and is read only when a MethodViewHolder builds ecUrl for a quantityPasscard
     * product.
     */
    private static String productId = "";
    /**
     * Rebuilt in every MethodViewHolder constructor and read when a refund-content link is tapped.
     * Because it is static, a tap opens the value written by the most recently created holder.
     */
    private static String ecUrl = "";
    // 當抓不到資料時可以用空集合替代
    private ArrayList<MethodItem> items = new ArrayList<>();

    /**
     * The manager is stored before any holder exists, because onCreateViewHolder copies it into
     * each MethodViewHolder.
     */
    public ProgramMethodAdapter(FragmentManager fragmentManager, ArrayList<MethodItem> items) {
        this.fragmentManager = fragmentManager;
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    protected boolean shouldShowDivider() {
        return false;
    }

    @Override
    public int getItemCount() {
        // With no items, the base adapter decides the count, which gives its empty row. Otherwise
        // there is one row per item.
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        // Only the first item's status is checked, and only position 0 can become the pending row.
        // For example, with status 1 on item 0, row 0 is pending and rows 1 and up are method
        // rows. A status of 1 on any later item has no effect. Layout ids double as view types so
        // onCreateViewHolder can inflate the type directly.
        if (items.get(0).getStatus() == 1) {
            if (position == 0) {
                return R.layout.item_program_method_pending;
            }
        }
        return R.layout.item_program_method;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // The term URLs are refreshed here, before the holder is constructed, because the
        // MethodViewHolder constructor reads them into its spans. This also runs for pending
        // holders.
        refundTermsUrl = PrefsUtils.getValue(parent.getContext(), "newpos_refundTerms", "string");
        serviceTermsUrl = PrefsUtils.getValue(parent.getContext(), "newpos_serviceTerms", "string");

        // viewType is a layout id returned by getItemViewType, so it can be inflated directly.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.item_program_method_pending) {
            return new PendingViewHolder(v);
        }
        MethodViewHolder methodHolder = new MethodViewHolder(v);
        // The holder keeps its own reference because its refund-content click listener opens a
        // dialog. That listener reads the field at tap time, after this assignment.
        methodHolder.fragmentManager = fragmentManager;
        return methodHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty image is set before the base bind runs, so the base's empty row shows it.
        if (items.isEmpty()) {
            setEmptyDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.image_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        // The cast is matched to the view type, because onCreateViewHolder created the holder from
        // the same type.
        if (getItemViewType(position) == R.layout.item_program_method_pending) {
            bindPendingItem((PendingViewHolder) holder, position);
        } else {
            bindItem((MethodViewHolder) holder, position);
        }
    }

    /**
     * A null argument leaves the current list in place, but a full refresh is still requested.
     * That refresh also switches between the empty row and real rows when emptiness changes.
     */
    public void setItems(ArrayList<MethodItem> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Called only for position 0, because getItemViewType returns the pending layout only there.
     * For that reason, items.get(0) and items.get(position) refer to the same item.
     */
    private void bindPendingItem(final PendingViewHolder holder, final int position) {
        final MethodItem item = items.get(position);

        // A pending item hides the warning, due-time, pay and hint views and returns early, so no
        // text, tint or click listener is set for it.
        if (items.get(0).isPending()) {
            holder.warningImage.setVisibility(View.GONE);
            holder.payDueTimeText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
            return;
        }

        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a
        // parsable color string. The same holds for every other parseColor of that value in this
        // class.
        ViewTints.setImageTint(holder.warningImage, Color.parseColor(AppConfig.accentColor));
        holder.payDueTimeText.setText(item.getPendingText());

        // Tapping pay opens the item's pending URL in a shareable web dialog, titled from the
        // ec_title resource.
        holder.payText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebDialogFragment2 webDialog = new WebDialogFragment2();
                webDialog.setTitle(holder.itemView.getContext().getResources().getString(R.string.ec_title));
                webDialog.setUrl(item.getPendingUrl());
                webDialog.setShowShare(true);
                webDialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });

        // The pay background goes through validateColorOrWhite before parsing, while the warning
        // tint above parses the accent color directly.
        String colorTint = ViewTints.validateColorOrWhite(AppConfig.accentColor);
        ViewTints.setViewBackgroundTint(holder.payText, Color.parseColor(colorTint));
    }

    private void bindItem(final MethodViewHolder holder, final int position) {
        // Each of the six blocks follows one rule: its title and content are shown only when the
        // content or its hint is non-empty. A title by itself does not make a block visible. For
        // example, title "Plan" with empty content and hint leaves both views GONE, while an empty
        // content with hint "none" shows the title and the hint.
        final MethodItem item = items.get(position);
        // 第一項資料
        holder.firstTitle.setText(item.getTitle());
        holder.firstTitle.setTextColor(item.getTitleColor());
        holder.firstTitle.setVisibility((TextUtils.isEmpty(item.getContent()) && TextUtils.isEmpty(item.getContentHint())) ? View.GONE : View.VISIBLE);
        holder.firstContent.setText(item.getContent());
        holder.firstContent.setTextColor(item.getContentColor());
        holder.firstContent.setHint(item.getContentHint());
        holder.firstContent.setVisibility((TextUtils.isEmpty(item.getContent()) && TextUtils.isEmpty(item.getContentHint())) ? View.GONE : View.VISIBLE);
        holder.firstContentAdd.setText(item.getContentAdd());
        holder.firstContentAdd.setTextColor(item.getContentAddColor());
        // contentAdd and contentAddInfo collapse with GONE when empty, but the underlined text
        // below uses INVISIBLE, so it keeps its space in the layout even when blank.
        holder.firstContentAdd.setVisibility(TextUtils.isEmpty(item.getContentAdd()) ? View.GONE : View.VISIBLE);
        holder.firstContentAddInfo.setText(item.getContentAddInfo());
        holder.firstContentAddInfo.setTextColor(item.getContentAddInfoColor());
        holder.firstContentAddInfo.setVisibility(TextUtils.isEmpty(item.getContentAddInfo()) ? View.GONE : View.VISIBLE);
        holder.firstContentAddInfoUnderline.setText(item.getContentAddInfoUnderline());
        // setFlags replaces all paint flags with the underline flag alone, instead of adding
        // underline to the flags the view already had.
        holder.firstContentAddInfoUnderline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.firstContentAddInfoUnderline.setTextColor(item.getContentAddInfoUnderlineColor());
        holder.firstContentAddInfoUnderline.setVisibility(TextUtils.isEmpty(item.getContentAddInfoUnderline()) ? View.INVISIBLE : View.VISIBLE);
        // The listener is attached even when the underlined text is invisible. Tapping it opens
        // the item's terms URL in a web dialog titled from the program term resource.
        holder.firstContentAddInfoUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialogFragment2 actions = new WebDialogFragment2();
                actions.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_term_title));
                actions.setUrl(item.getTerms());
                actions.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });
        // 第二項資料
        holder.secondTitle.setText(item.getSecondTitle());
        holder.secondTitle.setTextColor(item.getSecondTitleColor());
        holder.secondTitle.setVisibility((TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondContentHint())) ? View.GONE : View.VISIBLE);
        holder.secondContent.setText(item.getSecondContent());
        holder.secondContent.setTextColor(item.getSecondContentColor());
        holder.secondContent.setHint(item.getSecondContentHint());
        holder.secondContent.setVisibility((TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondContentHint())) ? View.GONE : View.VISIBLE);
        // 第三項資料
        holder.thirdTitle.setText(item.getThirdTitle());
        holder.thirdTitle.setTextColor(item.getThirdTitleColor());
        holder.thirdTitle.setVisibility((TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdContentHint())) ? View.GONE : View.VISIBLE);
        holder.thirdContent.setText(item.getThirdContent());
        holder.thirdContent.setTextColor(item.getThirdContentColor());
        holder.thirdContent.setHint(item.getThirdContentHint());
        holder.thirdContent.setVisibility((TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdContentHint())) ? View.GONE : View.VISIBLE);
        // 第四項資料
        holder.fourthTitle.setText(item.getFourthTitle());
        holder.fourthTitle.setTextColor(item.getFourthTitleColor());
        holder.fourthTitle.setVisibility((TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthContentHint())) ? View.GONE : View.VISIBLE);
        holder.fourthContent.setText(item.getFourthContent());
        holder.fourthContent.setTextColor(item.getFourthContentColor());
        holder.fourthContent.setHint(item.getFourthContentHint());
        holder.fourthContent.setVisibility((TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthContentHint())) ? View.GONE : View.VISIBLE);
        // 第五項資料
        holder.fifthTitle.setText(item.getFifthTitle());
        holder.fifthTitle.setTextColor(item.getFifthTitleColor());
        holder.fifthTitle.setVisibility((TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthContentHint())) ? View.GONE : View.VISIBLE);
        holder.fifthContent.setText(item.getFifthContent());
        holder.fifthContent.setTextColor(item.getFifthContentColor());
        holder.fifthContent.setHint(item.getFifthContentHint());
        holder.fifthContent.setVisibility((TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthContentHint())) ? View.GONE : View.VISIBLE);
        // 第六項資料
        holder.sixthTitle.setText(item.getSixthTitle());
        holder.sixthTitle.setTextColor(item.getSixthTitleColor());
        holder.sixthTitle.setVisibility((TextUtils.isEmpty(item.getSixthContent()) && TextUtils.isEmpty(item.getSixthContentHint())) ? View.GONE : View.VISIBLE);
        holder.sixthContent.setText(item.getSixthContent());
        holder.sixthContent.setTextColor(item.getSixthContentColor());
        holder.sixthContent.setHint(item.getSixthContentHint());
        holder.sixthContent.setVisibility((TextUtils.isEmpty(item.getSixthContent()) && TextUtils.isEmpty(item.getSixthContentHint())) ? View.GONE : View.VISIBLE);
        // 設定分隔線的顯示狀態
        holder.firstLine.setVisibility((holder.firstContent.getVisibility() == View.VISIBLE && (holder.secondContent.getVisibility() == View.VISIBLE ||
                holder.thirdContent.getVisibility() == View.VISIBLE ||
                holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE ||
                holder.sixthContent.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
        // Every divider is derived from the content visibilities set just above, so these steps
        // must stay after the six content blocks. Otherwise they would read values left over from
        // the holder's previous binding.
        holder.secondLine.setVisibility((holder.secondContent.getVisibility() == View.VISIBLE && (holder.thirdContent.getVisibility() == View.VISIBLE ||
                holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE) || holder.sixthContent.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // For example, with third and fifth content visible and fourth hidden, the third divider
        // shows. With only third content visible among the later blocks, it is GONE.
        holder.thirdLine.setVisibility((holder.thirdContent.getVisibility() == View.VISIBLE && (holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE ||
                holder.sixthContent.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
        holder.fourthLine.setVisibility((holder.fifthContent.getVisibility() == View.VISIBLE && (holder.fifthContent.getVisibility() == View.VISIBLE
                || holder.sixthContent.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);
        holder.fifthLine.setVisibility((holder.fifthContent.getVisibility() == View.VISIBLE && (holder.fifthContent.getVisibility() == View.VISIBLE
                || holder.sixthContent.getVisibility() == View.VISIBLE)) ? View.VISIBLE : View.GONE);

        // If any of the three action buttons will be shown, the card content is hidden. For
        // example, an item with an empty failedCardId and canEdit and canCancel both false keeps
        // the card content visible and all three buttons GONE.
        final boolean changeCardVisible = !TextUtils.isEmpty(item.getFailedCardId());
        final boolean editCardVisible = item.isCanEdit();
        final boolean cancelSubscribeVisible = item.isCanCancel();
        if (changeCardVisible || cancelSubscribeVisible || editCardVisible) {
            holder.cardContent.setVisibility(View.GONE);
        } else {
            holder.cardContent.setVisibility(View.VISIBLE);
        }
        // The click listener is set whether or not the button is visible, and it is replaced on
        // every bind, so it always captures the item currently bound.
        holder.cardChangeButton.setVisibility(changeCardVisible ? View.VISIBLE : View.GONE);
        holder.cardChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The first tap only shows a confirmation warning anchored to the button. Its
                // positive button opens the page for changing the failed card.
                final WarnDialogFragment dialog = new WarnDialogFragment();

                dialog.setAnchorView(v);
                dialog.setCancelableOnTouch(true);
                dialog.setTitleText(holder.itemView.getContext().getString(R.string.fragment_program_card_change_title));
                dialog.setContentText(holder.itemView.getContext().getString(R.string.fragment_program_card_change_message));
                HintButton positiveButton = new HintButton(
                        holder.itemView.getContext().getString(R.string.fragment_program_card_change_go),
                        0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                String title = holder.itemView.getContext().getString(R.string.fragment_program_card_change);
                                // Built from AppConfig.ecUrl, not from the static ecUrl field of
                                // this class. For example, a failedCardId of 42 gives
                                // AppConfig.ecUrl followed by /changeFailCard/42?from=app.
                                String url = AppConfig.ecUrl + "/changeFailCard/" + item.getFailedCardId() + "?from=app";
                                WebDialogFragment2 webDialog = new WebDialogFragment2();
                                webDialog.setTitle(title);
                                webDialog.setUrl(url);
                                webDialog.setShowShare(true);
                                // When the web page is closed,
                                // MyAccountInfoFragment.ACTION_UPDATE_INFO is broadcast to any
                                // registered receiver. This adapter does not refresh its own
                                // items.
                                webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                                        holder.itemView.getContext().sendBroadcast(intent);
                                    }
                                });
                                webDialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                                dialog.dismiss();
                            }
                        });
                positiveButton.setTextColor(Color.parseColor(AppConfig.accentColor));
                dialog.setButton("CANCEL", positiveButton);
                dialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });
        holder.cardEditButton.setVisibility(editCardVisible ? View.VISIBLE : View.GONE);
        holder.cardEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Follows the same confirm-then-open flow as the change button, but targets the
                // changeCard path with the item's cardId. The warning is dismissed after the web
                // dialog is shown.
                final WarnDialogFragment dialog = new WarnDialogFragment();
                dialog.setAnchorView(v);
                dialog.setCancelableOnTouch(true);
                dialog.setTitleText(holder.itemView.getContext().getString(R.string.fragment_program_card_edit_title));
                dialog.setContentText(holder.itemView.getContext().getString(R.string.fragment_program_card_edit_message));
                HintButton positiveButton = new HintButton(
                        holder.itemView.getContext().getString(R.string.fragment_program_card_edit_go),
                        0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String title = holder.itemView.getContext().getString(R.string.passcard_status_edit_card_for_pay);
                                // For example, a cardId of 7 gives AppConfig.ecUrl followed by
                                // /changeCard/7?from=app.
                                String url = AppConfig.ecUrl + "/changeCard/" + item.getCardId()+ "?from=app";
                                WebDialogFragment2 webDialog = new WebDialogFragment2();
                                webDialog.setTitle(title);
                                webDialog.setUrl(url);
                                webDialog.setShowShare(true);
                                webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = new Intent(MyAccountInfoFragment.ACTION_UPDATE_INFO);
                                        holder.itemView.getContext().sendBroadcast(intent);
                                    }
                                });
                                webDialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                                dialog.dismiss();
                            }
                        });
                positiveButton.setTextColor(Color.parseColor(AppConfig.accentColor));
                dialog.setButton("CANCEL", positiveButton);
                dialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });

        // The adapter opens no dialog for cancelling. It sends one of three broadcasts and leaves
        // the handling to receivers.
        holder.cancelSubscribeButton.setVisibility(cancelSubscribeVisible ? View.VISIBLE : View.GONE);
        holder.cancelSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Decision table: if canChange and hasTerms are both true, it sends the
                // cancel-subscribe dialog action. If canChange is true and hasTerms is false, it
                // sends the inactive notice. If canChange is false, it sends the brand-info notice
                // whatever hasTerms is.
                if (item.isCanChange()) {
                    if (item.isHasTerms()) {
                        intent = new Intent(Actions.ACTION_SHOW_CANCEL_SUBSCRIBE_DIALOG);
                    } else {
                        intent = new Intent(Actions.ACTION_SHOW_NOTICE_INACTIVE);
                    }
                } else {
                    intent = new Intent(Actions.ACTION_SHOW_NOTICE_TO_BRAND_INFO);
                }
                holder.itemView.getContext().sendBroadcast(intent);
            }
        });

        //Refund Info
        if (position == items.size() - 1) {
            // Show Refund info
            if (item.isShowNotice()) {
                // This runs after the card content visibility was set above, so on the last row
                // with showNotice the refund block replaces the card content even when no buttons
                // are shown.
                holder.cardContent.setVisibility(View.GONE);
                holder.refundInfoLayout.setVisibility(View.VISIBLE);
            } else {
                // Both else branches are needed because holders are recycled. A holder that last
                // showed the refund block on the final row must hide it when it is bound to
                // another row or to an item without showNotice.
                holder.refundInfoLayout.setVisibility(View.GONE);
            }
        } else {
            holder.refundInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * View lookups, button styling and the refund spans are all done once, in the constructor, not
     * on each bind. The refund text, its links and ecUrl therefore reflect the prefs and static
     * URLs as they were when the holder was created.
     */
    public static class MethodViewHolder extends RecyclerView.ViewHolder {
        // 第一項資料
        private final CardView cardContent;
        private final TextView firstTitle;
        private final TextView firstContent;
        private final TextView firstContentAdd;
        private final TextView firstContentAddInfo;
        private final TextView firstContentAddInfoUnderline;
        private final View firstLine;
        // 第二項資料
        private final TextView secondTitle;
        private final TextView secondContent;
        private final View secondLine;
        // 第三項資料
        private final TextView thirdTitle;
        private final TextView thirdContent;
        private final View thirdLine;
        // 第四項資料
        private final TextView fourthTitle;
        private final TextView fourthContent;
        private final View fourthLine;
        // 第五項資料
        private final TextView fifthTitle;
        private final TextView fifthContent;
        private final View fifthLine;
        // 第六項資料
        private final TextView sixthTitle;
        private final TextView sixthContent;

        // 變更登録
        private final Button cardChangeButton;
        // 有修改登録选项
        private final Button cardEditButton;
        //取消訂閱
        private final Button cancelSubscribeButton;

        private ConstraintLayout refundInfoLayout;
        private ImageView refundInfoImage;
        private TextView refundTitle;
        private final TextView refundContent;

        /**
         * Left null by the constructor and assigned by onCreateViewHolder immediately after
         * construction.
         */
        private FragmentManager fragmentManager;

        public MethodViewHolder(final View v) {
            super(v);
            cardContent = v.findViewById(R.id.layout_content);
            // ------------------------- 第一項資料 -------------------------
            firstTitle = v.findViewById(R.id.first_item_title);
            firstContent = v.findViewById(R.id.first_item_content);
            firstContentAdd = v.findViewById(R.id.first_item_content_add);
            firstContentAddInfo = v.findViewById(R.id.first_item_content_add_info);
            firstContentAddInfoUnderline = v.findViewById(R.id.first_item_content_add_info_underline);
            firstLine = v.findViewById(R.id.first_item_line);
            // ------------------------- 第二項資料 -------------------------
            secondTitle = v.findViewById(R.id.second_item_title);
            secondContent = v.findViewById(R.id.second_item_content);
            secondLine = v.findViewById(R.id.second_item_line);
            // ------------------------- 第三項資料 -------------------------
            thirdTitle = v.findViewById(R.id.third_item_title);
            thirdContent = v.findViewById(R.id.third_item_content);
            thirdLine = v.findViewById(R.id.third_item_line);
            // ------------------------- 第四項資料 -------------------------
            fourthTitle = v.findViewById(R.id.fourth_item_title);
            fourthContent = v.findViewById(R.id.fourth_item_content);
            fourthLine = v.findViewById(R.id.fourth_item_line);
            // ------------------------- 第五項資料 -------------------------
            fifthTitle = v.findViewById(R.id.fifth_item_title);
            fifthContent = v.findViewById(R.id.fifth_item_content);
            fifthLine = v.findViewById(R.id.fifth_item_line);
            // ------------------------- 第六項資料 -------------------------
            sixthTitle = v.findViewById(R.id.six_item_title);
            sixthContent = v.findViewById(R.id.six_item_content);

            //变更登录
            cardChangeButton = v.findViewById(R.id.btn_card_change);
            // All three buttons get the same text tint list and outline background, built from the
            // disabled resource colors and AppConfig.accentColor. A holder has to be recreated to
            // pick up a changed accent color.
            cardChangeButton.setTextColor(DrawableFactory.createRippleTintList(v.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));
            ViewTints.setViewBackground(cardChangeButton, DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor(AppConfig.accentColor), v.getContext().getResources().getColor(R.color.color_disable_background)));
            //修改登録
            cardEditButton = v.findViewById(R.id.btn_card_edit);
            cardEditButton.setTextColor(DrawableFactory.createRippleTintList(v.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));
            ViewTints.setViewBackground(cardEditButton, DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor(AppConfig.accentColor), v.getContext().getResources().getColor(R.color.color_disable_background)));

            cancelSubscribeButton = v.findViewById(R.id.btn_cancel_subscribe);
            cancelSubscribeButton.setTextColor(DrawableFactory.createRippleTintList(v.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor),
                    Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));

            ViewTints.setViewBackground(cancelSubscribeButton, DrawableFactory.createOutlineRoundSelector(10, 2, Color.parseColor(AppConfig.accentColor),
                    v.getContext().getResources().getColor(R.color.color_disable_background)));


            //Refund Info
            refundInfoLayout = v.findViewById(R.id.layout_refund_info);
            refundInfoImage = v.findViewById(R.id.img_refund_info);
            refundTitle = v.findViewById(R.id.txt_refund_title);
            refundContent = v.findViewById(R.id.txt_refund_content);

            // The accent color and a black border color are passed through ColorUtils.setAlphaComponent with 15 and 30,
            // and the results are used as the refund image fill and the outline.
            int pureCardAccentColor = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.accentColor), 15);
            int cardBorderColor = androidx.core.graphics.ColorUtils.setAlphaComponent(v.getContext().getResources().getColor(R.color.color_FF000000), 30);
            ViewTints.setViewBackground(refundInfoLayout, DrawableFactory.createOutlineRoundSelector(20, 2, cardBorderColor, cardBorderColor));
            ViewTints.setViewBackground(refundInfoImage, DrawableFactory.createSolidRoundSelector(20, pureCardAccentColor, pureCardAccentColor));

            // The link and color spans cover character offsets 5 up to, but not including, 17,
            // which is 12 characters. setSpan throws IndexOutOfBoundsException if the
            // lsticket_title text is shorter than 17 characters.
            String refundString = v.getContext().getResources().getString(R.string.lsticket_title);
            SpannableString spannableString = new SpannableString(refundString);
            URLSpan refundSpan = new URLSpan(ticketHelpUrl);
            spannableString.setSpan(refundSpan, 5, 17, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan refundLinkColor = new ForegroundColorSpan(Color.parseColor(AppConfig.primaryColor));
            spannableString.setSpan(refundLinkColor, 5, 17, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the URLSpan would be drawn but taps on it would not be
            // dispatched.
            refundTitle.setMovementMethod(LinkMovementMethod.getInstance());
            refundTitle.setText(spannableString);

            String refundContentString = v.getContext().getResources().getString(R.string.lsticket_content);
            spannableString = new SpannableString(refundContentString);

            // Order number, product type and product name are read from prefs once, when the
            // holder is built. The order number is also captured for the click log below.
            final String orderNumber = PrefsUtils.getValue(v.getContext(), "order_number", "string");
            final String productType = PrefsUtils.getValue(v.getContext(), "product_type", "string");
            final String productName = PrefsUtils.getValue(v.getContext(), "product_name", "string");
            ecUrl = "https://ec.vendor.example/" + String.format(paymentUrlFormat, AppConfig.brandId, productType, orderNumber, productName);
            // Only quantityPasscard switches to the five-placeholder format, which appends the
            // static productId. Every other type uses the four-placeholder format assigned just
            // above.
            if (productType.equals("quantityPasscard")) {
                ecUrl = "https://ec.vendor.example/" + String.format(paymentUrlWithProductIdFormat, AppConfig.brandId, productType, orderNumber, productName, productId);
            }


            URLSpan ecSpan = new URLSpan("");
            URLSpan refundTermsSpan = new URLSpan(refundTermsUrl);
            URLSpan serviceTermsSpan = new URLSpan(serviceTermsUrl);
            // The lsticket_content text must be at least 66 characters long for these spans.
            // Characters 46 to 48, 57 to 61 and 62 to 66, each end exclusive, get a link and the
            // primary color. The second and third ranges open the refund and service term URLs.
            spannableString.setSpan(ecSpan, 46, 48, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(refundTermsSpan, 57, 61, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(serviceTermsSpan, 62, 66, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan ecLinkColor = new ForegroundColorSpan(Color.parseColor(AppConfig.primaryColor));
            ForegroundColorSpan refundTermsLinkColor = new ForegroundColorSpan(Color.parseColor(AppConfig.primaryColor));
            ForegroundColorSpan serviceTermsLinkColor = new ForegroundColorSpan(Color.parseColor(AppConfig.primaryColor));
            spannableString.setSpan(ecLinkColor, 46, 48, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(refundTermsLinkColor, 57, 61, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(serviceTermsLinkColor, 62, 66, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            refundContent.setMovementMethod(LinkMovementMethod.getInstance());
            refundContent.setText(spannableString);
            // The tap is matched to the first link by the text view's selection range, not by the
            // span. For example, a selection of 47 to 47 opens ecUrl, while 58 to 58 leaves this
            // listener doing nothing.
            refundContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int start = refundContent.getSelectionStart();
                    int end = refundContent.getSelectionEnd();

                    if (start >= 46 && end <= 48) {
                        // The order number is written to the log at error level before the dialog
                        // opens.
                        LogHelper.logError("ListAdapter_TicketRecordDetail", "   [永豐價金保管票券查詢] : " + orderNumber);
                        WebDialogFragment webDialog = new WebDialogFragment();
                        webDialog.setTitle(v.getContext().getResources().getString(R.string.txt_custody_inquiry_title));
                        // The static ecUrl is read at tap time, so the URL that opens is the one
                        // built by the most recently created holder.
                        webDialog.setUrl(ecUrl);
                        webDialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                    }
                }
            });
        }
    }

    /**
     * Only the view lookups happen here. Tint, text and the click listener are applied in
     * bindPendingItem.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView warningImage;
        private final TextView payDueTimeText;
        private final TextView payText;
        private final TextView hintText;

        public PendingViewHolder(final View v) {
            super(v);
            warningImage = v.findViewById(R.id.img_warning);
            payDueTimeText = v.findViewById(R.id.tv_pay_due_time_text);
            payText = v.findViewById(R.id.tv_pay);
            hintText = v.findViewById(R.id.tv_hint);
        }
    }

    /**
     * A mutable data record read by the adapter's bind methods. The adapter never changes an item,
     * so new values only appear after setItems or a refresh.
     */
    public static class MethodItem {
        private int titleColor;
        private int contentColor;
        private int contentAddColor;
        private int contentAddInfoColor;
        private int contentAddInfoUnderlineColor;
        private String terms;

        // If contentAdd or contentAddInfo are not empty, show them.
        private String content;
        private String contentHint;
        private String contentAdd;
        private String contentAddInfo;
        private String contentAddInfoUnderline;

        private String title;


        private String secondTitle;
        private int secondTitleColor;


        private String secondContent;
        private int secondContentColor;

        public String getSecondContentHint() {
            return secondContentHint;
        }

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

        public String getFifthTitle() {
            return fifthTitle;
        }

        public void setFifthTitle(String fifthTitle) {
            this.fifthTitle = fifthTitle;
        }

        public int getFifthTitleColor() {
            return fifthTitleColor;
        }

        public void setFifthTitleColor(int fifthTitleColor) {
            this.fifthTitleColor = fifthTitleColor;
        }

        public String getFifthContent() {
            return fifthContent;
        }

        public void setFifthContent(String fifthContent) {
            this.fifthContent = fifthContent;
        }

        public int getFifthContentColor() {
            return fifthContentColor;
        }

        public void setFifthContentColor(int fifthContentColor) {
            this.fifthContentColor = fifthContentColor;
        }

        public String getFifthContentHint() {
            return fifthContentHint;
        }

        private String fifthTitle;
        private int fifthTitleColor;
        private String fifthContent;

        private int fifthContentColor;
        private String fifthContentHint;

        public String getSixthTitle() {
            return sixthTitle;
        }

        public int getSixthTitleColor() {
            return sixthTitleColor;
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

        private String sixthTitle;
        private int sixthTitleColor;
        private String sixthContent;
        private int sixthContentColor;
        private String sixthContentHint;
        /**
         * A non-empty value shows the card change button and becomes the path segment of the
         * changeFailCard URL. An empty or null value hides that button.
         */
        private String failedCardId;
        private String cardId;
        private String pendingUrl;
        private String pendingText;
        /**
         * When true on the first item, the pending row hides all of its views and sets no click
         * listener.
         */
        private boolean pending;
        /**
         * Read only for the last row, where true replaces the card content with the refund info
         * block.
         */
        private boolean showNotice;
        private int priority;
        /**
         * Only the first item's status is read, and only the value 1 changes anything: it turns
         * row 0 into the pending layout.
         */
        private int status;

        /**
         * Read only by the cancel button. False sends the brand-info notice whatever hasTerms is.
         */
        public boolean isCanChange() {
            return canChange;
        }

        public void setCanChange(boolean canChange) {
            this.canChange = canChange;
        }

        private boolean canChange;

        /**
         * Matters only when canChange is true, where it chooses between the cancel-subscribe
         * dialog and the inactive notice.
         */
        public boolean isHasTerms() {
            return hasTerms;
        }

        public void setHasTerms(boolean hasTerms) {
            this.hasTerms = hasTerms;
        }

        private boolean hasTerms;


        /**
         * True shows the card edit button and, like a failed card id or canCancel, hides the card
         * content.
         */
        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        private boolean canEdit;


        /**
         * True shows the cancel button, whose tap sends a broadcast chosen from canChange and
         * hasTerms.
         */
        public boolean isCanCancel() {
            return canCancel;
        }

        public void setCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
        }

        private boolean canCancel;


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


        public int getSecondTitleColor() {
            return secondTitleColor;
        }

        public void setSecondTitleColor(int secondTitleColor) {
            this.secondTitleColor = secondTitleColor;
        }

        public String getSecondContent() {
            return secondContent;
        }

        public void setSecondContent(String secondContent) {
            this.secondContent = secondContent;
        }

        public int getSecondContentColor() {
            return secondContentColor;
        }

        public void setSecondContentColor(int secondContentColor) {
            this.secondContentColor = secondContentColor;
        }


        public String getFailedCardId() {
            return failedCardId;
        }

        public void setFailedCardId(String failedCardId) {
            this.failedCardId = failedCardId;
        }
        /**
         * Used as the path segment of the changeCard URL opened from the edit button.
         */
        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        /**
         * Opened in a shareable web dialog when the pending row's pay text is tapped.
         */
        public String getPendingUrl() {
            return pendingUrl;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setPendingUrl(String pendingUrl) {
           this.pendingUrl = pendingUrl;
        }

        public String getPendingText() {
            return pendingText;
        }

        public void setPendingText(String pendingText) {
            this.pendingText = pendingText;
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        public boolean isShowNotice() {
            return showNotice;
        }

        public void setShowNotice(boolean showNotice) {
            this.showNotice = showNotice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContentHint() {
            return contentHint;
        }

        public String getContentAdd() {
            return contentAdd;
        }

        public void setContentAdd(String contentAdd) {
            this.contentAdd = contentAdd;
        }

        public String getContentAddInfo() {
            return contentAddInfo;
        }

        public void setContentAddInfo(String contentAddInfo) {
            this.contentAddInfo = contentAddInfo;
        }

        public String getContentAddInfoUnderline() {
            return contentAddInfoUnderline;
        }

        public void setContentAddInfoUnderline(String contentAddInfoUnderline) {
            this.contentAddInfoUnderline = contentAddInfoUnderline;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public int getContentColor() {
            return contentColor;
        }

        public void setContentColor(int contentColor) {
            this.contentColor = contentColor;
        }

        public int getContentAddColor() {
            return contentAddColor;
        }

        public void setContentAddColor(int contentAddColor) {
            this.contentAddColor = contentAddColor;
        }

        public int getContentAddInfoColor() {
            return contentAddInfoColor;
        }

        public void setContentAddInfoColor(int contentAddInfoColor) {
            this.contentAddInfoColor = contentAddInfoColor;
        }

        public int getContentAddInfoUnderlineColor() {
            return contentAddInfoUnderlineColor;
        }

        public void setContentAddInfoUnderlineColor(int contentAddInfoUnderlineColor) {
            this.contentAddInfoUnderlineColor = contentAddInfoUnderlineColor;
        }

        public String getTerms() {
            return terms;
        }

        public void setTerms(String terms) {
            this.terms = terms;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }



        public String getThirdTitle() {
            return thirdTitle;
        }

        public void setThirdTitle(String thirdTitle) {
            this.thirdTitle = thirdTitle;
        }

        public int getThirdTitleColor() {
            return thirdTitleColor;
        }

        public void setThirdTitleColor(int thirdTitleColor) {
            this.thirdTitleColor = thirdTitleColor;
        }

        public String getThirdContent() {
            return thirdContent;
        }

        public void setThirdContent(String thirdContent) {
            this.thirdContent = thirdContent;
        }

        public int getThirdContentColor() {
            return thirdContentColor;
        }

        public void setThirdContentColor(int thirdContentColor) {
            this.thirdContentColor = thirdContentColor;
        }

        public String getThirdContentHint() {
            return thirdContentHint;
        }


        public String getFourthTitle() {
            return fourthTitle;
        }

        public void setFourthTitle(String fourthTitle) {
            this.fourthTitle = fourthTitle;
        }

        public int getFourthTitleColor() {
            return fourthTitleColor;
        }

        public void setFourthTitleColor(int fourthTitleColor) {
            this.fourthTitleColor = fourthTitleColor;
        }

        public String getFourthContent() {
            return fourthContent;
        }

        public void setFourthContent(String fourthContent) {
            this.fourthContent = fourthContent;
        }

        public int getFourthContentColor() {
            return fourthContentColor;
        }

        public void setFourthContentColor(int fourthContentColor) {
            this.fourthContentColor = fourthContentColor;
        }

        public String getFourthContentHint() {
            return fourthContentHint;
        }

    }

    /**
     * Writes the static field, so the value is shared by every adapter. It only reaches ecUrl in
     * holders constructed after this call, and only for quantityPasscard products.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

}
