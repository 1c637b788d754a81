// Stands in for com.baidu.trace.api.track.OnTrackListener (Baidu track SDK): callbacks of the
// track service, each empty unless overridden.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onAddPointsCallback(AddPointsResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
