/*
 * Reads only the notes list of NoteInfo items; it is null when the reply omits that key.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class ActivityNotesGetAppResponse extends AbstractResponse {

    private List<NoteInfo> notes;

    public List<NoteInfo> getNotes() {
        return notes;
    }
}
