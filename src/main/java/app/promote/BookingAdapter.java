/*
 * Shows promotion cards from a list of PromoTarget in a RecyclerView, and every row uses one
 * layout. onCreateViewHolder inflates the layout id that getItemViewType returns, and
 * onBindViewHolder hands each row to bindPromote. bindPromote sizes the card from the tab bar
 * width, draws a faint rounded outline, loads the image, name and plain-text description, and sets
 * a click handler. A click briefly fades the card through highlightItem. It then opens
 * MainActivity's date picker for teacher and course types, or a web dialog on an ecUrl page for
 * ticket and passcard types.
 */
package app.promote;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.booking.PromoTarget;
import app.config.AppConfig;
import app.filter.SearchFilter;
import app.filter.ValueCallback2;
import app.ui.WebDialogFragment2;
import app.ui.recycler.BaseRecyclerAdapter3;
import app.ui.recycler.ItemSource;
import app.util.DialogHelper;
import app.util.LogHelper;
import app.util.ViewTints;
import ui.adapter.CourseListAdapter;

public abstract class BookingAdapter extends BaseRecyclerAdapter3 implements ItemSource<PromoTarget> {
/**
 * Used as the log tag and as the fragment tag when the web dialog is shown.
 */
public final String TAG = "RecyclerPromoteInfoAdapter";
    private int counter = 0;
    private int offset = 0;
    private int spacing = 0;
    private int cornerRadius = 0;
    private int padding = 0;

    private LayoutInflater inflater;
    private Context context;
    private DialogHelper helper;
    private FragmentManager fragmentManager;

    /**
     * The constructor and setItems keep the caller's list itself, not a copy, so changes to it
     * show here once rows are bound again.
     */
    private List<PromoTarget> promotes;


