/*
 * Drives the meeting room's whiteboard page under Robolectric, in both directions. Taps on the
 * room's tool buttons must come out as javascript: URLs loaded into the web view, or as evaluated
 * scripts for page turns. Calls made through the page's JSWhitePadInterface bridge must update the
 * page counter, the title and the file list. calls() runs the main looper task by task and records
 * each new URL, so every assertion sees only the calls made since the previous drain. Each test
 * creates a meeting, joins as chairman, adds a presenter peer whose received signals land in seen,
 * and reports initCompleted through the bridge before touching any tool.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import core.base.net.http.api.ApiServiceFactory;
import i.b.ConferenceClient;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.meeting.FileManager;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.network.FileApi;

/** The whiteboard and documents page: the server's web page, its JavaScript bridge both ways, tools, files, room events. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardPageTest extends RoomFixture {
    /**
     * Handed to peer() and later polled through sent(seen, ...); a copy-on-write list lets one
     * thread add while another iterates.
     */
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();

    /** The calls the app makes into the page (each posted to the web view) until the main looper is idle. */
    private static String calls(ShadowWebView web) {
        StringBuilder calls = new StringBuilder();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starts from the URL already loaded, so a call from before this drain is not reported
        // again.
        String last = web.getLastLoadedUrl();
        while (!looper.isIdle()) {
            // One task at a time, so the URL can be compared after each; running everything at
            // once would expose only the last call.
            looper.runOneTask();
            String now = web.getLastLoadedUrl();
            // Only a change of the last loaded URL counts, so two identical calls in a row are
            // recorded once, and a null URL is skipped.
            if (now != null && !now.equals(last)) calls.append(now).append('\n');
            last = now;
        }
        return calls.toString();
    }

    /** Calls a method of the app's bridge as the page's script does. */
    private static void fromPage(ShadowWebView web, String method, String... args) throws Exception {
        Object bridge = web.getJavascriptInterface("JSWhitePadInterface");
        // All bridge methods used here take only strings, so there is one String.class per
        // argument; a method with other parameter types would not be found and getMethod throws.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        // Runs whatever the call posted to the main looper, so assertions after fromPage see its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageToolsAndBridge() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null, "chairman");
        peer(serial, "1001", "Alice", "presenter", seen);
        WebView webView = room.findViewById(ViewIds.white_paid_webview);
        ShadowWebView web = shadowOf(webView);
        fromPage(web, "initCompleted");

        // Drains the calls made by the join and by initCompleted, so the assertions below see only
        // those caused by the taps.
        calls(web);
        webView.loadUrl("about:blank"); // the join may have sent the same modifyEnable call already
        View expand = room.findViewById(ViewIds.wpaid_expand_iv);
        expand.performClick();
        // The argument follows the expand button's state after the click, so the test reads
        // isSelected rather than fixing true or false.
        assertTrue(calls(web).contains("javascript:GLOBAL.phone.modifyEnable(" + expand.isSelected() + ");"));
        room.findViewById(ViewIds.wpaid_clear).performClick();
        assertEquals("javascript:GLOBAL.phone.clearDraw();\n", calls(web));
        room.findViewById(ViewIds.wpaid_modify_back).performClick();
        assertEquals("javascript:GLOBAL.phone.undo();\n", calls(web));
        room.findViewById(ViewIds.wpaid_modify_forward).performClick();
        assertEquals("javascript:GLOBAL.phone.redo();\n", calls(web));
        ((RadioButton) room.findViewById(ViewIds.wpaid_size_10)).setChecked(true);
        assertEquals("javascript:GLOBAL.phone.setPaintSize(10);\n", calls(web));
        ((RadioButton) room.findViewById(ViewIds.wpaid_color_red)).setChecked(true);
        // Only the prefix is checked: the colour is passed as a quoted string beginning with the
        // escaped '#', and its digits are left unchecked.
        assertTrue(calls(web).startsWith("javascript:GLOBAL.phone.setPaintColor(\"\\u0023"));

        room.findViewById(ViewIds.wpaid_next).performClick();
        ShadowLooper.idleMainLooper();
        // Page turns use evaluateJavascript rather than loadUrl, so they are read from
        // getLastEvaluatedJavascript; the wpaid_next button sends pageLeft.
        assertEquals("javascript:GLOBAL.phone.pageLeft(true);", web.getLastEvaluatedJavascript());
        // The test answers the evaluation callback as the page would; currentPage 2 and totalPage
        // 3 become the counter text "(2/3)".
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"currentPage\":2,\"totalPage\":3}");
        assertEquals("(2/3)", ((TextView) room.findViewById(ViewIds.wpaid_page)).getText().toString());
        room.findViewById(ViewIds.wpaid_last).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:GLOBAL.phone.pageRight(true);", web.getLastEvaluatedJavascript());

        // A signal the page sends through the bridge is relayed to the others, so the peer
        // receives it, and the fragment also keeps index 3 from its body.
        fromPage(web, "signalSend", "{\"name\":\"openWhiteBoard\",\"toID\":\"others\",\"body\":{\"index\":3,\"total\":3}}");
        waitFor(() -> sent(seen, "openWhiteBoard"));
        assertEquals(3, whiteboardPage(room).pageIndex);

        // a tool tapped just before leaving: its call still goes to the page's web view
        room.findViewById(ViewIds.wpaid_clear).performClick();
        room.findViewById(ViewIds.quit_room).performClick();
        // The drain runs after the quit click, yet the queued clearDraw still reaches the web
        // view.
        assertEquals("javascript:GLOBAL.phone.clearDraw();\n", calls(web));
    }

    @Test
    public void filesOpenAndDeleteAndRoomEventsTurnThePage() throws Exception {
        String serial = createMeeting("", "");
        // A four-byte file that starts with %PDF is enough for the upload; its name is what the
        // title shows later.
        File pdf = new File(Files.createTempDirectory("docs").toFile(), "slides.pdf");
        Files.write(pdf.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        // Uploads through the client API before the join, so the room lists the file when it
        // opens; the returned file id is matched later in the signals and in the page calls.
        String fileId = ApiServiceFactory.getInstance().create(FileApi.class, url + "/ClientAPI/", false)
                .uploadDocument(FileManager.buildUploadBody(pdf, serial, "1001").build().parts()).blockingFirst().getFileid();
        Meeting room = join(serial, null, "chairman");
        ConferenceClient alice = peer(serial, "1001", "Alice", "presenter", seen);
        ShadowWebView web = shadowOf((WebView) room.findViewById(ViewIds.white_paid_webview));
        fromPage(web, "initCompleted");
        WhitePaidFragment page = whiteboardPage(room);
        TextView title = room.findViewById(ViewIds.wpaid_title);
        TextView pageText = room.findViewById(ViewIds.wpaid_page);

        // A whiteboard signal from the peer sets the counter to (2/4) and leaves the whiteboard
        // title in place.
        send(alice, "openWhiteBoard", "all", new JSONObject().put("index", 2).put("total", 4));
        waitFor(() -> "(2/4)".equals(pageText.getText().toString()));
        assertEquals(room.getString(R.string.white_paid), title.getText().toString());
        send(alice, "openFile", "all", new JSONObject().put("fileid", fileId).put("index", 1));
        waitFor(() -> "slides.pdf".equals(title.getText().toString()));

        // Back to the whiteboard, so the later tap on the file row can be seen to change the title
        // again.
        send(alice, "openWhiteBoard", "all", new JSONObject().put("index", 1).put("total", 1));
        waitFor(() -> room.getString(R.string.white_paid).equals(title.getText().toString()));
        tapMore(room, ViewIds.wpaid_document);
        RecyclerView files = page.dialog.dialog.findViewById(ViewIds.user_rv);
        View row = row(files, 0);
        assertEquals("slides.pdf", ((TextView) row.findViewById(ViewIds.file_name)).getText().toString());
        calls(web);
        // The row's bean is edited in place so the same row can be tapped twice with different
        // data.
        FileBean listed = (FileBean) page.fileAdapter.getData().get(0);
        String swfpath = listed.getSwfpath();
        listed.setSwfpath(null); // as a file listed without its swf path: nothing to open
        row.findViewById(ViewIds.file_watch).performClick();
        assertFalse(calls(web).contains("javascript:GLOBAL.phone.openFile("));
        listed.setSwfpath(swfpath);
        listed.setIsDynamicPPT(1); // as a converted dynamic PPT is listed
        row.findViewById(ViewIds.file_watch).performClick();
        assertEquals("slides.pdf", title.getText().toString());
        // Opening a file also moves the room's pager to item 1.
        assertEquals(1, ((ViewPager) room.findViewById(ViewIds.room_viewpager)).getCurrentItem());
        assertTrue(calls(web).contains("javascript:GLOBAL.phone.openFile({\"fileid\":\"" + fileId + "\""));
        // The bridge passes the page numbers as strings; "3" and "7" become "(3/7)".
        fromPage(web, "updateCurrentFilePage", "3", "7");
        assertEquals("(3/7)", pageText.getText().toString());
        View ppt = room.findViewById(ViewIds.wpaid_ppt_iv);
        // The PPT button shows only because the file was flagged as a dynamic PPT above.
        assertEquals(View.VISIBLE, ppt.getVisibility());
        ppt.performClick();
        assertEquals("javascript:GLOBAL.phone.modifyEnable(false);\n", calls(web));

        row.findViewById(ViewIds.file_delete).performClick();
        // Deletion asks first; only the prompt's sure button goes on.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        String made = "";
        // The deletion finishes off the main thread, so the loop keeps draining for up to 500
        // rounds of 10 ms, about five seconds, until refreshFile appears, collecting every call in
        // made.
        for (int i = 0; i < 500 && !made.contains("javascript:GLOBAL.phone.refreshFile("); i++) {
            made += calls(web);
            Thread.sleep(10);
        }
        // made is the failure message. The page must be switched back to whiteboard 1, and the
        // refresh call must carry the deleted file's id.
        assertTrue(made, made.contains("javascript:GLOBAL.phone.openWhiteBoard(1,false);") && made.contains("\"fileid\":\"" + fileId + "\"},false,true);"));
        assertEquals(0, page.fileAdapter.getDataSize());
        assertEquals(room.getString(R.string.white_paid), title.getText().toString());
    }
}
