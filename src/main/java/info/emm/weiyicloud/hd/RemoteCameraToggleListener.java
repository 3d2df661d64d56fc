/*
 * Handles the video toggle on a remote user's extra-camera row and refuses with a toast while the
 * chairman limit is on. The row's selected state decides the direction. Turning on asks
 * VideoSurfaceManager for a surface, then binds and requests video through MeetingController.
 */
package info.emm.weiyicloud.hd;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

/**
 * Toggles one extra remote camera. Example: nested position 0 opens getCamerasForName().get(1).
 * Turning off removes the surface, hands the stream to unsubscribeVideo and clears the flag.
 */
class RemoteCameraToggleListener implements View.OnClickListener {
    final RemoteCameraAdapter adapter;
    final ImageView cameraVideo;
    final WyStreamBean stream;
    /**
     * Row index in the nested list, which leaves out camera 0, so the camera index is position +
     * 1. Example: cameras [A, B, C] give rows [B, C], and position 1 maps to C.
     */
    final int position;

    RemoteCameraToggleListener(RemoteCameraAdapter adapter, ImageView cameraVideo, WyStreamBean stream, int position) {
        this.adapter = adapter;
        this.cameraVideo = cameraVideo;
        this.stream = stream;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if ( MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show( adapter.userAdapter.itemContext.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
        } else {
            if (cameraVideo.isSelected()) {
                VideoSurfaceManager.getInstance().removeSurface(stream.getDeviceId());
                MeetingController.getInstance().unsubscribeVideo(stream);
                stream.setHasSurface(false);
            } else {
                // The first camera is not listed here, so the list position is shifted by one
                WySurface surface = VideoSurfaceManager.getInstance().addUserSurface(adapter.user, adapter.user.getCamerasForName().get(position + 1).getVideoDeviceId());
                if (surface != null) {
                    // Binding waits until a remote stream exists, but the video request and the
                    // surface flag go ahead without one.
                    if (stream.getRemoteStream() != null) {
                        MeetingController.getInstance().bindSurface(surface, stream);
                    }
                    MeetingController.getInstance().requestVideo(adapter.user.getUserId(), stream.getDeviceId());
                    stream.setHasSurface(true);
                }
            }
            // Only this nested list redraws; the parent user row keeps its current drawing.
            adapter.notifyDataSetChanged();
        }
    }
}
