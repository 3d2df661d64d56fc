/*
 * Binds each participant's row in the user-list popup: role and device icons, name, audio and
 * video state, and for a user with two or more cameras a nested list of the extra cameras. The
 * local row reads its state from MeetingController. A remote row reads it from the user's audio
 * stream and from the stream of the first camera. Row clicks open the user dialog, and video
 * clicks go to ToggleSelfVideoListener or CameraToggleListener. These reach MeetingVideoFragment
 * through the fragment field to change surfaces and rebind this list.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.commonlib.widget.ScrollGridLayoutManager;
import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;

class UserListAdapter extends BaseRecyclerAdapter<RemoteUser> {
    final MeetingVideoFragment fragment;

    UserListAdapter(MeetingVideoFragment fragment, Context context, int layoutId) {
        super(context, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final RemoteUser user, int position) {
        // A new listener is set on every bind, so a recycled row always opens the dialog for its
        // current user.
        viewHolder.getItemView().setOnClickListener(new ShowUserDialogListener(this, user));
        ImageView user_type = (ImageView) viewHolder.getView(ViewIds.user_type);
        ImageView device_type = (ImageView) viewHolder.getView(ViewIds.device_type);
        TextView user_name = (TextView) viewHolder.getView(ViewIds.user_name);
        ImageButton user_audio = (ZoomImageButton) viewHolder.getView(ViewIds.user_audio);
        ImageButton user_video = (ZoomImageButton) viewHolder.getView(ViewIds.user_video);
        RecyclerView user_childs = (RecyclerView) viewHolder.getView(ViewIds.camera_childs);
        // Role icon order: chairman first, then speaker, and any other user gets the presenter
        // icon.
        user_type.setImageResource(user.isChairman() ? DrawableIds.user_role_chairman
                : user.isSpeaker() ? DrawableIds.user_role_speaker : DrawableIds.user_role_presenter);
        // Mobile is checked before TV, and anything else gets the PC icon.
        device_type.setImageResource(user.isMobile()
                ? DrawableIds.svg_hd_user_device_mobile
                : (user.isTV() ? DrawableIds.svg_hd_user_device_tv : DrawableIds.svg_hd_user_device_pc));
        // The local row reads its state from MeetingController. Its video button shows only while
        // hasMainCamera() is true.
        if (user.getUserId().equals(fragment.selfUserId)) {
            user_name.setText(user.getNickName());
            user_audio.setSelected(MeetingController.getInstance().isAudioActive());
            // Selected follows isVideoPublished, the same check toggleSelfCamera uses to choose
            // between removing and adding.
            user_video.setSelected(MeetingController.getInstance().isVideoPublished(fragment.selfDeviceId));
            user_video.setVisibility(MeetingController.getInstance().hasMainCamera()
                    ? View.VISIBLE : View.GONE);
            user_video.setOnClickListener(new ToggleSelfVideoListener(this));
        } else {
            // Remote audio counts as on only when an audio stream exists and is active.
            user_audio.setSelected(user.getRemoteAudioStream() != null && user.getRemoteAudioStream().isActive());
            user_name.setText(user.getNickName());
            if (user.getCamerasForName() != null && user.getCamerasForName().size() > 0) {
                user_video.setVisibility(user.hasCamera() ? View.VISIBLE : View.GONE);
                WyStreamBean remoteVideoStream = user.getRemoteVideoMap()
                        .get(user.getCamerasForName().get(0).getVideoDeviceId());
                // Selected follows hasSurface, the flag CameraToggleListener flips, not
                // attachedRemoteVideo() as the dialog and the camera list use. The first camera
                // must have an entry in the remote video map, because the stream is used without a
                // null check.
                user_video.setSelected(remoteVideoStream.hasSurface());
                user_video.setOnClickListener(
                        new CameraToggleListener(this, remoteVideoStream, user));
            } else {
                // Without cameras the button is hidden and cleared, so a recycled row keeps no
                // state from another user.
                user_video.setVisibility(View.GONE);
                user_video.setSelected(false);
            }
        }
        // The nested list appears only with two or more cameras, because the first camera is
        // handled by user_video. For example, cameras A, B and C give nested rows B and C.
        if (user.getCamerasForName() != null && user.getCamerasForName().size() > 1) {
            // A new CameraListAdapter is built on every bind, so the nested list holds only this
            // user's cameras.
            BaseRecyclerAdapter<CameraBean> cameAdapter = new CameraListAdapter(
                    this,
                    fragment.getActivity(), LayoutRes.item_camera,
                    user);
            user_childs.setLayoutManager(new ScrollGridLayoutManager(fragment.getActivity(),
                    1, false));
            user_childs.setAdapter(cameAdapter);
            cameAdapter.clear();

            for (int j = 0; j < user.getCamerasForName().size(); j++) {
                // Index 0 is skipped because that camera is driven by user_video.
                if (j > 0) {
                    cameAdapter.addItem(user.getCamerasForName().get(j));
                }
            }
            user_childs.setVisibility(View.VISIBLE);
        } else {
            user_childs.setVisibility(View.GONE);
        }
    }
}
