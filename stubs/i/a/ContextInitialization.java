// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): the SDK's one-time set-up (application context, EGL contexts, audio device).
package i.a;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.audio.AudioDeviceModule;

public class ContextInitialization {
    static Context context;
    private Context applicationContext;

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        applicationContext = context;
        return this;
    }

    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext, EglBase.Context decoderContext) {
        return this;
    }

    public ContextInitialization setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
        return this;
    }

    public void initialize() {
        context = applicationContext;
    }
}
