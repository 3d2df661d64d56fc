/*
 * Base class for the room tests. Before each test it starts a StubServer on a local port,
 * registers two shadow cameras (index 0 front-facing, index 1 with a default CameraInfo) and fixes
 * ANDROID_ID. After each test it closes the last room before stopping the server. The helpers
 * create meetings through the ClientAPI, start the Meeting activity with the extras it reads, and
 * wait until it has joined. They also reach its fragments and private fields by position and
 * reflection, and join extra participants as ConferenceClients with tokens from /createToken/.
 */
package info.emm.weiyicloud;

import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import core.base.net.http.api.ApiServiceFactory;
import info.emm.weiyicloud.ids.ViewIds;
import i.a.RequestCallback;
import i.a.RequestError;
import i.b.ClientConfiguration;
import i.b.ConferenceClient;
import i.b.Participant;
import i.b.RoomEvents;
import i.b.RoomState;
import i.b.StreamInfo;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.network.AppApi;
import info.emm.weiyicloud.network.MeetingApi;
import info.emm.weiyicloud.network.SslHttpClient;
import server.StubServer;

/** The server stand-in, a meeting on it, and the phone room entered as RoomActivity.start does. */
public abstract class RoomFixture {
    protected StubServer server;
    protected String url;
    protected ActivityController<Meeting> controller;
    /** What the last peer's join was told: the participants and streams already in the room. */
    protected RoomState peerJoined;

    @Before
    public void startServer() throws Exception {
        server = AppUnderTest.startServer(StubServer.DEFAULT_SEED);
        // Every request in the tests goes to the loopback address at the port the server picked.
        url = "http://127.0.0.1:" + server.getPort();
        AppUnderTest.agreed();
        WeiyiApplication app = WeiyiApplication.getInstance();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // A fixed ANDROID_ID, so the device id seen by the app is the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a5d0c2");
    }

    @After
    public void stopServer() {
        close();
        server.stop();
    }

    /** Alice (1001) schedules a meeting (endtime in seconds, "0" open-ended); returns its serial. */
    protected String createMeeting(String confuserpwd, String chairmanpwd) {
        return createMeeting(confuserpwd, chairmanpwd, "0");
    }

    protected String createMeeting(String confuserpwd, String chairmanpwd, String endtime) {
        // Built by string concatenation, so the passwords and endtime must not contain quotes.
        String param = "{\"act\":1,\"userid\":\"1001\",\"meetingname\":\"Weekly\",\"starttime\":1700000000,\"endtime\":\"" + endtime + "\","
                + "\"chairmanpwd\":\"" + chairmanpwd + "\",\"confuserpwd\":\"" + confuserpwd + "\"}";
        // blockingFirst waits for the reply, and only its serial is returned.
        return ApiServiceFactory.getInstance().create(AppApi.class, url + "/ClientAPI/", false)
                .updateMeeting(param).blockingFirst().getSerial();
    }

    /** Destroys the last room, as Android does once it has finished (or when the test ends). */
    protected void close() {
        // Skipped when no room was entered or the room already finished and was destroyed;
        // otherwise the room goes through pause, stop and destroy in lifecycle order.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Cleared so that a second close, such as the one in stopServer, does nothing.
        controller = null;
    }

