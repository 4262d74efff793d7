package nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The device's NFC adapter and the text of scanned NDEF tags.
 */
public class NfcManager {

    /**
     * This is null before init and on devices without NFC hardware.
     */
    private static NfcAdapter adapter;

    /**
     * Looks up the adapter again, so getNfcState reflects the current setting.
     */
    public static void init(Context context) {
        adapter = getAdapter(context);
    }

    /**
     * 0: no NFC hardware, -1: NFC turned off, 1: NFC available. Needs init first.
     */
    public static int getNfcState() {
        // A missing init also lands here, so it reads as no hardware.
        if (adapter == null) {
            return 0;
        }
        return adapter.isEnabled() ? 1 : -1;
    }

    public static NfcAdapter getAdapter(Context context) {
        return NfcAdapter.getDefaultAdapter(context);
    }

    /**
     * The text of the first record of the tag's NDEF message (a Well-Known Text record is decoded;
     * any other record's payload is read as UTF-8), or "" when the intent carries none.
     */
    public static String readTag(Intent intent) {
        NdefMessage message = null;
        // Use the messages already parsed into the intent first. The tag's cached message is only
        // the fallback.
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            message = (NdefMessage) messages[0];
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            Ndef ndef = tag == null ? null : Ndef.get(tag);
            if (ndef != null) {
                // The cached message needs no connect or I/O, and it may be null.
                message = ndef.getCachedNdefMessage();
            }
        }
        if (message == null || message.getRecords().length == 0) {
            return "";
        }
        NdefRecord record = message.getRecords()[0];
        byte[] payload = record.getPayload();
        // The length check guarantees payload[0] exists. An empty payload falls through and
        // returns "".
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // status byte: bit 7 set means UTF-16, the low 6 bits are the language code length
            int languageLength = payload[0] & 0x3F;
            // Example: status 0x02 with language "en" means the text starts at offset 3 and is
            // payload.length - 3 bytes long.
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
        }
        // Any other record returns its whole payload, with no header stripped.
        return new String(payload, StandardCharsets.UTF_8);
    }
}
