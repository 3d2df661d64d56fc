/*
 * Drives the MeetingController singleton directly through its jobs: meeting lookup, joining a
 * room, local and remote media, raise-hand and the chairman commands. Other participants are Peer
 * conference clients joined to the same room with their own tokens. Every listener handed to the
 * controller is a proxy from record, which appends {method name, args...} to events. awaitEvent
 * polls that list through waitFor and removes the entry it returns, so each expected call is
 * consumed once. tearDown resets the controller before the peers leave, so the next test starts
 * without a room.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.capture.CameraCapturer;
import i.a.Publication;
import i.a.RequestCallback;
import i.a.RequestError;
import i.b.CodecSettings;
import i.b.ConferenceClient;
import i.b.ClientConfiguration;
import i.b.Participant;
import i.b.RoomEvents;
import i.b.RoomState;
import i.b.StreamInfo;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.meeting.listener.ChairmanEventListener;
import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.model.ChairmanDataBean;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.UpdateRespose;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyMeetingResponse;
import info.emm.weiyicloud.network.SslHttpClient;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;
import info.emm.weiyicloud.widget.WyWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The meeting engine's jobs through MeetingController, as the rooms call it, against the server
 * stand-in; the other participants are conference clients joined with tokens from /createToken/.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingControllerTest extends RoomFixture {
    /**
     * Robolectric's application context, used for the lookups and to build the WySurface and
     * WyWebView widgets.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by Peer's constructor after its join succeeded, so tearDown makes only joined
     * clients leave.
     */
    private final List<Peer> peers = new ArrayList<>();
    /** Every listener call the engine made, as {listener method, args...}. */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * getInstance hands out a shared controller, so its state carries from test to test unless
     * reset.
     */
    private final MeetingController mc = MeetingController.getInstance();

    @After
    public void tearDown() {
        // reset drops the room, the listeners and the local media; the last test checks that
        // chairman settings do not survive it.
        mc.reset();
        for (Peer peer : peers) {
            peer.client.leave();
        }
    }

    // ---- jobs ----

    @Test
    public void lookUpMeetingWithAndWithoutSigAndItsRefusals() {
        // Endtime "0" makes the meeting open-ended; the returned bean comes from a lookup, so it
        // carries the room id and sig.
        WyMeetingBean meeting = createMeeting("0");

        // The lookup succeeds both without a sig and with the meeting's own sig, each time
        // resolving to the same room id.
        assertEquals(meeting.getRoomid(), lookUp(meeting.getSerial(), null).getMeeting().getRoomid());
        assertEquals(meeting.getRoomid(), lookUp(meeting.getSerial(), meeting.getSig()).getMeeting().getRoomid());

        // Serial "99" is unknown to the server, so the lookup ends in onFailure; the RequestError
        // message carries the code in parentheses.
        assertEquals("\u52a0\u5165\u4f1a\u8bae\u5931\u8d25(1001)", lookUpError("99", null));
    }

    @Test
    public void joinFindsPeersAndTheirCamerasAndReportsJoinAndLeave() throws Exception {
        // Checked before any join, so it must already hold from the controller's setup.
        assertTrue("the chairman entry is on after initClient", mc.isChairmanEnabled());
        WyMeetingBean meeting = createMeeting("0");
        // 1002 declares "bob-cam" in the camerasForName property of its token, and the next line
        // publishes a stream under that name.
        Peer bob = new Peer(meeting, "1002", "Bob", "presenter", "bob-cam");
        bob.publishCamera("bob-cam");

        RoomState state = join(meeting, "presenter");
        assertNotNull(state);
        // Consumes the one onJoined call; the join's onSuccess was already consumed inside join.
        assertNotNull(first("onJoined"));
        // In a recorded event e[1] is the listener's first argument, here the RemoteUser the
        // engine built for the peer.
        assertNotNull(awaitEvent("onUserPresent", e -> "1002".equals(((RemoteUser) e[1]).getUserId())));
        // onVideoDeviceFound passes (RemoteUser, device id); the declared camera has been matched
        // to the published stream, so its WyStreamBean holds a remote stream.
        Object[] camera = awaitEvent("onVideoDeviceFound", e -> "bob-cam".equals(e[2]));
        assertEquals("1002", ((RemoteUser) camera[1]).getUserId());
        assertNotNull(((RemoteUser) camera[1]).getRemoteVideoMap().get("bob-cam").getRemoteStream());

        // 2001 joins after us with no camera, so its camerasForName is an empty array.
        Peer carol = new Peer(meeting, "2001", "Carol", "presenter", null);
        // our role and name reach the others in the properties our token carries
        JSONObject ours = new JSONObject(carol.participants.get("1001").properties);
        assertEquals("Alice", ours.getString("username"));
        assertEquals("presenter", ours.getString("role"));
        // onUserStateChanged passes (state, RemoteUser); a peer joining after us is reported with
        // state "join".
        assertEquals("join", awaitEvent("onUserStateChanged", e -> "2001".equals(((RemoteUser) e[2]).getUserId()))[1]);
        // A message of type 101 follows the join, and one of type 102 from the same user follows
        // the leave.
        assertNotNull(awaitMessage(101));
        carol.client.leave();
        // The filter accepts any removal because 2001 is the only participant that has left.
        assertEquals("2001", ((RemoteUser) awaitEvent("onUserRemoved", e -> true)[1]).getUserId());
        assertEquals("2001", awaitMessage(102).getFromUser().getUserId());

        // leave and release: the peer can no longer reach us, and our own camera is gone
        mc.startCamera("dev-a", 640, 480, 15);
        // reset runs with our camera still started, so the asserts below show that it both leaves
        // the room and releases the camera.
        mc.reset();
        // Polled because the leave is not immediate: it holds once a message from the peer to 1001
        // is refused.
        waitFor(() -> bob.sendFails("chat", "1001"));
        assertNull(mc.findStream("dev-a"));
    }

    @Test
    public void publishMicAndCameraOnRequestAndSubscribeRemoteCamera() {
        WyMeetingBean meeting = createMeeting("0");
        Peer bob = new Peer(meeting, "1002", "Bob", "presenter", "bob-cam");
        join(meeting, "presenter");
        // The audio ResultListener reports publishAudio as onSuccess(true) and unpublishAudio as
        // onSuccess(false).
        mc.setAudioCallback(record(ResultListener.class));

        mc.publishAudio();
        assertEquals(true, awaitEvent("onSuccess", e -> true)[1]);
        assertTrue(mc.isAudioActive());
        // The peer records every stream it is told of, so the local audio shows up as an "audio"
        // stream owned by 1001.
        waitFor(() -> bob.streamOf("audio", "1001") != null);

        mc.startCamera("dev-a", 640, 480, 15);
        mc.publishLocalVideo();
        // A remote request to publish a device arrives as onPublishUserVideo(true, device id, user
        // id).
        bob.send("publishUserVideo", "1001", "{\"videoDeviceId\":\"dev-a\"}");
        Object[] request = awaitEvent("onPublishUserVideo", e -> true);
        assertEquals(true, request[1]);
        // as the phone room answers it
        mc.registerVideoUser((String) request[2], (String) request[3]);
        mc.publishVideo((String) request[2], true);
        waitFor(() -> bob.streamOf("video", "1001") != null);
        // The published stream is named after the local device id, which is how the peer tells our
        // cameras apart.
        assertEquals("dev-a", bob.streamOf("video", "1001").getAttributes().get("name"));
        waitFor(() -> mc.isVideoPublished("dev-a"));

        // The request to stop comes through the same listener method, with false as its first
        // argument.
        bob.send("unPublishUserVideo", "1001", "{\"videoDeviceId\":\"dev-a\"}");
        Object[] stop = awaitEvent("onPublishUserVideo", e -> true);
        assertEquals(false, stop[1]);
        mc.unregisterVideoUser((String) stop[2], (String) stop[3]);
        waitFor(() -> !mc.isVideoPublished("dev-a"));
        // No device "usb-cam" was ever registered; an exception here would fail the test.
        mc.unregisterVideoUser("usb-cam", "1002");

        bob.publishCamera("bob-cam");
        Object[] added = awaitEvent("onVideoStreamAdded", e -> "bob-cam".equals(e[2]));
        // The bean is looked up by device name in the owner's remote video map, as the room's
        // surfaces do.
        WyStreamBean bean = ((RemoteUser) added[1]).getRemoteVideoMap().get("bob-cam");
        WySurface surface = new WySurface(context);
        // The surface is tagged with the owning user's id before binding.
        surface.setDeviceBean("1002");
        mc.bindSurface(surface, bean);
        // onStreamBound passes the surface, and the bean now holds a subscription.
        assertEquals(surface, awaitEvent("onStreamBound", e -> true)[1]);
        assertNotNull(bean.getSubscription());

        // a camera whose stream lists no sizes is subscribed at the size it is sent at
        Peer carol = new Peer(meeting, "2001", "Carol", "presenter", "carol-cam");
        carol.publishCamera("carol-cam");
        WyStreamBean unsized = ((RemoteUser) awaitEvent("onVideoStreamAdded", e -> "carol-cam".equals(e[2]))[1])
                .getRemoteVideoMap().get("carol-cam");
        // The received stream's resolution list is emptied in place, so the bind below has no
        // listed size to choose from.
        unsized.getRemoteStream().capabilities.video.resolutions.clear();
        WySurface tile = new WySurface(context);
        tile.setDeviceBean("2001");
        // The tile asks for resolution type 1, although the stream offers no sizes to pick from.
        tile.setWishResolutionType(1);
        mc.bindSurface(tile, unsized);
        assertEquals(tile, awaitEvent("onStreamBound", e -> true)[1]);

        // Drops any onSuccess still recorded from earlier jobs, so the next onSuccess is the one
        // from unpublishAudio.
        events.clear();
        mc.unpublishAudio();
        assertEquals(false, awaitEvent("onSuccess", e -> true)[1]);
        assertFalse(mc.isAudioActive());
    }

    @Test
    public void speakerRaiseHandAndTheChairmanCommandsOfAPeer() throws Exception {
        WyMeetingBean meeting = createMeeting("0");
        Peer bob = new Peer(meeting, "1002", "Bob", "chairman", null);
        join(meeting, "presenter");
        mc.setLayoutListener(record(LayoutListener.class));

        // Sent as chairman 1002 to "server", with auto raise-hand, audio and speaker switched on.
        bob.send("changeChairmanControlStatus", "server", "{\"chairmanUserId\":\"1002\",\"isOpen\":1,\"autoRaiseHand\":1,"
                + "\"autoAudio\":1,\"autoSpeaker\":1,\"globalSynchronize\":0,\"manualSynchronize\":0}");
        // onRaiseHandAllowedChanged(true) confirms the control status was applied before the
        // raise-hand below.
        assertEquals(true, awaitEvent("onRaiseHandAllowedChanged", e -> true)[1]);
        mc.raiseHand(record(RequestCallback.class));
        // The local flag is checked without waiting, so raiseHand must set it before returning.
        assertTrue(mc.getLocalUser().isRaiseHand());
        bob.send("cancelRaiseHand", "1001", "{}");
        // The chairman's cancel is seen as onLayoutReset, after which the local flag is clear.
        awaitEvent("onLayoutReset", e -> true);
        assertFalse(mc.getLocalUser().isRaiseHand());

        bob.send("audioPublishOrUnpublish", "1001", "{\"permission\":\"apply\"}");
        // A chairman "apply" on audioPublishOrUnpublish publishes our microphone with no local
        // call.
        waitFor(mc::isAudioActive);
        // Sent to "others", so it reaches this client and stops the audio it just published.
        bob.send("disableAllAudio", "others", "{}");
        waitFor(() -> !mc.isAudioActive());
        bob.send("forceLeave", "1001", "{}");
        // The test goes on after onForceLeave, so the controller still acts on the permission
        // messages below.
        awaitEvent("onForceLeave", e -> true);

        bob.send("applyPermission", "1001", "{\"permission\":\"apply\",\"type\":\"applySpeaker\"}");
        waitFor(mc::isSpeaker);
        bob.send("applyPermission", "1001", "{\"permission\":\"apply\",\"type\":\"applyChairman\"}");
        waitFor(mc::isChairman);
        // Becoming chairman is announced to the room with an applyChairman message whose body has
        // permission "apply".
        assertEquals("apply", bob.awaitMessage("applyChairman").getJSONObject("body").getString("permission"));
    }

    @Test
    public void chairmanJoinsAsChairmanAndControlsAPeer() throws Exception {
        WyMeetingBean meeting = createMeeting("0");
        Peer bob = new Peer(meeting, "1002", "Bob", "presenter", null);
        // Joining with role "chairman" makes the local user chairman as soon as joinRoom succeeds.
        join(meeting, "chairman");
        mc.setChairmanListener(record(ChairmanEventListener.class));
        assertTrue(mc.isChairman());
        // the creator's chairman role is announced once joined
        assertEquals("1001", bob.awaitMessage("applyChairman").getString("fromID"));

        ChairmanDataBean data = new ChairmanDataBean();
        data.setAutoRaiseHand(1);
        data.setGlobalSynchronize(1);
        // The switches are set only on the bean; after this call and updateUserVideos the peer
        // receives them in changeChairmanControlStatus.
        mc.updateChairmanData(data);
        mc.updateUserVideos(0, new ArrayList<>());
        JSONObject control = bob.awaitMessage("changeChairmanControlStatus").getJSONObject("body");
        assertEquals("1001", control.getString("chairmanUserId"));
        assertEquals(1, control.getInt("globalSynchronize"));

        bob.send("raiseHand", "1001", "{}");
        // A peer's raiseHand reaches the ChairmanEventListener as onRaiseHandAdded with that
        // peer's id.
        assertEquals("1002", awaitEvent("onRaiseHandAdded", e -> true)[1]);
        // As chairman, removing a hand both tells the peer (cancelRaiseHand) and reports
        // onRaiseHandRemoved locally.
        mc.removeRaisedHand("1002");
        assertNotNull(bob.awaitMessage("cancelRaiseHand"));
        assertEquals("1002", awaitEvent("onRaiseHandRemoved", e -> true)[1]);
        mc.disableAllAudio();
        assertNotNull(bob.awaitMessage("disableAllAudio"));
    }

    @Test
    public void theChairmanSettingsOfARoomLeftDoNotHoldInTheNext() {
        WyMeetingBean first = createMeeting("0");
        Peer bob = new Peer(first, "1002", "Bob", "chairman", null);
        join(first, "presenter");
        mc.setLayoutListener(record(LayoutListener.class));
        mc.setAudioCallback(record(ResultListener.class));
        // autoAudio 0 from chairman 1002, so the publishAudio below is refused through onFailure.
        bob.send("changeChairmanControlStatus", "server", "{\"chairmanUserId\":\"1002\",\"isOpen\":1,\"autoAudio\":0}");
        awaitEvent("onRaiseHandAllowedChanged", e -> true);
        mc.publishAudio();
        awaitEvent("onFailure", e -> true);

        // After reset, a fresh room has no chairman control; publishAudio succeeds there, so the
        // autoAudio 0 did not carry over.
        mc.reset();
        join(createMeeting("0"), "presenter");
        mc.setAudioCallback(record(ResultListener.class));
        mc.publishAudio();
        assertEquals(true, awaitEvent("onSuccess", e -> true)[1]);
    }

    // ---- helpers ----

    private WyMeetingBean createMeeting(String endtime) {
        // act 1 creates the meeting as user 1001 with a fixed start time; blockingFirst waits for
        // the API's reply.
        UpdateRespose created = WeiyiApplication.clientApi.updateMeeting("{\"act\":1,\"userid\":\"1001\",\"meetingname\":\"Weekly\","
                + "\"starttime\":1700000000,\"endtime\":\"" + endtime + "\",\"chairmanpwd\":\"4321\",\"confuserpwd\":\"\"}").blockingFirst();
        return lookUp(created.getSerial(), null).getMeeting();
    }

    private WyMeetingResponse lookUp(String serial, String sig) {
        // A null sig looks the meeting up by serial alone; the result arrives as
        // onSuccess(WyMeetingResponse).
        mc.joinMeetingWithPassword(context, serial, sig, record(ResultListener.class));
        // Takes the first recorded onSuccess, so nothing else may have left one in events.
        return (WyMeetingResponse) awaitEvent("onSuccess", e -> true)[1];
    }

    private String lookUpError(String serial, String sig) {
        mc.joinMeetingWithPassword(context, serial, sig, record(ResultListener.class));
        return ((RequestError) awaitEvent("onFailure", e -> true)[1]).message;
    }

    /** As the rooms join: identity, listeners, then the media server's token and the room. */
    private RoomState join(WyMeetingBean meeting, String role) {
        // Sets the local identity (user 1001, device "dev-a", the given role) before any listener
        // or join.
        mc.setMeetingOptions(true, "Alice", "dev-a", "1001", role, "Android");
        mc.setActionListener(record(ActionListener.class));
        mc.setStreamListener(record(UserStateListener.class));
        mc.setRoomListener(record(RoomListener.class));
        mc.addNoticeListener(record(NoticeListener.class));
        mc.setWebView(new WyWebView(context));
        // Drops calls recorded while wiring listeners or by earlier lookups, so the onSuccess
        // awaited next is joinRoom's.
        events.clear();
        mc.joinRoom(url, meeting.getRoomid(), record(ResultListener.class));
        // joinRoom reports its RoomState through onSuccess.
        return (RoomState) awaitEvent("onSuccess", e -> true)[1];
    }

    private String token(WyMeetingBean meeting, String userId, String properties) {
        // The token's own role is always "presenter"; the participant's meeting role travels in
        // the properties JSON.
        return SslHttpClient.request(url + "/createToken/", "POST", "{\"role\":\"presenter\",\"userId\":\"" + userId
                + "\",\"room\":\"" + meeting.getRoomid() + "\",\"properties\":" + properties + "}", true);
    }

    /** A listener of the given interface that records each call in events. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<?> type) {
        // One proxy implements the given interface; every non-Object method lands in the handler
        // below.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals compares by identity, and hashCode and toString go to the test instance,
                // so a proxy can be stored and looked up in collections.
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(this, args);
            }
            // One slot for the method name plus one per argument; args is null for a method
            // without parameters.
            Object[] event = new Object[(args == null ? 0 : args.length) + 1];
            event[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, event, 1, args.length);
            }
            events.add(event);
            // Always returns null, so only methods returning void or an object can be recorded; a
            // primitive return would fail on unboxing.
            return null;
        });
    }

    private interface EventTest {
        boolean test(Object[] event);
    }

    /**
     * Returns the earliest matching call in recording order, or null.
     */
    private Object[] find(String name, EventTest test) {
        for (Object[] event : events) {
            if (event[0].equals(name) && test.test(event)) {
                return event;
            }
        }
        return null;
    }

    private Object[] first(String name) {
        return awaitEvent(name, e -> true);
    }

    private Object[] awaitEvent(String name, EventTest test) {
        Object[][] found = new Object[1][];
        // The one-slot array lets the lambda hand out what it found; waitFor repeats find until a
        // match is recorded.
        waitFor(() -> (found[0] = find(name, test)) != null);
        // remove uses array identity, so exactly this recorded call is consumed and later waits
        // skip it.
        events.remove(found[0]);
        return found[0];
    }

    private MessageBean awaitMessage(int msgType) {
        // Every onMessageReceived call is taken to carry a MessageBean as its first argument.
        return (MessageBean) awaitEvent("onMessageReceived", e -> ((MessageBean) e[1]).getMsgType() == msgType)[1];
    }

    /** Another participant: a conference client in the same room, joined with its own token. */
    private final class Peer implements RoomEvents.Listener {
        final ConferenceClient client = new ConferenceClient(ClientConfiguration.builder().build());
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        final List<StreamInfo> streams = new CopyOnWriteArrayList<>();
        /**
         * Filled from the join's RoomState, keyed by user id; it holds only those already present
         * when the peer joined.
         */
        final Map<String, Participant> participants = new HashMap<>();
        final String userId;

        Peer(WyMeetingBean meeting, String userId, String name, String role, String camera) {
            this.userId = userId;
            // A null camera gives an empty camerasForName list; otherwise one entry named after
            // the participant.
            String cameras = camera == null ? "[]" : "[{\"videoDeviceId\":\"" + camera + "\",\"cameraName\":\"" + name + "\"}]";
            // The observer is added before join, so no stream or message sent right after the join
            // is missed.
            client.addObserver(this);
            RoomState[] joined = new RoomState[1];
            client.join(token(meeting, userId, "{\"username\":\"" + name + "\",\"deviceType\":\"pc\",\"state\":0,\"role\":\""
                    + role + "\",\"camerasForName\":" + cameras + "}"), new RequestCallback<RoomState>() {
                @Override
                public void onSuccess(RoomState state) {
                    for (Participant participant : state.getParticipants()) {
                        // Participants are stored before joined[0] is set, so they are complete
                        // once the wait below returns.
                        participants.put(participant.userId, participant);
                    }
                    joined[0] = state;
                }

                @Override
                public void onFailure(RequestError error) {
                    fail(error.message);
                }
            });
            waitFor(() -> joined[0] != null);
            // Added only after a successful join, so tearDown never tries to make an unjoined
            // client leave.
            peers.add(this);
        }

        void send(String name, String to, String body) {
            // The body is inserted unquoted, so callers must pass JSON text; fromID names this
            // peer as sender.
            client.send("{\"opt\":\"send\",\"id\":\"\",\"fromID\":\"" + userId + "\",\"name\":\"" + name
                    + "\",\"toID\":\"" + to + "\",\"body\":" + body + "}", null);
        }

        boolean sendFails(String name, String to) {
            // failed[1] marks that the send was answered, and failed[0] that it was refused.
            boolean[] failed = new boolean[2];
            client.send("{\"name\":\"" + name + "\",\"toID\":\"" + to + "\",\"body\":{}}", new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    failed[1] = true;
                }

                @Override
                public void onFailure(RequestError error) {
                    failed[0] = failed[1] = true;
                }
            });
            // Waits for either callback and returns whether the send was refused.
            waitFor(() -> failed[1]);
            return failed[0];
        }

        void publishCamera(String deviceId) {
            // A 640x480 capturer at 15 frames per second.
            Publication camera = new Publication(CameraCapturer.create(640, 480, 15, true, true));
            HashMap<String, String> attributes = new HashMap<>();
            attributes.put("type", "video");
            attributes.put("userId", userId);
            // The controller and streamOf identify the stream by these attributes: type, owner id,
            // and the device id as its name.
            attributes.put("name", deviceId);
            camera.setAttributes(attributes);
            // No callback; tests wait for the listener events this publish causes instead.
            client.publish(camera, CodecSettings.builder().build(), null);
        }

        StreamInfo streamOf(String type, String owner) {
            for (StreamInfo stream : streams) {
                // Returns the first recorded stream whose type and userId attributes both match,
                // or null.
                if (type.equals(stream.getAttributes().get("type")) && owner.equals(stream.getAttributes().get("userId"))) {
                    return stream;
                }
            }
            return null;
        }

        JSONObject awaitMessage(String name) {
            JSONObject[] found = new JSONObject[1];
            waitFor(() -> {
                for (JSONObject message : messages) {
                    if (name.equals(message.optString("name"))) {
                        // The matched message is removed, so repeated waits for the same name take
                        // successive messages.
                        messages.remove(message);
                        found[0] = message;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        @Override
        public void onParticipantJoined(Participant participant) {
        }

        @Override
        public void onStreamAdded(StreamInfo stream) {
            streams.add(stream);
        }

        @Override
        public void onMessageReceived(String message, String fromUserId, String toId) {
            try {
                // Room messages must be JSON; anything else throws on the thread that delivers it.
                messages.add(new JSONObject(message));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onServerDisconnected() {
        }
    }
}
