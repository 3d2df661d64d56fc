/*
 * Reacts to each broadcast it was registered for by re-running the audio routing with the last
 * speaker choice; the intent's action does not change what is done.
 */
package info.emm.weiyicloud.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.emm.weiyicloud.meeting.AppLogger;

/**
 * 监听耳机等音频设备连接状态变化后刷新音频路由
 */
public class HeadsetEventReceiver extends BroadcastReceiver {

    private static final String logTag = HeadsetEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        AppLogger.logInfo(logTag, "onReceive");
        AudioRouteManager.getInstance().reapplyAudioRoute();
    }
}
