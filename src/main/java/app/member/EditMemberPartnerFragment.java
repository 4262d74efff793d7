/*
 * Shows a partner list in a bottom-sheet dialog. The caller passes the list with setPartners,
 * onCreateView hands it to a PartnerAdapter on the RecyclerView, and the list is saved to and
 * restored from the instance state so a re-created sheet shows the same items. When attached to a
 * MainActivity, it also points that activity's noNetworkCancel view at a network retry.
 */
package app.member;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.kidsislandtw.R;
import com.galdetia.doraemon.MainActivity;

import java.io.Serializable;
import java.util.List;

import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.util.LogHelper;
import app.util.ViewTints;
import ui.adapter.PartnerAdapter;

public class EditMemberPartnerFragment extends BaseBottomDialogFragment{

    private static final String STATE_PARTNERS = "partners";

    private List<PartnerAdapter.PartnerItem> partners;
    private PartnerAdapter adapter;

    public EditMemberPartnerFragment() {
    }


    /**
     * Both size ratios are 1 and isCancelableOnTouch is false, so a tap outside does not close the
     * sheet; the cancel icon wired in onCreateView dismisses it.
     */
    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return false;
    }


    public void setPartners(List<PartnerAdapter.PartnerItem> partners) {
        this.partners = partners;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces any list set earlier through setPartners, and becomes null if nothing was
            // stored under the key.
            partners = (List<PartnerAdapter.PartnerItem>) savedInstanceState.getSerializable(STATE_PARTNERS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs a Serializable list such as ArrayList, and any other List type throws
        // ClassCastException here. A null list is stored as null.
        outState.putSerializable(STATE_PARTNERS, (Serializable) partners);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
                // Overwrites any listener already on the activity's view; an exception from the
                // retry is printed and swallowed.
                activity.noNetworkCancel.setOnClickListener(view -> {
                    try {
                        activity.reloadOnNetworkRetry();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                LogHelper.logWarning("EditMemberPartnerFragment", "context not MainActivity");
            }
        } else {
            LogHelper.logWarning("EditMemberPartnerFragment", "context null");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_member_partner, container, false);

        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a
        // colour string it can parse, which would fail view creation.
        ViewTints.setImageTint(imgCancel, Color.parseColor(AppConfig.accentColor));
        imgCancel.setOnClickListener(view1 -> EditMemberPartnerFragment.this.dismiss());

        //Recyclerview
        RecyclerView vRecyclerview = (RecyclerView) view.findViewById(R.id.recycler_partner);
        // The list set through setPartners (or kept in the saved state of a re-created sheet) is
        // read only here, so setPartners must be called before the view is created; a null list
        // reaches the adapter as null.
        adapter = new PartnerAdapter(partners);
        vRecyclerview.setAdapter(adapter);

        return view;
    }


}
