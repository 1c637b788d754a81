/*
 * Walks from 首页 to the 游记 list, opens the note form, picks a cover and fills in the fields, then
 * opens the editor and backs out of it. Result code 101 has to pass from the editor to the form,
 * and the form then finishes with 101 as well. Last, the test reads the draft id from the form's
 * result and checks that NoteDraftHandler holds exactly that one draft.
 */
package com.zenvolio.app.module.outdoors.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zenvolio.app.module.outdoors.Steps;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 首页 → 游记 → 写游记: leaving the editor of a new note keeps it in the role's draft box, and the
 * note form hands the caller 101 with the new draft's id.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDraftFlowTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void leavingANewNoteSavesItAsADraft() {
        // A single 首页 grid entry opening module 32 of type 11, named 游记.
        app.answer("mall", "/api/shop/pageShow/list", Steps.homeModules(Steps.module("游记", 11, 32)));
        app.answer("api", "/v1/activity/note/list/app", Steps.json("{'success':true,'notes':[{'noteId':'n-1','title':'秋游',"
                + "'nickname':'小周','rid':6,'iid':3045},{'noteId':'n-2','title':'冬游','nickname':'小李','rid':8,'iid':3045}]}"));
        Activity notes = Steps.openFromHome(app, "游记");
        app.tap(notes, R.id.rightIcon);
        Activity form = app.startNext();
        assertTrue(form instanceof NoteInfoWriteActivity);

        // Taps the first child of the scroll view's first child, which starts the cover picker;
        // receiveResult then answers that started intent with the chosen image path.
        app.tap(((ViewGroup) scrollView(form.getWindow().getDecorView()).getChildAt(0)).getChildAt(0));
        shadowOf(form).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", "/sdcard/cover.jpg"));
        // Fields are found by their hint text, so a changed hint makes typeInto fail its
        // assertion.
        Steps.typeInto(form, "标题", "春游");
        Steps.typeInto(form, "天数", "2");
        Steps.typeInto(form, "标签（用逗号分隔）", "徒步");
        app.tapText(form, "下一步");
        // nextStarted only reads the intent; app.start actually opens the editor, and `editing` is
        // kept so the result can be matched to it later.
        Intent editing = app.nextStarted();
        Activity editor = app.start(editing);
        assertTrue(editor instanceof NotesWriteActivity);

        editor.onBackPressed();
        assertEquals(101, shadowOf(editor).getResultCode());
        // Hands the editor's result back to the form as the answer to `editing`; only after that
        // does the form finish with 101.
        app.returnResult(form, editing, editor);
        assertTrue(form.isFinishing());
        assertEquals(101, shadowOf(form).getResultCode());
        long draftId = NoteInfoWriteActivity.getResultDraftId(shadowOf(form).getResultIntent());
        // Exactly one draft is expected for 5, so a draft left over from earlier would break the
        // size check.
        List<NoteDraft> drafts = NoteDraftHandler.getAllDraft(5);
        assertEquals(1, drafts.size());
        assertEquals(Long.valueOf(draftId), drafts.get(0).getId());
        assertEquals("春游", drafts.get(0).getTitle());
        assertEquals("徒步", drafts.get(0).getTags());
    }

    /**
     * Depth-first, children in order, so it returns the first ScrollView found and null when there
     * is none; the tap above would then fail with a NullPointerException.
     */
    private static ScrollView scrollView(View view) {
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScrollView found = scrollView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
