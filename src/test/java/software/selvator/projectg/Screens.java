/*
 * Fixtures shared by the app's tests: one known student, control of the grades server process, the
 * default shared preferences the app reads, and ways to drive and read screens. Tests typically
 * start the server, act on an activity, then call await to run the main looper until a network
 * reply has arrived, and finally inspect what the screen shows through texts, shows, find and
 * text.
 */
package software.selvator.projectg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import gradesserver.GradesServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What the tests share: the grades server, a saved student, waiting for replies, and reading screens. */
final class Screens {
    /**
     * Login sends these to the grades server, which accepts them only if stubs/students.txt lists
     * a student with this ID and password; NAME is the name the tests expect for that student.
     */
    static final String ID = "100200";
    static final String PASSWORD = "orange42";
    static final String NAME = "Jane Marie Doe";

    private Screens() {
    }

    static void startServer() throws Exception {
        GradesServer.launch();
    }

    /** Runs body while the grades server can't be reached. */
    static void withoutServer(Runnable body) throws Exception {
        // halt waits for the server process to exit, so body runs with nothing listening on port
        // 443.
        GradesServer.halt();
        try {
            body.run();
        } finally {
            // Relaunching in finally restores the server even when body throws, and launch blocks
            // until the port answers, so later tests still find it.
            GradesServer.launch();
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void saveStudent(String id, String password, String name) {
        // commit writes synchronously, unlike apply, so an activity built right afterwards already
        // sees the values.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("StudentID", id).putString("Password", password).putString("Name", name).commit();
    }

    static void save(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, value).commit();
    }

    static String saved(String key) {
        // Gives null for a key that was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context()).getString(key, null);
    }

    /** Types the student ID and password into a new login screen and taps btn_login. */
    static LoginActivity login(String id, String password) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // fields exist and clicks take effect.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_studentid)).setText(id);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        // The click only starts the login request; callers wait for its reply with await.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** GradeView out of development mode, so that its help console stays shut. */
    static GradeView gradeView() {
        // Saved before buildActivity so the value is already in place when the activity's setup
        // runs.
        save("developmentMode", "no");
        return Robolectric.buildActivity(GradeView.class).setup().get();
    }

    static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the main looper, where Volley delivers its replies, until done holds. */
    static void await(BooleanSupplier done) {
        // The limit is 30 seconds of wall-clock time because replies come from a real server
        // process over real sockets, not from Robolectric's clock.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // idleFor advances the paused main looper's clock by 50 ms and runs every task that is
            // due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after done, so a condition that holds is still accepted
            // late; fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Waits 20 ms of real time so the network threads can progress between looper runs.
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** The texts of the shown text views under view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible drops its whole subtree, so an invisible layout hides all its
        // children's texts.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Text views with empty text add nothing, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first with children in index order: a visible layout holding a visible "A"
                // label, an invisible "B" label and a visible "C" label gives ["A", "C"].
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static boolean shows(Activity activity, String text) {
        // Matches a whole text exactly, not a substring of it.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The shown view under root whose text is text, or null. */
    static View find(View root, String text) {
        // Visibility is not checked here, so a hidden view with matching text can be returned; the
        // first match in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        // find gives null when no view has the text, and performClick on null then throws a
        // NullPointerException, failing the test.
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The class name of the activity that activity started last, or null. */
    static String started(Activity activity) {
        // The peek reads the intent without removing it from Robolectric's record, so later calls
        // see the same intent; it gives null when the activity started none.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no such view is in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
