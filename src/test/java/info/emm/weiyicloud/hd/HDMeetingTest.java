/*
 * Exercises the TV meeting activity HDMeetig end to end under Robolectric. Each test builds the
 * activity from an intent, the way Android launches it, plays the whiteboard page's initCompleted
 * call, and waits until the join's loading dialog has closed. A StubServer started for each test
 * creates meetings and issues tokens. Further participants are real ConferenceClient instances in
 * the same JVM (the nested Bob class) that join with a token from /createToken/ and record what
 * they receive, so a test can check both what the TV shows and what the others get. Singletons
 * such as MeetingManager, VideoSurfaceManager and MeetingController are read directly for state
 * the screen does not show. leave() must run after every test, so the clients leave, the activity
 * is destroyed and the server stops before the next test starts another.
 */
package info.emm.weiyicloud.hd;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import app.capture.CameraCapturer;

import core.base.net.http.api.ApiServiceFactory;

import i.a.AudioCodec;
import i.a.AudioConstraints;
import i.a.AudioEncodingParameters;
import i.a.Publication;
import i.a.RequestCallback;
import i.a.RequestError;
import i.b.ClientConfiguration;
import i.b.CodecSettings;
import i.b.ConferenceClient;
import i.b.Participant;
import i.b.RoomEvents;
import i.b.RoomState;
import i.b.StreamInfo;

