/*
 * Computes a keyed hash (HMAC) of a message with a named JCA algorithm such as HmacSHA256 and
 * returns it as lowercase hex.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtil {
    /**
     * The key is encoded as UTF-8 and the message as ASCII. Returns null when the charset, the key
     * or the algorithm is rejected, because each catch is empty and hashString keeps its initial
     * null.
     */
    public static String hmacHex(String message, String secretKey, String algorithm){
        String hashString = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes("ASCII"));
            // encode the binary into hex.
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < rawHmac.length; i++) {
                String hex=Integer.toHexString(0xff & rawHmac[i]);
                // toHexString drops the leading zero for values below 0x10. The padding keeps two
                // characters per byte, so HmacSHA256 gives 64 characters.
                if(hex.length()==1){
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            hashString = hexString.toString();
        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return hashString;
    }
}
