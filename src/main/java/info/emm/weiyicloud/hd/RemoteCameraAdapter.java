/*
 * Binds a remote user's cameras after the first into a nested list. Each row's toggle is selected
 * when the user's WyStreamBean for that device has a surface. A click goes to a
 * RemoteCameraToggleListener that carries the stream and the row position, which it maps back into
 * getCamerasForName().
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
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;

class RemoteCameraAdapter extends BaseRecyclerAdapter<CameraBean> {
    final RemoteUser user;
    /**
     * Outer adapter; the toggle listener takes its itemContext for the chairman-limit toast.
     */
    final UserAdapter userAdapter;

    RemoteCameraAdapter(UserAdapter userAdapter, Context context, int layoutResId, RemoteUser user) {
        super(context, layoutResId);
        this.userAdapter = userAdapter;
        this.user = user;
    }

    @Override
    public void convert(CommonViewHolder holder, final CameraBean item, int position) {
        TextView cameraName = (TextView) holder.getView(ViewIds.camera_name);
        ImageView cameraType = (ImageView) holder.getView(ViewIds.camera_type);
        ImageView cameraVideo = (ImageView) holder.getView(ViewIds.camera_video);

        cameraType.setImageResource( DrawableIds.svg_hd_user_camera);
        cameraName.setText( item.getCameraName());
        WyStreamBean stream = user.getRemoteVideoMap().get(item.getVideoDeviceId());
        cameraVideo.setSelected( stream.hasSurface());
        // The position counts rows in this nested list, which starts at the user's second camera.
        cameraVideo.setOnClickListener( new RemoteCameraToggleListener( this, cameraVideo, stream, position));
        cameraVideo.setVisibility(View.VISIBLE);
    }


}
