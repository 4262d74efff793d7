/*
 * Shows the last registration step as a full-size bottom dialog that tells the user a verification
 * email went to the address stored under the "verify_email" preference. The complete button and
 * the cancel icon share one click listener, which runs an anonymous MemberCommand to fetch member
 * info. The command's onDataReceived result goes to handleRegisterResult. That method sends a
 * page-change broadcast when the response reports isSuspendForever() and dismisses the dialog, but
 * only for a non-null response.
 */
package app.velvetia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.home.HomeFragment;
import app.dialog2.BaseBottomDialogFragment;
import app.member.MemberCommand;
import app.response.UserInfoResponse;
import app.config.AppConfig;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

public class RegisterCompleteDialogFragment extends BaseBottomDialogFragment {
    private ImageView cancelImage;
    private FrameLayout emailIcon;
    private Button completeButton;
    private TextView descriptionView;

    /**
     * Each tap builds and runs a new MemberCommand, and the dialog stays open until a response
     * arrives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_step_complete || id == R.id.img_cancel) {
                LogHelper.logDebug("RegisterCompleteDialogFragment", "[COMPLETE] Register Complete ~ ");
                new MemberCommand(getContext()) {
                    @Override
                    public void onRequestFinished() {

                    }

                    @Override
                    public void onDataReceived(Object data) {
                        // The cast assumes the command delivers a UserInfoResponse; any other type
                        // throws ClassCastException here.
                        handleRegisterResult((UserInfoResponse) data);
                    }
                }.fetchMemberInfo();
            }
        }
    };

    /**
     * A null response skips both the broadcast and the dismiss, so the user stays on this step and
     * can tap again.
     */
    private void handleRegisterResult(UserInfoResponse data) {
        if (data != null) {
            if (data.isSuspendForever()) {
                // Receivers of HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO handle the page
                // change; this class only sends the bare action with no extras.
                Intent forceSufferInfo = new Intent(HomeFragment.ACTION_CHANGE_PAGE_TO_COURSE_INFO);
                getContext().sendBroadcast(forceSufferInfo);
            }
            this.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Color.parseColor throws IllegalArgumentException if AppConfig.accentColor is not a valid
        // color string, which would stop view setup here.
        int accentColor = Color.parseColor(AppConfig.accentColor);
        cancelImage = view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelImage,accentColor);

        emailIcon = view.findViewById(R.id.imgEmail);
        // An alpha of 0x66 is 102 of 255, about 40% opacity, so the email icon's round background
        // is a faded accent color, passed twice to the selector factory.
        int transBg = androidx.core.graphics.ColorUtils.setAlphaComponent(
                Color.parseColor(AppConfig.accentColor),
                0x66);
        ViewTints.setViewBackground(emailIcon, DrawableFactory.createSolidRoundSelector(500,transBg,transBg));
        String email = PrefsUtils.getValue(getContext(),"verify_email", "string");

        descriptionView = view.findViewById(R.id.desc_content);
        // String.format puts the stored email into the resource's format placeholder.
        String descriptionStr = String.format(getString(R.string.register_email_verify_desc_content),email);
        descriptionView.setText(descriptionStr);

        completeButton = view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);
        ViewTints.setViewBackground(completeButton,DrawableFactory.createSolidRoundSelector(0,accentColor,accentColor));
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_complete_register,container, false);
    }
}
