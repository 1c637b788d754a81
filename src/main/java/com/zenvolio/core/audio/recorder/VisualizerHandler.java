/*
 * Maps each recorder amplitude to one of four fixed levels for the single wave layer.
 */
package com.zenvolio.core.audio.recorder;

import com.cleveroad.audiovisualization.DbmHandler;

public class VisualizerHandler extends DbmHandler<Float> {
    @Override
    protected void onDataReceivedImpl(Float amplitude, int layersCount, float[] dBmArray, float[] ampsArray) {
        // Scaled by 100: 65 gives 0.65, which becomes 0.6; 50 or less gives 0, above 70 gives 1.
        Float f=amplitude/100;

        if(f<=0.5){
            f=0f;
        }else if(f>0.5&&f<=0.6){
            f=0.2f;
        }else if(f>0.6&&f<=0.7){
            f=0.6f;
        }else if(f>0.7){
            f=1f;
        }
        try {
            dBmArray[0] = f;
            ampsArray[0] = f;
        }catch (Exception e){

        }


    }

    public void stop(){
        try {
            calmDownAndStopRendering();
        }catch (Exception e){

        }
    }
}
