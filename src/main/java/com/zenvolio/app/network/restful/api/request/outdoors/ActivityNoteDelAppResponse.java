/*
 * Reply to the note deletion request, holding one NoteInfo that SerializedName binds to the JSON
 * key note; it is null when the reply omits that key.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ActivityNoteDelAppResponse extends AbstractResponse {

    @SerializedName("note")
    private NoteInfo note;

    public NoteInfo getNote() {
        return note;
    }

    public void setNote(NoteInfo note) {
        this.note = note;
    }
}
