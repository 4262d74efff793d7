/*
 * Turns a tapped MessageDialog button into an app action. The constructor first dismisses the
 * dialog, then matches the action text (and, for GOTO, the value text) to one MainActivity call or
 * one AppConfig flag.
 */
package app.util;

import android.content.Context;

import com.galdetia.doraemon.MainActivity;

import app.config.AppConfig;
import ui.MessageDialog;

public class ActionDispatcher {

    public ActionDispatcher(Context context, MessageDialog messageDialog, Object onClickAction, Object onClickValue) {

        // Null becomes an empty string, so a missing action matches no branch and the tap only
        // closes the dialog.
        String _onClickAction = (onClickAction == null) ? "" : onClickAction.toString();
        String _onClickValue = (onClickValue == null) ? "" : onClickValue.toString();

        messageDialog.dismiss();

        // DISMISS and CONFIRM touch no activity. The remaining calls cast context to MainActivity,
        // so any other kind of Context throws ClassCastException.
        if (_onClickAction.equals("DISMISS")) {

            AppConfig.serverDialogShown = false;

        } else if (_onClickAction.equals("BACKTOHOME")) {

            ((MainActivity)context).clearBackStack();

        } else if (_onClickAction.equals("API")) {

            ((MainActivity)context).resetCourseInfo();

        } else if (_onClickAction.equals("GOTO")) {

            // A GOTO value that matches none of these checks does nothing beyond the dismissal.
            if (_onClickValue.equals("BACK") || _onClickValue.equals("BACK_VERIFY") || _onClickValue.equals("BACK_REGISTER")) {

                ((MainActivity)context).onBackPressed();

            } else if (_onClickValue.equals("EDITMEMBER")) {

                ((MainActivity)context).showEditMemberInfo();

            } else if (_onClickValue.equals("DISMISSORBTH")) {

                ((MainActivity)context).resetAppState();
            }

        } else if (_onClickAction.equals("CONFIRM")) {

            // 確認時不做任何處理

        } else if (_onClickAction.equals("DETAILS")) {

            AppConfig.isBlocked = true;
            ((MainActivity)context).selectTabAndScroll(MainActivity.TabType.INTRODUCTION, 2);

        } else if (_onClickAction.equals("CALL")) {

            ((MainActivity)context).showNoticeDialog();
        }
    }
}
