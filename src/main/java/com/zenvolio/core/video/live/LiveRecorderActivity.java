package com.zenvolio.core.video.live;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;

/**
 * Where a live recording keeps its local files while they wait for upload: the cover image and the
 * directory of ts segments, one set per room number. The upload queue deletes them once the room
 * is uploaded. The recording itself is done by AliLiveRecorderActivity.
 */
public class LiveRecorderActivity extends AppBarActivity {

    public static String createCoverTempPath(String roomNo) {
        // The room number is used as the file name as is. For room "12" this gives "12_cover.jpg"
        // in SAVE_TEMP_LIVE_RECORDER.
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + roomNo + "_cover.jpg";
    }

    public static String createTsDir(String roomNo) {
        // Ends with "/" so segment file names can be appended directly.
        return FileSaveDir.SAVE_TEMP_LIVE_RECORDER + roomNo + "/";
    }
}
