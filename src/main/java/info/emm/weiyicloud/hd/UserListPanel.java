/*
 * Owns the meeting's participant list and the audio and video actions around it, as a lazily
 * created singleton that init must set up before other use. The users list backs findUser and the
 * search filter. UserAdapter draws it, and the row and menu listeners call back into
 * bindVideoButton, toggleLocalVideo, toggleUserAudio, toggleCamera and showUserMenu. Surface
 * changes go through VideoSurfaceManager and stream changes through MeetingController or
 * MeetingManager, after which refreshList redraws the rows. As the controller's LayoutListener, it
 * also rebuilds the surface set when a new layout arrives and posts that work to the list view.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import base.common.ui.dialog.CustomDialog;
import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.meeting.VideoStream;
import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.user.WyUser;
import info.emm.weiyicloud.widget.WySurface;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UserListPanel implements LayoutListener {

    private EditText searchInput;
    private View chairmanButton;
    private TextView countView;
    private RecyclerView recyclerView;
    /**
     * Created in init. refreshList checks it for null, while the other callers assume init has
     * already run.
     */
    private  BaseRecyclerAdapter<RemoteUser> adapter;
    /**
     * Full participant list, with the local user put at index 0 when added; the adapter may show a
     * filtered subset of it.
     */
    private ArrayList<RemoteUser> users = new ArrayList<>();
    /**
     * Compared with user ids to tell the local user apart.
     */
    String selfUserId;
    /**
     * Local device used for publish checks and local surfaces.
     */
    private String mainCameraId;
    /**
     * Last menu opened by showUserMenu; listeners dismiss through it.
     */
    CustomDialog dialog;
    Context context;
    private Listener listener;
    /**
     * Ids of users with a raised hand, in the order raised and without duplicates.
     */
    List<String> raisedHands = new ArrayList<>();
    private static UserListPanel instance;
    /**
     * Guards the creation and release of instance.
     */
    private static Object lock = new Object();

    /**
     * Sets up a menu's video button for user. The local branch labels it from isVideoPublished and
     * dismisses the menu after toggling. The remote branch works on the stream of camera 0,
     * mirrors its hasSurface flag and dismisses only if a menu exists.
     */
    void bindVideoButton(TextView button, RemoteUser user) {
        boolean isSelf = user.getUserId().equals(selfUserId);

        if ( isSelf) {
            // The local video button is shown only while the controller reports hasMainCamera().
            button.setVisibility(  MeetingController.getInstance().hasMainCamera() ? View.VISIBLE : View.GONE);
            button.setText( MeetingController.getInstance().isVideoPublished(mainCameraId)? context.getString( StringIds.stop_video) : context.getString( StringIds.open_video));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While isChairmanLimited() is true the click only shows the chairman_limit toast and
                    // changes nothing.
                    if ( MeetingController.getInstance().isChairmanLimited()) {
                        ToastUtil.show(context.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
                    } else {
                        toggleLocalVideo();
                        dialog.dismiss();
                    }
                }
            });
        } else {
            // With no cameras, the button is hidden and deselected, and no listener is attached.
            if ( user.getCamerasForName() == null || user.getCamerasForName().size() <= 0) {
                button.setVisibility(View.GONE);
                button.setSelected(false);
                return;
            }
            WyStreamBean stream = user.getRemoteVideoMap().get(user.getCamerasForName().get(0).getVideoDeviceId());
            button.setVisibility(  user.hasCamera() ? View.VISIBLE : View.GONE);
            // The click reads button.isSelected(), set here from hasSurface, to decide the
            // direction.
            button.setSelected( stream.hasSurface());
            button.setText( stream.hasSurface() ? context.getString( StringIds.stop_video) : context.getString( StringIds.open_video));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( MeetingController.getInstance().isChairmanLimited()) {
                        ToastUtil.show(context.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
                    } else {
                        if ( button.isSelected()) {
                            // Turning off removes the surface, hands the stream to unsubscribeVideo, then
                            // clears the flag so the row redraws as off.
                            VideoSurfaceManager.getInstance().removeSurface(stream.getDeviceId());
                            MeetingController.getInstance().unsubscribeVideo(stream);
                            stream.setHasSurface(false);
                        } else {
                            WySurface surface = VideoSurfaceManager.getInstance().addUserSurface(user, stream.getDeviceId());
                            if ( surface != null) {
                                // The video is requested and the flag set even when no remote stream
                                // has arrived yet. Binding happens only once one exists.
                                if ( stream.getRemoteStream() != null) {
                                    MeetingController.getInstance().bindSurface(surface, stream);
                                }
                                MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());
                                stream.setHasSurface(true);
                            }
                        }
                        // Redraws the rows so their video icons match the new flag.
                        refreshList();

                        if ( dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces dialog with a fresh menu for user, so the listeners' dismiss calls close this menu.
     */
    void showUserMenu(RemoteUser user) {
        dialog = new UserActionDialog(this, context, LayoutRes.hd_dialog_item_click, user);
        dialog.create();
        dialog.setWidthRatio(0.6);
        dialog.show();
    }

    /**
     * Matches nicknames by case-sensitive substring. Empty or null text returns the users list
     * itself rather than a copy; other text returns a new list in the same order. Both branches
     * give the same result, and the stream API is used only on API level 24 and up.
     */
    private List<RemoteUser> filterUsers(String text) {
        if (TextUtils.isEmpty(text)) {
            return users;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return users.stream().filter(remoteUser -> remoteUser.getNickName().contains(text)).collect(Collectors.toList());
        } else {
            List<RemoteUser> filterList = new ArrayList<>();
            for (RemoteUser remoteUser : users) {
                if(remoteUser.getNickName().contains(text)) {
                    filterList.add(remoteUser);
                }
            }
            return filterList;
        }

    }

    /**
     * Creates the panel on the first call under lock; the returned instance still needs init.
     * After release, the next call builds a fresh panel that also needs init.
     */
    public static UserListPanel getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UserListPanel();
            }
        }
        return instance;
    }

    /**
     * Starts or stops local video. With a main camera, the on/off state follows
     * isVideoPublished(mainCameraId). Without one, the enabled flag of device 0's stream, if it has one, is flipped.
     */
    final void toggleLocalVideo() {
        LocalUser user =  MeetingController.getInstance().getLocalUser();
        if (user.hasMainCamera()) {
            if ( !MeetingController.getInstance().isVideoPublished(mainCameraId)) {
                // Turning on adds a surface for the main camera and binds it only if one was
                // created.
                WySurface surface = VideoSurfaceManager.getInstance().addUserSurface( user, mainCameraId);
                if (surface != null) {
                    MeetingManager.getInstance().bindVideoSurface(mainCameraId, surface);
                }
            } else {
                VideoSurfaceManager.getInstance().removeSurface(mainCameraId);
                MeetingManager.getInstance().stopRendering(mainCameraId);
            }
        } else {
            // Without a main camera, the stream of the first device is used; a null stream changes
            // nothing and only the redraw runs.
            VideoStream stream = MeetingManager.getInstance().getStream(user.getDeviceId( 0));
            if ( stream != null &&  stream.isEnabled()) {
                VideoSurfaceManager.getInstance().removeSurface( stream.getName());
                stream.setEnabled(false);
            } else if (stream != null) {
                WySurface surface = VideoSurfaceManager.getInstance().createSurface(4, 0, user, stream.getName());
                if (surface != null) {
                    surface.setVideoStream( stream.getStream());
                    stream.setEnabled(true);
                }
            }
        }
        refreshList();
    }

    /**
     * Layout callback; it is posted to the list view so the listener and the redraw run on the UI
     * thread, and it needs recyclerView from init.
     */
    @Override
    public void onLayoutReset() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLayoutReset();
                }
                refreshList();
            }
        });
    }

    /**
     * Must run before any other view method. Inflates the list into parent, wires search, chairman
     * button and adapter, and registers this panel via setLayoutListener for layout callbacks. A
     * second call inflates another copy into parent.
     */
    public void init(Context context, ViewGroup parent, TextView countView, String selfUserId, String mainCameraId) {
        this.context = context;
        this.selfUserId = selfUserId;
        this.mainCameraId = mainCameraId;
        this.countView = countView;

        View rootView = View.inflate(context, LayoutRes.hd_fragment_user, parent);
        searchInput = rootView.findViewById( ViewIds.hd_meeting_user_search);
        chairmanButton = rootView.findViewById( ViewIds.hd_meeting_user_chairman);
        recyclerView = rootView.findViewById( ViewIds.hd_meeting_list);
        chairmanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chairman button calls disableAllAudio() without confirmation.
                MeetingController.getInstance().disableAllAudio();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the adapter's items with the filter of the trimmed text, so
                // clearing the box shows the full list again.
                adapter.setItems(filterUsers( s.toString().trim()));
            }
        });
        // The same context serves as the item context for toasts and nested lists.
        adapter = new UserAdapter( this, context, LayoutRes.hd_item_user, this.selfUserId, this.mainCameraId, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Registering last means layout callbacks arrive only after the views and the adapter
        // exist.
        MeetingController.getInstance().setLayoutListener(this);

    }

    public  void setListener(Listener tmpListener) {
        listener = tmpListener;
    }

    /**
     * Adds user once, judged through equals by contains. The local user goes to the top and others
     * go to the end, in both the list and the adapter. The count text is refreshed even when
     * nothing was added.
     */
    public void addUser(RemoteUser user) {
        if ( !users.contains(user)) {
            if (selfUserId.equals(user.getUserId())) {
                users.add(0, user);
                adapter.insertItem(0, user);
            } else {
                users.add(user);
                adapter.addItem(user);
            }
        }

        if ( countView != null) {
           countView.setText("" + users.size());
        }
    }

    /**
     * Removes the closed stream's surface and clears its flag only when no listed user with that
     * id still has a camera with the stream's device id; a user with a null camera list counts as
     * not having it. Example: a stream whose owner has already left is unlisted, so its surface
     * goes.
     */
    public void onStreamClosed( WyStreamBean stream) {
        String userId = stream.getUserId();
        boolean unlisted = true;
        for ( RemoteUser remoteUser: users) {
            if ( remoteUser.getUserId().equals(userId)) {
                List<CameraBean> list = remoteUser.getCamerasForName();
                if ( list == null) {
                    continue;
                }

                for ( CameraBean cameraBean: list) {
                    if ( stream.getDeviceId().equals(cameraBean.getVideoDeviceId())) {
                        unlisted = false;
                    }
                }
            }
        }

        if ( unlisted) {
            VideoSurfaceManager.getInstance().removeSurface(stream.getDeviceId());

            stream.setHasSurface(false);
        }

        refreshList();
    }

    /**
     * Pushes the user's current audio state onto the first surface whose user id matches, then
     * redraws. Local audio comes from the controller; any other user is cast to RemoteUser and
     * read from its remote audio stream. A null user only redraws.
     */
    public void updateUser(WyUser user) {
        if ( user != null) {
            List<WySurface> allSurface = VideoSurfaceManager.getInstance().getOrderedSurfaces();
            for ( WySurface surface: allSurface) {
                if ( surface.getUser() != null && surface.getUser().getUserId().equals(user.getUserId())) {
                    boolean audioState = false;
                    if ( user.getUserId().equals(selfUserId)) {
                        audioState = MeetingController.getInstance().isAudioActive();
                    } else {
                        audioState = ((RemoteUser) user).getRemoteAudioStream() != null && ((RemoteUser) user).getRemoteAudioStream().isActive();
                    }
                    surface.setAudioState( audioState);
                    break;
                }
            }
        }

        refreshList();
    }

    /**
     * Redraws the rows so a newly bound surface shows in their icons.
     */
    public void onSurfaceBound( WySurface surface, WyStreamBean stream) {
        refreshList();
    }

    /**
     * An id already present moves to the end, so the list never holds duplicates. Example: [a, b]
     * plus a gives [b, a].
     */
    public void addRaiseHand(String userId) {
        if ( raisedHands.contains(userId)) {
            raisedHands.remove(userId);
        }
        raisedHands.add( userId);
        refreshList();
    }

    /**
     * Flips desk state: a device on the desk is taken off and its user muted, and a device off the
     * desk is put on and its user given audio.
     */
    public void toggleCamera( String userId, String deviceId) {
        boolean onDesk = VideoSurfaceManager.getInstance().isOnDesk(deviceId);
        setCameraState( userId, deviceId, onDesk);
    }

    /**
     * The order depends on the direction: going off mutes before removing the camera, and going on
     * shows the camera before enabling audio.
     */
    public void setCameraState( String userId, String deviceId, boolean onDesk) {
        if ( onDesk) {
            setUserAudio( userId, false);
            applyCameraState(userId, deviceId, false);
        } else {
            applyCameraState(userId, deviceId, true);
            setUserAudio(userId, true);
        }
    }

    /**
     * Sets a user's audio to the wanted state, and does nothing for an unknown id or when the
     * state already matches. Example: a remote user with an active stream and speaker false gets
     * setUserAudio(false, id).
     */
    public void setUserAudio(String userId, boolean speaker) {
        RemoteUser user = findUser(userId);
        if (user == null) {
            return;
        }
        // When isLocalUser(userId) holds, the controller's own audio state is compared;
        // otherwise the user's remote audio stream is.
        if ( MeetingManager.getInstance().isLocalUser(userId)) {
            boolean meStatus =  MeetingController.getInstance().isAudioActive();
            if ( meStatus == speaker) {
                return;
            }


            if (meStatus) {
                 MeetingController.getInstance().unpublishAudio();
            } else {
                 MeetingController.getInstance().publishAudio();
            }
            // Only the local branch refreshes the surface's audio state here, through updateUser.
            updateUser(user);
        } else {
            boolean isSpeaker = user.getRemoteAudioStream() != null && user.getRemoteAudioStream().isActive();
            if ( isSpeaker == speaker) {
                return;
            }
            if ( isSpeaker) {
                 MeetingController.getInstance().setUserAudio(false, user.getUserId());
            } else {
                 MeetingController.getInstance().setUserAudio(true, user.getUserId());
            }
        }
    }

    /**
     * Rebuilds the surface set to match a new layout, running on the list view's thread.
     * newSurfaces follows the order of videos: existing surfaces are reused and missing ones are
     * created and bound. Any original surface left out is torn down before setSurfaces and
     * applyLayoutMode run.
     */
    @Override
    public void onUserVideosUpdated( List<UserVideosBean> videos, String layout) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<WySurface> newSurfaces = new ArrayList<>();
                // Snapshot of the current surfaces, used both to find reusable ones and to decide
                // which to release.
                List<WySurface> originSurfaces = new ArrayList<>( VideoSurfaceManager.getInstance().getOrderedSurfaces());
                // Collect a surface for every video in the new layout
                for ( UserVideosBean userVideosBean: videos) {
                    int index = originSurfaces.indexOf(VideoSurfaceManager.getInstance().getSurfaceByDeviceId(userVideosBean.getVideoDeviceId()));
                    if ( index >= 0) {
                        newSurfaces.add(originSurfaces.get(index));
                    } else {
                        // A whiteboard entry without its own surface uses the shared surface and
                        // makes it visible.
                        if ( userVideosBean.getType().equals("whiteboard")) {
                            VideoSurfaceManager.getInstance().setVisible(true);
                            newSurfaces.add(VideoSurfaceManager.getInstance().shareSurface);
                        } else {
                            // Own devices are bound through MeetingManager rather than requested;
                            // if addUserSurface returns null, the entry is left out.
                            if ( MeetingManager.getInstance().isOwnDevice( userVideosBean.getVideoDeviceId())) {
                                LocalUser localUser = MeetingController.getInstance().getLocalUser();
                                WySurface surface = VideoSurfaceManager.getInstance().getSurfaceByDeviceId(userVideosBean.getVideoDeviceId());
                                if (surface == null) {
                                    surface = VideoSurfaceManager.getInstance().addUserSurface(localUser, userVideosBean.getVideoDeviceId());
                                    if (surface != null) {
                                        MeetingManager.getInstance().bindVideoSurface(userVideosBean.getVideoDeviceId(), surface);
                                    }
                                }

                                if ( surface != null) {
                                    newSurfaces.add(surface);
                                }

                            } else {
                                // Entries whose user is not in the list, or whose device has no
                                // stream entry yet, are skipped and get no surface in the new layout.
                                RemoteUser user = UserListPanel.getInstance().findUser(userVideosBean.getUserId());
                                if (user != null && user.getRemoteVideoMap().get(userVideosBean.getVideoDeviceId()) != null) {
                                    WyStreamBean stream = user.getRemoteVideoMap().get(userVideosBean.getVideoDeviceId());
                                    WySurface surface = VideoSurfaceManager.getInstance().getSurfaceByDeviceId(userVideosBean.getVideoDeviceId());
                                    if ( surface == null) {
                                        surface = VideoSurfaceManager.getInstance().addUserSurface(user, userVideosBean.getVideoDeviceId());
                                    }
                                    if ( surface != null) {
                                        if (stream.getRemoteStream() != null) {
                                            MeetingController.getInstance().bindSurface(surface, stream);
                                        }
                                        MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());

                                        stream.setHasSurface(true);

                                        // The surface joins the new layout even when there was no
                                        // remote stream yet to bind.
                                        newSurfaces.add(surface);
                                    }
                                }
                            }
                        }
                    }
                }

                // Release the surfaces that are no longer part of the layout
                for ( WySurface origSurface: originSurfaces) {
                    if (!newSurfaces.contains(origSurface)) {
                        // Surfaces of view type 2 are only hidden, not removed.
                        if (origSurface.getViewType() == 2) {
                            VideoSurfaceManager.getInstance().setVisible(false);
                        } else {
                            // Non-muted surfaces must belong to a RemoteUser. Their stream goes
                            // back to unsubscribeVideo and loses its surface flag, while muted ones
                            // have their stream stopped.
                            if (!MeetingManager.getInstance().isOwnDevice(origSurface.getDeviceId())) {
                                WyStreamBean stream = ((RemoteUser) origSurface.getUser()).getRemoteVideoMap().get(origSurface.getDeviceId());
                                if ( stream != null) {
                                    MeetingManager.getInstance().unsubscribeVideo(stream);
                                    stream.setHasSurface(false);
                                }
                            } else {
                                // Surfaces of the device's own cameras only stop rendering before
                                // removal; nothing is unsubscribed for them.
                                MeetingManager.getInstance().stopRendering(origSurface.getDeviceId());
                            }
                            VideoSurfaceManager.getInstance().removeSurface(origSurface.getDeviceId());
                        }
                    }
                }
                // The new order is applied only after all removals, and then the layout mode
                // string is applied.
                VideoSurfaceManager.getInstance().setSurfaces(newSurfaces);
                MeetingDialogManager.getInstance().applyLayoutMode(layout);
            }
        });
    }

    /**
     * Forwards the flag to the listener on the UI thread, then redraws so the hand icons update.
     */
    @Override
    public void onRaiseHandAllowedChanged(boolean isSync) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if ( listener != null) {
                    listener.onRaiseHandAllowedChanged(isSync);
                }
                refreshList();
            }
        });
    }

    /**
     * Reports typing in progress as focus on the search box.
     */
    boolean isInteracting() {
        return searchInput.hasFocus();
    }

    /**
     * Dropping focus ends what isInteracting reports.
     */
    void onHide() {
        searchInput.clearFocus();
    }

    /**
     * Removes every camera surface of the leaving user and shows the leave toast with the
     * nickname, both only when the camera list is non-null. The user then leaves the list, the
     * adapter and the count.
     */
    public void removeUser(RemoteUser user) {
        if ( user.getCamerasForName() != null && user.getCamerasForName() != null) {
            for ( CameraBean cameraBean: user.getCamerasForName()) {
                VideoSurfaceManager.getInstance().removeSurface(cameraBean.getVideoDeviceId());
            }

            ToastUtil.show(context.getString(StringIds.leave_meeting, user.getNickName()));
        }

        users.remove(user);
        adapter.removeItem(user);

        if ( countView != null) {
            countView.setText("" + users.size());
        }
    }

    /**
     * Unlike setUserAudio, this always flips: local audio is unpublished or published, and a
     * remote user's audio is set to the opposite of whether its stream is active. An unknown id
     * does nothing.
     */
    public void toggleUserAudio(String userId) {
        RemoteUser user = findUser(userId);
        if (user == null) {
            return;
        }
        if ( MeetingManager.getInstance().isLocalUser(userId)) {
            if ( MeetingController.getInstance().isAudioActive()) {
                 MeetingController.getInstance().unpublishAudio();
            } else {
                 MeetingController.getInstance().publishAudio();
            }
            updateUser(user);

        } else {
            boolean isSpeaker = user.getRemoteAudioStream() != null && user.getRemoteAudioStream().isActive();
            if ( isSpeaker) {
                 MeetingController.getInstance().setUserAudio(false, user.getUserId());
            } else {
                 MeetingController.getInstance().setUserAudio(true, user.getUserId());
            }
        }
    }

    /**
     * Turns the device on when it has no surface and off when it has one.
     */
    public void flipCamera(String userId, String deviceId) {
        applyCameraState(userId, deviceId, ! VideoSurfaceManager.getInstance().hasSurface(deviceId));
    }

    /**
     * Sets desk state first, then makes the video match on. For the local user, the main camera is
     * published or stopped rather than deviceId. For a remote user, the stream for deviceId is
     * subscribed or dropped. When nothing needs to change, or the remote device has no stream,
     * only relayout runs. In every path, the resulting video list is then sent to the controller.
     */
    public void applyCameraState( String userId, String deviceId, boolean on) {
        if ( on) {
            VideoSurfaceManager.getInstance().putOnDesk(deviceId);
        } else {
            VideoSurfaceManager.getInstance().removeFromDesk(deviceId);
        }
        if ( MeetingManager.getInstance().isLocalUser(userId)) {
            boolean status =  MeetingController.getInstance().isVideoPublished( mainCameraId);
            if ( status == on) {
                VideoSurfaceManager.getInstance().relayout();
            } else {
                if (!status) {
                    LocalUser localUser =  MeetingController.getInstance().getLocalUser();
                    WySurface surface =VideoSurfaceManager.getInstance().addUserSurface(localUser,  mainCameraId);
                    if (surface != null) {
                        MeetingManager.getInstance().bindVideoSurface( mainCameraId, surface);
                    }
                } else {
                    VideoSurfaceManager.getInstance().removeSurface(mainCameraId);
                    MeetingManager.getInstance().stopRendering(mainCameraId);
                }
                refreshList();
            }
        } else {
            RemoteUser user = findUser(userId);
            if ( user == null) {
                refreshList();
            } else {
                WyStreamBean stream = user.getRemoteVideoMap().get(deviceId);
                boolean surfaceShowing = stream != null && stream.hasSurface();
                if ( surfaceShowing == on || stream == null) {
                    VideoSurfaceManager.getInstance().relayout();
                } else {
                    if (surfaceShowing) {
                        VideoSurfaceManager.getInstance().removeSurface(stream.getDeviceId());
                        MeetingController.getInstance().unsubscribeVideo(stream);
                        stream.setHasSurface(false);
                    } else {
                        WySurface surface = VideoSurfaceManager.getInstance().addUserSurface(user, stream.getDeviceId());
                        if (surface != null) {
                            if (stream.getRemoteStream() != null) {
                                MeetingController.getInstance().bindSurface(surface, stream);
                            }
                            MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());
                            stream.setHasSurface(true);
                        }
                    }
                    refreshList();
                }
            }
        }

        MeetingController.getInstance().updateVideoList(VideoSurfaceManager.getInstance().buildUserVideos());
    }

    /**
     * Scans users in order and returns the first id match; a null or empty id returns null without
     * scanning.
     */
    public RemoteUser findUser(String userId) {
        if (TextUtils.isEmpty( userId)) {
            return null;
        }

        for ( RemoteUser user: users) {
            if ( user.getUserId().equals( userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Drops the singleton so the next getInstance builds a new panel; this method does not touch
     * the views or the layout listener registration.
     */
    public void release() {
        synchronized (lock) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * Shows the disableAllAudio button only while isChairman() holds; it needs init first.
     */
    public void updateChairmanButton() {
        chairmanButton.setVisibility( MeetingController.getInstance().isChairman() ? View.VISIBLE : View.GONE);
    }


    /**
     * Removing an absent id still redraws.
     */
    public void removeRaiseHand(String activeUserId) {
        if ( raisedHands.contains( activeUserId)) {
            raisedHands.remove( activeUserId);
        }
        refreshList();
    }

    /**
     * Before init the adapter is null, so this does nothing.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives layout-reset and raise-hand-allowed events, both delivered on the UI thread because
     * the panel posts them.
     */
    interface Listener {
        void onLayoutReset();
        void onRaiseHandAllowedChanged( boolean isSync);
    }

    /**
     * Flips the user's speaker role through the controller; an unknown id does nothing.
     */
    public void toggleSpeaker(String userId) {
        WyUser user = findUser(userId);
        if ( user == null) {
            return;
        }
        info.emm.weiyicloud.MeetingController.getInstance().setUserSpeaker(!user.isSpeaker(), userId);
    }
}
