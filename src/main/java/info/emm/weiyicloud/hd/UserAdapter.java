/*
 * Binds each row of the panel's user list: role and device icons, the name, the audio, video and
 * raise-hand indicators, and a nested camera list for users with several cameras. The local user's
 * row reads its state from MeetingController and uses CameraAdapter and LocalVideoClickListener.
 * Other rows read the RemoteUser and its stream map and use RemoteCameraAdapter and
 * RemoteVideoClickListener. Tapping a row opens the user menu through UserClickListener and the
 * panel.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.commonlib.widget.ScrollGridLayoutManager;
import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;

class UserAdapter extends BaseRecyclerAdapter<RemoteUser> {

    /**
     * Panel that owns the list; listeners reach its showUserMenu, refreshList, toggleLocalVideo
     * and raisedHands through this field.
     */
    final UserListPanel panel;
    /**
     * Id that marks the local user's row.
     */
    final String selfUserId;
    /**
     * Device id whose publish state drives the local row's video button.
     */
    final String mainCameraId;
    /**
     * Context for the listeners' toasts and for the nested camera adapters.
     */
    final Context itemContext;

    @Override
    public void convert(final CommonViewHolder holder, final RemoteUser item, int position) {
        LinearLayout layoutUser = (LinearLayout) holder.getView(ViewIds.item_user_item);
        ImageView userType = (ImageView) holder.getView(ViewIds.user_type);
        ImageView deviceType = (ImageView) holder.getView(ViewIds.device_type);
        TextView userName = (TextView) holder.getView(ViewIds.user_name);
        ZoomImageButton audioButton = (ZoomImageButton) holder.getView(ViewIds.user_audio);
        ZoomImageButton videoButton = (ZoomImageButton) holder.getView(ViewIds.user_video);
        RecyclerView cameraListView = (RecyclerView) holder.getView(ViewIds.camera_childs);
        ZoomImageButton raiseHand = (ZoomImageButton) holder.getView(ViewIds.user_hand);
        // Role icon precedence is chairman, then speaker, else presenter; device icon precedence
        // is mobile, then TV, else PC.
        userType.setImageResource( item.isChairman() ? DrawableIds.user_role_chairman : item.isSpeaker() ? DrawableIds.user_role_speaker : DrawableIds.user_role_presenter);
        deviceType.setImageResource( item.isMobile() ? DrawableIds.svg_hd_user_device_mobile : item.isTV() ? DrawableIds.svg_hd_user_device_tv : DrawableIds.svg_hd_user_device_pc);
        layoutUser.setOnClickListener( new UserClickListener( this, item));
        if (item.getUserId().equals( selfUserId)) {
            LocalUser localUser =  MeetingController.getInstance().getLocalUser();
            userName.setText(item.getNickName());
            audioButton.setSelected( MeetingController.getInstance().isAudioActive());
            videoButton.setSelected( MeetingController.getInstance().isVideoPublished( mainCameraId));
            videoButton.setVisibility(  MeetingController.getInstance().hasMainCamera() ? View.VISIBLE : View.GONE);
            videoButton.setOnClickListener( new LocalVideoClickListener(this));
            // The local hand shows only for a non-chairman who has raised it; remote hands come
            // from the panel's raisedHands instead.
            raiseHand.setVisibility(!localUser.isChairman() && localUser.isRaiseHand() ? View.VISIBLE : View.GONE);


            // The nested list appears when the local user has more than one camera, or has cameras
            // but no main one. Index 0 is dropped only when a main camera exists. Example: a main
            // camera plus two others gives rows for indices 1 and 2.
            if ( localUser.getCamerasForName().size() > 1 || (!localUser.hasMainCamera() && localUser.hasCamera())) {
                // A new nested adapter is built on every bind, so each redraw rebuilds the camera
                // rows from scratch.
                BaseRecyclerAdapter<CameraBean> adapter = new CameraAdapter(this, itemContext, LayoutRes.hd_item_camera, item);
                cameraListView.setLayoutManager(new ScrollGridLayoutManager(itemContext, 1, false));
                cameraListView.setAdapter(adapter);
                adapter.clear();
                for ( int i = 0; i <  item.getCamerasForName().size(); i ++) {
                    if ( !localUser.hasMainCamera() || i > 0) {
                        adapter.addItem( item.getCamerasForName().get(i));
                    }
                }
                cameraListView.setVisibility(View.VISIBLE);
            } else {
                cameraListView.setVisibility(View.GONE);
            }
        } else {
            raiseHand.setVisibility( MeetingController.getInstance().isChairman() && panel.raisedHands.contains( item.getUserId()) ? View.VISIBLE : View.GONE);
            audioButton.setVisibility( item. hasMicrophone() ? View.VISIBLE : View.GONE);
            audioButton.setSelected( item.getRemoteAudioStream() != null && item.getRemoteAudioStream().isActive());
            userName.setText(item.getNickName());
            // The row's video button controls only camera 0, and it is selected when that camera's
            // stream has a surface.
            if ( item.getCamerasForName() != null && item.getCamerasForName().size() > 0) {
                videoButton.setVisibility(  item.hasCamera() ? View.VISIBLE : View.GONE);
                CameraBean cameraBean = item.getCamerasForName().get(0);
                WyStreamBean stream = item.getRemoteVideoMap().get(cameraBean.getVideoDeviceId());
                videoButton.setSelected( stream.hasSurface());
                videoButton.setOnClickListener(new RemoteVideoClickListener(this, stream, item));
            } else {
                // A user without cameras gets a hidden, unselected button, so a recycled row does
                // not keep an earlier state.
                videoButton.setVisibility(View.GONE);
                videoButton.setSelected( false);

            }
            // The remote nested list needs at least two cameras and always skips index 0, which
            // matches the position + 1 offset in RemoteCameraToggleListener. Example: three
            // cameras give rows for indices 1 and 2.
            if ( item.getCamerasForName() != null && item.getCamerasForName().size() > 1) {
                BaseRecyclerAdapter<CameraBean> adapter = new RemoteCameraAdapter(this, itemContext, LayoutRes.hd_item_camera, item);
                cameraListView.setLayoutManager(new ScrollGridLayoutManager(itemContext, 1, false));
                cameraListView.setAdapter(adapter);
                adapter.clear();
                for ( int i = 0; i <  item.getCamerasForName().size(); i ++) {
                    if ( i > 0) {
                        adapter.addItem( item.getCamerasForName().get(i));
                    }
                }
                cameraListView.setVisibility(View.VISIBLE);
            } else {
                cameraListView.setVisibility(View.GONE);
            }
        }



    }

    UserAdapter(UserListPanel panel, Context context, int layoutResId, String selfUserId, String mainCameraId, Context itemContext) {
        super(context, layoutResId);
        this.panel = panel;
        this.selfUserId = selfUserId;
        this.mainCameraId = mainCameraId;
        this.itemContext = itemContext;
    }


}
