package app.util;

/**
 * Hash of a text as lowercase hex, the e-mail verification code sent with EmailVerifyRequest
 * ("brandId_phone_email"). It is the MD5 of Encryptor.
 */
public class HashUtil2 {

    public static String hash(String text) {
        // Changing the digest or its hex case changes every verification code this produces.
        return Encryptor.md5(text);
    }
}
