/*
 * Runs the app's launcher activity once against a StubServer and reports what it shows: the
 * visible texts go to standard output and an image of the screen goes to a PNG under target. It
 * gets the launcher class from the package manager's launch Intent, so it starts whatever activity
 * the manifest declares. After three seconds of main-looper time it draws the activity's decor
 * view into a bitmap. When a dialog is showing, it also dims the bitmap and draws the dialog's
 * window centred on top. Native graphics mode is what makes draw produce real pixels.
 */
package info.emm.weiyicloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/**
 * README's start command: starts the server stand-in, points the app at it through its own
 * private-server setting, starts the manifest's launcher activity under Robolectric, prints the
 * texts on the screen and writes it to target/start-screen.png. Not a test (surefire's default
 * includes skip this name); run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        Application app = AppUnderTest.app();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launch component is not an Activity. If no
        // launcher activity is declared, launch is null and this line throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Three seconds of looper time let delayed startup steps run before the screen is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Server stand-in at http://127.0.0.1:" + server.getPort() + "; screen: " + activity.getClass().getName());
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // Alpha 128 black over the whole screen dims what lies behind the dialog. translate
            // then centres the dialog window: for example, a 1080-wide screen and a 900-wide
            // dialog give an x offset of 90.
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The relative path resolves against the working directory, and its target directory must
        // already exist.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk that prints each shown TextView with non-empty text. TextViews are never
     * descended into, and hidden or empty ones print nothing.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
