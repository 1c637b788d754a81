package com.zenvolio.app.module.outdoors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.ShellTestApplication;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Leaving the editor of a new note (NoteInfoWriteActivity passes draft id 0) keeps it in the
 * current role's draft box and tells the caller so with 101 and the new draft's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class NoteDraftFlowTest {

    @Before
    public void signIn() throws Exception {
        BaseApplication.setCurrentIid(3045);
        UserRole role = MyGsonUtils.fromJson("{\"id\":77,\"uid\":5,\"interestId\":3045}", UserRole.class);
        Field roles = BaseApplication.class.getDeclaredField("userRoleList");
        roles.setAccessible(true);
        roles.set(null, new ArrayList<>(Collections.singletonList(role)));
    }

    @Test
    public void leavingANewNoteSavesItAsADraft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotesWriteActivity.class);
        ArticleWriteActivity.putExtra(intent, "上一页", "编写游记", "发布", new ArrayList<ArticleWriteAdapter.Content>());
        NotesWriteActivity.putExtra(intent, 0, "/sdcard/cover.jpg", new String[]{"徒步"}, "春游", 2, "三天两夜",
                0, false, false, false, null);
        NotesWriteActivity activity = Robolectric.buildActivity(NotesWriteActivity.class, intent).setup().get();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(101, shadowOf(activity).getResultCode());
        long draftId = shadowOf(activity).getResultIntent().getLongExtra("noteDraftId", 0);
        List<NoteDraft> drafts = NoteDraftHandler.getAllDraft(77);
        assertEquals(1, drafts.size());
        assertEquals(Long.valueOf(draftId), drafts.get(0).getId());
        assertEquals("春游", drafts.get(0).getTitle());
        assertEquals("徒步", drafts.get(0).getTags());
    }
}