    protected Meeting enter(String serial, String sig, String role) {
        // Only one room exists at a time: any earlier one is destroyed first.
        close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Meeting.class);
        // The room always enters as user 1002; sig and role may be null.
        intent.putExtra("USERID", "1002");
        intent.putExtra("NICKNAME", "Bob");
        intent.putExtra("serial", serial);
        intent.putExtra("SIG", sig);
        intent.putExtra("role", role);
        // setup drives the activity through create, start, resume and visible before returning it.
        controller = Robolectric.buildActivity(Meeting.class, intent).setup();
        return controller.get();
    }

    /** Enters and waits until the room is joined and the pager has made its pages (at a layout pass, on a frame). */
    protected Meeting join(String serial, String sig) throws Exception {
        return join(serial, sig, null);
    }

    protected Meeting join(String serial, String sig, String role) throws Exception {
        Meeting room = enter(serial, sig, role);
        waitFor(() -> {
            // Each poll runs 20 ms of main-looper work, so posted tasks and layout passes happen
            // while waiting.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The room counts as ready once the pager has made the title view and the more button
            // is enabled.
            return room.findViewById(ViewIds.wpaid_title) != null && room.findViewById(ViewIds.meeting_more).isEnabled();
        });
        return room;
    }

    protected static MeetingVideoFragment videoPage(Meeting room) {
        // Relies on the fragment manager holding the video page first and the whiteboard page
        // second.
        return (MeetingVideoFragment) room.getSupportFragmentManager().getFragments().get(0);
    }

    protected static WhitePaidFragment whiteboardPage(Meeting room) {
        return (WhitePaidFragment) room.getSupportFragmentManager().getFragments().get(1);
    }

    protected WyMeetingBean meeting(String serial) {
        // A fresh server lookup, giving the room id and the sig.
        return ApiServiceFactory.getInstance().create(MeetingApi.class, url + "/ClientAPI/", false)
                .getMeeting(serial).blockingFirst().getMeeting();
    }

    /** Another participant: a conference client joined with a token from /createToken/; its room messages are kept. */
    protected ConferenceClient peer(String serial, String userId, String name, String role, List<JSONObject> received) throws Exception {
        return peer(serial, userId, name, role, received, new JSONArray());
    }

    protected ConferenceClient peer(String serial, String userId, String name, String role, List<JSONObject> received, JSONArray cameras) throws Exception {
        // The room reads the peer's name, role and cameras from these properties of its token.
        JSONObject properties = new JSONObject().put("username", name).put("deviceType", "Android").put("state", 1)
                .put("role", role).put("camerasForName", cameras);
        // The token's own role is always "presenter"; the requested role goes only into the
        // properties.
        JSONObject request = new JSONObject().put("role", "presenter").put("userId", userId)
                .put("room", meeting(serial).getRoomid()).put("properties", properties);
        String token = SslHttpClient.request(url + "/createToken/", "POST", request.toString(), true);
        ConferenceClient client = new ConferenceClient(ClientConfiguration.builder().build());
        // Added before the join; only room messages are kept, every other event is ignored.
        client.addObserver(new RoomEvents.Listener() {
            public void onParticipantJoined(Participant participant) {
            }

            public void onStreamAdded(StreamInfo stream) {
            }

            public void onMessageReceived(String message, String fromUserId, String toId) {
                try {
                    received.add(new JSONObject(message));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            public void onServerDisconnected() {
            }
        });
        // Completed with either the RoomState or the RequestError, so one bounded get covers both
        // outcomes.
        CompletableFuture<Object> joined = new CompletableFuture<>();
        client.join(token, new RequestCallback<RoomState>() {
            public void onSuccess(RoomState state) {
                joined.complete(state);
            }

            public void onFailure(RequestError error) {
                joined.complete(error);
            }
        });
        // A failed join, or none within 5 seconds, fails the test here.
        assertTrue(joined.get(5, TimeUnit.SECONDS) instanceof RoomState);
        peerJoined = (RoomState) joined.get();
        return client;
    }

    /** Sends a room message from a peer as the app's engine sends it. */
    protected static void send(ConferenceClient client, String name, String to, JSONObject body) throws Exception {
        // The message carries only name, toID and body; no callback is passed, so delivery is not
        // awaited.
        client.send(new JSONObject().put("name", name).put("toID", to).put("body", body).toString(), null);
    }

    /** Opens the menu from the video page and taps one of its items. */
    protected static void tapMore(Meeting room, int item) throws Exception {
        room.findViewById(ViewIds.meeting_more).performClick();
        // The popup is read by reflection and must be showing after the click, or the item tap
        // below would go to a hidden view.
        assertTrue(menu(room).isShowing());
        menu(room).getContentView().findViewById(item).performClick();
    }

    /** A row of a list laid out as on the screen. */
    protected static View row(RecyclerView list, int position) {
        // Measured and laid out at an exact 600x1200 so the list makes view holders; a position
        // outside that area has none and the call below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a room message of that name is among those a peer received. */
    protected static boolean sent(List<JSONObject> seen, String name) {
        for (JSONObject m : seen) {
            // Messages are not removed, so repeated checks for the same name keep passing.
            if (name.equals(m.optString("name"))) return true;
        }
        return false;
    }

    protected static PopupWindow menu(Meeting room) {
        try {
            Field field = RoomActivity.class.getDeclaredField("moreWindow");
            field.setAccessible(true);
            return (PopupWindow) field.get(room);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so menu can be called from lambdas.
            throw new IllegalStateException(e);
        }
    }
}
