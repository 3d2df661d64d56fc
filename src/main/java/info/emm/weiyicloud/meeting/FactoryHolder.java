package info.emm.weiyicloud.meeting;

import i.b.ConferenceClient;
import i.b.ClientConfiguration;

/**
 * Holds one lazily built ConferenceClient. release calls leave() and clears it, so the next get builds a fresh one.
 */
final class FactoryHolder {
    private static ConferenceClient instance;

    static void release() {
        ConferenceClient factory = instance;
        if (factory != null) {
            factory.leave();
            instance = null;
        }
    }

   static ConferenceClient get() {
        if (instance == null) {
            ClientConfiguration.Builder configBuilder = ClientConfiguration.builder();
            ClientConfiguration config = configBuilder.build();

            instance = new ConferenceClient(config);
        }
        return instance;
    }
}
