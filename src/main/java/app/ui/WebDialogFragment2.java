/*
 * Shows a web page in a full-size bottom dialog with back, forward, close and share buttons, and
 * links that page to the app's payment flow. Callers set the title, URL and share flag and pass
 * arguments before the view is created; onViewCreated then wires the WebView, a chrome client for
 * the progress spinner and file uploads, and a web client that checks the page's origin, pushes
 * stored user values into same-site pages and sends non-web links to other apps. Page script talks
 * back through JsBridge only while bridgeAllowed is set, and its messages can broadcast payment or
 * booking results and close the dialog. A file upload request goes to a camera permission request,
 * then permissionListener, then the image chooser, and ends in onActivityResult, which answers
 * filePathCallback.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.dialog2.BaseBottomDialogFragment;
import app.dialog3.HintButton;
import app.dialog3.HintDialog;
import app.home.CoursePayFragment;
import app.home.HomeFragment;
import passcard.PasscardResponse;
import phone.PhoneCallHelper;
import app.phone.PermissionListener;
import app.config.AppConfig;
import app.util.DrawableFactory;
import app.util.LogHelper;
import app.util.PackageUtils;
import app.util.PrefsUtils;
import app.util.ViewTints;
import network.ApiClient;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebDialogFragment2 extends BaseBottomDialogFragment {

    private String title;
    private String url;
    /**
     * Read once in onViewCreated to choose between VISIBLE and INVISIBLE for the share button, so
     * it must be set before the view exists.
     */
    private Boolean showShare = false;
    private ImageView backButton, forwardButton, cancelButton, shareButton;
    private WebView webView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private Context context;
    /**
     * Last body returned by the passcard query; it is kept only after a successful response with a
     * body.
     */
    private PasscardResponse passcardResponse;
    private View contentView ;
    /**
     * Set when the page reports "payPage" and cleared when a booking ID arrives; while true, the
     * close button asks for confirmation instead of closing.
     */
    private boolean isPaying = false;
    /**
     * Holds a "file:" path after createImageFile, then the FileProvider content URI string once
     * the camera output is attached; onActivityResult uses it when the chooser returns no data,
     * which is the camera case.
     */
    private String cameraPhotoPath;
    /**
     * Pending upload callback from the page. Each path that ends an upload calls onReceiveValue on
     * it before clearing or replacing it, so the page's file input is not left waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Taken from the "isFromAdditional" argument; when true, closing triggers the passcard check
     * instead of a plain dismiss.
     */
    private boolean isFromAdditional = false;
    /**
     * Action name that checkPayActionFinish looks for among the passcard entries; it stays empty
     * when the argument is absent.
     */
    private String passcardAccessLogId = "";
    /**
     * Written on the UI thread in onPageStarted and read by JsBridge methods, which WebView calls
     * on its own background thread, hence volatile.
     */
    private volatile boolean bridgeAllowed = false;

    /**
     * Registered in onAttach and removed in onDestroyView. Both kinds of rejection lead to the
     * same settings dialog, and only onAllow opens the chooser.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onJustReject() {
            LogHelper.logWarning(FRAGMENTTAG,"OnPermissionJustReject");
            showPermissionRejectDialog();
        }

        @Override
        public void onAllow() {
            LogHelper.logWarning(FRAGMENTTAG,"OnPermissionAllow");
            openImageChooser();
        }

        @Override
        public void onForeverReject() {
            LogHelper.logWarning(FRAGMENTTAG,"OnPermissionForeverReject");
            showPermissionRejectDialog();
        }
    };

    /**
     * Scans every entry and keeps the result of the last one whose action name equals the given
     * ID; an entry counts as paid when its buffer time is non-null and non-empty. Example: entries
     * A with buffer "" and B with buffer "10" and ID "B" give true; ID "C" gives false. A null or
     * empty response gives false, and any exception (for example a null entry list) is logged and
     * also gives false.
     */
    private boolean checkPayActionFinish(PasscardResponse passcardResponse, String passcardAccessLogId) {
        boolean isPayFinish = false;
        try {
            if (passcardResponse != null && passcardResponse.getEntries().size() > 0) {
                for (int i = 0; i < passcardResponse.getEntries().size(); i++) {
                    if (passcardAccessLogId.equals(passcardResponse.getEntries().get(i).getActionName())) {
                        PasscardResponse.PasscardEntry passcardEntry = passcardResponse.getEntries().get(i);
                        Log.d(FRAGMENTTAG, "checkPayActionFinish bufferTime " + passcardEntry.getBufferTime());
                        isPayFinish = passcardEntry.getBufferTime() != null && !passcardEntry.getBufferTime().isEmpty();
                    }
                }
            }
        } catch (Exception e) {
            isPayFinish = false;
            LogHelper.logInfo(FRAGMENTTAG, " error when checkPayActionFinish > " + e);
        }
        return isPayFinish;
    }
    /**
     * Used as the log tag and as the tag of the exit confirmation dialog.
     */
    private static final String FRAGMENTTAG = "WebDialogFragment";

    /**
     * Exposed to page script under the name "JSBridge". Calls arrive off the UI thread, and each
     * method logs the value before checking bridgeAllowed.
     */
    private class JsBridge {
        @JavascriptInterface
        public void receiveValueFromJs(String value) {
            LogHelper.logInfo(FRAGMENTTAG, "JSBridge - receiveValueFromJs : " + value);
            // Messages from a page whose origin does not match the start URL are dropped after
            // logging.
            if (!bridgeAllowed) {
                return;
            }
            // Only "payPage" and "overdueSuccess" change state; any other value, or a null value,
            // leaves everything as it was.
            if(value.equals("payPage")){  // 進入付款頁面時，告知
                isPaying = true;
            }else if (value.equals("overdueSuccess")){  // 付款完成
                notifyPaySuccess();
            }else if(value.equals("success")){  // app  付款成功告訴android
            }
        }

        /**
         * A booking ID ends the payment state before it is stored, so the exit confirmation no
         * longer applies.
         */
        @JavascriptInterface
        public void receivebookingOrderIDFromJs(String value) {
            LogHelper.logInfo(FRAGMENTTAG, "JSBridge - receivebookingOrderIDFromJs : " + value);
            if (!bridgeAllowed) {
                return;
            }
            isPaying = false;
            onBookingOrderReceived(value);
        }
    }
    /**
     * Saves the ID under the "mBookingOrderID" preference, raises the global received flag and
     * broadcasts the course-pay close action, then closes this dialog. It runs on the bridge
     * thread, not the UI thread.
     */
    private void onBookingOrderReceived(String orderID) {
        PrefsUtils.putValue(context,"mBookingOrderID", orderID, "string");
        AppConfig.bookingOrderReceived = true;
        Intent ai = new Intent(CoursePayFragment.ACTION_CLOSE_COURSE_PAY);
        getActivity().sendBroadcast(ai);
        dismiss();
    }

    /**
     * Broadcasts the action that asks the home screen to show its payment-completed dialog, then
     * closes this dialog. Both the page bridge and the passcard check call it.
     */
    private void notifyPaySuccess() {
        Intent ai = new Intent(HomeFragment.ACTION_SHOW_PAYMENT_COMPLETED_DIALOG);
        getActivity().sendBroadcast(ai);
        dismiss();
    }


    /**
     * Creates an empty JPEG in the app's external Pictures folder. The name is "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, with a unique suffix added by createTempFile. It also sets
     * cameraPhotoPath as a side effect.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Builds a chooser whose main entry picks any image through GET_CONTENT and whose extra entry
     * is the camera intent. Request code 100 is what onActivityResult matches to answer
     * filePathCallback.
     */
    private void openImageChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager())== null) {
            Log.e("WebDialogFragment", "No Activity found to handle the intent");
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
                Log.e("WebDialogFragment", "Image file creation failed", ex);
            }
            // The camera writes into a content URI from FileProvider, and cameraPhotoPath is
            // replaced with that URI so the page receives a content URI rather than a file path.
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.example.app.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraPhotoPath = photoURI.toString();
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        startActivityForResult(chooserIntent, 100);
    }
    /**
     * Opens this app's system details page so the user can grant the camera permission by hand. It
     * does nothing while the fragment is detached.
     */
    private void openAppSettings() {
        final Intent i = new Intent();
        if (getActivity() != null) {
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivity(i);
        }
    }
    /**
     * Explains that the camera permission was refused, naming the app label and the permission in
     * a formatted resource string, and offers a way to the settings.
     */
    private void showPermissionRejectDialog() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getActivity().getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        final String Title = (String) packageManager.getApplicationLabel(applicationInfo);
        final String msg2 = getString(R.string.permission_camera);
        String msg = String.format(getString(R.string.permission_reject_msg2),Title, msg2);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int iPhone_Width = dm.widthPixels;
        int iPhone_Height = dm.heightPixels;

        final Dialog dialog = new Dialog(getContext(), R.style.popupDialog01);
        dialog.setContentView(R.layout.popup_dialog_01);
        // Not cancelable, so the OK button is the only way out, and it always answers the pending
        // upload.
        dialog.setCancelable(false);
        WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
        // Divides before multiplying, so sizes are rounded down to whole tenths. Example: a
        // 1085×2340 screen gives 108×9=972 wide and 234×3=702 high.
        layout.width = iPhone_Width / 10 * 9;
        layout.height = iPhone_Height / 10 * 3;

        TextView tv = dialog.findViewById(R.id.str_1);
        tv.setText(msg);

        //點選確認
        Button btnOK = dialog.findViewById(R.id.btn_ok);
        btnOK.setText(getString(R.string.default_text_confirm));
        btnOK.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        btnOK.setBackgroundColor(getResources().getColor(R.color.color_FFBEFF32));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The upload is answered with null before the settings open, so the page sees a
                // cancelled pick instead of a hanging input.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                openAppSettings();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must be called before the view is created, because onViewCreated copies the title into the
     * toolbar once.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The URL is both the first page loaded and the origin that isSameSite compares against for
     * the bridge and the injected values.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setShowShare(Boolean showShare) {
        this.showShare = showShare;
    }

    /**
     * Sets up the toolbar, then both WebView clients, then the settings, and loads the URL last
     * among these steps. Without a URL no page is ever treated as same-site.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView toolbar_title = view.findViewById(com.youth.banner.R.id.title);
        toolbar_title.setText(title);

        backButton = view.findViewById(R.id.img_goBack);
        backButton.setOnClickListener(clickListener);
        // Back and forward start disabled and are refreshed each time a load reaches 100%
        // progress.
        backButton.setEnabled(false);
        // The disabled state uses the grey tint resource, and every other state uses the
        // configured accent color.
        ViewTints.setImageTintList(backButton,
                DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));

        forwardButton = view.findViewById(R.id.img_goForward);
        forwardButton.setOnClickListener(clickListener);
        forwardButton.setEnabled(false);
        ViewTints.setImageTintList(forwardButton,
                DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));

        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewTints.setImageTint(cancelButton, Color.parseColor(AppConfig.accentColor));

        shareButton = view.findViewById(R.id.img_share);
        // INVISIBLE rather than GONE keeps the toolbar layout the same whether or not sharing is
        // offered.
        shareButton.setVisibility(showShare ? View.VISIBLE : View.INVISIBLE);
        shareButton.setOnClickListener(clickListener);
        ViewTints.setImageTintList(shareButton,
                DrawableFactory.createRippleTintList(getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor), Color.parseColor(AppConfig.accentColor)));

        webView = view.findViewById(R.id.web);
        webView.requestFocus();
        // Clearing the cache including disk files, and clearing the history, makes each opening
        // start fresh with no earlier back history.
        webView.clearCache(true);
        webView.clearHistory();
        // A later settings call turns built-in zoom back on; the on-screen zoom buttons stay
        // hidden.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 shows the spinner. showLoading and hideLoading return early
                // when already in that state, so repeated progress ticks do not restart the
                // animation.
                if (newProgress >= 100) { // loading completed
                    hideLoading();
                    backButton.setEnabled(view.canGoBack());
                    forwardButton.setEnabled(view.canGoForward());
                }
                else {  // loading in progress

                    showLoading();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // WebView expects each callback it hands out to be answered, so an older pending
                // one is answered with null before the new one replaces it.
                if (WebDialogFragment2.this.filePathCallback != null) {
                    WebDialogFragment2.this.filePathCallback.onReceiveValue(null);
                }
                WebDialogFragment2.this.filePathCallback = filePathCallback;

                // Returning true tells WebView the app will answer the callback itself. The
                // listener registered on this helper in onAttach reacts to the result and opens
                // the chooser on allow.
                PhoneCallHelper.getInstance().requestCameraPermission();
                return true;
            }
        });

        // Preferences are read once when the view is created, so values changed later reach the
        // page only after the dialog is rebuilt.
        final String phoneNumber = PrefsUtils.getValue(context,"phone_number", "string");
        final String mobileBarcode = PrefsUtils.getValue(context,"userinfo_mobileCarrier", "string");
        final String newUserid = PrefsUtils.getValue(context,"userId", "string");
        final String newSessionid = PrefsUtils.getValue(context,"sessionId", "string");
        final String newEmail = PrefsUtils.getValue(context,"user_email", "string");
        final Uri startUri = url != null ? Uri.parse(url) : null;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked again at every page start, so moving to another origin turns the bridge
                // off and returning to the start site turns it back on.
                bridgeAllowed = isSameSite(url, startUri);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stored user values are injected only into pages that pass the same origin check
                // as the bridge.
                if (!isSameSite(url, startUri)) {
                    return;
                }
                // 以 JSON 字串跳脫傳入的值，避免注入 JavaScript
                if(!TextUtils.isEmpty(phoneNumber)) {
                    // JSONObject.quote turns the value into a quoted, escaped JS string literal;
                    // for example a"b becomes "a\"b", so it cannot end the call early.
                    view.loadUrl("javascript:getPhoneFormNative("+ JSONObject.quote(phoneNumber) +")");
                    // The member name is sent only together with a phone number, and
                    // String.valueOf sends the text "null" when the name is unset.
                    view.loadUrl("javascript:getNameFormNative("+ JSONObject.quote(String.valueOf(AppConfig.memberName)) +")");
                }
                if (!TextUtils.isEmpty(mobileBarcode)){
                    view.loadUrl("javascript:getMobileBarcodeFormNative("+ JSONObject.quote(mobileBarcode) +")");
                }
                if(!TextUtils.isEmpty(newUserid)) {
                    view.loadUrl("javascript:getUserIdFormNative(" + JSONObject.quote(newUserid) + ")");
                }
                if(!TextUtils.isEmpty(newSessionid)){
                    view.loadUrl("javascript:getSessionFormNative("+ JSONObject.quote(newSessionid) +")");
                }
                if (!TextUtils.isEmpty(newEmail)){
                    view.loadUrl("javascript:getEmailFromNative("+ JSONObject.quote(newEmail) +")");
                }
            }

            // Shows a two-button hint dialog. Both buttons cancel the handler, so a page with a
            // certificate error never loads; the cancel button also goes back and runs the close
            // button's handler.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                error.getCertificate();

                View.OnClickListener onClickListener;
                final HintDialog dialog = new HintDialog();
                dialog.setTitle(getString(R.string.custom_dialog_SSL_error_title));
                dialog.setContent(getString(R.string.custom_dialog_SSL_error_context));
                dialog.setButtonOrientation(LinearLayout.HORIZONTAL);
                // performClick goes through clickListener, so the paying and additional-pass rules
                // still decide how the dialog closes.
                onClickListener = v -> {dialog.dismiss(); handler.cancel(); webView.stopLoading(); webView.goBack(); cancelButton.performClick();}; // action cancel 取消
                HintButton hintButtonCancel = new HintButton(getContext().getString(R.string.call_store_cancel), 0, onClickListener);
                hintButtonCancel.setTextColor(Color.parseColor(AppConfig.accentColor));
                dialog.setButton("CANCEL", hintButtonCancel);
                onClickListener = v -> {dialog.dismiss(); handler.cancel();}; // action continue 確定
                HintButton hintButtonContinue = new HintButton(getContext().getString(R.string.custom_dialog_continue), 0, onClickListener);
                hintButtonContinue.setTextColor(Color.parseColor(AppConfig.accentColor));
                dialog.setButton("CONFIRM", hintButtonContinue);

                dialog.show(getChildFragmentManager(), "WebDialogFragment");
            }

            // http and https URLs return false so WebView loads them itself. Every other scheme
            // returns true: intent: and line: links are handled below, and other schemes are
            // dropped.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // parse the URL
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                if (url.startsWith("intent")) {
                    try {
                        final Context context = view.getContext();
                        PackageManager packageManager = context.getPackageManager();
                        Intent browserIntent;
                        boolean hasCcfappInstalled = PackageUtils.isPackageInstalled("com.chailease.tw.app.android.ccfappcust", packageManager);
                        boolean hasCcfappSITInstalled = PackageUtils.isPackageInstalled("com.chailease.tw.app.android.ccfappcust.sit", packageManager);
                        if(hasCcfappInstalled || hasCcfappSITInstalled) {//若已安裝對應應用程式，以App內方式跳轉執行
                            // Each parsed intent goes through restrictIntent before launch, so
                            // only activities that accept browser links can receive it.
                            browserIntent = restrictIntent(Intent.parseUri(url,Intent.URI_INTENT_SCHEME));
                            startActivity(browserIntent);
                        }else{//若無則以WebView方式執行連結
                            if (url.contains("link=")) {
                                String[] urlArray = url.split("link=");
                                String url2 = urlArray[1];
                                view.loadUrl(url2);
                            }else if (url.contains("url=")) {
                                // The flag value 1 equals Intent.URI_INTENT_SCHEME, the same parse
                                // mode used a few lines above.
                                browserIntent = restrictIntent(Intent.parseUri(url, 1));
                                startActivity(browserIntent);
                            }
                        }

                        // Runs after the branch above for every intent: URL, so the toast appears
                        // whenever the checked package is missing, whatever the URL named.
                        if (PackageUtils.isPackageInstalled("jp.naver.line.android", packageManager)) {
                            if (url.contains("package=jp.naver.line.android")) {
                                Intent lineIntent = restrictIntent(Intent.parseUri(url, 0));
                                startActivity(lineIntent);
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }
                        // After an intent link is handled, the title and URL fields are cleared,
                        // so a later share sends null text.
                        title = null; WebDialogFragment2.this.url = null;
                    } catch (URISyntaxException ignored) {
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                    }
                }else if (url.startsWith("line:")){
                    try {
                        final Context context = view.getContext();
                        PackageManager packageManager = context.getPackageManager();
                        if (PackageUtils.isPackageInstalled("jp.naver.line.android", packageManager)) {
                            Intent lineIntent = restrictIntent(Intent.parseUri(url, 0));
                            startActivity(lineIntent);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }

                    } catch (URISyntaxException e) {
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // An https page may not load http sub-resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        /*
         使用自適應螢幕顯示
         使用javascript
        */
        webView.getSettings().setBuiltInZoomControls(true);//啟用內建縮放
        webView.getSettings().setSupportZoom(true);//支援縮放，預設true
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setLoadWithOverviewMode(true);//縮小內容以符合螢幕寬度
        webView.getSettings().setUseWideViewPort(true);//支援viewport設定
        // JavaScript is required both for the bridge and for the javascript: calls made in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);//啟用javascript

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.loadUrl(url);

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);
        // Kept as the anchor view for the exit confirmation dialog.
        contentView  = view;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 確認已啟用 JavaScript
        // 新增 JavaScript 接口
        webView.addJavascriptInterface(new JsBridge(), "JSBridge");
    }

    /**
     * Hosts are compared ignoring case and ports must be equal, with -1 meaning no port on both
     * sides. The page's scheme must be https or the same as the start URL's scheme. Example: a
     * start at https on host h with no port matches https on host H, fails for h with port 8080
     * because -1 differs from 8080, and fails for plain http on h.
     */
    private static boolean isSameSite(String pageUrl, Uri startUri) {
        if (pageUrl == null || startUri == null || startUri.getHost() == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        if (!startUri.getHost().equalsIgnoreCase(page.getHost()) || page.getPort() != startUri.getPort()) {
            return false;
        }
        String scheme = page.getScheme();
        return "https".equalsIgnoreCase(scheme) || (scheme != null && scheme.equalsIgnoreCase(startUri.getScheme()));
    }

    /**
     * Changes the given intent and returns that same object. BROWSABLE limits matches to
     * activities that accept links from a browser. Clearing the component and selector stops the
     * URL from naming an exact target. Masking out the grant flags means the launched app gets no
     * URI permissions from this app.
     */
    private static Intent restrictIntent(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    /**
     * Shown instead of closing while a payment is in progress. Only CONFIRM has a listener here,
     * and it closes both the hint dialog and this fragment.
     */
    public void showExitConfirmDialog() {
        String title = getString(R.string.fragment_coursepay_paycheck_alert_when_exit_title);
        String content = getString(R.string.fragment_coursepay_paycheck_alert_when_exit_content);
        HintDialog dialog = new HintDialog();
        dialog.setButtonOrientation(LinearLayout.HORIZONTAL);
        dialog.setAnchorView(contentView);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
        dialog.setButtonText("CONFIRM", getString(R.string.default_text_confirm));
        dialog.setButtonListener("CONFIRM", v -> {
            dialog.dismiss();
            dismiss();
        });
        dialog.show(getChildFragmentManager(), FRAGMENTTAG);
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

    /**
     * Used by the close button when the dialog came from the additional-pass flow. With no user ID
     * it returns at once and the dialog stays open. Otherwise the result of the query decides
     * between reporting payment success and a plain dismiss.
     */
    public void checkPasscardUsing() {
        if (TextUtils.isEmpty(AppConfig.userId)) {
            return;
        }
        ApiClient.initRetrofit();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.setLogInfo(FRAGMENTTAG, "API_getPasscardUsing");
        // The call runs asynchronously, and Retrofit delivers the callbacks on the Android main
        // thread.
        api_command.getPasscardUsing(AppConfig.brandId, AppConfig.userId).enqueue(new Callback<PasscardResponse>() {

            @Override
            public void onResponse(Call<PasscardResponse> call, Response<PasscardResponse> response) {
                String result = "";
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) { //has errorBody
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logEvent(FRAGMENTTAG, "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        LogHelper.logInfo(FRAGMENTTAG, result);
                        dismiss();
                    } else { // no errorBody
                        if (response.body() != null) { //body
                            try {
                                Gson gson = new Gson();
                                result = gson.toJson(response.body());

                                passcardResponse = response.body();
                                if (passcardResponse != null) {
                                    // Both outcomes close the dialog: finished goes through
                                    // notifyPaySuccess, which broadcasts first, and unfinished
                                    // dismisses directly.
                                    boolean isFinish = checkPayActionFinish(passcardResponse, passcardAccessLogId);
                                    if (isFinish) { // 付款已完成
                                        notifyPaySuccess();
                                    } else {
                                        dismiss();
                                    }
                                } else {
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismiss();
                            }
                            ApiClient.logEvent(FRAGMENTTAG, "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                        }
                    }
                } else { //errorBody
                    if (response.errorBody() != null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logEvent(FRAGMENTTAG, "Response", "API_getPasscardUsing", response.raw().request().url().toString(), String.valueOf(response.code()), result);
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<PasscardResponse> call, Throwable t) {
                ApiClient.logEvent(FRAGMENTTAG, "Response", "API_getPasscardUsing", "", "", t.getMessage());
            }
        });
    }

    /**
     * Dispatches the toolbar buttons by view ID. For close, the payment in progress takes priority
     * over the additional-pass check, and a plain dismiss happens only when neither applies.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_goBack:
                    webView.goBack();
                    break;
                case R.id.img_goForward:
                    webView.goForward();
                    break;
                case R.id.img_cancel:
                    if(isPaying){
                        showExitConfirmDialog(); // 進入線上付款後，出現提醒
                        return;
                    }
                    if(isFromAdditional){ // 表示從加次卷來的
                        // 檢查 passcard/using
                        checkPasscardUsing();
                        return;
                    }
                    dismiss();
                    break;
                case R.id.img_share:
                    // The share button stays disabled until onActivityResult runs, which turns it
                    // back on for any request code.
                    shareButton.setEnabled(false);
                    shareText(null, url, title);
                    break;
                default:
                    break;
            }
        }

        // The subject may be null. Request code 200 makes the result arrive in onActivityResult,
        // which is how the share button becomes usable again.
        private void shareText(final String subject, final String text, final String chooserTitle) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain"); // set type to "text/plain" for sharing text
            intent.putExtra(Intent.EXTRA_SUBJECT, subject); // set subject, optional
            intent.putExtra(Intent.EXTRA_TEXT, text); // set text to share
            startActivityForResult(Intent.createChooser(intent, chooserTitle), 200);
        }
    };

    /**
     * The early return avoids clearing the animation again on every completed load.
     */
    private void hideLoading() {
        if(loadingLayout.getVisibility() == View.GONE) return;

        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * The early return keeps the rotation running smoothly instead of restarting it on each
     * progress tick below 100.
     */
    private void showLoading() {
        if(loadingLayout.getVisibility() == View.VISIBLE) return;

        loadingLayout.setVisibility(View.VISIBLE);
        Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
        loadingImage.startAnimation(rotation);
    }

    /**
     * Runs for both the share chooser (200) and the image chooser (100), but only 100 answers the
     * upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareButton.setEnabled(true);
        if (requestCode == 100) {
            if (filePathCallback == null) {
                Log.e("WebDialogFragment", "Upload message callback is null");
                return;
            }
            Uri[] results = null;
            // RESULT_OK with no data URI means the camera wrote to cameraPhotoPath. A picked image
            // comes from the data string. Any other result code sends null, which the page treats
            // as cancelled.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    Log.d("WebDialogFragment", "Intent data is null, using camera photo path");
                    if (cameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(cameraPhotoPath)};
                    } else {
                        Log.e("WebDialogFragment", "Camera photo path is null");
                    }
                } else {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                }
            }

            // The callback is answered exactly once here and then cleared, so a later chooser
            // request starts with no pending callback.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }



    /**
     * Keeps the context for preference reads and camera lookups. The listener registered here is
     * removed in onDestroyView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        PhoneCallHelper.getInstance().getPermissionCallbacks().register(permissionListener);
    }

    /**
     * Missing arguments leave isFromAdditional false and passcardAccessLogId empty. A present key
     * with a null string value sets the ID to null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isFromAdditional = getArguments().containsKey("isFromAdditional") && getArguments().getBoolean("isFromAdditional");
            passcardAccessLogId = getArguments().containsKey("countingPasscardAccessLogId") ? getArguments().getString("countingPasscardAccessLogId") : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the analytics event each time the view is inflated, including when it is
        // recreated.
        AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.VideoWeb);
        return inflater.inflate(R.layout.dialog_fragment_web, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener first stops permission results from reaching a fragment without a
        // view. The WebView is then stopped and destroyed so its page and bridge do not outlive
        // the dialog.
        PhoneCallHelper.getInstance().getPermissionCallbacks().unregister(permissionListener);
        webView.stopLoading();
        webView.destroy();
    }
}
