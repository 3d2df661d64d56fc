/*
 * Implementers test their stored state with checkAudio and record a change with onAudioState.
 */
package info.emm.weiyicloud.user;

/**
 * Audio state of a user or of the local microphone: 0 idle, 1 publishing or subscribing, 2 done.
 */
public interface AudioStates {
    boolean checkAudio(int expectedState);

    void onAudioState(int newState);
}
