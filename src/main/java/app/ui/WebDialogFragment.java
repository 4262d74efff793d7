/*
 * Shows a web page in a full-size bottom dialog with a title, a close icon, a loading overlay
 * driven by page progress and a script bridge. Callers set the title and address before the view
 * is created. onViewCreated then configures the WebView, reads the stored session and user ids and
 * loads the page. When a page with the same scheme, host and port as the starting address
 * finishes, those ids are passed to page functions through javascript: calls. Certificate errors
 * raise a hint dialog, and the WebView is stopped and destroyed when the view goes away.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.kidsislandtw.R;

import org.json.JSONObject;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.config.AppConfig;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.util.LogHelper;
import app.util.PrefsUtils;
import app.util.ViewTints;

public class WebDialogFragment extends BaseBottomDialogFragment {

    private String title;
    private String url;
    private Context context;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private WebView webView;
    private ImageView cancelButton;


    /**
     * Base dialog overrides: width and height ratios of 1, and cancelling on an outside touch.
     */
    @Override
    public double getWidthRatio() {
        return 1;
    }


    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public boolean isCancelableOnTouch() {
        return true;
    }

    /**
     * Must be called before the view is created, because onViewCreated reads title and url once
     * and ignores later changes.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keeps the attached context for reading stored preferences in onViewCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The visibility check stops repeated progress callbacks from restarting the spinner animation
     * on every update. hideLoading mirrors it, so the animation is cleared only once.
     */
    private void showLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE)
            return;
        loadingLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
        loadingImage.startAnimation(animation);
    }

    /**
     * Compares host and scheme case-insensitively and ports exactly. Uri.getPort returns -1 when
     * no port is written. So a page whose host differs only in letter case matches, but a page
     * with an explicit 443 does not match a base that omits the port.
     */
    private boolean isSameOrigin(String pageUrl) {
        if (pageUrl == null || this.url == null)
            return false;
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(this.url);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getPort() == base.getPort();
    }

    private void hideLoading() {
        if (loadingLayout.getVisibility() == View.GONE)
            return;
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * Only the close icon uses this listener, and it dismisses the dialog. The certificate-error
     * cancel path also reaches it through performClick.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int type = v.getId();
            switch (type) {
                case R.id.img_cancel:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView txtTitle = (TextView) view.findViewById(com.youth.banner.R.id.title);
        txtTitle.setText(this.title);

        this.cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(backClickListener);
        ViewTints.setImageTint(this.cancelButton, Color.parseColor(AppConfig.accentColor));

        webView = (WebView) view.findViewById(R.id.web);
        webView.requestFocus();
        // Clears cached resources and this view's history before the first load.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. Below 100 shows the overlay and 100 hides it, so
                // updates of 10, 70 and 100 show it once and then hide it.
                if (newProgress >= 100) {
                    hideLoading();
                } else {
                    showLoading();
                }
            }
        });

        // Read once here and captured by the client below, so a value changed later in preferences
        // is not seen until the view is created again.
        String sessionId = PrefsUtils.getValue(context, "sessionId", "string");
        String userId = PrefsUtils.getValue(context, "userId", "string");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ids go only to pages whose scheme, host and port match the starting address, so
                // a page reached through a link to another site does not receive them.
                if (!isSameOrigin(url))
                    return;
                if (!TextUtils.isEmpty(sessionId))
                    view.loadUrl("javascript:getSessionFormNative(" + JSONObject.quote(sessionId) + ")");
                if (!TextUtils.isEmpty(userId))
                    view.loadUrl("javascript:getUserIdFormNative(" + JSONObject.quote(userId) + ")");
            }

            // 憑證錯誤時通知使用者並取消載入
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                error.getCertificate();
                HintDialog hintDialog = new HintDialog();
                hintDialog.setTitle(getString(R.string.custom_dialog_SSL_error_title));
                hintDialog.setContent(getString(R.string.custom_dialog_SSL_error_context));
                hintDialog.setButtonOrientation(0);

                HintButton hintButton1 = new HintButton(getContext().getString(R.string.call_store_cancel), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel path: dismisses the hint, cancels the request, stops and steps
                        // back in the WebView, then clicks the close icon so backClickListener
                        // dismisses this dialog.
                        hintDialog.dismiss();
                        handler.cancel();
                        webView.stopLoading();
                        webView.goBack();
                        cancelButton.performClick();
                    }
                });
                hintButton1.setTextColor(Color.parseColor(AppConfig.accentColor));

                hintDialog.setButton("CANCEL", hintButton1);
                HintButton hintButton2 = new HintButton(getContext().getString(R.string.custom_dialog_continue), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hintDialog.dismiss();
                        handler.cancel();
                    }
                });
                hintButton2.setTextColor(Color.parseColor(AppConfig.accentColor));
                hintDialog.setButton("CONFIRM", hintButton2);
                hintDialog.show(WebDialogFragment.this.getChildFragmentManager(), "WebDialogCustodyInquiryFragment");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address itself. Only http and
                // https addresses load in place; others, such as a mailto: link, are dropped
                // because nothing else handles them here.
                return !URLUtil.isNetworkUrl(url);
            }

        });
        // Blocks http resources from loading inside an https page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        //開啟 WebView 手動縮放功能
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        //將網頁呈現縮小到適合螢幕的大小
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // With overview mode and the wide viewport, a page laid out wider than the screen is
        // zoomed out to fit its width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // 启用 DOM storage API
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(url);

        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        // 启用 JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 添加 JavaScript 和 Android 之间的交互接口
        webView.addJavascriptInterface(new JsBridge(), "JSBridge");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the analytics event every time the view is inflated, before the layout is
        // returned.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.VideoWeb);
        return inflater.inflate(R.layout.dialog_fragment_web_custody_inquiry, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any load and releases the WebView. The field still points at the destroyed
        // instance afterwards, so it must not be used until onViewCreated assigns a new one.
        webView.stopLoading();
        webView.destroy();
    }

    private class JsBridge {
        @JavascriptInterface
        public void receiveValueFromJs(String value) {
            // 处理从 JavaScript 发送的数值
            LogHelper.logInfo("WebDialogCustodyInquiryFragment", "JSBridge - receiveValueFromJs : " + value);
        }
    }

}
