/*
 * Shows a notice page with a privacy checkbox. The title and HTML content are read from
 * preferences, and links in the content can be tapped. Tapping the confirm text toggles the
 * checkbox. The next area records a confirmation time key only while the box is checked. It then
 * broadcasts ACTION_PASS_CARD_INFOS and goes back whether or not the box was checked.
 */
package app.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.bookfastpos.kidsislandtw.R;

import app.base.HideKeyboardFragment;
import app.config.AppConfig;
import app.home.HomeFragment;

import app.util.PrefsUtils;
import app.util.ViewTints;

public class EntryNoticeFragment extends HideKeyboardFragment {
    private Context context;
    private CheckBox privacyCheckBox;
    private View nextLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_notice, container, false);

        ImageView cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        privacyCheckBox = view.findViewById(R.id.chk_step_privacy);
        // The checked state and the default empty state map to the same accent color, so the box
        // looks the same color whether ticked or not.
        ColorStateList themeColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor(AppConfig.accentColor),
                        Color.parseColor(AppConfig.accentColor)
                }
        );
        CompoundButtonCompat.setButtonTintList(privacyCheckBox, themeColor);
        Handler handlerPrivacyChk = new Handler();
        // A zero delay still queues the uncheck after the current work. It therefore overrides any
        // checked state restored into the view after creation, and the box always starts
        // unchecked.
        handlerPrivacyChk.postDelayed(new Runnable() {
            @Override
            public void run() {
                privacyCheckBox.setChecked(false);
            }
        }, 0);

        TextView FullPageInfoTxtButton = view.findViewById(R.id.txtConfirm);
        FullPageInfoTxtButton.setOnClickListener(clickListener);

        nextLayout = view.findViewById(R.id.llnext);
        nextLayout.setOnClickListener(clickListener);
        nextLayout.setBackgroundColor(Color.parseColor(AppConfig.accentColor));

        // 標題訊息
        String noticeTitle = PrefsUtils.getValue(getContext(), "storeNotice_Title", "string");
        String content = PrefsUtils.getValue(getContext(), "storeNotice_Content", "string");
        TextView txt_notice_title = view.findViewById(R.id.txtNoticeTitle);
        // Only null is skipped here. An empty title is set as is, which replaces any text in the
        // layout.
        if (noticeTitle != null) {
            txt_notice_title.setText(noticeTitle);
        }

        // 詳細訊息
        TextView txtContent = view.findViewById(R.id.txtNoticeContent);
        if (content != null) {
            txtContent.setLinkTextColor(Color.BLUE);
            // The stored content is parsed as HTML. The link color is set first so anchors inside
            // it render in blue.
            txtContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            // Without LinkMovementMethod, links in the HTML would be styled but would not respond
            // to taps.
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent act = null;
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
                case R.id.txtConfirm:
                    // The confirm text acts as a larger tap target for the checkbox, flipping its
                    // state each time.
                    if (privacyCheckBox.isChecked()) {
                        privacyCheckBox.setChecked(false);
                    } else {
                        privacyCheckBox.setChecked(true);
                    }
                    break;
                case R.id.llnext:
                    // The time key from HomeFragment.buildTimeKey is stored only when the box is
                    // checked. The broadcast and the back navigation happen in both cases.
                    if (privacyCheckBox.isChecked()) {
                        String latestConfirmDate = HomeFragment.buildTimeKey();
                        PrefsUtils.putValue(context, "EntryNoticeConfirmDate", latestConfirmDate, "string");
                    }

                    act = new Intent(HomeFragment.ACTION_PASS_CARD_INFOS);
                    getActivity().sendBroadcast(act);
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
}
