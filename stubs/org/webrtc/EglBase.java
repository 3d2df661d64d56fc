// Stand-in for WebRTC's EglBase (a renderer's GL context): there is no EGL here, so the context is an empty token.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        // Creates no EGL context, unlike WebRTC.
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
