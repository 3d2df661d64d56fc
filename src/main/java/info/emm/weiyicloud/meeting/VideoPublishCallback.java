package info.emm.weiyicloud.meeting;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.PublishedTrack;

/**
 * Stores the published video track of a device, or clears it on failure.
 */
class VideoPublishCallback implements RequestCallback<PublishedTrack> {
    final String publishId;

    /**
     * publishVideo passes a device key here, despite the parameter name. It selects the stream
     * whose video track is set or cleared.
     */
    VideoPublishCallback(MediaPublisher mediaPublisher, String userId ) {

        this.publishId = userId;
    }

    @Override
    public void onFailure(RequestError e) {
        AppLogger.logWarning(MediaPublisher.TAG, "publishError" + e.message);
        //When pulish error, let clean the video track object
        MediaPublisher.getInstance().setVideoTrack( publishId, null);

    }

    /*
    	When publish operation has been success handled
     */
    @Override
    public void onSuccess(PublishedTrack videoTrack) {
        AppLogger.logInfo( MediaPublisher.TAG, "publishVideoSuccess: ");
        MediaPublisher.getInstance().setVideoTrack(publishId, videoTrack);
    }
}
