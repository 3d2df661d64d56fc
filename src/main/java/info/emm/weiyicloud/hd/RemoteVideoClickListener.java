/*
 * Handles the video button on a remote user's row, tied to the stream of the user's first camera.
 * While the chairman limit is on, a click only shows a toast. Otherwise hasSurface() decides the
 * direction. Off removes the surface, unsubscribes and clears the flag; on adds a surface for
 * camera 0, then sets the flag, binds and requests video. The whole user list then redraws.
 */
package info.emm.weiyicloud.hd;

import android.view.View;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

class RemoteVideoClickListener implements View.OnClickListener {
    final UserAdapter adapter;
    final WyStreamBean stream;
    final RemoteUser user;

    RemoteVideoClickListener(UserAdapter adapter, WyStreamBean stream, RemoteUser user) {
        this.adapter = adapter;
        this.stream = stream;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if ( MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show( adapter.itemContext.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
        } else {
            if (stream.hasSurface()) {
                VideoSurfaceManager.getInstance().removeSurface(stream.getDeviceId());
                MeetingController.getInstance().unsubscribeVideo(stream);
                stream.setHasSurface(false);
            } else {
                WySurface surface = VideoSurfaceManager.getInstance().addUserSurface( user, user.getCamerasForName().get(0).getVideoDeviceId());
                if ( surface != null) {
                    stream.setHasSurface(true);
                    // Unlike the extra-camera toggle, this path binds without first checking
                    // getRemoteStream().
                    MeetingController.getInstance().bindSurface(surface, stream);
                    MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());
                }
            }
            adapter.panel.refreshList();
        }
    }
}
