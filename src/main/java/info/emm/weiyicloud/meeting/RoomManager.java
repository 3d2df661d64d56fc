/*
 * Keeps one shared room session that receives room events from the object returned by
 * FactoryHolder.get() and turns them into calls on the app's listeners. Participants become
 * RemoteUser entries in remoteUsers, and each entry collects its audio, mark, screen and
 * per-device video streams as they arrive. Audio, mark and screen streams are subscribed at once,
 * while camera video is subscribed only when attachVideo binds it to a WySurface. Incoming JSON
 * messages are routed by their "name" field in onMessageReceived. Outgoing messages are wrapped as
 * notifications with opt "send" and passed to dispatchNotification, which sends them on
 * WorkExecutor.
 */
package info.emm.weiyicloud.meeting;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import i.a.AttributedStream;
import i.a.Publication;
import i.a.RequestCallback;
import i.a.RequestError;
import i.a.StreamEvents;
import i.b.Participant;
import i.b.PublicationSettings;
import i.b.PublishOptions;
import i.b.RoomEvents;
import i.b.RoomState;
import i.b.StreamInfo;
import i.b.Subscription;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.MeetingListener;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.model.CCChangeChairmanBody;
import info.emm.weiyicloud.model.CCLayoutBody;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.ChairmanControlBody;
import info.emm.weiyicloud.model.ChatBody;
import info.emm.weiyicloud.model.ControlChairmanBody;
import info.emm.weiyicloud.model.EmptyBody;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.model.PublishBody;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.model.WyNotification;
import info.emm.weiyicloud.network.SslHttpClient;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.user.WyUser;
import info.emm.weiyicloud.widget.WySurface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class implements RequestCallback<Void>, it is also the default send callback, and
 * that callback only logs. getInstance must run first so the instance is registered as an
 * observer; release undoes that registration.
 */
final class RoomManager implements RoomEvents.Listener, RequestCallback<Void> {
    static final String TAG = "RoomManager";

    /**
     * Created together with the instance on the main looper and set to null in release, so
     * postToMain silently drops work after a release.
     */
    private static Handler mainHandler;
    private static RoomManager instance;

    /**
     * True only while the participant with user id "huikong" is in the room. sendControlArray and
     * sendControlObject send nothing while it is false.
     */
    private boolean remoteControlActive = false;
    private ActionListener sessionListener;
    /**
     * The message, stream and session listeners may each be null at any time; every call site
     * checks for null before calling.
     */
    RoomListener messageListener;
    UserStateListener streamListener;

    /**
     * Must be assigned before onRoomJoined runs, because that method reads its participants and
     * streams without a null check.
     */
    RoomState roomState;

    /**
     * Membership tests build a fresh RemoteUser or WyUser that carries only a user id and then use
     * contains and indexOf. Lookups therefore depend on how those classes define equality. Hidden
     * users stay in this list too.
     */
    private List<RemoteUser> remoteUsers = new ArrayList<>();

    /**
     * addListener locks this list and skips listeners that are already present.
     */
    List<NoticeListener> listeners = new ArrayList<>();
    /**
     * When true, addListener posts onJoined to a newly added listener so it does not miss the
     * join.
     */
    boolean joined;
    private MeetingListener chairmanListener;


