package macro.asdlibs.common.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Download ids and the files kept under a folder.
 */
public class DownloadUtils {

    /**
     * Hex MD5 of the text. The key and the hash of a url are the same value.
     */
    public static String hashKey(String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generateHash(String url) {
        return hashKey(url);
    }

    public static int generateId(String url, String key) {
        return hashKey(url + key).hashCode();
    }

    /**
     * 0 when the file does not exist.
     */
    public static long fileLength(String dir, String name) {
        return new File(dir, name).length();
    }

    public static boolean deleteFile(String dir, String name) {
        return new File(dir, name).delete();
    }
}