import info.emm.weiyicloud.AppUnderTest;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.R;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.model.UsbDeviceBean;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.network.MeetingApi;
import info.emm.weiyicloud.network.SslHttpClient;
import info.emm.weiyicloud.user.RemoteUser;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The TV meeting room, started by intent as Android starts it, joined through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HDMeetingTest {
    /**
     * Static because the static helpers url() and createMeeting need its port; a new server
     * replaces it before each test.
     */
    private static StubServer server;
    /**
     * Created anew for each test with no user password, through the server just started.
     */
    private static WyMeetingBean meeting;
    /**
     * Holds the activity that leave() destroys; tests that start several activities overwrite it.
     */
    private ActivityController<HDMeetig> controller;
    private Bob bob;
    /**
     * Used only by the console test, with the user id huikong; cleared in leave().
     */
    private Bob console;

    @Before
    public void pointAppAtServer() throws Exception {
        // Every test gets its own server started from the same seed, so meetings made in one test
        // do not carry over to the next.
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        AppUnderTest.agreed();
        // Must follow startServer, because createMeeting goes through that server.
        meeting = createMeeting("");
    }

    @After
    public void leave() {
        // Either participant may be null when a test did not create it or set it back to null.
        for (Bob other : new Bob[]{bob, console}) {
            if (other != null) {
                other.client.leave();
            }
        }
        console = null;
        // A test may already have destroyed the activity itself, as the first test does, so it is
        // destroyed here only if still alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.destroy();
        }
        server.stop();
    }

    private static String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    private static WyMeetingBean createMeeting(String confPwd) {
        return createMeeting(confPwd, "");
    }

    /** more: further meeting fields, each with a leading comma. */
    private static WyMeetingBean createMeeting(String confPwd, String more) {
        // Meeting created with act 1 for user 1001; the chairman password 4321 is the one
        // becomeChairman types, and more is pasted just before the closing brace, so its text must
        // begin with a comma.
        String serial = WeiyiApplication.clientApi.updateMeeting("{\"act\":1,\"userid\":\"1001\",\"meetingname\":\"Board\","
                + "\"starttime\":1700000000,\"endtime\":\"0\",\"chairmanpwd\":\"4321\",\"confuserpwd\":\"" + confPwd + "\"" + more + "}")
                .blockingFirst().getSerial();
        // A second request fetches the full meeting by serial, which brings the sig and room id
        // that the intent and the clients need.
        return ApiServiceFactory.getInstance().create(MeetingApi.class, url() + "/ClientAPI/", false)
                .getMeeting(serial).blockingFirst().getMeeting();
    }

    private static Intent intent(String serial, String sig) {
        // DEVICEID 1001tv is the key under which the tests look up the TV's own video tile.
        return new Intent(RuntimeEnvironment.getApplication(), HDMeetig.class)
                .putExtra("USERID", "1001").putExtra("NICKNAME", "Alice").putExtra("DEVICEID", "1001tv")
                .putExtra("serial", serial).putExtra("SIG", sig).putExtra("role", "presenter");
    }

    private static void addCamera() {
        // One front-facing camera registered at index 0; without it, the video button gives the
        // check-device toast seen in videoWithoutACameraAsksToCheckTheDevice.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** A UVC camera plugged in, which the app may use. */
    private static void plugUsbCamera(String path, String serial) throws Exception {
        // UsbDevice is built through Robolectric and filled by reflection, field by field.
        UsbDevice usbCamera = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usbCamera, "mName", path);
        ReflectionHelpers.setField(usbCamera, "mProductName", "USB Camera");
        Class<?> serialReader = Class.forName("android.hardware.usb.IUsbSerialReader");
        // The serial comes from a proxy reader that answers getSerial with the given serial and
        // every other method with null.
        ReflectionHelpers.setField(usbCamera, "mSerialNumberReader", java.lang.reflect.Proxy.newProxyInstance(serialReader.getClassLoader(),
                new Class<?>[]{serialReader}, (proxy, method, args) -> "getSerial".equals(method.getName()) ? serial : null));
        // One interface of USB_CLASS_VIDEO class marks the device as a camera.
        ReflectionHelpers.setField(usbCamera, "mInterfaces", new UsbInterface[]{ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "uvc"),
                ClassParameter.from(int.class, UsbConstants.USB_CLASS_VIDEO), ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 0))});
        // The second argument grants permission for the device, so the app can use it without a
        // permission prompt.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbCamera, true);
    }

    /** Starts the room and waits until the join's loading dialog has closed. */
    private HDMeetig join(WyMeetingBean m) throws Exception {
        // setup() runs the activity through create, start and resume before the helper continues.
        controller = Robolectric.buildActivity(HDMeetig.class, intent(m.getSerial(), m.getSig())).setup();
        HDMeetig activity = controller.get();
        boardLoaded(activity);
        // Only the loading dialog counts, recognised by its text view; it must have appeared and
        // then closed, and an earlier dialog does not match.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.loading_dialog_text) != null && !latestDialog().isShowing());
        return activity;
    }

    /** Plays the whiteboard page's part: it reports that it has loaded. */
    private static void boardLoaded(HDMeetig activity) throws Exception {
        // The web view is created during setup and may not exist at once, so the helper waits for
        // it first.
        waitFor(() -> activity.findViewById(R.id.hd_wpaid_webview) != null);
        Object page = shadowOf((WebView) activity.findViewById(R.id.hd_wpaid_webview)).getJavascriptInterface("JSWhitePadInterface");
        Method loaded = page.getClass().getMethod("initCompleted");
        loaded.setAccessible(true);
        // setAccessible lets the call through even if the bridge's class is not public.
        loaded.invoke(page);
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void press(Activity activity, int keyCode) {
        // Calls the activity's onKeyDown directly, so no focused view handles the key first.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** The remote's key 5 opens the chairman password; the meeting's chairman password makes this TV the chairman. */
    private static void becomeChairman(Activity activity) {
        press(activity, KeyEvent.KEYCODE_5);
        Dialog pwd = latestDialog();
        ((EditText) pwd.findViewById(R.id.dialog_simple_edit)).setText("4321");
        click(pwd, R.id.dialog_simple_sure);
        // The chairman mark is set only after the server answers, so the helper waits for it.
        waitFor(() -> text(activity, R.id.hd_meeting_chairman_tv).isSelected());
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView binds no rows until it is measured and laid out; at 600 by 600 pixels the
        // first rows get view holders, and a position beyond those would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity activity, int listId) {
        // Counts the adapter's items rather than the child views, so rows hidden by a search
        // filter are not counted.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The second participant: another conference client in this JVM, with a token from the server stand-in. */
    static final class Bob implements RoomEvents.Listener {
        final ConferenceClient client = new ConferenceClient(ClientConfiguration.builder().build());
        /**
         * Raw JSON of every signal received, searched by substring in the tests.
         */
        final List<String> messages = new CopyOnWriteArrayList<>();
        /**
         * Ids passed by each other participant's leave listener; the tests look for 1001 here.
         */
        final List<String> left = new CopyOnWriteArrayList<>();
        final List<Participant> others = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so the test thread polling in waitFor sees the value written in onSuccess.
         */
        volatile boolean joined;

        final String userId;

        Bob(String roomId) {
            this(roomId, "1002");
        }

        Bob(String roomId, String userId) {
            this.userId = userId;
            // The token gives a PC device, a presenter role and one camera whose videoDeviceId is
            // the user id plus "pc", for example 1002pc, which the tests look up later.
            String token = SslHttpClient.request(url() + "/createToken/", "POST", "{\"role\":\"presenter\",\"userId\":\"" + userId + "\",\"room\":\""
                    + roomId + "\",\"properties\":{\"username\":\"Bob\",\"deviceType\":\"PC\",\"state\":3,\"role\":\"presenter\","
                    + "\"camerasForName\":[{\"cameraName\":\"Bob\",\"videoDeviceId\":\"" + userId + "pc\"}]}}", true);
            // The observer is added before the join, so no event that arrives during the join is
            // missed.
            client.addObserver(this);
            client.join(token, new RequestCallback<RoomState>() {
                @Override
                public void onSuccess(RoomState state) {
                    // Participants already in the room at join time go through
                    // onParticipantJoined, so they are listed and watched just like later
                    // arrivals.
                    for (Participant p : state.getParticipants()) {
                        onParticipantJoined(p);
                    }
                    joined = true;
                }

                @Override
                public void onFailure(RequestError e) {
                }
            });
            // The constructor returns only once the join has succeeded.
            waitFor(() -> joined);
        }

        void publishAudio() {
            Publication mic = new Publication(new AudioConstraints());
            // The type and userId attributes are what the room goes by to mark this user's audio
            // on the TV's user list.
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("type", "audio");
            attributes.put("userId", userId);
            mic.setAttributes(attributes);
            client.publish(mic, CodecSettings.builder().add(new AudioEncodingParameters(AudioCodec.OPUS)).build(), null);
        }

        void send(String name, String toID, String body) {
            // The signal is built by concatenation: body is inserted as given and must already be
            // valid JSON, and name, toID and userId are not escaped.
            client.send("{\"name\":\"" + name + "\",\"fromID\":\"" + userId + "\",\"toID\":\"" + toID + "\",\"body\":" + body + "}", null);
        }

        @Override
        public void onParticipantJoined(Participant participant) {
            // Skips its own id; when this client joins as 1001, as in the same-user test, the TV's
            // 1001 is skipped as well.
            if (!participant.userId.equals(userId)) {
                others.add(participant);
                participant.addLeaveListener(left::add);
            }
        }

        @Override
        public void onStreamAdded(StreamInfo stream) {
        }

        @Override
        public void onMessageReceived(String message, String fromUserId, String toId) {
            messages.add(message);
        }

        @Override
        public void onServerDisconnected() {
        }
    }

    @Test
    public void entersJoinsNotifiesWhilePausedAndReleasesTheRoomOnDestroy() throws Exception {
        // One built-in camera and two USB cameras, so two USB devices must be listed after the
        // join.
        addCamera();
        plugUsbCamera("/dev/bus/usb/001/002", "CAM01");
        plugUsbCamera("/dev/bus/usb/001/003", "CAM02");
        bob = new Bob(meeting.getRoomid());
        HDMeetig activity = join(meeting);
        waitFor(() -> MeetingManager.getInstance().getUsbDevices().size() == 2);
        // The room name shows as the meeting name, a dash and the serial, for example
        // Board-serial.
        assertEquals("Board-" + meeting.getSerial(), text(activity, R.id.hd_meeting_name).getText().toString());
        // With a camera present, video is on at entry.
        assertTrue(text(activity, R.id.hd_video_tv).isSelected());
        // The TV must have reached the other participant before the lifecycle steps below.
        waitFor(() -> !bob.others.isEmpty());

        controller.pause();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // While paused, the room posts notification id 1, titled with the meeting_is_running text
        // for this serial.
        assertEquals(activity.getString(R.string.meeting_is_running, meeting.getSerial()),
                shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());

        controller.destroy();
        // Destroying the activity leaves the room, so the other participant sees 1001 go, and the
        // notification is removed.
        waitFor(() -> bob.left.contains("1001"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Already left the room, so leave() must not make it leave again.
        bob = null;

        // the next room numbers the USB cameras afresh, one number each
        join(meeting);
        waitFor(() -> MeetingManager.getInstance().getUsbDevices().size() == 2);
        List<UsbDeviceBean> usb = MeetingManager.getInstance().getUsbDevices();
        // Compared as sets, so the order of the two devices does not matter, only that they are
        // numbered 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new HashSet<>(Arrays.asList(usb.get(0).getIndex(), usb.get(1).getIndex())));
    }

    @Test
    public void refusalsAreShownAndTheScreenCloses() throws Exception {
        // A sig that does not match the meeting gives the password-error toast and closes the
        // screen.
        HDMeetig wrongSig = Robolectric.buildActivity(HDMeetig.class, intent(meeting.getSerial(), "forged")).setup().get();
        waitFor(wrongSig::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(wrongSig.getString(R.string.pwd_error)));

        // Serial "1" was never created, so the meeting is not found.
        HDMeetig unknown = Robolectric.buildActivity(HDMeetig.class, intent("1", "x")).setup().get();
        waitFor(unknown::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(unknown.getString(R.string.meeting_not_found)));

        // A meeting with a user password asks for it in a dialog before joining.
        WyMeetingBean locked = createMeeting("7788");
        HDMeetig guarded = Robolectric.buildActivity(HDMeetig.class, intent(locked.getSerial(), locked.getSig())).setup().get();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog pwd = latestDialog();
        ((EditText) pwd.findViewById(R.id.dialog_simple_edit)).setText("1234");
        click(pwd, R.id.dialog_simple_sure);
        assertEquals(guarded.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the dialog open for another try, and only cancel closes the
        // screen.
        assertTrue(pwd.isShowing());
        click(pwd, R.id.dialog_simple_cancle);
        assertTrue(guarded.isFinishing());

        // An end time one second after the start time makes the join refuse with the overDeadLine
        // toast.
        WyMeetingBean ended = createMeeting("", ",\"endtime\":\"1700000001\"");
        controller = Robolectric.buildActivity(HDMeetig.class, intent(ended.getSerial(), ended.getSig())).setup();
        HDMeetig late = controller.get();
        // This refusal and the next come only after the whiteboard reports that it has loaded.
        boardLoaded(late);
        waitFor(late::isFinishing);
        assertEquals("overDeadLine", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // A meeting with no media server is refused with media_server_error.
        WyMeetingBean noMedia = createMeeting("", ",\"mediaServer\":null");
        controller = Robolectric.buildActivity(HDMeetig.class, intent(noMedia.getSerial(), noMedia.getSig())).setup();
        HDMeetig orphan = controller.get();
        boardLoaded(orphan);
        waitFor(orphan::isFinishing);
        assertEquals(orphan.getString(R.string.media_server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarButtonsDoTheirJobs() throws Exception {
        addCamera();
        plugUsbCamera("/dev/bus/usb/001/002", "CAM01");
        HDMeetig a = join(meeting);
        // Audio goes on and off only after the server answers, so each state is waited for.
        click(a, R.id.hd_audio_tv);
        waitFor(() -> text(a, R.id.hd_audio_tv).isSelected());
        click(a, R.id.hd_audio_tv);
        waitFor(() -> !text(a, R.id.hd_audio_tv).isSelected());

        ViewGroup tiles = a.findViewById(R.id.hd_surface_group);
        // The number of video tiles with the camera on; turning video off must remove exactly one
        // of them.
        int withCamera = tiles.getChildCount();
        Thread.sleep(600); // the button ignores a second press within 500 ms of wall-clock time
        click(a, R.id.hd_video_tv);
        assertFalse(text(a, R.id.hd_video_tv).isSelected());
        assertEquals(withCamera - 1, tiles.getChildCount());
        Thread.sleep(600); // the button ignores a second press within 500 ms of wall-clock time
        click(a, R.id.hd_video_tv);
        assertTrue(text(a, R.id.hd_video_tv).isSelected());
        assertEquals(withCamera, tiles.getChildCount());

        boolean board = text(a, R.id.hd_meeting_whiteboard_tv).isSelected();
        click(a, R.id.hd_meeting_whiteboard_tv);
        assertEquals(!board, text(a, R.id.hd_meeting_whiteboard_tv).isSelected());

        click(a, R.id.hd_layout_tv);
        // The layout choices open in a popup window, read back through the application's shadow.
        PopupWindow layouts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        layouts.getContentView().findViewById(R.id.hd_layout_average).performClick();
        // The average layout is mode 1 in VideoSurfaceManager, and choosing it closes the popup.
        assertEquals(1, VideoSurfaceManager.getInstance().getLayoutMode());
        assertFalse(layouts.isShowing());

        click(a, R.id.hd_file_tv);
        assertNotNull(latestDialog().findViewById(R.id.hd_dialog_file_list));
        latestDialog().dismiss();
        click(a, R.id.hd_more_tv);
        // The invite text, and what the copy button puts on the clipboard, must both contain the
        // serial.
        assertTrue(((TextView) latestDialog().findViewById(R.id.hd_invite_num)).getText().toString().contains(meeting.getSerial()));
        click(latestDialog(), R.id.hd_invite_copy);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(meeting.getSerial()));
        latestDialog().dismiss();
        click(a, R.id.hd_setting_tv);
        RecyclerView captures = latestDialog().findViewById(R.id.hd_dialog_setting_recycelview);
        // The settings dialog lists one capture device for the cameras added in this test.
        assertEquals(1, captures.getAdapter().getItemCount());
        latestDialog().dismiss();

        click(a, R.id.hd_meeting_share_tv);
        // Sharing the screen without the speaker role gives this toast instead.
        assertEquals(a.getString(R.string.pls_apply_speak_before), ShadowToast.getTextOfLatestToast());
        click(a, R.id.hd_meeting_speaker_tv);
        waitFor(() -> text(a, R.id.hd_meeting_speaker_tv).isSelected());
        click(a, R.id.hd_meeting_speaker_tv);
        waitFor(() -> !text(a, R.id.hd_meeting_speaker_tv).isSelected());

        // the panels and the function bar show at entry and hide after 10 s, unless in use
        assertTrue(text(a, R.id.hd_user_tv).isSelected() && text(a, R.id.hd_message_tv).isSelected());
        // A focused search box counts as the users panel being in use.
        assertTrue(a.findViewById(R.id.hd_meeting_user_search).requestFocus());
        // After 10 s the message panel hides while the users panel, still in use, stays shown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(text(a, R.id.hd_user_tv).isSelected());
        assertFalse(text(a, R.id.hd_message_tv).isSelected());
        a.findViewById(R.id.hd_meeting_user_search).clearFocus();
        click(a, R.id.hd_user_tv);
        assertFalse(text(a, R.id.hd_user_tv).isSelected());
        // Hiding the users panel also leaves the function bar's expand button unselected.
        assertFalse(a.findViewById(R.id.hd_meeting_function_expand).isSelected());
        click(a, R.id.hd_user_tv);
        assertTrue(text(a, R.id.hd_user_tv).isSelected());
        click(a, R.id.hd_meeting_function_expand);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hd_meeting_function_ll).getVisibility());

        click(a, R.id.hd_leave_tv);
        // Leaving asks for confirmation first; only the sure button finishes the activity.
        assertFalse(a.isFinishing());
        click(latestDialog(), R.id.dialog_simple_sure);
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoWithoutACameraAsksToCheckTheDevice() throws Exception {
        HDMeetig a = join(meeting);
        // With no camera registered, video is off at entry, and pressing it asks the user to check
        // the camera.
        assertFalse(text(a, R.id.hd_video_tv).isSelected());
        click(a, R.id.hd_video_tv);
        assertEquals(a.getString(R.string.pls_check_camera_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chairmanPasswordGivesTheChairmanMenuAndTheRaisedHands() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        press(a, KeyEvent.KEYCODE_5);
        Dialog pwd = latestDialog();
        ((EditText) pwd.findViewById(R.id.dialog_simple_edit)).setText("1");
        click(pwd, R.id.dialog_simple_sure);
        assertEquals(a.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(text(a, R.id.hd_meeting_chairman_tv).isSelected());
        click(pwd, R.id.dialog_simple_cancle);
        becomeChairman(a);

        click(a, R.id.hd_meeting_chairman_tv);
        Dialog menu = latestDialog();
        // Raised hands are turned on from the chairman menu after a confirmation, which then shows
        // the raised-hand group.
        click(menu, R.id.hd_dialog_chairman_hand);
        click(menu, R.id.dialog_simple_sure);
        waitFor(() -> a.findViewById(R.id.hd_raise_hand_group).getVisibility() == View.VISIBLE);

        // A raiseHand signal addressed to 1001 raises the counter to 1.
        bob.send("raiseHand", "1001", "{}");
        waitFor(() -> "1".equals(text(a, R.id.hd_raise_hand_num_tv).getText().toString()));
        click(a, R.id.hd_raise_hand);
        RecyclerView hands = latestDialog().findViewById(R.id.hd_raise_hand_list);
        assertEquals(1, hands.getAdapter().getItemCount());
        hands.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        hands.layout(0, 0, 600, 600);
        // Ignoring the hand sends cancelRaiseHand to the participant, clears the counter and shows
        // the dialog's empty-list view.
        hands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hd_raise_hand_ignore).performClick();
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains("cancelRaiseHand")));
        waitFor(() -> text(a, R.id.hd_raise_hand_num_tv).getText().toString().isEmpty());
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.hd_raise_hand_no_user).getVisibility());
    }

    @Test
    public void remoteKeysReachTheButtons() throws Exception {
        addCamera();
        HDMeetig a = join(meeting);
        // The menu key hides the users panel.
        press(a, KeyEvent.KEYCODE_MENU);
        assertFalse(text(a, R.id.hd_user_tv).isSelected());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        press(a, KeyEvent.KEYCODE_1);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // After key 1 the message panel is shown, although 14 s have passed in all, more than the
        // 10 s after which the panels hide.
        assertTrue(text(a, R.id.hd_message_tv).isSelected());

        // This key code turns audio on, as the assertion checks.
        press(a, 276);
        waitFor(() -> text(a, R.id.hd_audio_tv).isSelected());
        // Waits past the 500 ms in which the video button ignores a second press.
        Thread.sleep(600);
        // The call key turns video off.
        press(a, KeyEvent.KEYCODE_CALL);
        assertFalse(text(a, R.id.hd_video_tv).isSelected());
        press(a, KeyEvent.KEYCODE_2);
        // Key 2 asks for screen sharing, refused without the speaker role; key 3 opens the layout
        // popup.
        assertEquals(a.getString(R.string.pls_apply_speak_before), ShadowToast.getTextOfLatestToast());
        press(a, KeyEvent.KEYCODE_3);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        WebView board = a.findViewById(R.id.hd_wpaid_webview);
        press(a, KeyEvent.KEYCODE_7);
        // Keys 7 and 9 turn the whiteboard's pages as the room's own buttons do.
        assertTrue(shadowOf(board).getLastEvaluatedJavascript().contains("pageLeft"));
        press(a, KeyEvent.KEYCODE_9);
        assertTrue(shadowOf(board).getLastEvaluatedJavascript().contains("pageRight"));

        View cameraControl = a.findViewById(R.id.hd_camera_control);
        press(a, KeyEvent.KEYCODE_0);
        assertTrue(cameraControl.isSelected());
        // Key 0 selects the camera control, yet the control stays hidden.
        assertEquals(View.GONE, cameraControl.getVisibility());

        press(a, KeyEvent.KEYCODE_BACK);
        // Back asks whether to leave the meeting and does not finish the activity by itself.
        assertEquals(a.getString(R.string.exit_meeting), ((TextView) latestDialog().findViewById(R.id.dialog_simple_title)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void usersPanelListsSearchesAndTheChairmanActsOnAUser() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        // Two users are listed: the TV, then the other participant.
        waitFor(() -> count(a, R.id.hd_meeting_list) == 2);
        EditText search = a.findViewById(R.id.hd_meeting_user_search);
        // The search filters by the nickname; "Bo" matches only the other participant, and an
        // empty text restores the full list.
        search.setText("Bo");
        assertEquals(1, count(a, R.id.hd_meeting_list));
        search.setText("");
        assertEquals(2, count(a, R.id.hd_meeting_list));

        View bobRow = row(a, R.id.hd_meeting_list, 1);
        // The PC device type and the presenter role from the token pick these two icons.
        assertEquals(R.drawable.svg_hd_user_device_pc, shadowOf(((ImageView) bobRow.findViewById(R.id.device_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.user_role_presenter, shadowOf(((ImageView) bobRow.findViewById(R.id.user_type)).getDrawable()).getCreatedFromResId());
        click(a, R.id.hd_audio_tv);
        // The TV's own row shows audio once it is on; the other row shows it only after that
        // participant publishes audio.
        waitFor(() -> row(a, R.id.hd_meeting_list, 0).findViewById(R.id.user_audio).isSelected());
        assertFalse(bobRow.findViewById(R.id.user_audio).isSelected());
        bob.publishAudio();
        waitFor(() -> row(a, R.id.hd_meeting_list, 1).findViewById(R.id.user_audio).isSelected());

        becomeChairman(a);
        // As chairman, tapping a user's row opens a dialog of actions on that user.
        row(a, R.id.hd_meeting_list, 1).findViewById(R.id.item_user_item).performClick();
        click(latestDialog(), R.id.ondesk_button);
        // Putting the user on desk marks the device and gives it a video tile.
        assertTrue(VideoSurfaceManager.getInstance().isOnDesk("1002pc"));
        assertNotNull(VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002pc"));
        row(a, R.id.hd_meeting_list, 1).findViewById(R.id.item_user_item).performClick();
        // Removing the user sends forceLeave to that participant.
        click(latestDialog(), R.id.leave_out_button);
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains("forceLeave")));
    }

    @Test
    public void messagesPanelSendsRepliesAndShowsReceivedMessages() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        EditText input = a.findViewById(R.id.dialog_bottom_message_edit);
        // An empty message is not sent and gives the message_is_none toast.
        click(a, R.id.dialog_bottom_message_send);
        assertEquals(a.getString(R.string.message_is_none), ShadowToast.getTextOfLatestToast());

        String agreed = a.getResources().getStringArray(R.array.reply_list)[0];
        // A tap on a quick reply copies its text into the input.
        row(a, R.id.meeting_bottom_reply_list, 0).performClick();
        assertEquals(agreed, input.getText().toString());
        int shown = count(a, R.id.meeting_bottom_message_list);
        click(a, R.id.dialog_bottom_message_send);
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains(agreed)));
        // The sent message reaches the other participant and adds one row to the list.
        waitFor(() -> count(a, R.id.meeting_bottom_message_list) == shown + 1);

        bob.send("chat", "all", "{\"type\":\"Txt\",\"message\":\"hi Alice\"}");
        waitFor(() -> count(a, R.id.meeting_bottom_message_list) == shown + 2);
        // An applyChairman signal is also shown as a message row, at index shown + 2, carrying the
        // sender's presenter role icon.
        bob.send("applyChairman", "all", "{\"permission\":\"apply\"}");
        waitFor(() -> count(a, R.id.meeting_bottom_message_list) == shown + 3);
        ImageView role = row(a, R.id.meeting_bottom_message_list, shown + 2).findViewById(R.id.msg_role_image);
        assertEquals(R.mipmap.user_role_presenter, shadowOf(role.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoTilesShowTheLocalCameraAndARemoteCameraOnRequest() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        // The TV's own camera gets a tile at once, keyed by its device id.
        assertNotNull(VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1001tv"));
        waitFor(() -> count(a, R.id.hd_meeting_list) == 2);
        // Tapping the other user's video makes a tile and asks that user to publish the 1002pc
        // camera.
        row(a, R.id.hd_meeting_list, 1).findViewById(R.id.user_video).performClick();
        assertNotNull(VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002pc"));
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains("publishUserVideo") && m.contains("1002pc")));
        // That participant publishes as asked, named 1002pc, so the tile's RemoteUser gets a
        // subscription to it.
        Publication camera = new Publication(CameraCapturer.create(640, 360, 15, true, true));
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("type", "video");
        attributes.put("userId", "1002");
        attributes.put("name", "1002pc");
        camera.setAttributes(attributes);
        bob.client.publish(camera, CodecSettings.builder().build(), null);
        RemoteUser remote = (RemoteUser) VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002pc").getUser();
        waitFor(() -> remote.getRemoteVideoMap().get("1002pc").getSubscription() != null);

        click(a, R.id.hd_meeting_whiteboard_tv); // the board hides: the local camera is the main picture
        a.findViewById(R.id.hd_surface_group).layout(0, 0, 1280, 720);
        // The group has no size under Robolectric until laid out; at 1280 by 720 pixels, relayout
        // gives the main tile margins.
        VideoSurfaceManager.getInstance().relayout();
        View main = VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1001tv");
        RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) main.getLayoutParams();
        assertNotEquals(0, margins.rightMargin);
        // Down at 0 ms, up at 50 ms and down again at 150 ms, each at the same point, make the
        // main tile fill the group with no margins.
        for (long[] touch : new long[][]{{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}}) {
            main.dispatchTouchEvent(MotionEvent.obtain(0, touch[0], (int) touch[1], 10, 10, 0));
        }
        assertEquals(0, margins.leftMargin + margins.topMargin + margins.rightMargin + margins.bottomMargin);
    }

    @Test
    public void consoleCommandsReachThePanels() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        console = new Bob(meeting.getRoomid(), "huikong");
        // Sent by a separate client with the user id huikong, which issues console commands
        // addressed to 1001.
        console.send("controlChairman", "1001", "{\"controlName\":\"toggleAllowAllAudio\"}"); // no chairman menu yet: nothing to send
        console.send("controlChairman", "1001", "{\"controlName\":\"toggleMsgShow\"}");
        // The console can hide the message panel even before this TV is chairman.
        waitFor(() -> !text(a, R.id.hd_message_tv).isSelected());
        becomeChairman(a);
        console.send("controlChairman", "1001", "{\"controlName\":\"toggleMembersShow\"}");
        waitFor(() -> !text(a, R.id.hd_user_tv).isSelected());
        console.send("controlChairman", "1001", "{\"controlName\":\"setLayout\",\"data\":{\"layout\":\"bisection\"}}");
        // The console's bisection layout is mode 1, the same mode as the layout popup's average
        // choice.
        waitFor(() -> VideoSurfaceManager.getInstance().getLayoutMode() == 1);
        console.send("controlChairman", "1001", "{\"controlName\":\"getStatus\"}");
        // getStatus is answered to the console, and the answer reflects the users panel just
        // hidden.
        waitFor(() -> console.messages.stream().anyMatch(m -> m.contains("getStatus") && m.contains("\"membersShow\":false")));

        console.send("controlChairman", "1001", "{\"controlName\":\"setGlobalSync\"}");
        // Now that the TV is chairman, these two commands set the chairman menu's global sync and
        // allow-all-audio toggles, checked below.
        console.send("controlChairman", "1001", "{\"controlName\":\"toggleAllowAllAudio\"}");
        // Putting 1002pc on desk by console marks it on desk.
        console.send("controlChairman", "1001", "{\"controlName\":\"setOrCancelDesktop\",\"data\":{\"userId\":\"1002\",\"videoDeviceId\":\"1002pc\",\"dataIsOnDesk\":false}}");
        waitFor(() -> VideoSurfaceManager.getInstance().isOnDesk("1002pc"));
        console.send("controlChairman", "1001", "{\"controlName\":\"setOrCancelDesktop\",\"data\":{\"userId\":\"1002\",\"videoDeviceId\":\"1002usb\",\"dataIsOnDesk\":false}}");
        waitFor(() -> VideoSurfaceManager.getInstance().isOnDesk("1002usb"));
        ShadowLooper.idleMainLooper();
        // 1002usb is marked on desk but gets no tile, because that participant's token lists only
        // the 1002pc camera.
        assertNull(VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002usb"));
        click(a, R.id.hd_meeting_chairman_tv);
        assertTrue(latestDialog().findViewById(R.id.hd_dialog_chairman_globalsyn).isSelected());
        assertTrue(latestDialog().findViewById(R.id.hd_dialog_chairman_audio).isSelected());
        // A console audio command for user 1002 is passed on to that participant as
        // audioPublishOrUnpublish.
        console.send("controlChairman", "1001", "{\"controlName\":\"openOrCloseAudio\",\"data\":{\"userId\":\"1002\"}}");
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains("audioPublishOrUnpublish")));
    }

    @Test
    public void speakerClearsTheBoardSharesTheScreenAndATapOnTheBubbleStopsIt() throws Exception {
        addCamera();
        HDMeetig a = join(meeting);
        click(a, R.id.hd_meeting_speaker_tv);
        waitFor(() -> text(a, R.id.hd_meeting_speaker_tv).isSelected());
        WebView board = a.findViewById(R.id.hd_wpaid_webview);
        click(a, R.id.hd_wpaid_clear);
        // With the speaker role, the clear tool's call is loaded into the board's web view.
        assertTrue(shadowOf(board).getLastLoadedUrl().contains("clearDraw"));
        // Overlay permission is granted, so sharing goes on to ask for screen capture.
        ShadowSettings.setCanDrawOverlays(true);
        click(a, R.id.hd_meeting_share_tv);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        // The capture request is expected under request code 115, and an OK result with an empty
        // intent starts sharing.
        assertEquals(115, capture.requestCode);
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(text(a, R.id.hd_meeting_share_tv).isSelected());
        waitFor(() -> MeetingController.getInstance().isScreenSharing());

        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> added = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The bubble is the last view added to the window manager while sharing.
        View bubble = added.get(added.size() - 1);
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Both clocks move 50 ms between down and up, so the two events read as one short tap.
        ShadowSystemClock.advanceBy(50, TimeUnit.MILLISECONDS);
        Thread.sleep(50); // the bubble times the tap with the wall clock
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> !MeetingController.getInstance().isScreenSharing());
        assertFalse(text(a, R.id.hd_meeting_share_tv).isSelected());
        // Stopping the share also starts HDMeetig again, bringing the room back to the front.
        assertEquals(HDMeetig.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chairmansLockRefusesTheWhiteboardAndARaisedHandReachesTheChairman() throws Exception {
        addCamera();
        bob = new Bob(meeting.getRoomid());
        HDMeetig a = join(meeting);
        // The participant takes the chairman role with the lock open, global sync and automatic
        // raised hands, and puts two of its cameras on desk.
        bob.send("changeChairmanControlStatus", "all", "{\"chairmanUserId\":\"1002\",\"isOpen\":1,\"globalSynchronize\":1,\"autoRaiseHand\":1,"
                + "\"layout\":\"bisection\",\"userVideos\":[{\"userId\":\"1002\",\"videoDeviceId\":\"1002pc\",\"type\":\"0\",\"dataIndex\":0},"
                + "{\"userId\":\"1002\",\"videoDeviceId\":\"1002usb\",\"type\":\"0\",\"dataIndex\":1}]}");
        waitFor(() -> a.findViewById(R.id.hd_raise_hand_group).getVisibility() == View.VISIBLE);
        waitFor(() -> VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002pc") != null);
        // Only 1002pc gets a tile, since the participant's token lists no 1002usb camera.
        assertNull(VideoSurfaceManager.getInstance().getSurfaceByDeviceId("1002usb"));

        boolean board = text(a, R.id.hd_meeting_whiteboard_tv).isSelected();
        click(a, R.id.hd_meeting_whiteboard_tv);
        // While the lock is open, the whiteboard button is refused with chairman_limit and keeps
        // its state.
        assertEquals(a.getString(R.string.chairman_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(board, text(a, R.id.hd_meeting_whiteboard_tv).isSelected());

        click(a, R.id.hd_raise_hand);
        waitFor(() -> a.findViewById(R.id.hd_raise_hand).isSelected());
        // The raised hand is marked on the button and reaches the chairman as a raiseHand signal.
        waitFor(() -> bob.messages.stream().anyMatch(m -> m.contains("raiseHand")));

        // Closing the lock hides the raised-hand group and lets the whiteboard toggle again.
        bob.send("changeChairmanControlStatus", "all", "{\"chairmanUserId\":\"1002\",\"isOpen\":0}");
        waitFor(() -> a.findViewById(R.id.hd_raise_hand_group).getVisibility() == View.GONE);
        click(a, R.id.hd_meeting_whiteboard_tv);
        assertEquals(!board, text(a, R.id.hd_meeting_whiteboard_tv).isSelected());

        // A forceLeave signal addressed to 1001 closes the room with the force_leave toast.
        bob.send("forceLeave", "1001", "{}");
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.force_leave), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameUserJoiningElsewhereClosesThisRoom() throws Exception {
        addCamera();
        HDMeetig a = join(meeting);
        // A second client joining with the TV's own user id 1001 closes this room with the
        // same_join toast.
        bob = new Bob(meeting.getRoomid(), "1001");
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.same_join), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesDialogUploadsAPickedFileAndOpensItOnTheWhiteboard() throws Exception {
        addCamera();
        HDMeetig a = join(meeting);
        click(a, R.id.hd_file_tv);
        click(latestDialog(), R.id.hd_upload_file);
        // Upload opens a content picker through GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File doc = File.createTempFile("agenda", ".pdf");
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        // The picked file's Uri comes back in the result; once it is uploaded, the success toast
        // shows and the whiteboard is selected.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        waitFor(() -> a.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(a, R.id.hd_meeting_whiteboard_tv).isSelected());

        // The whiteboard is hidden first, so the tap on the file row can be seen to show it again.
        click(a, R.id.hd_meeting_whiteboard_tv);
        click(a, R.id.hd_file_tv);
        Dialog files = latestDialog();
        RecyclerView shared = files.findViewById(R.id.hd_dialog_file_list);
        // The file list fills asynchronously, so the test waits for the single uploaded file.
        waitFor(() -> shared.getAdapter().getItemCount() == 1);
        shared.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        shared.layout(0, 0, 600, 600);
        shared.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a file closes the dialog and shows the whiteboard again.
        assertFalse(files.isShowing());
        assertTrue(text(a, R.id.hd_meeting_whiteboard_tv).isSelected());
    }
}
