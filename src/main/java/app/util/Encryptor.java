/*
 * Produces a hex MD5 digest of a string and a short reversible string for a numeric id through the
 * Hashids library. Hashids uses a fixed salt and a minimum output length of 10; encrypt simply
 * forwards to md5.
 */
package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.hashids.Hashids;

/**
 * Hashing and id encoding helpers
 */
public class Encryptor {
    /**
     * Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable. getBytes uses
     * the platform default charset.
     */
    public static String md5(String input) {
        String md5 = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
                // byte 0x0a becomes "0a".
                sb.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static String encrypt(String input) {
        return md5(input);
    }

    /**
     * Returns an empty string when encoding throws, including for a null id, whose unboxing
     * happens inside the try.
     */
    public static String encodeId(Long id) {
        Hashids encoder = new Hashids("REPLACE_WITH_ID_SALT",10);
        String result = "";
        try{
            result = encoder.encode(id);
        }catch (Exception e)
        {
            Log.e("HASH", "[ENCODE] ERROR : " + e.getMessage());
        }
        return result;
    }
}
