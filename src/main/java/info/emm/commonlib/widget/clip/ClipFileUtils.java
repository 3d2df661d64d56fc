/*
 * Names and creates image files in a clip folder at the root of external storage. generateFileName
 * stamps the current time down to milliseconds after a CLIP_ prefix. createFile returns null
 * instead of throwing when storage or the folder is unavailable.
 */
package info.emm.commonlib.widget.clip;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for clipped images, in a folder of the external storage.
 */
public class ClipFileUtils {
    public enum FileType {
        FILE_TYPE_IMAGE(".jpg");

        final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    public static String generateFileName(FileType type) {
        // Locale.US keeps the digits ASCII whatever the device language. Two calls in the same
        // millisecond give the same name.
        return "CLIP_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + type.suffix;
    }

    /** A new empty file of that name, or null without mounted external storage. */
    public static File createFile(String name) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "clip");
        // Creates the folder and any missing parents on first use. Null is returned if that fails.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        // An existing file of that name is returned as it is, not emptied. An IOException from
        // createNewFile propagates to the caller.
        return file.exists() || file.createNewFile() ? file : null;
    }
}
