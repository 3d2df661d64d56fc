// Stand-in for WebRTC's RTCStatsReport: statistics entries by id, holding the values it is given.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final Map<String, RTCStats> statsMap;

    /**
     * Has no timestamp, unlike WebRTC's report.
     */
    public RTCStatsReport(Map<String, RTCStats> statsMap) {
        this.statsMap = statsMap;
    }

    public Map<String, RTCStats> getStatsMap() {
        return statsMap;
    }
}
