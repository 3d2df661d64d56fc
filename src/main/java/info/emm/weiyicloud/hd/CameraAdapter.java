/*
 * Binds the local user's extra cameras into a nested list. Each row shows the camera name, a
 * camera icon and a video toggle. The toggle's selected state mirrors the enabled flag of the
 * stream that MeetingManager returns for the camera's device id. A click goes to a
 * CameraToggleListener that holds that stream and this adapter.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.meeting.VideoStream;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.user.RemoteUser;

class CameraAdapter extends BaseRecyclerAdapter<CameraBean> {
    /**
     * Local user that CameraToggleListener hands to createSurface when it turns a camera on.
     */
    final RemoteUser user;
    CameraAdapter(UserAdapter userAdapter, Context context, int layoutResId, RemoteUser user) {
        super(context, layoutResId);

        this.user = user;
    }

    @Override
    public void convert(CommonViewHolder holder, final CameraBean item, int position) {
        TextView cameraName = (TextView) holder.getView(ViewIds.camera_name);
        ImageView cameraType = (ImageView) holder.getView(ViewIds.camera_type);
        ImageView cameraVideo = (ImageView) holder.getView(ViewIds.camera_video);

        cameraType.setImageResource( DrawableIds.svg_hd_user_camera);
        cameraName.setText( item.getCameraName());
        // The stream is looked up again on every bind, so after notifyDataSetChanged the icon
        // reads isEnabled afresh.
        VideoStream stream = MeetingManager.getInstance().getStream(item.getVideoDeviceId());
        cameraVideo.setSelected( stream.isEnabled());
        cameraVideo.setOnClickListener( new CameraToggleListener( this, cameraVideo, stream));
        cameraVideo.setVisibility(View.VISIBLE);
    }


}
