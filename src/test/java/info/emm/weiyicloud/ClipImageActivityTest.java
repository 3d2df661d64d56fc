/*
 * Each case fakes a picked image behind a content URI and lets a plain activity open the crop
 * screen for a result. It then presses the header's right button, first with external storage
 * mounted and then unmounted.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import info.emm.weiyicloud.ids.ViewIds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cropping a picked image: the saved file's path comes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageActivityTest {
    private static ClipImageActivity cropOpenedBy(Activity caller) {
        // A solid 640×480 PNG is enough content for the crop screen to load.
        Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime makes each URI distinct, so the second case registers a new stream instead of
        // reusing the one already read.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        ClipImageActivity.start(caller, uri, 7);
        // The crop screen is started for a result, and the same intent is then used to build it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(ClipImageActivity.class, started.intent).setup().get();
    }

    @Test
    public void cropSavesTheImageAndReturnsItsPathUnlessThereIsNoStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClipImageActivity clip = cropOpenedBy(caller);
        // The right header button saves the crop.
        clip.findViewById(ViewIds.commom_head_right_button).performClick();
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The result carries the saved file's path under RESULT_CLIPPED_BITMAP, and a non-empty
        // file shows the image was written.
        File saved = new File(shadowOf(clip).getResultIntent().getStringExtra("RESULT_CLIPPED_BITMAP"));
        assertTrue(saved.length() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ClipImageActivity noStorage = cropOpenedBy(caller);
        noStorage.findViewById(ViewIds.commom_head_right_button).performClick();
        // Without storage the screen stays open and shows the toast instead.
        assertFalse(noStorage.isFinishing());
        assertEquals("未检测到sdcard，请先插入sdcard", ShadowToast.getTextOfLatestToast());
    }
}
