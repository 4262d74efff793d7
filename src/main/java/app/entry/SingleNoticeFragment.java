/*
 * Displays the stored notice title and HTML content as a page without controls. EntryInfoFragment
 * uses it as its notice tab.
 */
package app.entry;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import app.base.HideKeyboardFragment;

import app.util.PrefsUtils;

public class SingleNoticeFragment extends HideKeyboardFragment {
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_notice_single, container, false);

        // 標題訊息
        String noticeTitle = PrefsUtils.getValue(getContext(), "storeNotice_Title", "string");
        String content = PrefsUtils.getValue(getContext(), "storeNotice_Content", "string");
        TextView txt_notice_title = view.findViewById(R.id.txtNoticeTitle);
        // TextUtils.isEmpty is true for both null and "". A missing or blank title therefore
        // removes the title view from the layout instead of leaving an empty gap.
        if (TextUtils.isEmpty(noticeTitle)) {
            txt_notice_title.setVisibility(View.GONE);
        } else {
            txt_notice_title.setText(noticeTitle);
        }

        // 詳細訊息
        TextView txtContent = view.findViewById(R.id.txtNoticeContent);
        // When the content is null or empty, the text view keeps whatever the layout defines. No
        // link handling is installed in that case.
        if (!TextUtils.isEmpty(content)) {
            txtContent.setLinkTextColor(Color.BLUE);
            txtContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return view;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };
}
