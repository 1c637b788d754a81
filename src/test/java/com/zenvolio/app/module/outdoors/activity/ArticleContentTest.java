/*
 * Builds a title row (view type 0) and an image row (view type 2) with a local path and an
 * address, then round-trips them through contentToString and getItemsFromContent. It does this
 * once as a draft (flag true) and once as published text (flag false). The draft must keep the
 * local path, and the published text must carry only the url.
 */
package com.zenvolio.app.module.outdoors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A note's rows as text: the draft (NotesWriteActivity.updateDraft) keeps an image that is not
 * uploaded yet by its local file, while the published text carries only uploaded urls.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleContentTest {

    @Test
    public void draftKeepsLocalFilesAndPublishedTextOnlyUrls() {
        ArticleWriteAdapter.Content title = new ArticleWriteAdapter.Content();
        title.setViewType(0);
        title.setText("第一天");
        ArticleWriteAdapter.Content image = new ArticleWriteAdapter.Content();
        image.setViewType(2);
        image.setPath("/sdcard/DCIM/1.jpg");
        image.setAddress("黄山");
        ArrayList<ArticleWriteAdapter.Content> rows = new ArrayList<>(Arrays.asList(title, image));

        // Both calls get the same flag, so the text is read back with the same rules that wrote
        // it.
        ArrayList<ArticleWriteAdapter.Content> draft =
                ArticleWriteActivity.getItemsFromContent(ArticleWriteActivity.contentToString(rows, true), true);
        assertEquals(2, draft.size());
        assertEquals("第一天", draft.get(0).getText());
        assertEquals("/sdcard/DCIM/1.jpg", draft.get(1).getPath());
        assertEquals("黄山", draft.get(1).getAddress());

        // Setting a url on the same row stands for a finished upload; the title row and the path
        // are left as they are.
        image.setUrl("http://yun.zenvolio.test/1.jpg");
        ArrayList<ArticleWriteAdapter.Content> published =
                ArticleWriteActivity.getItemsFromContent(ArticleWriteActivity.contentToString(rows, false), false);
        assertEquals("http://yun.zenvolio.test/1.jpg", published.get(1).getUrl());
        // The path is still set on the row, yet published text drops it.
        assertNull(published.get(1).getPath());
    }
}
