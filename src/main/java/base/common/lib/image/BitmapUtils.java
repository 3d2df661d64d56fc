/*
 * Shrinks bitmaps to fit a bounding box and writes them as JPEG files. save always scales through
 * scale first.
 */
package base.common.lib.image;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    /** The bitmap shrunk, keeping its proportions, to fit in maxWidth x maxHeight; never enlarged. */
    public static Bitmap scale(Bitmap bitmap, float maxWidth, float maxHeight) {
        // Example: a 4000x3000 bitmap in a 1000x1000 box gives min(0.25, 0.333) = 0.25, so the
        // result is 1000x750. The outer min with 1 keeps smaller images at their own size.
        float ratio = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (ratio >= 1f) {
            return bitmap;
        }
        // Rounded sizes are clamped to at least 1 pixel, since a zero width or height is rejected
        // by createScaledBitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** Writes the bitmap, scaled to fit in maxWidth x maxHeight, as a JPEG file at path. */
    public static void save(Bitmap bitmap, String path, float maxWidth, float maxHeight) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality 90 of 100. Try-with-resources closes the stream even when compress throws.
            scale(bitmap, maxWidth, maxHeight).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
