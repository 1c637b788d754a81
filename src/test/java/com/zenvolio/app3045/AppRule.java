package com.zenvolio.app3045;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.network.restful.RequestManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/**
 * The app as the manifest joins it (AppApplication), with the backend stand-in answering on
 * loopback as the JVM's HTTP proxy. signIn() goes through the app's own sign-in screen.
 */
public class AppRule extends ExternalResource {

    /** The seeded user: uid 7, role 5 in the company interest 3045, with the four main tabs; sent without sex or level, as the server may. */
    public static final String ROLE = "{\"id\":5,\"uid\":7,\"interestId\":3045,\"nickname\":\"山野\","
            + "\"imgPath\":\"role/5.png\",\"interest\":{\"iid\":3045,\"iname\":\"Zenvolio\","
            + "\"menuInfo\":[{\"type\":1},{\"type\":2},{\"type\":3},{\"type\":4}]}}";

    public final BackendStandIn backend = new BackendStandIn();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // A phone used with a finger: lists keep no selection, so a loading footer does not pull
        // them to their end as Robolectric's default (keys) does.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        backend.start();
        backend.useAsProxy();
    }

    @Override
    protected void after() {
        // Activities the app has already finished may throw when driven through their lifecycle
        // again, and that is ignored.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // The servers go first: a chat connection still waiting on them fails, as when the
        // network drops, which lets the next sign-in connect at once.
        try {
            backend.stop();
        } catch (Exception ignored) {
            // the port closes with the JVM
        }
        // The next test is a new start of the app: nothing of this one's process may reach it.
        // Sign out (which closes the chat connection), drop the user's database session, stop
        // the request queue's threads and the chat service's reconnects.
        BaseApplication.setAccessToken(null);
        BaseApplication.setUserId(0);
        RequestManager.getRequestQueue().stop();
        stopChatReconnects();
    }

    /**
     * ChatService's reconnect timer is static: it outlives the service and keeps connecting for
     * whoever signs in next, as long as the process lives. The app has no call that stops it.
     * Its notification manager is static too; the next test is a new process that starts without one.
     */
    private static void stopChatReconnects() {
        try {
            Field task = ChatService.class.getDeclaredField("sReconnectTimerTask");
            task.setAccessible(true);
            // The task is null when no reconnect was ever scheduled.
            if (task.get(null) != null) {
                ((TimerTask) task.get(null)).cancel();
            }
            Field manager = ChatService.class.getDeclaredField("sManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void answer(String host, String path, String json) {
        backend.answer(host, path, json);
    }

    /**
     * Types a phone number and password into NewLoginActivity, taps 登录 and opens what the app
     * opens then: IndexActivity for the seeded role.
     */
    public IndexActivity signIn() {
        // uid 7 matches the uid in ROLE.
        return (IndexActivity) signIn("{\"success\":true,\"uid\":7,\"accessToken\":\"token-7\","
                + "\"loginName\":\"13800000007\",\"roles\":[" + ROLE + "]}");
    }

    /** Signs in with the given answer to /v1/registerV2/login and opens the screen the app opens. */
    public Activity signIn(String loginAnswer) {
        // The login answer is registered before the screen starts, because the request goes out as
        // soon as 登录 is tapped.
        backend.answer("api", "/v1/registerV2/login", loginAnswer);
        NewLoginActivity login = start(NewLoginActivity.class);
        type(login, R.id.loginNameEdt, "13800000007");
        type(login, R.id.passwordEdt, "secret7");
        tap(login, R.id.loginBtn);
        // Returns whichever screen the app opens after signing in. The one-argument signIn() casts
        // it to IndexActivity.
        return startNext();
    }

    public <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() brings the activity to resumed. The controller is kept so after() can tear
            // it down.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            // Lets the requests a screen sends on start go out before the caller looks at it.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next screen of the app that the app starts, past permission requests to the system, and starts it. */
    public Activity startNext() {
        Intent next;
        // Intents with no component, such as permission requests, are dropped. Each nextStarted()
        // call takes one intent and fails the test if none comes.
        while ((next = nextStarted()).getComponent() == null) {
            // a permission request goes to the system, not to one of the app's screens
        }
        return start(next);
    }

    /** The next activity the app starts, waiting (with real time for the network) until it does. */
    public Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The request the backend got on this path, waiting until it comes. */
    public BackendStandIn.Request request(String path) {
        final BackendStandIn.Request[] got = new BackendStandIn.Request[1];
        waitUntil(() -> (got[0] = lastRequest(path)) != null);
        return got[0];
    }

    public BackendStandIn.Request lastRequest(String path) {
        // The most recent request on the path wins. The result is null when there is none.
        BackendStandIn.Request last = null;
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                last = request;
            }
        }
        return last;
    }

    /** Lets the main looper and the app's worker threads (requests, AsyncTasks) run for a while. */
    public void idle() {
        // Ten steps is 500 ms of main-looper time and at least 150 ms of real time.
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    public void waitUntil(BooleanSupplier done) {
        // 400 steps is 20 s of looper time and at least 6 s of real time before the test fails.
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                // Once the condition holds, the work that follows from it is allowed to settle.
                idle();
                return;
            }
            step();
        }
        fail("timed out; the backend got " + backend.requests());
    }

    private static void step() {
        // Advances the looper clock so posted and delayed work runs. The sleep gives the real
        // network and worker threads time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    public void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    public void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * Replaces the text in one change, with no key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the shown control with the text (or hint), or the nearest parent that takes taps. */
    public void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // Climbs to the nearest ancestor that has a click listener. If there is none, the top view
        // is tapped anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    public void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown row of the list that shows the text, as a finger would. */
    public void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Maps the shown child to its adapter position, which is what an item click reports.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The shown row of the list that shows the text. */
    public static View row(ListView list, String text) {
        // Only rows currently laid out are searched. Rows scrolled off the screen are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The shown view whose text (or, when empty, hint) is the given one. */
    public static View find(View view, String text) {
        // The hint is compared only when the text is empty. A missing hint becomes "null", which
        // never matches.
        if (view instanceof TextView && view.isShown() && (text.equals(((TextView) view).getText().toString())
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown list under the view. */
    public static ListView list(View view) {
        // isShown() also requires every ancestor to be visible.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** The dialog shown last. */
    public static View dialog() {
        // Throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Hands the result the finished screen set to the screen that started it for one, as the system does. */
    public void returnResult(Activity caller, Intent started, Activity finished) {
        // Passes on the result code and intent exactly as the finished screen set them, then runs
        // the caller's reaction.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }
}
