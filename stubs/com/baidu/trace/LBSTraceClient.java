// Stands in for com.baidu.trace.LBSTraceClient (Baidu track SDK): no Baidu track service here. The
// points added in this process are kept in memory by entity name; a history query answers, on the
// main thread, the kept points of its entity within its time range (unix seconds), one page of
// them, in time order.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.AddPointsRequest;
import com.baidu.trace.api.track.AddPointsResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

    /**
     * This map is static and kept in memory only. Its points are shared by all client instances
     * and are lost when the process ends, unlike the track service, which keeps them on its
     * server.
     */
    private static final Map<String, List<TrackPoint>> tracks = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void addPoints(AddPointsRequest request, final OnTrackListener listener) {
        synchronized (tracks) {
            for (Map.Entry<String, List<TrackPoint>> entry : request.getPoints().entrySet()) {
                List<TrackPoint> track = tracks.get(entry.getKey());
                if (track == null) {
                    track = new ArrayList<>();
                    tracks.put(entry.getKey(), track);
                }
                track.addAll(entry.getValue());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddPointsCallback(new AddPointsResponse(0, "成功"));
            }
        });
    }

    /**
     * The request's process option is never read, so no denoising, vacuating or map matching is
     * applied to the points this query returns.
     */
    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<TrackPoint> found = new ArrayList<>();
        synchronized (tracks) {
            List<TrackPoint> track = tracks.get(request.getEntityName());
            if (track != null) {
                for (TrackPoint point : track) {
                    if (point.getLocTime() >= request.getStartTime() && point.getLocTime() <= request.getEndTime()) {
                        found.add(point);
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<TrackPoint>() {
            @Override
            public int compare(TrackPoint a, TrackPoint b) {
                return a.getLocTime() < b.getLocTime() ? -1 : (a.getLocTime() == b.getLocTime() ? 0 : 1);
            }
        });
        int from = Math.min(found.size(), (request.getPageIndex() - 1) * request.getPageSize());
        int to = Math.min(found.size(), from + request.getPageSize());
        final HistoryTrackResponse response = new HistoryTrackResponse(0, "成功", found.size(),
                new ArrayList<>(found.subList(from, to)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
