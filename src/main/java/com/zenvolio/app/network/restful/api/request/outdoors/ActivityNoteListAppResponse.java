/*
 * Returns notes as NoteInfo together with ArticleBanner banners; ActivityNotesGetAppResponse reads
 * the same notes key without banners. Either list is null if absent.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import java.util.List;

public class ActivityNoteListAppResponse extends AbstractResponse {

    private List<NoteInfo> notes;
    private List<ArticleBanner> banners;

    public List<NoteInfo> getNotes() {
        return notes;
    }

    public List<ArticleBanner> getBanners() {
        return banners;
    }
}
