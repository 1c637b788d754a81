// Stands in for com.baidu.trace.LBSTraceClient (Baidu track SDK): no Baidu track service here, so
// a history query answers on the main thread that the service holds no points (status 0, total 0).
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;

import java.util.ArrayList;

public class LBSTraceClient {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) {
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(new HistoryTrackResponse(0, "成功", 0, new ArrayList<TrackPoint>()));
            }
        });
    }
}
