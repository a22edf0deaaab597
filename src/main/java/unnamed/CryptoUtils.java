/*
 * Hashes text to lower-case hex SHA-256, then builds on it the four-value signature and the digest
 * that replaces the app key.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digests behind every sign and signature the server checks.
 */
public class CryptoUtils {

    /** Lower-case hex of the SHA-256 digest of the UTF-8 text. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads every byte to two digits, so a byte 0x0a gives 0a and the result is
                // always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** Covers exactly the four values, so a server that knows appKey recomputes it from the request. */
    public static String buildSignature(String appKey, String sdkToken, long timestamp, long nonce) {
        return digest(appKey + "+" + sdkToken + "+" + timestamp + "+" + nonce);
    }

    /** Stands for the app key where a request is signed, so the key itself is never sent. */
    public static String hashSecret(String appKey) {
        return digest(appKey);
    }
}
