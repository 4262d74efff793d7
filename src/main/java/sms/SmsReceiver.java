/*
 * Pulls a numeric verification code out of an incoming SMS broadcast. The parts of one broadcast
 * are joined into one text and scanned with a regex, and the first match goes to the listener
 * given to setListener. While no listener is set, broadcasts are dropped, so a screen sets it
 * before it waits for a code.
 */
package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS (android.provider.Telephony.SMS_RECEIVED) and hands the first run of 4 to
 * 6 digits in a message to the listener as the verification code.
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * The match is greedy and capped at six digits, so in "code 1234567" the first match is
     * "123456".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\d{4,6}");

    private SmsListener listener;

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // A long SMS arrives as several parts, and joining them first keeps a code that spans two
        // parts whole.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        // Text without a 4-digit run calls nothing, so the listener only ever gets a code.
        if (matcher.find()) {
            listener.onSmsCodeReceived(matcher.group());
        }
    }

    public interface SmsListener {
        void onSmsCodeReceived(String code);
    }
}
