/*
 * Handles a click on the video icon of one of a remote user's extra cameras in the user list, and
 * switches that camera's video on or off. The icon's selected state picks the direction. Off
 * removes the surface and unsubscribes. On adds a surface and asks for the video.
 */
package info.emm.weiyicloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

class CameraItemClickListener implements View.OnClickListener {
    final CameraListAdapter cameraAdapter;
    final ImageView videoView;
    final WyStreamBean stream;

    CameraItemClickListener(CameraListAdapter cameraAdapter, ImageView videoView, WyStreamBean stream) {
        this.cameraAdapter = cameraAdapter;
        this.videoView = videoView;
        this.stream = stream;
    }

    @Override
    public void onClick(View v) {
        // While isChairmanLimited() is true, the click only shows the chairman_limit toast, and
        // the icon and list stay as they were.
        if (MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show(cameraAdapter.userAdapter.fragment.getActivity().getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
            return;
        }
        // CameraListAdapter.convert set this state from stream.attachedRemoteVideo(), so selected
        // means the remote video is attached.
        if (videoView.isSelected()) {
            cameraAdapter.userAdapter.fragment.removeSurface(stream.getDeviceId());
            MeetingController.getInstance().unsubscribeVideo(stream);
        } else {
            WySurface surface = cameraAdapter.userAdapter.fragment.addSurface(cameraAdapter.user, stream.getDeviceId());
            // No surface (four are shown) means nothing to bind or ask for. Binding waits until a
            // remote stream exists. The video is requested in both cases.
            if (surface != null) {
                if (stream.getRemoteStream() != null) {
                    MeetingController.getInstance().bindSurface(surface, stream);
                }
                MeetingController.getInstance().requestVideo(cameraAdapter.user.getUserId(), stream.getDeviceId());
            }
        }
        // Rebinding makes convert reread attachedRemoteVideo() for each icon. The stream's
        // hasSurface flag, which CameraToggleListener reads, is not changed here.
        cameraAdapter.notifyDataSetChanged();
    }
}
