package com.zenvolio.app.module.running.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.trace.api.track.OnTrackListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

/**
 * A finished run's temp file goes up in batches; the run is saved only after the call that
 * reports the last batch, and failed (0,0) or broken lines are not part of the track.
 */
@RunWith(RobolectricTestRunner.class)
public class MapUtilUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lastBatchIsReportedOnlyWhenTheFileIsUsedUp() throws Exception {
        // The file is named by a millisecond time, as a run's temp file is.
        File run = folder.newFile("1500000000000");
        FileWriter writer = new FileWriter(run);
        // 150 good lines of lat,lng,seconds, 3 seconds apart.
        for (int i = 0; i < 150; i++) {
            writer.write(String.format("%f,%f,%d\n", 30.5 + i * 0.0001, 114.3, 1500000000L + i * 3));
        }
        // A (0,0) fix and a line without its time are both left out of the track.
        writer.write("0.000000,0.000000,1500000450\n");
        writer.write("30.6,114.3\n");
        writer.close();

        MapUtil mapUtil = MapUtil.getInstance();
        // MapUtil is shared across tests, and clear drops what an earlier upload left.
        mapUtil.clear();
        mapUtil.entityName = "7";
        OnTrackListener listener = new OnTrackListener() {
        };

        // 150 good points take two calls. The first leaves points over; the second uses the file
        // up and reports the last batch.
        assertFalse(mapUtil.uploadPoints(listener, run));
        assertTrue(mapUtil.uploadPoints(listener, run));

        // A file of exactly one batch of good points is done in one call.
        File shortRun = folder.newFile("1500000999000");
        writer = new FileWriter(shortRun);
        // Exactly UPLOAD_BATCH good points. The trailing (0,0) line adds none, so one call ends
        // the file.
        for (int i = 0; i < MapUtil.UPLOAD_BATCH; i++) {
            writer.write(String.format("%f,%f,%d\n", 30.5, 114.3 + i * 0.0001, 1500001000L + i));
        }
        writer.write("0.000000,0.000000,1500002000\n");
        writer.close();
        assertTrue(mapUtil.uploadPoints(listener, shortRun));
    }
}