    public BookingAdapter(Context context, FragmentManager fragmentManager, ArrayList<PromoTarget> promotes) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.promotes = promotes;
        this.inflater = LayoutInflater.from(context);
        this.helper = new DialogHelper(context);
    }

    @Override
    public int getItemCount() {
        return this.promotes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives getItemCount 0, so rows are normally never asked for. Otherwise
        // every row's view type is the item_promote layout id, which onCreateViewHolder inflates
        // as it is.
        if (this.promotes.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            return R.layout.item_promote;
        }
    }

    public void bindPromote(PromoteViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams;
        // With more than three promotes each card takes 8.5 tenths of the tab bar width, and
        // otherwise the full width. For a width of 1000 that is 850 against 1000.
        if (this.promotes.size() > 3) {
            layoutParams = holder.layout.getLayoutParams();
            layoutParams.width = (int) ((AppConfig.initialTabBarWidth / 10) * 8.5);
        } else {
            layoutParams = holder.layout.getLayoutParams();
            layoutParams.width = (AppConfig.initialTabBarWidth / 10) * 10;
        }

        int baseColor = holder.itemView.getContext().getResources().getColor(R.color.color_FF000000);
        // Keeps the base color's RGB and sets its alpha to 12 out of 255, so the outline is nearly
        // transparent.
        int strokeColor = androidx.core.graphics.ColorUtils.setAlphaComponent(baseColor, 12);

        // Set on every bind. The eight radii are x and y pairs for the four corners, so all
        // corners round by 23 px, and the outline is 3 px wide.
        this.cornerRadius = 23;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius});
        drawable.setStroke(3, strokeColor);
        ViewTints.setViewBackground(holder.stroke, drawable);

        // The cast assumes the drawee uses a GenericDraweeHierarchy. CENTER_CROP fills the view
        // and trims whatever overflows.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.image.getHierarchy();
        ScalingUtils.ScaleType scale = ScalingUtils.ScaleType.CENTER_CROP;
        hierarchy.setActualImageScaleType(scale);
        holder.image.setImageURI(this.promotes.get(position).getTargetImageUrl());

        holder.name.setText(this.promotes.get(position).getTargetName());
        // fromHtml with flags 0 parses the description as HTML, and toString drops the styling,
        // leaving plain text.
        holder.description.setText(HtmlCompat.fromHtml(this.promotes.get(position).getTargetDesc(), 0).toString());
        // When clicked, the listener reads the item at the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade runs first, so every click shows it, even for types that then open
                // nothing.
                highlightItem(holder);
                String promoteType = promotes.get(position).getPromoteType();
                String targetId = promotes.get(position).getTargetId();
                String targetName = promotes.get(position).getTargetName();
                String message;

                // Teachers and courses open the date picker; the other types open a web page.
                switch (promoteType){
                    // The cast needs the row's context to be MainActivity. The picker gets the
                    // teacher's id and name, with the other filter arguments left null.
                    case "teacher":
                        LogHelper.logError(TAG," [promote] click teacher  ");
                        ((MainActivity) holder.itemView.getContext()).showDateTimePicker(SearchFilter.FilterType.TEACHER, targetId, targetName, null, null, null, null, new ValueCallback2<CourseListAdapter.CourseSection>() {
                            // Once a course section is picked, its schedule id is passed to
                            // showCourseReserve.
                            @Override
                            public void accept(CourseListAdapter.CourseSection value) {
                                ((MainActivity) holder.itemView.getContext()).showCourseReserve(value.getCourse().getScheduleId());
                            }
                        });
                        // Returning here skips the web dialog below.
                        return;
                    // Same flow as teacher, filtered by course instead.
                    case "course":
                        LogHelper.logError(TAG," [promote] click course  ");
                        ((MainActivity) holder.itemView.getContext()).showDateTimePicker(SearchFilter.FilterType.COURSE, targetId, targetName, null, null, null, null, new ValueCallback2<CourseListAdapter.CourseSection>() {
                            @Override
                            public void accept(CourseListAdapter.CourseSection value) {
                                ((MainActivity) holder.itemView.getContext()).showCourseReserve(value.getCourse().getScheduleId());
                            }
                        });
                        return;
                    // Tickets use the /point/ path, while the three passcard types use their own
                    // type name as the path.
                    case "ticket":
                        LogHelper.logError(TAG," [promote] click ticket  ");
                        // Web targets follow one pattern: base URL, type path, target id and a
                        // from=app query. For example, passcard with id 42 gives ecUrl +
                        // "/passcard/42?from=app".
                        message = AppConfig.ecUrl + "/point/" + targetId + "?from=app";
                        break;
                    case "passcard":
                        LogHelper.logError(TAG," [promote] click passcard  ");
                        message = AppConfig.ecUrl + "/passcard/" + targetId + "?from=app";
                        break;
                    case "quantityPasscard":
                        LogHelper.logError(TAG," [promote] click quantityPasscard  ");
                        message = AppConfig.ecUrl + "/quantityPasscard/" + targetId + "?from=app";
                        break;
                    case "countingPasscard":
                        LogHelper.logError(TAG," [promote] click countingPasscard  ");
                        message = AppConfig.ecUrl + "/countingPasscard/" + targetId + "?from=app";
                        break;
                    // Any other type is only logged, and no screen opens.
                    default:
                        LogHelper.logError(TAG," [promote] click other  ");
                        return;
                }

                // Every web type ends here. The dialog gets the ec_title string as its title, the
                // built URL and a share option, and it is shown on the constructor's fragment
                // manager under TAG.
                WebDialogFragment2 dialogFragment2 = new WebDialogFragment2();
                dialogFragment2.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                dialogFragment2.setUrl(message);
                dialogFragment2.setShowShare(true);
                dialogFragment2.show(fragmentManager, TAG);
            }
        });
    }


    @Override
    public BookingAdapter.PromoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id from getItemViewType. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BookingAdapter.PromoteViewHolder(view);
    }

    public void setItems(List<PromoTarget> promotes) {
        // Only the reference changes. Nothing here notifies the RecyclerView, so rows already
        // shown stay as they are until they are rebound.
        this.promotes = promotes;
    }

    public void highlightItem(BookingAdapter.PromoteViewHolder holder) {
        // A no-argument Handler posts to the calling thread's looper, which here is the thread
        // handling the click, so the restore runs on that thread.
        Handler handler = new Handler();
        // The current colors are saved before fading so the restore puts back exactly these
        // values. An alpha of 76 out of 255 is about 30% opacity.
        int nameColor = holder.name.getCurrentTextColor();
        int descriptionColor = holder.description.getCurrentTextColor();
        int fadedNameColor = androidx.core.graphics.ColorUtils.setAlphaComponent(nameColor, 76);
        int fadedDescriptionColor = androidx.core.graphics.ColorUtils.setAlphaComponent(descriptionColor, 76);

        holder.image.setImageAlpha(76);
        holder.name.setTextColor(fadedNameColor);
        holder.description.setTextColor(fadedDescriptionColor);

        // 延遲 150 毫秒後恢復
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An alpha of 255 brings the image back to full opacity.
                holder.image.setImageAlpha(255);
                holder.name.setTextColor(nameColor);
                holder.description.setTextColor(descriptionColor);
            }
        }, 150);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        // The cast relies on every holder coming from onCreateViewHolder, which only builds
        // PromoteViewHolder.
        this.bindPromote(((BookingAdapter.PromoteViewHolder) holder), position);
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter. It looks up the card's
     * views once, when it is created.
     */
    public class PromoteViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private TextView name;
        private TextView description;
        private FrameLayout frame;
        private ConstraintLayout layout;
        private ImageView stroke;

        public PromoteViewHolder(View view) {
            super(view);
            InitView(view);
        }

        /**
         * findViewById returns null for an id missing from the inflated layout, and bindPromote
         * would then fail on that field.
         */
        private void InitView(View v) {
            this.frame = v.findViewById(R.id.fItem);
            this.layout = v.findViewById(R.id.layout_promoteinfo);
            this.image = v.findViewById(R.id.course_image);
            this.stroke = v.findViewById(R.id.imgStroke);
            this.name = v.findViewById(R.id.promote_name);
            this.description = v.findViewById(R.id.promote_description);
        }
    }



}
