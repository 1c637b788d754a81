package com.zenvolio.core.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextDialogTest {

    @Test
    public void showsItsTextsAndEachButtonCallsItsOwnListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<>();
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setHead("版本更新");
        dialog.setTitle("是否删除该记录?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("取消");
            }
        });
        dialog.addButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add("删除");
                dialog.dismiss();
            }
        }, 0xFFFF0000);
        assertTrue(dialog.isShowing());

        View content = dialog.getDialog().findViewById(R.id.tvDialogTitle).getRootView();
        assertEquals("版本更新", ((TextView) content.findViewById(R.id.tvDialogHead)).getText().toString());
        assertEquals("是否删除该记录?", ((TextView) content.findViewById(R.id.tvDialogTitle)).getText().toString());
        ViewGroup buttons = (ViewGroup) content.findViewById(R.id.llDialogButtons);
        TextView delete = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("删除", delete.getText().toString());
        assertEquals(0xFFFF0000, delete.getCurrentTextColor());

        delete.performClick();

        assertEquals(1, clicked.size());
        assertEquals("删除", clicked.get(0));
        assertFalse(dialog.isShowing());
    }
}
