// Stands in for com.baidu.trace.api.track.AddPointsRequest (Baidu track SDK): points to add to
// the track service, by entity name.
package com.baidu.trace.api.track;

import java.util.List;
import java.util.Map;

public class AddPointsRequest {

    private int tag;
    private Map<String, List<TrackPoint>> points;

    public AddPointsRequest(int tag, Map<String, List<TrackPoint>> points) {
        this.tag = tag;
        this.points = points;
    }

    public int getTag() {
        return tag;
    }

    public Map<String, List<TrackPoint>> getPoints() {
        return points;
    }
}
