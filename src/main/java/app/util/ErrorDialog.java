/*
 * Turns the outcome of a network call into feedback for the user, and all of the work happens in
 * the constructor. When a response arrived and is an error, its JSON is parsed into ErrorResponse
 * with Gson. The message type and code then decide between a toast and a MessageDialog. When no
 * response arrived, netStatus picks the handling. The static dialog and dialogShown are shared by
 * all instances, so at most one dialog is open. Every show path returns early while the flag is
 * set, and the button listeners clear it on dismiss. Dialogs need an Activity context, and
 * netStatus 0 needs a MainActivity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bookfastpos.kidsislandtw.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import app.config.AppConfig;
import ui.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ErrorDialog {
    /**
     * The button labels for the current dialog, rebuilt for each case; its size decides which
     * buttons get tags.
     */
    private List<String> buttonTitles = new ArrayList<String>();
    /**
     * Static, so a later instance can see and replace the dialog an earlier one opened.
     */
    private static MessageDialog dialog;
    private static boolean dialogShown = false;


    /**
     * Gets the dialog and the clicked view for server-defined dialogs. The confirm listeners of
     * the exception and network-failure dialogs do not call it.
     */
    private Callback2 callback;
    public ErrorDialog(final Context context, Callback2 callback, boolean netResult, boolean confirmNet, String netResponse, int netStatus) {
        this.callback = callback;
        // netResult true means a response body arrived; confirmNet then means there is nothing to
        // report.
        if (netResult) {
            if(confirmNet)
                return;
            // Any exception while parsing or building, including a null from a missing JSON field,
            // falls through to the generic exception dialog in the catch.
            try {
                Gson gsonObj = new Gson();
                ErrorResponse errorResponse = gsonObj.fromJson(netResponse, ErrorResponse.class);

                // Type 0 shows only a toast. One specific server title is swapped for the local
                // password-error string, code -60000011 for its local message, and any other
                // response shows the server title.
                if(errorResponse.getMessage().getType()==0){ //error Toast
                    Toast.makeText(context, errorResponse.getMessage().getTitle().equals("帳號或密碼錯誤")? context.getString(R.string.txt_psw_erro)
                            : (errorResponse.getCode() == -60000011 ? context.getResources().getString(R.string.err_msg_60000011) : errorResponse.getMessage().getTitle())
                            , Toast.LENGTH_SHORT).show();
                    return;
                }

                // Code -1 uses a local title and message but the server's buttons. A button whose
                // title equals the local confirm or act1 text gets that resource text, and any
                // other button keeps its server title. Without buttons no dialog appears.
                if (errorResponse.getCode() == -1) {
                    String title = context.getResources().getString(R.string.del_login_err_notice_title);
                    String message = context.getResources().getString(R.string.del_login_err_notice_content);
                    buttonTitles.clear();
                    if (errorResponse.getMessage().getButtons() != null && errorResponse.getMessage().getButtons().size() > 0) {
                        for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
                            if (errorResponse.getMessage().getButtons().get(i).getTitle().equals(context.getResources().getString(R.string.default_text_confirm))) {
                                buttonTitles.add(context.getResources().getString(R.string.default_text_confirm));
                            } else if (errorResponse.getMessage().getButtons().get(i).getTitle().equals(context.getResources().getString(R.string.del_login_err_notice_act1))) {
                                buttonTitles.add(context.getResources().getString(R.string.del_login_err_notice_act1));
                            } else {
                                buttonTitles.add(errorResponse.getMessage().getButtons().get(i).getTitle());
                            }
                        }
                    } else {
                        return;
                    }
                    // This check comes after the labels are built, so an error that arrives while
                    // a dialog is open is dropped.
                    if (dialogShown) {
                        return;
                    }
                    dialog = new MessageDialog();
                    // The dialog is shown first; the button fields are tagged and wired only after
                    // this call.
                    dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                    dialogShown = true;
                    AppConfig.serverDialogShown = true;
                    // Each shown button carries its server Android action under tag_first and its
                    // target view under tag_second, so the callback can read them from the clicked
                    // view. Example: with two buttons, only the second and first are tagged and
                    // the third is left untouched.
                    if (buttonTitles.size() > 2) {
                        dialog.thirdButton.setTag(
                                R.id.tag_first, errorResponse.getMessage().getButtons().get(2).getAndroidAction());
                        dialog.thirdButton.setTag(
                                R.id.tag_second, errorResponse.getMessage().getButtons().get(2).getAndroidTargetView());
                    }

                    if (buttonTitles.size() > 1) {
                        dialog.secondButton.setTag(
                                R.id.tag_first, errorResponse.getMessage().getButtons().get(1).getAndroidAction());
                        dialog.secondButton.setTag(
                                R.id.tag_second, errorResponse.getMessage().getButtons().get(1).getAndroidTargetView());
                    }
                    dialog.firstButton.setTag(
                            R.id.tag_first, errorResponse.getMessage().getButtons().get(0).getAndroidAction());
                    dialog.firstButton.setTag(
                            R.id.tag_second, errorResponse.getMessage().getButtons().get(0).getAndroidTargetView());


                    // Each listener dismisses the dialog, clears dialogShown so a later error can
                    // show, and then forwards the click.
                    dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                    dialog.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                    dialog.thirdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                    return;
                }
                // The default path uses the server's title and content.
                String title = errorResponse.getMessage().getTitle().toString();
                String message = errorResponse.getMessage().getContent().toString();

                // Some codes use locally defined texts
                if (errorResponse.getCode() == -70009) {
                    // For -70009 the title is blank and the message is local. The buttons still
                    // come from the server and are relabelled further down.
                    title = "";
                    message = context.getResources().getString(R.string.err_msg_70009);
                } else if(errorResponse.getCode() == 3055 || errorResponse.getCode() == 3056){
                    // Codes 3055 and 3056 take both title and message from ErrorMessages.
                    title = ErrorMessages.getErrorTitle(context, errorResponse.getCode());
                    message = ErrorMessages.getErrorMessage(context, errorResponse.getCode());
                }

                buttonTitles.clear();

                // These two codes get a single local confirm button; the server buttons are
                // ignored and no tags are set.
                if(errorResponse.getCode() == 3055 || errorResponse.getCode() == 3056){
                    buttonTitles.add(context.getString(R.string.custom_dialog_confirm));
                    if (dialogShown) {
                        return;
                    }
                    dialog = new MessageDialog();
                    dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                    dialogShown = true;
                    AppConfig.serverDialogShown = true;
                    dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                } else {
                    // Every other code needs at least one server button, or no dialog is shown.
                    if (errorResponse.getMessage().getButtons() == null || errorResponse.getMessage().getButtons().size() == 0) {
                        return;
                    }
                    for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
                        buttonTitles.add(errorResponse.getMessage().getButtons().get(i).getTitle());
                    }
                    if (dialogShown) {
                        return;
                    }
                    dialog = new MessageDialog();
                    dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                    dialogShown = true;
                    AppConfig.serverDialogShown = true;

                    if (buttonTitles.size() > 2) {
                        dialog.thirdButton.setTag(
                                R.id.tag_first, errorResponse.getMessage().getButtons().get(2).getAndroidAction());
                        dialog.thirdButton.setTag(
                                R.id.tag_second, errorResponse.getMessage().getButtons().get(2).getAndroidTargetView());
                    }

                    if (buttonTitles.size() > 1) {
                        dialog.secondButton.setTag(
                                R.id.tag_first, errorResponse.getMessage().getButtons().get(1).getAndroidAction());
                        dialog.secondButton.setTag(
                                R.id.tag_second, errorResponse.getMessage().getButtons().get(1).getAndroidTargetView());
                    }
                    dialog.firstButton.setTag(
                            R.id.tag_first, errorResponse.getMessage().getButtons().get(0).getAndroidAction());
                    dialog.firstButton.setTag(
                            R.id.tag_second, errorResponse.getMessage().getButtons().get(0).getAndroidTargetView());

                    // For -70009 the first two labels are replaced with local confirm and give-up
                    // texts after showing, while the server tags stay in place.
                    if(errorResponse.getCode() == -70009){
                        dialog.secondButton.setText(context.getResources().getString(R.string.default_text_giveup));
                        dialog.firstButton.setText(context.getResources().getString(R.string.default_text_confirm));
                    }
                    dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                    dialog.secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                    dialog.thirdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialogShown = false;
                            callback.onResult(dialog,view);
                        }
                    });
                }
            } catch (Exception e) {
                // The fallback for parse or build failures. Unlike the server dialogs, it leaves
                // AppConfig.serverDialogShown unchanged, and its listener does not call the
                // callback.
                String title = context.getResources().getString(R.string.custom_dialog_exception_title);
                String message = context.getResources().getString(R.string.custom_dialog_exception_context);
                buttonTitles.clear();
                buttonTitles.add(context.getResources().getString(R.string.custom_dialog_confirm));
                if (dialogShown) {
                    return;
                }
                dialog = new MessageDialog();
                dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                dialogShown = true;
                dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialogShown = false;
                    }
                });
            }
        } else {
            // Status 0 shows no dialog and asks MainActivity to display the no-response message in
            // its status bar style.
            if(netStatus == 0){
                ((MainActivity)context).setStatusBarStyleForNetwork(true,context.getResources().getString(R.string.no_response_layout_msg));
                return;
            }
            // Status 1 shows the exception texts and status 2 the timeout texts; any other status
            // produces no feedback.
            if (netStatus == 1){
                String title = context.getResources().getString(R.string.custom_dialog_exception_title);
                String message = context.getResources().getString(R.string.custom_dialog_exception_context);
                buttonTitles.clear();
                buttonTitles.add(context.getResources().getString(R.string.custom_dialog_confirm));
                if (dialogShown) {
                    return;
                }
                dialog = new MessageDialog();
                dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                dialogShown = true;
                dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialogShown = false;
                    }
                });
            }
            else if(netStatus == 2){
                String title = context.getResources().getString(R.string.custom_dialog_timeout_title);
                String message = context.getResources().getString(R.string.custom_dialog_timeout_context);
                buttonTitles.clear();
                buttonTitles.add(context.getResources().getString(R.string.custom_dialog_confirm));
                if (dialogShown) {
                    return;
                }
                dialog = new MessageDialog();
                dialog.showWithCancelListener((Activity) context, callback, title, message, buttonTitles);
                dialogShown = true;
                dialog.firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialogShown = false;
                    }
                });
            }
        }
    }
}
