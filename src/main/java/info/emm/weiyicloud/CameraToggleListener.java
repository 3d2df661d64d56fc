/*
 * Keeps a remote stream's hasSurface flag in step with whether the fragment shows a surface for
 * that user's first camera. The flag drives the selected state of the row's video button.
 */
package info.emm.weiyicloud;

import android.view.View;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

/**
 * Camera button for a remote user's first camera. hasSurface decides the action: removing calls
 * unsubscribeVideo and clears the flag, and adding binds the surface and requests the video.
 */
class CameraToggleListener implements View.OnClickListener {
    final UserListAdapter adapter;
    final WyStreamBean stream;
    final RemoteUser user;

    CameraToggleListener(UserListAdapter adapter, WyStreamBean stream, RemoteUser user) {
        this.adapter = adapter;
        this.stream = stream;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // While isChairmanLimited() is true, only the chairman_limit toast is shown and the flag
        // stays as it is.
        if (MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show(
                    adapter.fragment.getActivity().getString(StringIds.chairman_limit),Toast.LENGTH_SHORT);
            return;
        }
        if (stream.hasSurface()) {
            adapter.fragment.removeSurface(stream.getDeviceId());
            MeetingController.getInstance().unsubscribeVideo(stream);
            stream.setHasSurface(false);
        } else {
            WySurface surface = adapter.fragment.addSurface(user, stream.getDeviceId());
            // addSurface returns null once four surfaces are shown. In that case the flag stays
            // false and no video is requested.
            if (surface != null) {
                stream.setHasSurface(true);
                MeetingController.getInstance().bindSurface(surface, stream);
                MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());
            }
        }
        // Rebinds the whole user list, so UserListAdapter.convert rereads hasSurface and the
        // button's selected state follows the new flag.
        adapter.fragment.userAdapter.notifyDataSetChanged();
    }
}
