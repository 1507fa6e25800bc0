/*
 * A null duration or elapsed time is stored as "00:00:00".
 */
package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's AVTransport position info (the DLNA control point, not served).
 */
public class PositionInfo {
    private final String trackDuration;
    private final String relTime;
    private final String trackURI;

    public PositionInfo(String trackDuration, String relTime, String trackURI) {
        this.trackDuration = trackDuration == null ? "00:00:00" : trackDuration;
        this.relTime = relTime == null ? "00:00:00" : relTime;
        this.trackURI = trackURI;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getTrackURI() {
        return trackURI;
    }
}
