// Stands in for com.baidu.trace.model.ProcessOption (Baidu track SDK): how a track is cleaned up.
package com.baidu.trace.model;

/**
 * Its settings are only stored. Nothing here reads them back.
 */
public class ProcessOption {

    private int radiusThreshold;
    private TransportMode transportMode = TransportMode.driving;
    private boolean needDenoise;
    private boolean needVacuate;
    private boolean needMapMatch;

    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
    }
}
