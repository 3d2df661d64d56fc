/*
 * Tests the QR paths: the scanner decoding a gallery image, where a scanned text leads from the
 * join and main screens, and the QR login that allows or refuses a web client's token.
 * GalleryImages replaces MediaStore's getBitmap so images registered on the content resolver are
 * really decoded, with NATIVE graphics mode giving real bitmaps. Each test has its own StubServer,
 * and the QR-login test also calls it over HTTP through webPoll.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.app;
import static info.emm.weiyicloud.AppUnderTest.nextStarted;
import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import info.emm.weiyicloud.AppUnderTest;
import info.emm.weiyicloudnew.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** QR codes: the scanner's gallery path, what a scanned text opens, and the QR login of a web client. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScanScreensTest.GalleryImages.class)
public class ScanScreensTest {
    /** The gallery's images as Android reads them (Robolectric's own answers a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryImages {
        /**
         * The bitmap is whatever bytes pick registered for this uri, decoded from the resolver's
         * stream. try-with-resources closes the stream even when decoding throws.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        AppUnderTest.agreed();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Picks the image from the gallery as the user would, and hands it back to the scanner. */
    private static ActivityScan pick(Bitmap image) {
        // The bitmap is written as lossless PNG and registered under a uri made unique with
        // nanoTime, so two picks in one test do not share a uri.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        ActivityScan scan = Robolectric.buildActivity(ActivityScan.class).setup().get();
        // The photo button must start a pick intent for result. Returning RESULT_OK with the uri
        // as data is what the scanner then decodes.
        scan.findViewById(R.id.activity_scan_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return scan;
    }

    private static Bitmap qrCode(String text) throws Exception {
        // The 200 by 200 ZXing matrix is copied pixel by pixel into a bitmap of the same size,
        // black for set modules and white otherwise.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** The QR-login state of a token as the web client polls it. */
    private String webPoll(String lgToken) throws Exception {
        // With no token, the reply carries a fresh lgToken that the caller extracts; with a token,
        // it gives that token's state.
        String url = "http://127.0.0.1:" + server.getPort() + "/ClientAPI/loginByQrcode" + (lgToken == null ? "" : "?lgToken=" + lgToken);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void galleryImageIsDecodedAndAnImageWithoutACodeIsRefused() throws Exception {
        // A decoded code finishes the scanner with RESULT_OK and the text in SCAN_RESULT.
        ActivityScan scan = pick(qrCode("https://www.cloudmeet.example/room"));
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("https://www.cloudmeet.example/room", shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));

        // An all-white image holds no code, so the scanner shows its failure toast and stays open.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ActivityScan refused = pick(blank);
        waitFor(() -> "解析二维码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void scannedTextOpensTheQrLoginWhenSignedInTheLoginWhenNotAndOtherwiseTheBrowser() {
        ActivityJoinMeeting join = Robolectric.buildActivity(ActivityJoinMeeting.class).setup().get();
        join.findViewById(R.id.commom_head_right_button_iv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        // A QR-login link fed back to the join screen while signed out shows a toast, opens the
        // company login and finishes the join screen.
        shadowOf(join).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://web/ClientAPI/loginByQrcode?lgToken=T1"));
        assertEquals("请先登录后再操作！", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityCompanyLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(join.isFinishing());

        // After sign-in, the same kind of link scanned from main opens the QR-login screen. The
        // token is taken from the link's lgToken parameter.
        AppUnderTest.signedIn("demo", "alice", "alice123");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.right_button_iv).performClick();
        // Draining the looper lets the click handler run before the started-for-result intent is
        // read.
        ShadowLooper.idleMainLooper();
        scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "https://web/ClientAPI/loginByQrcode?lgToken=T2"));
        Intent scanLogin = nextStarted();
        assertEquals(ActivityScanLogin.class.getName(), scanLogin.getComponent().getClassName());
        assertEquals("T2", scanLogin.getStringExtra("lgToken"));

        main.findViewById(R.id.right_button_iv).performClick();
        ShadowLooper.idleMainLooper();
        scan = shadowOf(main).getNextStartedActivityForResult();
        // Any other text opens in the web screen with the text as its url.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://www.cloudmeet.example/about"));
        Intent web = nextStarted();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.cloudmeet.example/about", web.getStringExtra("url"));
    }

    @Test
    public void qrLoginAllowSendsTheSessionAndRefuseOrBackSendsNone() throws Exception {
        AppUnderTest.signedIn("demo", "alice", "alice123");
        // There is one round for each way out: allow, cancel and the header back button. Each
        // round gets a fresh token from the server.
        for (int button : new int[] {R.id.scan_login_allow, R.id.scan_login_cancle, R.id.commom_head_left_image}) {
            // The regex keeps only the lgToken value from the JSON reply.
            String token = webPoll(null).replaceAll(".*\"lgToken\":\"([^\"]+)\".*", "$1");
            ActivityController<ActivityScanLogin> controller = Robolectric.buildActivity(ActivityScanLogin.class,
                    new Intent(app(), ActivityScanLogin.class).putExtra("lgToken", token)).setup();
            ActivityScanLogin screen = controller.get();
            View buttons = screen.findViewById(R.id.scan_login);
            // The buttons show only once the token is accepted; an unknown token leaves them
            // hidden, as the end of the test shows.
            waitFor(() -> buttons.getVisibility() == View.VISIBLE);
            screen.findViewById(button).performClick();
            waitFor(screen::isFinishing);
            // The screen is fully torn down before polling, so the check holds whether the answer
            // went out on the click or during teardown.
            controller.pause().stop().destroy();
            // Allow must leave the token with result 11, and both refusals with result 12.
            String answer = button == R.id.scan_login_allow ? "\"result\":\"11\"" : "\"result\":\"12\"";
            // The server's state may lag the screen, so it is polled every 10 ms for up to 500
            // tries, about five seconds. The assertion then carries the last reply as its failure
            // message.
            for (int i = 0; i < 500 && !webPoll(token).contains(answer); i++) {
                Thread.sleep(10);
            }
            assertTrue(webPoll(token), webPoll(token).contains(answer));
        }

        // A token the server does not know makes the screen finish without ever showing the
        // buttons.
        ActivityScanLogin unknown = Robolectric.buildActivity(ActivityScanLogin.class,
                new Intent(app(), ActivityScanLogin.class).putExtra("lgToken", "no-such-token")).setup().get();
        waitFor(unknown::isFinishing);
        assertEquals(View.GONE, unknown.findViewById(R.id.scan_login).getVisibility());
    }
}
