/*
 * Implementers test the stored state with checkVideo and record changes with onVideoState.
 */
package info.emm.weiyicloud.user;

/**
 * Video state of a camera stream: 0 idle, 1 publishing or subscribing, 2 done.
 */
public interface VideoStates {
    boolean checkVideo(int expectedState);

    void onVideoState(int newState);
}
