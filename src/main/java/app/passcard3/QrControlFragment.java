/*
 * Hosts a title bar, a cancel button and a child frame, and on view creation reads its arguments
 * to pick one child fragment to show in that frame. With the "QRControlFragment" flag set it shows
 * a QR bitmap child; otherwise DATA_TYPE sets the title style and HOME_PAGE_PASSCARD picks between
 * a passcard scan child and a new data list child. The QR and scan children are kept in fields and
 * refreshed with the current lists when reused, so setItems and setDataList must be called before
 * the view is created.
 */
package app.passcard3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.config.ValueStore;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;

import ui.adapter.PassCardAdapter2;

import model.CourseAccess;

import app.util.ViewTints;

public class QrControlFragment extends Fragment {

    private TextView titleView;
    private ConstraintLayout titleLayout;
    private PasscardScanFragment checkinFragment;
    private QRBitmapFragment qrFragment;
    private Boolean isHomePasscard;
    private Boolean isFromHome;
    /**
     * Static, so setItems on any instance replaces the list that getItems returns to every caller.
     */
    private static ArrayList<CourseAccess> items;
    private ArrayList<PassCardAdapter2.CardItem> dataList;

    public static ArrayList<CourseAccess> getItems(){
        return items;
    }
    /**
     * The QR flag check returns before DATA_TYPE is read, so the title styling below applies only
     * to the scan and list children; missing boolean keys read as false and a missing DATA_TYPE as
     * 0.
     */
    private Fragment createFragment(@NonNull Bundle bundle) {
        isHomePasscard = bundle.getBoolean("HOME_PAGE_PASSCARD");
        isFromHome = bundle.getBoolean("IS_FROM_HOME");

        if (bundle.getBoolean("QRControlFragment")){
            this.titleView.setText(getString(R.string.fragment_camera_title_passive));
            if (qrFragment == null) {
                // Created only on the first call; later calls push the new lists into the same
                // instance.
                qrFragment = new QRBitmapFragment(this.dataList, this.items);
            } else {
                qrFragment.updateCards(this.dataList, this.items);
            }

            ((MainActivity) getActivity()).restoreWindow(false);
            // Refresh is on only when the screen was opened from home.
            qrFragment.setRefreshEnabled(this.isFromHome);
            qrFragment.setArguments(bundle);
            return qrFragment;
        }

        // A value of 0 gives the check-in title on the layout background colour; any other value
        // clears the title and pins titleLayout to the parent's top-left with a 25dp top margin.
        int dataType = bundle.getInt("DATA_TYPE");

        if(dataType == 0){
            this.titleView.setText(getString(R.string.txt_course_checkin_title));
            this.titleView.setVisibility(View.VISIBLE);
            this.titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
        }else {
            this.titleView.setText("");
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // dpToPx scales by display density, so at density 2.0 the margin is 50px.
            params.setMargins(0, dpToPx(25), 0, 0);
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            titleLayout.setLayoutParams(params);
        }

        if (this.isHomePasscard) {
            ((MainActivity) getActivity()).resetAppStateNoop();
            if(this.checkinFragment == null) {
                // DATA_IS_PAST is read only on first creation; a reused instance keeps its
                // original value.
                this.checkinFragment = new PasscardScanFragment(bundle.getBoolean("DATA_IS_PAST"), this.dataList, items);
            }else{
                this.checkinFragment.updatePasscards(this.dataList, this.items);
            }
            this.checkinFragment.setAutoScroll(this.isFromHome);
            this.checkinFragment.setArguments(bundle);
            return this.checkinFragment;
        } else {
            // A fresh list fragment is built on every call; its first argument is true for any
            // DATA_TYPE other than 0.
            Fragment fragment = new DataListFragment(bundle.getInt("DATA_TYPE") == 0 ? false : true
                    , bundle.getBoolean("DATA_IS_PAST"));
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private int dpToPx(int dp) {
        return (int) android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
    /**
     * replace removes whatever child is already in layout_frame, so only one child shows at a
     * time.
     */
    private void showFragment(Fragment fragment) {
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_frame, fragment)
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setItems(ArrayList<CourseAccess> items){
        this.items = items;
    }
    public void setDataList(ArrayList<PassCardAdapter2.CardItem> dataList){
        this.dataList = dataList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_control, container,false);
        titleLayout = view.findViewById(R.id.titleLayout);
        titleView = view.findViewById(com.youth.banner.R.id.title);
        ImageView cancel = view.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            getActivity().onBackPressed();
            // After going back, the stored QR course index is reset to 0.
            ValueStore.setQrCourseIndex(0);
            }
        });
        ViewTints.setImageTint(cancel, android.graphics.Color.parseColor(AppConfig.accentColor));
        // Without arguments there is no child to choose, so the cancel click is run to leave the
        // screen.
        Bundle b = getArguments();
        if (b != null){
            showFragment(createFragment(b));
        }else{
            cancel.performClick();
        }
        return view;
    }

}
