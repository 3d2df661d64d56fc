/*
 * Binds one row for each extra camera of a single remote user, nested inside that user's row in
 * UserListAdapter. Each row shows the camera name and a video icon. The icon's state and click
 * handler come from the stream stored in the user's remote video map under the camera's video
 * device id. CameraItemClickListener then toggles that stream and rebinds this adapter.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;

class CameraListAdapter extends BaseRecyclerAdapter<CameraBean> {
    /**
     * Shared by every row. The click listeners reach MeetingVideoFragment through userAdapter and
     * pass user to addSurface and requestVideo.
     */
    final RemoteUser user;
    final UserListAdapter userAdapter;

    CameraListAdapter(UserListAdapter userAdapter, Context context, int layoutId, RemoteUser user) {
        super(context, layoutId);
        this.userAdapter = userAdapter;
        this.user = user;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, CameraBean camera, int position) {
        TextView camera_name = (TextView) viewHolder.getView(ViewIds.camera_name);
        ImageView camera_type = (ImageView) viewHolder.getView(ViewIds.camera_type);
        final ImageView camera_video = (ImageView) viewHolder.getView(ViewIds.camera_video);
        camera_type.setImageResource(DrawableIds.svg_hd_user_camera);
        camera_name.setText(camera.getCameraName());
        // Looks up the stream by the camera's video device id. The result is null when the user
        // has no stream for that camera.
        final WyStreamBean stream = user.getRemoteVideoMap().get(camera.getVideoDeviceId());
        // A camera with no entry in the remote video map gets a hidden, unselected icon with no
        // click listener, whatever the row showed for another camera before.
        if (stream != null) {
            // Selected means the remote video is attached. CameraItemClickListener reads this to
            // choose between removing and adding.
            camera_video.setSelected(stream.attachedRemoteVideo());
            camera_video.setOnClickListener(new CameraItemClickListener(this, camera_video, stream));
            camera_video.setVisibility(View.VISIBLE);
        } else {
            camera_video.setSelected(false);
            camera_video.setOnClickListener(null);
            camera_video.setVisibility(View.GONE);
        }
    }
}
