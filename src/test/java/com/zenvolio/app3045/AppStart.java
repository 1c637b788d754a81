/*
 * Starts the app as a launcher would and follows it, printing what each screen shows, rather than
 * asserting anything. A backend is started, loaded first from an answers directory when one
 * exists, and made the JVM's proxy. The launcher activity from the manifest is built, and each
 * screen it starts after it, up to five; when a screen starts nothing, a pager found in it is
 * moved to its last page and tapped. The last screen is drawn to target/start.png, every request
 * the backend got is printed, and the backend is stopped in finally even when a step throws.
 */
package com.zenvolio.app3045;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * The app's start on its Robolectric host (README: "Start"): the backend stand-in serves the app,
 * the application comes from the manifest, the launcher activity starts, and each screen it opens
 * is followed. Prints each screen and its visible texts, and saves the last one to
 * target/start.png. Not a test: run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        // The system property start.answers names the directory, relative to the working
        // directory, with start-answers by default; a missing directory leaves the backend with no
        // loaded answers.
        File answers = new File(System.getProperty("start.answers", "start-answers"));
        if (answers.isDirectory()) {
            backend.answerFrom(answers);
        }
        backend.start();
        backend.useAsProxy();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (launchers.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            // The first launcher match is used when the manifest names several.
            Intent next = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
            Activity shown = null;
            // The loop ends when no screen was started, when the intent has no component, such as
            // a permission request, or after five screens.
            for (int screens = 0; next != null && next.getComponent() != null && screens < 5; screens++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, next).setup().get();
                // Runs ten seconds of the looper's clock, so delayed posts such as a splash timer
                // run without real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                System.out.println("screen: " + type.getName());
                for (String text : AppRule.texts(shown)) {
                    System.out.println("  " + text);
                }
                // Taking the next started intent also removes it, so each intent is followed once.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Only tried when the screen started nothing by itself.
                if (next == null && tapLastPage(shown.getWindow().getDecorView())) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
            // shown is set by the first pass of the loop, as the launcher intent always has a
            // component.
            View root = shown.getWindow().getDecorView();
            // Bitmap.createBitmap rejects zero sizes, so an unlaid-out view still gives a
            // one-pixel image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream needs the target directory to exist and throws otherwise.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png");
            for (BackendStandIn.Request request : backend.requests()) {
                System.out.println("backend got: " + request);
            }
        } finally {
            backend.stop();
        }
    }

    /** A guide that waits for the person: swipes its pager to the last page and taps that page. */
    private static boolean tapLastPage(View view) {
        // Searches depth-first for a pager with an adapter and returns true once a tap ran a
        // listener.
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // Jumps without animation so the last page is current at once.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            // Idles so the pager lays out that page before its children are checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).hasOnClickListeners()) {
                    System.out.println("  (swiped to the last page and tapped it)");
                    // Taps the first child with a click listener; performClick returns true when a
                    // listener ran, which ends the search.
                    return pager.getChildAt(i).performClick();
                }
            }
        }
        // Any other group is searched child by child, stopping at the first tap that ran a
        // listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLastPage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
