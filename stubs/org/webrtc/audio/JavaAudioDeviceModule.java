// Stand-in for WebRTC's JavaAudioDeviceModule (the audio device): keeps its settings; plays and records nothing.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    private final boolean hardwareAcousticEchoCanceler;
    private final boolean hardwareNoiseSuppressor;

    private JavaAudioDeviceModule(Builder builder) {
        hardwareAcousticEchoCanceler = builder.hardwareAcousticEchoCanceler;
        hardwareNoiseSuppressor = builder.hardwareNoiseSuppressor;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    @Override
    public void release() {
    }

    public static class Builder {
        private boolean hardwareAcousticEchoCanceler = true;
        private boolean hardwareNoiseSuppressor = true;

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            hardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            hardwareNoiseSuppressor = use;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }
}
