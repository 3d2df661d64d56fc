// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): the client's settings (no ICE servers are needed in-process).
package i.b;

public class ClientConfiguration {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public ClientConfiguration build() {
            return new ClientConfiguration();
        }
    }
}
