// Stand-in for WebRTC's RTCStats: one statistics entry, holding the values it is given.
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    /**
     * Takes no id or timestamp, unlike WebRTC's.
     */
    public RTCStats(String type, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