    /**
     * Shared handler for live joins (type "join") and for participants that were already in the
     * room at join time (type null, via addParticipant). On the first sighting of a user id it
     * builds the user, pre-creates stream beans, handles a chairman handover and arms a leave
     * listener. Later sightings only repeat the notifications.
     */
    private void onParticipantEvent(final Participant participant, final String type) {
        final RemoteUser remoteUser = new RemoteUser();
        remoteUser.setUserId(participant.userId);
        // 会控端只记录在线状态，不加入用户列表
        if ("huikong".equals(participant.userId)) {
            // The control end is tracked only through this flag and its own leave listener. It
            // never gets a RemoteUser entry, so stream and message lookups never find it.
            remoteControlActive = true;
            participant.addLeaveListener(new Participant.LeaveListener() {
                @Override
                public void onLeave(String participantId) {
                    remoteControlActive = false;
                }
            });
            return;
        }
        try {
            // If the participant's properties are not valid JSON, the JSONException skips
            // everything below, and the user is neither listed nor announced.
            remoteUser.updateProperties(new JSONObject(participant.properties));
            // A repeated event for a user id that is already listed skips the setup and falls
            // through to the join or present notifications.
            if (!remoteUsers.contains(remoteUser)) {
                // One WyStreamBean is pre-created per camera the user declares, keyed by video
                // device id. registerRemoteStream can then attach a stream to an existing bean,
                // and onRoomJoined can report every device, including devices that have no stream
                // yet.
                List<CameraBean> camerasForNames = remoteUser.getCamerasForName();
                for (CameraBean name : camerasForNames) {
                    WyStreamBean wyStreamBean = remoteUser.getRemoteVideoMap().get(name.getVideoDeviceId());
                    if (wyStreamBean == null) {
                        wyStreamBean = new WyStreamBean(remoteUser.getUserId(), name.getVideoDeviceId());
                    }
                    remoteUser.getRemoteVideoMap().put(name.getVideoDeviceId(), wyStreamBean);
                }
                // When the newcomer claims chairman, the first other listed user who also claims
                // chairman is set back to presenter, and the loop stops at that user. If that user
                // is the local user and the session still believes it is chairman, the local side
                // also steps down: its role becomes presenter, whiteboard editing is disabled and
                // its properties are synced.
                if (remoteUser.isChairman()) {
                    for (RemoteUser user : remoteUsers) {
                        if (!user.getUserId().equals(remoteUser.getUserId())) {
                            if (user.isChairman()) {
                                if (UserSession.getInstance().isCurrentUser(user.getUserId()) && UserSession.getInstance().isChairman()) {
                                    setPresenter("presenter");
                                    WebViewController.getInstance().setModifyEnabled(false);
                                    getInstance().syncUserProperties();
                                }
                                user.setRole("presenter");
                                break;
                            }
                        }
                    }
                }

                // The listener captures the newly built remoteUser but looks the user up again by
                // id. It therefore removes whatever entry is currently listed for that id.
                participant.addLeaveListener(new Participant.LeaveListener() {
                    @Override
                    public void onLeave(String participantId) {
                        // Leave events that concern the local user's own id are ignored here.
                        if (UserSession.getInstance().isCurrentUser(remoteUser.getUserId())) {
                            return;
                        }
                        RemoteUser user = findRemoteUser(participant.userId);
                        if (user != null) {
                            if (messageListener != null) {
                                // The listener is told that this user's video publishing has
                                // stopped, with an empty device id, before the user is removed.
                                messageListener.onPublishUserVideo(false, "", user.getUserId());
                            }
                        }
                        remoteUsers.remove(user);
                        // Hidden users, and ids that are no longer listed, are removed without a
                        // removal callback or a leave message.
                        if (user == null || user.isHideUser()) {
                            return;
                        }
                        if (sessionListener != null) {
                            AppLogger.logDebug(TAG, "onLeft: " + user.toString());
                            sessionListener.onUserRemoved(user);
                        }
                        if (messageListener != null) {
                            MessageBean messageBean = new MessageBean();
                            // Message type 102 is what this leave path sends. The join path below
                            // sends 101.
                            messageBean.setMsgType(102);
                            messageBean.setFromUser(user);
                            messageListener.onMessageReceived(messageBean);
                        }
                        // The listener removes itself after a full leave, so each participant
                        // produces at most one leave notification.
                        participant.removeLeaveListener(this);
                    }
                });
                remoteUsers.add(remoteUser);
            }
            // Hidden users are kept in remoteUsers for stream lookups, but the UI never hears that
            // they joined or were present.
            if (remoteUser.isHideUser()) {
                return;
            }
            // A live join becomes a chat-style message of type 101. A participant that was already
            // in the room is reported through onUserPresent instead. Both cases then get
            // onUserStateChanged with the raw type, which may be null.
            if ("join".equals(type)) {
                if (messageListener != null) {
                    MessageBean messageBean = new MessageBean();
                    messageBean.setFromUser(remoteUser);
                    messageBean.setMsgType(101);
                    messageListener.onMessageReceived(messageBean);
                }
            } else {
                if (sessionListener != null) {
                    sessionListener.onUserPresent(remoteUser);
                }
            }
            if (sessionListener != null) {
                sessionListener.onUserStateChanged(type, remoteUser);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The notification is serialized with Gson, and this instance is used as the callback, so the
     * result is only logged.
     */
    private void sendNotification(WyNotification wyNotification) {
        Gson jsonMapper = new Gson();
        dispatchNotification(jsonMapper.toJson(wyNotification), this);
    }

    /**
     * The toID is either a user id or one of the group targets the callers use: "all", "others" or
     * "server". The id field is always sent empty.
     */
    private <T> void sendMessage(String name, String toID, T body) {
        WyNotification<T> wyNotification = new WyNotification<>();
        wyNotification.setOpt("send");
        wyNotification.setId("");
        wyNotification.setName(name);
        wyNotification.setToID(toID);
        wyNotification.setBody(body);
        sendNotification(wyNotification);
    }

    /**
     * Builds the same envelope as sendMessage but passes the caller's callback through, so the
     * caller learns whether the send succeeded.
     */
    private <T> void sendMessageWithCallback(String name, String toID, T body, RequestCallback<Void> requestCallback) {
        WyNotification<T> wyNotification = new WyNotification<>();
        wyNotification.setOpt("send");
        wyNotification.setId("");
        wyNotification.setName(name);
        wyNotification.setToID(toID);
        wyNotification.setBody(body);
        Gson jsonMapper = new Gson();
        String json = jsonMapper.toJson(wyNotification);
        dispatchNotification(json, requestCallback);

    }

    /**
     * Used when the body is already a JSONObject. If building the envelope throws a JSONException,
     * nothing is sent and the error is only printed.
     */
    private void sendJsonMessage(String name, String toID, JSONObject body) {
        JSONObject wyNotification = new JSONObject();
        try {
            wyNotification.put("opt", "send");
            wyNotification.put("id", "");
            wyNotification.put("name", name);
            wyNotification.put("toID", toID);
            wyNotification.put("body", body);
            dispatchNotification(wyNotification.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message goes to "huikong" only while that participant is present and the local user is
     * chairman. In every other case it is dropped without any callback.
     */
    private void sendControlArray(String name, JSONArray body) {
        if (remoteControlActive) {
            if (UserSession.getInstance().isChairman()) {
                JSONObject wyNotification = new JSONObject();
                try {
                    wyNotification.put("opt", "send");
                    wyNotification.put("id", "");
                    wyNotification.put("name", name);
                    wyNotification.put("toID", "huikong");
                    wyNotification.put("body", body);
                    dispatchNotification(wyNotification.toString(), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same gate and target as sendControlArray, but for a single JSON object body.
     */
    private void sendControlObject(String name, JSONObject body) {
        if (remoteControlActive) {
            if (UserSession.getInstance().isChairman()) {
                JSONObject wyNotification = new JSONObject();
                try {
                    wyNotification.put("opt", "send");
                    wyNotification.put("id", "");
                    wyNotification.put("name", name);
                    wyNotification.put("toID", "huikong");
                    wyNotification.put("body", body);
                    dispatchNotification(wyNotification.toString(), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A stream is audio when its attributes map has "type" equal to "audio". A null stream or null
     * attributes count as not audio.
     */
    private boolean isAudioStream(AttributedStream stream) {
        if (stream == null || stream.getAttributes() == null) {
            return false;
        }

        return "audio".equals(stream.getAttributes().get("type"));
    }

    /**
     * A resolution type of -1 makes chooseResolution use the first candidate resolution.
     */
    private PublishOptions buildPublishOptions(StreamInfo streamInfo) {
        return buildPublishOptions(streamInfo, -1);
    }

    /**
     * The stream kind decides the media flags. Audio gives audio only, video gives video only, and
     * screen gives video plus audio when the "mediaConstraints" JSON has audio set to true. For
     * example, a screen stream with {"audio":true} gets both flags. A screen stream whose
     * constraints cannot be parsed, or that has no constraints, gets video only. Any other kind
     * gets neither flag.
     */
    private PublishOptions buildPublishOptions(StreamInfo streamInfo, int resolutionType) {
        boolean hasVideo = false;
        boolean hasAudio = false;
        if (isAudioStream((AttributedStream) streamInfo)) {
            hasAudio = true;
        } else if (isVideoStream((AttributedStream) streamInfo)) {
            hasVideo = true;
        } else if (isScreenStream((AttributedStream) streamInfo)) {
            hasVideo = true;
            if (streamInfo.getAttributes() != null && streamInfo.getAttributes().containsKey("mediaConstraints")) {
                String sourceInfo = (String) streamInfo.getAttributes().get("mediaConstraints");
                try {
                    JSONObject jsonObject = new JSONObject(sourceInfo);
                    hasAudio = jsonObject.getBoolean("audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The codecs are copied from the publisher's settings. A null list leaves that builder
        // without codecs.
        List<PublicationSettings.AudioSettings> audioSettings = streamInfo.settings.audio;
        PublishOptions.AudioOptions.Builder audioOptionBuilder = PublishOptions.AudioOptions.Builder();
        if (null != audioSettings) {
            for (PublicationSettings.AudioSettings audioSetting : audioSettings) {
                audioOptionBuilder.add(audioSetting.codec);
            }
        }
        List<PublicationSettings.VideoSettings> videoSettings = streamInfo.settings.video;
        PublishOptions.VideoOptions.Builder videoOptionBuilder = PublishOptions.VideoOptions.Builder();
        if (null != videoSettings) {
            for (PublicationSettings.VideoSettings videoSetting : videoSettings) {
                videoOptionBuilder.add(videoSetting.codec);
            }
        }
        // A resolution and frame rate are forced only for video and screen streams, and only while
        // MeetingManager reports the camera as enabled. chooseResolution returns them as width,
        // height and frame rate.
        if (MeetingManager.getInstance().isCameraEnabled() && hasVideo) {
            int[] ints = chooseResolution(streamInfo, resolutionType);
            videoOptionBuilder.setResolution(ints[0], ints[1]);
            videoOptionBuilder.setFrameRate(ints[2]);
        }
        PublishOptions.Builder builder = PublishOptions.Builder(hasAudio, hasVideo);
        builder.setAudio(audioOptionBuilder.build());
        builder.setVideo(videoOptionBuilder.build());
        return builder.build();
    }

    /**
     * A null type marks a participant that was already in the room when the local user joined.
     */
    private void addParticipant(Participant participant) {
        onParticipantEvent(participant, null);
    }

    /**
     * The permission body is broadcast to "all", named after the permission type, and marked as
     * local.
     */
    private void sendPermission(String permission, String type) {
        PermissionBody permissionBody = new PermissionBody();
        permissionBody.setType(type);
        permissionBody.setPermission(permission);
        permissionBody.setLocal(true);
        sendMessage(type, "all", permissionBody);
    }

    /**
     * The order of steps is: set the local role and notify the listener, enable whiteboard editing
     * for any role except presenter, push the new properties to the server, and then broadcast the
     * permission. For example, applyAsSpeaker sets the role to speaker, enables editing and sends
     * applySpeaker with "apply".
     */
    private void switchPresenter(String role, String permission, String type) {
        // A chairman does not take another role, but announces (again) that it is chairman.
        if (UserSession.getInstance().isChairman() && !"chairman".equals(role)) {
            return;
        }
        setPresenter(role);
        WebViewController.getInstance().setModifyEnabled(!role.equals("presenter"));
        syncUserProperties();
        sendPermission(permission, type);
    }

    /**
     * registerRemoteStream tests this before isVideoStream, so a stream whose videoType is
     * "videoRemark" is handled as a mark stream whatever its type attribute says.
     */
    private boolean isVideoRemark(AttributedStream stream) {
        if (stream == null || stream.getAttributes() == null) {
            return false;
        }
        return "videoRemark".equals(stream.getAttributes().get("videoType"));
    }

    /**
     * Returns null when the stream's owner is not listed, which happens when a stream arrives
     * before its participant, and nothing is registered in that case. Otherwise the stream is
     * stored on the owner and an end listener is added. Audio and mark streams from others are
     * subscribed at once, and a screen stream from another user is subscribed after the local
     * screen capture is released. Camera video is only recorded here; attachVideo subscribes it
     * later.
     */
    private RemoteUser registerRemoteStream(StreamInfo stream) {
        final RemoteUser user = new RemoteUser();
        String userId = MeetingManager.getInstance().getUserId(stream);
        user.setUserId(userId);
        if (!remoteUsers.contains(user)) {
            return null;
        }
        RemoteUser remoteUser = remoteUsers.get(remoteUsers.indexOf(user));

        // Each kind below has its own onEnd handler. The handler runs on WorkExecutor, tells
        // streamListener first while the user still holds the stream, and then clears the stored
        // stream and subscription.
        if (isAudioStream((AttributedStream) stream)) {
            remoteUser.setRemoteAudioStream(stream);
            stream.addEventListener(new StreamEvents.Listener() {
                @Override
                public void onUpdated() {
                }

                @Override
                public void onEnd() {
                    WorkExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (streamListener != null) {
                                streamListener.onAudioStreamEnded(remoteUser);
                            }
                            remoteUser.setRemoteAudioStream(null);
                            remoteUser.onAudioState(0);
                        }
                    });
                }
            });

            // The local user's own audio stream is stored but never subscribed.
            if (!MeetingManager.getInstance().isLocalUser(userId)) {
                subscribeAudio(remoteUser);
            }
        } else if (isVideoRemark((AttributedStream) stream)) {
            remoteUser.setRemoteMarkStream((StreamInfo) stream);
            remoteUser.setMarkDeviceId(MeetingManager.getInstance().getDeviceId(stream));
            stream.addEventListener(new StreamEvents.Listener() {
                @Override
                public void onUpdated() {
                }

                @Override
                public void onEnd() {
                    WorkExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (streamListener != null) {
                                streamListener.onMarkStreamEnded(remoteUser);
                            }
                            remoteUser.setRemoteMarkStream(null);
                            remoteUser.setMarkSubscription(null);
                            remoteUser.setMarkDeviceId(null);
                        }
                    });
                }
            });
            if (!MeetingManager.getInstance().isLocalUser(userId)) {
                subscribeMarkStream(remoteUser);
            }
        } else if (isVideoStream((AttributedStream) stream)) {
            // A video stream without a resolvable device id is not recorded, although its owner is
            // still returned.
            final String deviceId = MeetingManager.getInstance().getDeviceId(stream);
            if (null == deviceId) {
                return remoteUser;
            }
            final WyStreamBean wyStreamBean;
            // A bean that already exists, for example one pre-created from the user's camera list,
            // is reused so that holders of that bean see the new stream. Otherwise a new bean is
            // created and stored under the device id.
            if (remoteUser.getRemoteVideoMap().containsKey(deviceId)) {
                wyStreamBean = remoteUser.getRemoteVideoMap().get(deviceId);
                if (wyStreamBean != null) {
                    wyStreamBean.setRemoteStream((StreamInfo) stream);
                }
            } else {
                wyStreamBean = new WyStreamBean(remoteUser.getUserId(), deviceId);
                wyStreamBean.setRemoteStream((StreamInfo) stream);
                remoteUser.getRemoteVideoMap().put(deviceId, wyStreamBean);
            }

            // This onUpdated only logs. attachVideo adds a second listener after it subscribes,
            // and that listener adjusts the subscription.
            stream.addEventListener(new StreamEvents.Listener() {
                @Override
                public void onUpdated() {
                    for (int i = 0; i < stream.settings.video.size(); i++) {
                        AppLogger.logWarning(TAG, "remoteStream onUpdated" + stream.settings.video.get(i).toString());
                    }
                }

                @Override
                public void onEnd() {
                    WorkExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (streamListener != null) {
                                streamListener.onVideoStreamEnded(wyStreamBean);
                            }
                            wyStreamBean.setRemoteStream(null);
                            wyStreamBean.setSubscription(null);
                        }
                    });
                }

            });
        } else if (isScreenStream((AttributedStream) stream)) {
            remoteUser.setRemoteScreenStream(stream);
            stream.addEventListener(new StreamEvents.Listener() {
                @Override
                public void onUpdated() {
                }

                @Override
                public void onEnd() {
                    WorkExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (streamListener != null) {
                                streamListener.onScreenStreamEnded(remoteUser);
                            }
                            remoteUser.setRemoteScreenStream(null);
                            remoteUser.setScreenSubscription(null);
                        }
                    });
                }
            });

            // The current user's own screen stream is recorded but not subscribed.
            if (UserSession.getInstance().isCurrentUser(remoteUser.getUserId())) {
                return remoteUser;
            }
            // Any local screen capture is released before another user's screen is subscribed.
            MediaPublisher.getInstance().releaseScreen();
            subscribeScreen(remoteUser);
        }
        return remoteUser;
    }

    private boolean isScreenStream(AttributedStream stream) {
        if (stream == null || stream.getAttributes() == null) {
            return false;
        }

        return "screen".equals(stream.getAttributes().get("type"));
    }

    /**
     * A video stream has "type" equal to "video" in its attributes. Unlike the other tests, this
     * one does not check for a null stream.
     */
    private boolean isVideoStream(AttributedStream stream) {
        return stream.getAttributes() != null && "video".equals(stream.getAttributes().get("type"));
    }

    /**
     * The new role is stored on the session and reported to messageListener through onRoleChanged.
     */
    private void setPresenter(String role) {
        UserSession.getInstance().setRole(role);
        if (null != messageListener) {
            messageListener.onRoleChanged(role);
        }
    }

    /**
     * Returns false while ChairmanController knows no chairman, so chairman-only commands are
     * ignored until a chairman is known.
     */
    private boolean isFromChairman(WyNotification<?> notification) {
        String chairmanUserId = ChairmanController.getInstance().getChairmanUserId();
        return chairmanUserId != null && chairmanUserId.equals(notification.getFromID());
    }

    /**
     * Linear scan that returns the first user whose id matches, or null when none does.
     */
    private RemoteUser findRemoteUser(String userId) {
        for (RemoteUser remoteUser : remoteUsers) {
            if (remoteUser.getUserId().equals(userId)) {
                return remoteUser;
            }
        }
        return null;
    }

    /**
     * The first call, and the first call after release, creates the instance and the main-thread
     * handler and registers the instance as an observer. Later calls return the same object.
     */
    static synchronized RoomManager getInstance() {
        if (null == instance) {
            instance = new RoomManager();
            mainHandler = new Handler(Looper.getMainLooper());
            FactoryHolder.get().addObserver(instance);
        }

        return instance;
    }

    /**
     * Participants are added before streams so that registerRemoteStream can find each stream's
     * owner; reversing the order would make it return null for every stream. Then every known
     * device id is reported, including cameras that declared no stream yet.
     */
    final void onRoomJoined() {
        for (Participant participant : roomState.getParticipants()) {
            addParticipant(participant);

        }
        for (StreamInfo stream : roomState.getStreams()) {
            registerRemoteStream(stream);
        }
        for (RemoteUser remoteUser : remoteUsers) {
            Map<String, WyStreamBean> remoteVideoMap = remoteUser.getRemoteVideoMap();
            if (remoteVideoMap != null) {
                Iterator<String> iterator = remoteVideoMap.keySet().iterator();
                for (; iterator.hasNext(); ) {
                    String deviceId = iterator.next();
                    if (streamListener != null) {
                        streamListener.onVideoDeviceFound(remoteUser, deviceId);
                    }
                }
            }
        }
        AppLogger.logDebug(TAG, "users joined onSuccess");
    }

    @Override
    public void onServerDisconnected() {
        if (sessionListener != null) {
            sessionListener.onServerDisconnected();
        }
    }

    @Override
    public void onFailure(RequestError requestError) {
        AppLogger.logWarning(TAG, "sendError: " + requestError.message);
    }

    /**
     * A chairman cannot raise a hand. The local flag is set before the send. It is cleared again
     * when a "cancelRaiseHand" message from the chairman arrives in onMessageReceived.
     */
    void raiseHand(RequestCallback<Void> callback) {
        if (UserSession.getInstance().isChairman()) {
            return;
        }
        EmptyBody emptyBody = new EmptyBody();
        UserSession.getInstance().setRaiseHand(true);
        sendMessageWithCallback("raiseHand", ChairmanController.getInstance().getChairmanUserId(), emptyBody, callback);
    }

    @Override
    public void onParticipantJoined(Participant participant) {
        AppLogger.logDebug(TAG, "onParticipantJoined: " + participant.properties);
        onParticipantEvent(participant, "join");
    }


    @Override
    public void onStreamAdded(StreamInfo streamInfo) {
        AppLogger.logInfo(TAG, "StreamAdded: " + streamInfo.getStreamId());
        RemoteUser remoteUser = registerRemoteStream(streamInfo);
        if (remoteUser != null) {
            if (streamListener != null) {
                if (isVideoRemark((AttributedStream) streamInfo)) {
                    streamListener.onMarkStreamAdded(remoteUser);
                } else if (isVideoStream((AttributedStream) streamInfo)) {
                    String deviceId = (String) streamInfo.getAttributes().get("name");
                    streamListener.onVideoStreamAdded(remoteUser, deviceId);
                } else if (isAudioStream((AttributedStream) streamInfo)) {
                    streamListener.onAudioStreamAdded(remoteUser);
                } else if (isScreenStream((AttributedStream) streamInfo)) {
                    streamListener.onScreenStreamAdded(remoteUser);
                }

            }
        } else {
            AppLogger.logWarning(TAG, "StreamAdded:but remoteUser is null ");
        }
    }

    void setChairmanListener(MeetingListener listener) {
        chairmanListener = listener;
    }

    void addListener(NoticeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                // A page made once the room is joined still hears the join, after the room's
                // events already queued, as the conference thread would have told it.
                if (joined) {
                    // Posting, rather than calling directly, runs onJoined on the main thread
                    // after the events already in the queue.
                    mainHandler.post(listener::onJoined);
                }
            }
        }
    }

    void setMessageListener(RoomListener listener) {
        messageListener = listener;
    }

    void setStreamListener(UserStateListener listener) {
        streamListener = listener;
    }

    void setSessionListener(ActionListener listener) {
        sessionListener = listener;
    }

    /**
     * Synchronized so that concurrent unpublish calls do not interleave. When stop() returns
     * false, nothing more happens. When result is false, the stream's owner is sent
     * unPublishUserVideo for that device id; when it is true, no message is sent.
     */
    synchronized void unpublishStream(WyStreamBean stream, boolean result) {
        if (null == stream) {
            return;
        }
        boolean stopStream = stream.stop();
        if (!stopStream) {
            return;
        }
        PublishBody publishBody = new PublishBody();
        publishBody.setVideoDeviceId(stream.getDeviceId());
        if (!result) {
            sendMessage("unPublishUserVideo", stream.getUserId(), publishBody);
        }
    }

    /***
     * 将远端视频绑定到videoSurface对象，尚未订阅时先订阅该视频流
     */
    void attachVideo(final WySurface videoSurface, final WyStreamBean wyStreamBean) {
        // All work runs on WorkExecutor. A missing bean or missing remote stream ends the call. A
        // bean that is already subscribed is bound straight to the surface. Otherwise the stream
        // is subscribed at the surface's wished resolution and bound once the subscription
        // succeeds.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (wyStreamBean == null) {
                    return;
                }
                if (wyStreamBean.getRemoteStream() == null) {
                    return;
                }
                if (wyStreamBean.getSubscription() != null) {
                    RemoteUser remoteUser = findRemoteUser(wyStreamBean.getUserId());
                    // When the owner has a subscribed mark stream, the surface shows that stream
                    // instead of the camera stream.
                    if (remoteUser != null && remoteUser.getMarkSubscription() != null) {
                        videoSurface.post(new Runnable() {
                            @Override
                            public void run() {
                                videoSurface.setVideoStream((StreamInfo) remoteUser.getRemoteMarkStream());
                            }
                        });
                    } else {
                        videoSurface.post(new Runnable() {
                            @Override
                            public void run() {
                                videoSurface.setVideoStream((StreamInfo) wyStreamBean.getRemoteStream());
                            }
                        });
                    }
                    if (streamListener != null) {
                        streamListener.onStreamBound(videoSurface, wyStreamBean);
                    }

                } else {
                    // When checkVideo(0) returns false, no subscription is made. Otherwise the
                    // video state is set to 1 before subscribing.
                    if (!wyStreamBean.checkVideo(0)) {
                        return;
                    }
                    wyStreamBean.onVideoState(1);
                    final StreamInfo streamInfo = wyStreamBean.getRemoteStream();
                    FactoryHolder.get().subscribe(streamInfo,
                            buildPublishOptions(streamInfo, videoSurface.getWishResolutionType()), new RequestCallback<Subscription>() {
                                @Override
                                public void onSuccess(Subscription subscription) {
                                    wyStreamBean.setSubscription(subscription);
                                    // The surface's resolution type is recorded only after a
                                    // successful subscription, so a failed attempt keeps the
                                    // previous value.
                                    videoSurface.setResolutionType(videoSurface.getWishResolutionType());
                                    RemoteUser remoteUser = findRemoteUser(wyStreamBean.getUserId());
                                    if (remoteUser != null && remoteUser.getMarkSubscription() != null) {
                                        postToMain(() -> videoSurface.setVideoStream(
                                                (StreamInfo) remoteUser.getRemoteMarkStream()));
                                    } else {
                                        postToMain(() -> videoSurface.setVideoStream(
                                                (StreamInfo) wyStreamBean.getRemoteStream()));
                                    }
                                    if (streamListener != null) {
                                        streamListener.onStreamBound(videoSurface, wyStreamBean);
                                    }
                                    final StreamInfo remoteStream = wyStreamBean.getRemoteStream();
                                    if (remoteStream != null) {
                                        // Each time the publisher's settings change, the
                                        // resolution is chosen again for the surface's wished type
                                        // and the subscription is updated. For example, with
                                        // candidates 1280x720 and 640x360 and a wished type of 1,
                                        // the subscription is updated to 640x360 at the first
                                        // settings entry's frame rate.
                                        remoteStream.addEventListener(new StreamEvents.Listener() {
                                            @Override
                                            public void onUpdated() {
                                                for (int i = 0; i < remoteStream.settings.video.size(); i++) {
                                                    AppLogger.logWarning(TAG, "remoteStream:onUpdated:" +
                                                            remoteStream.settings.video.get(i).toString());
                                                }
                                                Subscription.Options options = new Subscription.Options();
                                                int[] ints = chooseResolution(wyStreamBean.getRemoteStream(),
                                                        videoSurface.getWishResolutionType());
                                                AppLogger.logDebug(TAG, "resolutionWidth: " + ints[0] + "resolutionHeight: " + ints[1]);
                                                options.width = ints[0];
                                                options.height = ints[1];
                                                options.frameRate = ints[2];
                                                if (wyStreamBean.getSubscription() != null) {
                                                    wyStreamBean.getSubscription().update(options, null);
                                                }
                                            }

                                            @Override
                                            public void onEnd() {
                                                WorkExecutor.getInstance().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (streamListener != null) {
                                                            streamListener.onVideoStreamEnded(wyStreamBean);
                                                        }
                                                        wyStreamBean.setRemoteStream(null);
                                                        wyStreamBean.setSubscription(null);
                                                        AppLogger.logInfo(TAG, "RemoteStream END");
                                                    }
                                                });

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure(RequestError requestError) {

                                    AppLogger.logWarning(TAG, "onAttachVideofailed: " + requestError.message);
                                    // The video state goes back to 0 on failure. The retry runs
                                    // with a wished type of -1, so the condition below is false if
                                    // it fails again, and the retries do not loop.
                                    wyStreamBean.onVideoState(0);
                                    // Retried once at the stream's default resolution (-1).
                                    if (requestError.message.contains("Resolution is not acceptable")
                                            && videoSurface.getWishResolutionType() != -1) {
                                        videoSurface.setWishResolutionType(-1);
                                        attachVideo(videoSurface, wyStreamBean);
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * This does nothing once release has cleared the handler. A zero delay still queues the action
     * behind work that is already posted.
     */
    void postToMain(Runnable action) {
        if (mainHandler != null) {
            mainHandler.postDelayed(action, 0);
        }
    }

    /**
     * Only the chairman sends this message. A receiver acts on it only when the sender is the
     * current chairman.
     */
    void cancelRaiseHand(String other) {
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        sendMessage("cancelRaiseHand", other, new EmptyBody());
    }

    /***
     * 向指定用户或房间中的全部用户发送通知
     */
    public void dispatchNotification(final String json, final RequestCallback<Void> callback) {
        // The send always happens on WorkExecutor, whichever thread called. A null json is logged
        // and dropped, and the callback is never called in that case.
        WorkExecutor.getInstance().execute(() -> {
            AppLogger.logDebug(TAG, "sendNotification: " + json);
            if (null == json) {
                return;
            }
            FactoryHolder.get().send(json, callback);
        });
    }

    /**
     * Asks the given user to publish one video device. On the receiving side, the
     * "publishUserVideo" branch of onMessageReceived handles it.
     */
    void publishVideo(String userId, String deviceId) {
        PublishBody publishBody = new PublishBody();
        publishBody.setVideoDeviceId(deviceId);
        sendMessage("publishUserVideo", userId, publishBody);
    }

    void createToken(String url, final String roomId, final ResultListener<RoomState> resultListener) {
        // Runs on WorkExecutor. A POST with role "presenter", the user id, the room id and the
        // session properties is sent to url + "/createToken/". The response text is handed to
        // join, and JoinRoomHandler reports the outcome to resultListener. roomId must not be
        // null, because equals is called on it.
        WorkExecutor.getInstance().execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("role", "presenter");
                body.put("userId", UserSession.getInstance().getUserId());
                body.put("room", roomId.equals("") ? "" : roomId);
                body.put("properties", UserSession.getInstance().toJsonProperties());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestUrl = url + "/createToken/";
            AppLogger.logDebug(TAG, "onCreate: roomId: " + body.toString());
            String result = SslHttpClient.request(requestUrl, "POST", body.toString(), true);
            JoinRoomHandler connectionHandler = new JoinRoomHandler(this, resultListener);
            FactoryHolder.get().join(result, connectionHandler);
        });
    }

    @Override
    public void onMessageReceived(String message, String fromUserId, String toId) {
        AppLogger.logDebug(TAG, "onMessageReceived" + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            String name = "";
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
            if (!jsonObject.has("body") || "participantsProperties".equals(name)) {
                // 无 body 的通知与参与者属性通知不处理
            } else if ("changeUserProperties".equals(name)) {
                // The properties are parsed into a temporary WyUser. For a listed user, new camera
                // beans are added, existing beans are kept, the properties are copied and the
                // change is reported with an empty type. The chairman handover below runs even for
                // users who are not listed.
                JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                String userId = jsonObject1.getString("userId");
                JSONObject properties = jsonObject1.getJSONObject("properties");
                WyUser wyUser = new WyUser();
                wyUser.setUserId(userId);
                wyUser.updateProperties(properties);
                if (remoteUsers.contains(wyUser)) {
                    RemoteUser remoteUser = remoteUsers.get(remoteUsers.indexOf(wyUser));
                    List<CameraBean> camerasForNames = wyUser.getCamerasForName();
                    for (CameraBean name1 : camerasForNames) {
                        WyStreamBean wyStreamBean = remoteUser.getRemoteVideoMap().get(name1.getVideoDeviceId());
                        if (wyStreamBean == null) {
                            wyStreamBean = new WyStreamBean(wyUser.getUserId(), name1.getVideoDeviceId());
                        }
                        remoteUser.getRemoteVideoMap().put(name1.getVideoDeviceId(), wyStreamBean);
                    }
                    remoteUser.updateProperties(wyUser.toJsonProperties());
                    if (sessionListener != null) {
                        sessionListener.onUserStateChanged("", remoteUser);
                    }
                }
                // This repeats the handover in onParticipantEvent: the first other user who claims
                // chairman is set back to presenter, and the local user steps down if that user is
                // the local one.
                if (wyUser.isChairman()) {
                    for (RemoteUser user : remoteUsers) {
                        if (!user.getUserId().equals(wyUser.getUserId())) {
                            if (user.isChairman()) {
                                if (UserSession.getInstance().isCurrentUser(user.getUserId()) &&
                                        UserSession.getInstance().isChairman()) {
                                    setPresenter("presenter");
                                    WebViewController.getInstance().setModifyEnabled(false);
                                    getInstance().syncUserProperties();
                                }
                                user.setRole("presenter");
                                break;
                            }
                        }
                    }
                }

            } else if ("publishUserVideo".equals(name)) {
                Type type = new TypeToken<WyNotification<PublishBody>>() {
                }.getType();
                Gson jsonMapper = new Gson();
                WyNotification<PublishBody> wyNotification = jsonMapper.fromJson(message, type);
                AppLogger.logDebug(TAG, "onMessageReceived: " + wyNotification.toString());
                // Only requests addressed to the local user are passed on, together with the
                // requested device id and the requester's id.
                if (UserSession.getInstance().isCurrentUser(wyNotification.getToID())) {
                    PublishBody publishBody = wyNotification.getBody();
                    String videoDeviceId = publishBody.getVideoDeviceId();
                    if (messageListener != null) {
                        messageListener.onPublishUserVideo(true, videoDeviceId, wyNotification.getFromID());
                    }
                }
            } else if ("unPublishUserVideo".equals(name)) {
                Type type = new TypeToken<WyNotification<PublishBody>>() {
                }.getType();
                Gson jsonMapper = new Gson();
                WyNotification<PublishBody> wyNotification = jsonMapper.fromJson(message, type);
                if (UserSession.getInstance().isCurrentUser(wyNotification.getToID())) {
                    PublishBody publishBody = wyNotification.getBody();
                    String videoDeviceId = publishBody.getVideoDeviceId();
                    if (messageListener != null) {
                        messageListener.onPublishUserVideo(false, videoDeviceId, wyNotification.getFromID());
                    }
                }
            } else if ("kickParticipant".equals(name)) {
                // This branch does not compare toID with the local user before reporting the kick.
                if (sessionListener != null) {
                    sessionListener.onKicked();
                }
            } else {
                // Messages from senders who are not listed are dropped. The listener gets
                // onPermissionChanged and then a message of type 203 for "apply" or 204 for
                // "cancel". Any other permission value is still delivered, but its message type is
                // left unset.
                if ("applySpeaker".equals(name)) {
                    Type type = new TypeToken<WyNotification<PermissionBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<PermissionBody> wyNotification = jsonMapper.fromJson(message, type);
                    RemoteUser remoteUser = null;
                    for (RemoteUser user : remoteUsers) {
                        if (wyNotification.getFromID().equals(user.getUserId())) {
                            remoteUser = user;
                            break;
                        }
                    }
                    if (remoteUser == null) {
                        return;
                    }
                    if (messageListener != null) {
                        messageListener.onPermissionChanged("applySpeaker", remoteUser,
                                wyNotification.getBody());
                    }
                    if (messageListener == null) {
                        return;
                    }
                    MessageBean messageBean = new MessageBean();
                    messageBean.setFromUser(remoteUser);
                    if ("apply".equals(wyNotification.getBody().getPermission())) {
                        messageBean.setMsgType(203);
                    } else if ("cancel".equals(wyNotification.getBody().getPermission())) {
                        messageBean.setMsgType(204);
                    }
                    messageListener.onMessageReceived(messageBean);

                } else if ("applyChairman".equals(name)) {
                    Type type = new TypeToken<WyNotification<PermissionBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<PermissionBody> wyNotification = jsonMapper.fromJson(message, type);
                    // When someone else applies for chairman while the local user is chairman, the
                    // local user first steps down to presenter, disables whiteboard editing and
                    // syncs its properties. The message is then reported like applySpeaker, with
                    // types 201 and 202.
                    if (UserSession.getInstance().isCurrentUser(wyNotification.getFromID())) {
                    } else {
                        if (UserSession.getInstance().isChairman()) {
                            setPresenter("presenter");
                            WebViewController.getInstance().setModifyEnabled(false);
                            getInstance().syncUserProperties();
                        }
                    }
                    RemoteUser remoteUser = null;
                    for (RemoteUser user : remoteUsers) {
                        if (wyNotification.getFromID().equals(user.getUserId())) {
                            remoteUser = user;
                            break;
                        }
                    }
                    if (remoteUser == null) {
                        return;
                    }
                    if (messageListener != null) {
                        messageListener.onPermissionChanged("applyChairman", remoteUser,
                                wyNotification.getBody());
                    }
                    if (messageListener == null) {
                        return;
                    }
                    MessageBean messageBean = new MessageBean();
                    messageBean.setFromUser(remoteUser);
                    if ("apply".equals(wyNotification.getBody().getPermission())) {
                        messageBean.setMsgType(201);
                    } else if ("cancel".equals(wyNotification.getBody().getPermission())) {
                        messageBean.setMsgType(202);
                    }
                    messageListener.onMessageReceived(messageBean);
                } else if ("applyPermission".equals(name)) {
                    Type type = new TypeToken<WyNotification<PermissionBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<PermissionBody> wyNotification = jsonMapper.fromJson(message, type);
                    // Acts only when the message is addressed to the local user and comes from the
                    // current chairman. For applySpeaker, "apply" makes the local user speaker and
                    // "cancel" ends all sharing. applyChairman is taken whatever its permission
                    // value says.
                    if (UserSession.getInstance().isCurrentUser(wyNotification.getToID())
                            && isFromChairman(wyNotification)) {
                        PermissionBody body = wyNotification.getBody();
                        if ("applySpeaker".equals(body.getType())) {
                            if ("apply".equals(body.getPermission())) {
                                applyAsSpeaker();
                            } else if ("cancel".equals(body.getPermission())) {
                                stopAllShare();
                            }
                        } else if ("applyChairman".equals(body.getType())) {
                            applyChairman();
                        }
                    }
                } else if ("audioPublishOrUnpublish".equals(name)) {
                    Type type = new TypeToken<WyNotification<PermissionBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<PermissionBody> wyNotification = jsonMapper.fromJson(message, type);
                    // Same guard as applyPermission: the message must be addressed to the local
                    // user and come from the chairman. "apply" starts publishing audio and
                    // "cancel" stops it.
                    if (!UserSession.getInstance().isCurrentUser(wyNotification.getToID())
                            || !isFromChairman(wyNotification)) {
                        return;
                    }

                    PermissionBody body = wyNotification.getBody();

                    if ("apply".equals(body.getPermission())) {
                        MediaPublisher.getInstance().publishAudio();
                    } else if ("cancel".equals(body.getPermission())) {
                        MediaPublisher.getInstance().stopAudio();
                    }
                } else if ("disableAllAudio".equals(name)) {
                    // The chairman keeps its audio. Every other receiver stops publishing audio,
                    // whatever the message's toID.
                    if (UserSession.getInstance().isChairman()) {
                        return;
                    }
                    MediaPublisher.getInstance().stopAudio();
                } else if ("forceLeave".equals(name)) {
                    Type type = new TypeToken<WyNotification<PermissionBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<PermissionBody> wyNotification = jsonMapper.fromJson(message, type);
                    // Only the addressed user is told to leave.
                    if (UserSession.getInstance().isCurrentUser(wyNotification.getToID())) {
                        if (messageListener != null) {
                            messageListener.onForceLeave();
                        }
                    }
                } else if ("getWbSnapshot".equals(name)) {
                    // Whiteboard data is passed to WebViewController as the raw body JSON text.
                    JSONObject wyNotification = jsonObject.getJSONObject("body");
                    WebViewController.getInstance().sendDrawData(wyNotification.toString());
                } else if ("wbOperation".equals(name)) {
                    JSONObject wyNotification = jsonObject.getJSONObject("body");
                    WebViewController.getInstance().sendWbOperation(wyNotification.toString());
                } else if ("openWhiteBoard".equals(name)) {
                    JSONObject wyNotification = jsonObject.getJSONObject("body");
                    if (messageListener != null) {
                        // "index" and "total" are required. If either is missing, getInt throws,
                        // and the whole message is dropped by the outer catch.
                        messageListener.onOpenWhiteBoard(wyNotification.getInt("index"),
                                wyNotification.getInt("total"), false);
                    }
                } else if ("openFile".equals(name)) {
                    JSONObject wyNotification = jsonObject.getJSONObject("body");
                    String fileid = wyNotification.getString("fileid");
                    // Defaults are index 1, step 0, controlType "page" and currentTime "0". The
                    // media fields are read only when controlType is "media" and stay null
                    // otherwise.
                    int index = wyNotification.optInt("index", 1);
                    int step = wyNotification.optInt("step", 0);
                    String controlType = wyNotification.optString("controlType", "page");
                    String mediaType = null;
                    String currentTime = "0";
                    String playStatus = null;
                    String domID = null;
                    if ("media".equals(controlType)) {
                        currentTime = wyNotification.optString("currentTime", "0");
                        playStatus = wyNotification.optString("playStatus", null);
                        domID = wyNotification.optString("domId", null);
                        mediaType = wyNotification.optString("mediaType", null);
                    }

                    if (messageListener != null) {
                        messageListener.onOpenFile(index, fileid, false, step,
                                currentTime, playStatus, controlType, domID, mediaType);
                    }
                } else if ("refreshFile".equals(name)) {
                    JSONObject wyNotification = jsonObject.getJSONObject("body");
                    // Bodies without "fileid" are ignored. When "fileid" is present, "type" is
                    // required.
                    if (wyNotification.has("fileid")) {
                        String fileid = wyNotification.getString("fileid");
                        String type = wyNotification.getString("type");
                        if (messageListener != null) {
                            messageListener.onRefreshFile(fileid, type);
                        }
                    }
                } else if ("chat".equals(name)) {
                    Type type = new TypeToken<WyNotification<ChatBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<ChatBody> wyNotification = jsonMapper.fromJson(message, type);
                    if (messageListener != null) {
                        // The sender is looked up in remoteUsers and may be null when not listed.
                        // Incoming chat is type 302, while sendChat reports the local echo as 301.
                        RemoteUser remoteUser = findRemoteUser(wyNotification.getFromID());
                        MessageBean messageBean = new MessageBean();
                        messageBean.setFromUser(remoteUser);
                        messageBean.setChatBody(wyNotification.getBody());
                        messageBean.setMsgType(302);
                        messageListener.onMessageReceived(messageBean);
                    }
                } else if ("changeChairmanControlStatus".equals(name)) {
                    Type type = new TypeToken<WyNotification<ChairmanControlBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<ChairmanControlBody> wyNotification = jsonMapper.fromJson(message, type);
                    ChairmanController.getInstance().updateControl(wyNotification.getBody());
                } else if ("raiseHand".equals(name)) {
                    // Only a chairman records the sender's raised hand.
                    if (MeetingManager.getInstance().isChairman()) {
                        Type type = new TypeToken<WyNotification>() {
                        }.getType();
                        Gson jsonMapper = new Gson();
                        WyNotification wyNotification = jsonMapper.fromJson(message, type);
                        String fromID = wyNotification.getFromID();
                        ChairmanStateManager.getInstance().addRaisedHand(fromID);
                    }
                } else if ("cancelRaiseHand".equals(name)) {
                    Type type = new TypeToken<WyNotification<ChairmanControlBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification wyNotification = jsonMapper.fromJson(message, type);
                    // A cancel is honoured only from the current chairman. It clears the local
                    // raise-hand flag and stops chairman control.
                    if (wyNotification.getFromID().equals(ChairmanController.getInstance().getChairmanUserId())) {
                        UserSession.getInstance().setRaiseHand(false);
                        ChairmanController.getInstance().stopControl();
                    }

                } else if ("controlChairman".equals(name)) {
                    Type type = new TypeToken<WyNotification<ControlChairmanBody>>() {
                    }.getType();
                    Gson jsonMapper = new Gson();
                    WyNotification<ControlChairmanBody> controlChairmanBodyWyNotification = jsonMapper.fromJson(message, type);
                    ControlChairmanBody wyNotification = controlChairmanBodyWyNotification.getBody();
                    if (wyNotification == null) {
                        return;
                    }
                    // Commands run only when toID equals the local user id. Simple commands call
                    // the matching chairmanListener method. Commands that carry data parse the
                    // message again with the matching body type. Unknown command names are
                    // ignored.
                    if (controlChairmanBodyWyNotification.getToID().equals(UserSession.getInstance().getUserId())) {
                        if ("getStatus".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                // A status request is answered with the panel status first and
                                // then the layout status.
                                chairmanListener.reportPanelStatus();
                                chairmanListener.reportLayoutStatus();
                            }
                        } else if ("toggleMembersShow".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleMembersShow();
                            }
                        } else if ("toggleMsgShow".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleMsgShow();
                            }
                        } else if ("setManuallySync".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onSetManuallySync();
                            }
                        } else if ("setGlobalSync".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onSetGlobalSync();
                            }
                        } else if ("toggleAllowAllAudio".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleAllowAllAudio();
                            }
                        } else if ("toggleAllowAllRaiseHand".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleAllowAllRaiseHand();
                            }
                        } else if ("toggleAllowAllRecord".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleAllowAllRecord();
                            }
                        } else if ("toggleAllowAllApplySpeaker".equals(wyNotification.getControlName())) {
                            if (chairmanListener != null) {
                                chairmanListener.onToggleAllowAllApplySpeaker();
                            }
                        } else if ("changeChairman".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<CCChangeChairmanBody>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<CCChangeChairmanBody>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            CCChangeChairmanBody data = wyNotification1.getBody().getData();
                            // The chairman change is passed to MeetingController, not to
                            // chairmanListener.
                            MeetingController.getInstance().changeChairman(data.getUserId());
                        } else if ("setLayout".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<CCLayoutBody>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<CCLayoutBody>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            CCLayoutBody data = wyNotification1.getBody().getData();
                            // A setLayout command without data is ignored.
                            if (data == null) {
                                return;
                            }
                            if (chairmanListener != null) {
                                chairmanListener.onSetLayout(data.getLayout());
                            }
                        } else if ("openOrCloseVideo".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<UserVideosBean>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<UserVideosBean>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            UserVideosBean data = wyNotification1.getBody().getData();
                            if (chairmanListener != null) {
                                chairmanListener.onOpenOrCloseVideo(data.getUserId(), data.getVideoDeviceId());
                            }
                        } else if ("openOrCloseAudio".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<UserVideosBean>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<UserVideosBean>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            UserVideosBean data = wyNotification1.getBody().getData();
                            if (chairmanListener != null) {
                                chairmanListener.onOpenOrCloseAudio(data.getUserId());
                            }
                        } else if ("setOrCancelSpeaker".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<UserVideosBean>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<UserVideosBean>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            UserVideosBean data = wyNotification1.getBody().getData();
                            if (chairmanListener != null) {
                                chairmanListener.onSetOrCancelSpeaker(data.getUserId());
                            }
                        } else if ("setOrCancelDesktop".equals(wyNotification.getControlName())) {
                            Type type1 = new TypeToken<WyNotification<ControlChairmanBody<UserVideosBean>>>() {
                            }.getType();
                            Gson jsonMapper1 = new Gson();
                            WyNotification<ControlChairmanBody<UserVideosBean>> wyNotification1 = jsonMapper1.fromJson(message, type1);
                            UserVideosBean data = wyNotification1.getBody().getData();
                            if (chairmanListener != null) {
                                chairmanListener.onSetOrCancelDesktop(data.getUserId(), data.getVideoDeviceId(), data.isDataIsOnDesk());
                            }
                        }
                    }
                } else {
                    // Every message name not handled above is passed through raw, together with
                    // the sender and target ids.
                    if (messageListener != null) {
                        messageListener.onOtherMessage(message, fromUserId, toId);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logWarning(TAG, "onMessageReceived:jsoneroor:  " + e.getMessage());
        }
    }

    @Override
    public void onSuccess(Void result) {
        AppLogger.logInfo(TAG, "sendSucess: ");
    }


    void syncUserVideos(JSONArray jsonArray) {
        // The list of user videos reaches "huikong" only while that participant is present and the
        // local user is chairman.
        sendControlArray("userVideoSync", jsonArray);
    }

    void changeChairmanStatus(JSONObject jsonObject) {
        // Only the chairman sends this, addressed to "server". Receivers pass the body to
        // ChairmanController.updateControl.
        if (UserSession.getInstance().isChairman()) {
            sendJsonMessage("changeChairmanControlStatus", "server", jsonObject);
        }
    }

    void setAudioPublish(boolean enable, String toUserId) {
        // Only the chairman sends this. The receiver publishes audio on "apply" and stops it on
        // "cancel".
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        PermissionBody permissionBody = new PermissionBody();
        permissionBody.setPermission(enable ? "apply" : "cancel");
        sendMessage("audioPublishOrUnpublish", toUserId, permissionBody);
    }

    /**
     * Returns width, height and frame rate. The candidate list is the stream's advertised
     * resolutions, or the first settings entry when none are advertised. Type 1 picks index 1 and
     * type 2 picks index 2 when that index exists; anything else, including -1, picks index 0. The
     * frame rate always comes from the first settings entry.
     */
    int[] chooseResolution(StreamInfo remoteStream, int resolutionType) {
        int[] ints = new int[3];
        List<HashMap<String, Integer>> resolutions = remoteStream.capabilities.video.resolutions;
        List<PublicationSettings.VideoSettings> video = remoteStream.settings.video;

        AppLogger.logDebug(TAG, "PublicationSettings: " + remoteStream.settings.video.toString());
        AppLogger.logDebug(TAG, "resolutions: " + resolutions);
        AppLogger.logDebug(TAG, "frameRates: " + remoteStream.capabilities.video.frameRates.toString());
        AppLogger.logDebug(TAG, "bitrateMultipliers: " + remoteStream.capabilities.video.bitrateMultipliers.toString());
        AppLogger.logDebug(TAG, "keyFrameIntervals: " + remoteStream.capabilities.video.keyFrameIntervals.toString());
        AppLogger.logDebug(TAG, "resolutionType: " + resolutionType);

        List<HashMap<String, Integer>> tmpList = new ArrayList<>();
        HashMap<String, Integer> first = new HashMap<>();
        first.put("width", video.get(0).width);
        first.put("height", video.get(0).height);
        if (resolutions != null && !resolutions.isEmpty()) {
            tmpList.addAll(resolutions);
        } else {
            tmpList.add(first);
        }
        if (resolutionType != -1) {
            if (tmpList.size() > 0) {
                int size = tmpList.size();
                // For example, with candidates 1920x1080, 1280x720 and 640x360, type 2 gives
                // 640x360. With only two candidates, type 2 falls back to 1920x1080.
                if (resolutionType == 1 && size >= 2) {
                    Integer width = tmpList.get(1).get("width");
                    Integer height = tmpList.get(1).get("height");
                    if (width != null && height != null) {
                        ints[0] = width;
                        ints[1] = height;
                    } else {
                        // An entry that lacks a width or height returns all zeros, because this
                        // return happens before the frame rate is filled in.
                        return ints;
                    }
                } else if (resolutionType == 2 && size >= 3) {
                    Integer width = tmpList.get(2).get("width");
                    Integer height = tmpList.get(2).get("height");
                    if (width != null && height != null) {
                        ints[0] = width;
                        ints[1] = height;
                    } else {
                        return ints;
                    }
                } else {
                    ints[0] = tmpList.get(0).get("width");
                    ints[1] = tmpList.get(0).get("height");
                }
            } else {
                ints[0] = tmpList.get(0).get("width");
                ints[1] = tmpList.get(0).get("height");
            }
        } else {
            ints[0] = tmpList.get(0).get("width");
            ints[1] = tmpList.get(0).get("height");
        }
        ints[2] = video.get(0).frameRate;
        AppLogger.logDebug(TAG, "width_" + ints[0] + " height_" + ints[1] + " frameRate_" + ints[2]);
        return ints;
    }

    void applyChairman() {
        // Takes the chairman role locally and broadcasts applyChairman with "apply".
        // switchPresenter lets a sitting chairman announce this again.
        switchPresenter("chairman", "apply", "applyChairman");
    }

    void removeListener(NoticeListener listener) {
        // Unlike addListener, this does not lock the list.
        listeners.remove(listener);
    }

    void forceLeave(String userId) {
        // Only the chairman can remove someone, and it cannot target itself. The receiver acts
        // only when the message's toID is its own id.
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        if (UserSession.getInstance().isCurrentUser(userId)) {
            return;
        }
        sendMessage("forceLeave", userId, new PermissionBody());
    }

    /***
     * 发送文本消息
     * @param msg 需要发送的文本消息
     * @param callback 回调函数
     */
    void sendChat(String msg, final RequestCallback<MessageBean> callback) {
        // Sent to "others" with the local id as fromID. The local echo of type 301 reaches
        // messageListener only after the send succeeds. A failure reaches only the caller's
        // callback.
        final ChatBody chatBody = new ChatBody();
        chatBody.setType("Txt");
        chatBody.setMessage(msg);
        WyNotification<ChatBody> wyNotification = new WyNotification<>();
        wyNotification.setBody(chatBody);
        wyNotification.setId("");
        wyNotification.setFromID(UserSession.getInstance().getUserId());
        wyNotification.setName("chat");
        wyNotification.setToID("others");
        wyNotification.setOpt("send");
        Gson jsonMapper = new Gson();
        dispatchNotification(jsonMapper.toJson(wyNotification), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                MessageBean messageBean = new MessageBean();
                messageBean.setMsgType(301);
                messageBean.setChatBody(chatBody);
                messageBean.setFromUser(UserSession.getInstance().getLocalUser());
                if (messageListener != null) {
                    messageListener.onMessageReceived(messageBean);
                }
                if (callback != null) {
                    callback.onSuccess(messageBean);
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                if (callback != null) {
                    callback.onFailure(requestError);
                }
            }
        });
    }

    /**
     * 发送反馈信息
     */
    void sendFeedback(JSONObject jsonObject) {
        // Sent only to "huikong", and only while that participant is present and the local user is
        // chairman.
        sendControlObject("feedback", jsonObject);
    }

    void requestSpeakerPermission(boolean enable, String toUserId) {
        // Only the chairman sends this. The target acts on it in the applyPermission branch, where
        // "apply" makes it speaker and "cancel" ends sharing.
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        PermissionBody permissionBody = new PermissionBody();
        permissionBody.setPermission(enable ? "apply" : "cancel");
        permissionBody.setType("applySpeaker");
        sendMessage("applyPermission", toUserId, permissionBody);
    }

    AttributedStream findStream(String deviceId) {
        // The local publication for the device id is checked first. Then the first remote user
        // holding that device id is used, and its bean may have a null stream if no stream has
        // arrived yet or the stream has ended. Returns null when neither matches.
        Publication publication = MediaPublisher.getInstance().getPublication(deviceId);
        if (publication != null) {
            return publication;
        }
        for (RemoteUser remoteUser : remoteUsers) {
            if (remoteUser.getRemoteVideoMap().containsKey(deviceId)) {
                return remoteUser.getRemoteVideoMap().get(deviceId).getRemoteStream();
            }
        }
        return null;
    }

    void applyAsSpeaker() {
        // Makes the local user speaker and broadcasts applySpeaker with "apply". A chairman is
        // left unchanged.
        switchPresenter("speaker", "apply", "applySpeaker");
    }

    void stopAllShare() {
        // The local user returns to presenter, unless it is chairman. "endAllShare" is sent to
        // "others" in both cases.
        switchPresenter("presenter", "cancel", "applySpeaker");
        sendMessage("endAllShare", "others", new EmptyBody());
    }

    void subscribeAudio(final RemoteUser user) {
        // Runs on WorkExecutor. It does nothing if the audio stream has ended or checkAudio(0)
        // returns false. The options use the default resolution, and the result goes to
        // AudioSubscribeCallback.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (user.getRemoteAudioStream() == null) {
                    return;
                }
                if (!user.checkAudio(0)) {
                    return;
                }
                StreamInfo remoteAudioStream = user.getRemoteAudioStream();
                PublishOptions options = buildPublishOptions(remoteAudioStream);
                FactoryHolder.get().subscribe(remoteAudioStream, options, new AudioSubscribeCallback(RoomManager.this, user));
            }
        });

    }

    void requestChairman(String toUserId) {
        // Only the chairman offers the role, and never to itself. The target runs applyChairman
        // when the offer reaches it.
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        if (UserSession.getInstance().isCurrentUser(toUserId)) {
            return;
        }
        PermissionBody permissionBody = new PermissionBody();
        permissionBody.setPermission("apply");
        permissionBody.setType("applyChairman");
        sendMessage("applyPermission", toUserId, permissionBody);
    }

    void release() {
        // Observing stops before the factory is released. After that the web view is destroyed,
        // the users and chairman control are cleared, and pending main-thread posts are dropped.
        // Clearing the instance makes the next getInstance build and register a new one.
        // WorkExecutor is reset even when there was no instance.
        if (null != instance) {
            FactoryHolder.get().removeObserver(instance);
            FactoryHolder.release();
            WebViewController.getInstance().destroyWebView();
            remoteUsers.clear();
            ChairmanController.getInstance().updateControl(null);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            instance = null;
        }
        WorkExecutor.getInstance().reset();
    }

    void subscribeMarkStream(final RemoteUser user) {
        // Runs on WorkExecutor and reads the mark stream when the task runs. The result goes to
        // MarkVideoSubscribeCallback.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StreamInfo markStream = user.getRemoteMarkStream();
                PublishOptions options = buildPublishOptions(markStream);
                FactoryHolder.get().subscribe(markStream, options, new MarkVideoSubscribeCallback(RoomManager.this, user));
            }
        });
    }

    void disableAllAudio() {
        // Only the chairman sends this. Every receiver except a chairman stops publishing audio.
        if (!UserSession.getInstance().isChairman()) {
            return;
        }
        sendMessage("disableAllAudio", "others", new EmptyBody());
    }

    void subscribeScreen(final RemoteUser user) {
        // Runs on WorkExecutor and reads the screen stream when the task runs. ScreenSubscriber
        // receives the outcome.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StreamInfo remoteScreenStream = user.getRemoteScreenStream();
                PublishOptions options = buildPublishOptions(remoteScreenStream);
                FactoryHolder.get().subscribe(remoteScreenStream, options, new ScreenSubscriber(RoomManager.this, user));
            }
        });
    }

    void syncUserProperties() {
        // The whole session JSON is sent to "server" as "changeUserProperties", the same name that
        // the branch in onMessageReceived handles.
        sendJsonMessage("changeUserProperties", "server", UserSession.getInstance().toJsonObject());
    }
}
