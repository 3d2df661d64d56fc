package info.emm.weiyicloud.meeting;

import i.b.y0;
import i.b.z0;

/**
 * Holds one lazily built y0. release calls d() and clears it, so the next get builds a fresh one.
 */
final class FactoryHolder {
    private static y0 instance;

    static void release() {
        y0 factory = instance;
        if (factory != null) {
            factory.d();
            instance = null;
        }
    }

   static y0 get() {
        if (instance == null) {
            z0.b_2 configBuilder = z0.a();
            z0 config = configBuilder.a();

            instance = new y0(config);
        }
        return instance;
    }
}
