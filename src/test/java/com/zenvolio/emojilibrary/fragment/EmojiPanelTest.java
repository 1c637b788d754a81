/*
 * Tests the chat and comment emoji panels by adding each one to Host, a bare FragmentActivity.
 * Host implements the listener interfaces the panels call back on: it keeps tapped emojis in order
 * and counts backspace presses. Each test shows a panel through show(), then taps grid cells or
 * keys and checks what reached Host.
 */
package com.zenvolio.emojilibrary.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.zenvolio.emojilibrary.R;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.emoji.People;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    /**
     * A single onEmojiconBackspaceClicked satisfies both backspace interfaces, so backspaces
     * counts presses from either panel.
     */
    public static class Host extends FragmentActivity implements EmojiconBaseFragment.OnEmojiconClickedListener,
            EmoticonFragment.OnEmojiconBackspaceClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
        final List<Emojicon> clicked = new ArrayList<>();
        int backspaces;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // A container id distinct from android.R.id.content; show() must add panels under this
            // same id.
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
        }

        void show(Fragment panel) {
            // commitNow adds the panel synchronously, so its views exist once the call returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, panel).commitNow();
            // The pager makes its pages in the next layout pass.
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            clicked.add(emojicon);
        }

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            backspaces++;
        }
    }

    @Test
    public void chatPanelSendsTheTappedEmojiAndItsDeleteKeyDeletes() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(EmoticonFragment.newInstance(false));
        GridView grid = (GridView) host.findViewById(R.id.gridView);

        // Positions 0 and 20 hold People.DATA[0] and People.DATA[20]. Position 21 is the page's
        // delete key: it reaches onEmojiconBackspaceClicked and adds nothing to clicked.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 20, 20);
        grid.performItemClick(null, 21, 21);

        assertEquals(2, host.clicked.size());
        assertEquals(People.DATA[0].getEmoji(), host.clicked.get(0).getEmoji());
        assertEquals(People.DATA[20].getEmoji(), host.clicked.get(1).getEmoji());
        assertEquals(1, host.backspaces);
    }

    @Test
    public void chatPanelOpensWithItsFirstTabSelected() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(EmoticonFragment.newInstance(false));

        // The tab buttons are the children of the first child of emotionTypeLL.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.emotionTypeLL)).getChildAt(0);
        assertEquals(true, tabs.getChildAt(0).isSelected());
    }

    @Test
    public void commentPanelBackspaceKeyGoesToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.show(EmojiconsFragment.newInstance(false));

        // The comment panel's backspace key reports through EmojiconsFragment's listener, so it is
        // counted by Host like the chat panel's.
        host.findViewById(R.id.emojis_backspace).performClick();

        assertEquals(1, host.backspaces);
        // Nothing used yet: the panel opens on the first built-in set.
        assertEquals(true, host.findViewById(R.id.emojis_tab_1_people).isSelected());
    }
}
