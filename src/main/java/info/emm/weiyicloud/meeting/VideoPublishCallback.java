package info.emm.weiyicloud.meeting;

import i.a.h0;
import i.a.m;
import i.b.e1;

/**
 * Stores the published video track of a device, or clears it on failure.
 */
class VideoPublishCallback implements m<e1> {
    final String publishId;

    /**
     * publishVideo passes a device key here, despite the parameter name. It selects the stream
     * whose video track is set or cleared.
     */
    VideoPublishCallback(MediaPublisher mediaPublisher, String userId ) {

        this.publishId = userId;
    }

    @Override
    public void a(h0 e) {
        AppLogger.logWarning(MediaPublisher.TAG, "publishError" + e.a);
        //When pulish error, let clean the video track object
        MediaPublisher.getInstance().setVideoTrack( publishId, null);

    }

    /*
    	When publish operation has been success handled
     */
    @Override
    public void a(e1 videoTrack) {
        AppLogger.logInfo( MediaPublisher.TAG, "publishVideoSuccess: ");
        MediaPublisher.getInstance().setVideoTrack(publishId, videoTrack);
    }
}
