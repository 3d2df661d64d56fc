/*
 * Switches one local extra camera on or off, taking the icon's selected state as the current
 * state. Turning off removes the surface keyed by the stream name and clears enabled. Turning on
 * creates a surface, attaches the stream and sets enabled only if a surface came back. The nested
 * list then redraws.
 */
package info.emm.weiyicloud.hd;

import android.view.View;
import android.widget.ImageView;

import info.emm.weiyicloud.meeting.VideoStream;
import info.emm.weiyicloud.widget.WySurface;

class CameraToggleListener implements View.OnClickListener {
    final CameraAdapter adapter;
    final ImageView cameraVideo;
    final VideoStream stream;

    CameraToggleListener(CameraAdapter adapter, ImageView cameraVideo, VideoStream stream) {
        this.adapter = adapter;
        this.cameraVideo = cameraVideo;
        this.stream = stream;
    }

    @Override
    public void onClick(View v) {
        if ( cameraVideo.isSelected()) {
            VideoSurfaceManager.getInstance().removeSurface(stream.getName());
            stream.setEnabled(false);
        } else {
            WySurface surface = VideoSurfaceManager.getInstance().createSurface(4, 0, adapter.user, stream.getName());
            if (surface != null) {
                surface.setVideoStream(stream.getStream());
                stream.setEnabled(true);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
