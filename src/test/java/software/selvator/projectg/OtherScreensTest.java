/*
 * Covers the grade list, tabbed and bottom-navigation screens under Robolectric against a server
 * started once for the class. Several actions start work in the background, so the tests wait for
 * a visible result, a saved value or a log line before checking. When a saved value's reappearance
 * is the signal, they clear it first.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.selvator.projectg.Screens.*;

import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /**
     * Each grade load logs this line once, so a pull-to-refresh after the first load brings the
     * count to 2.
     */
    private static long gradeLoads() {
        return ShadowLog.getLogsForTag("GRAVITY GradeView").stream()
                .filter(log -> log.msg.equals("RETRIEVING GRADES AND CLASSES")).count();
    }

    /**
     * True once TabbedActivity has logged a response body.
     */
    private static boolean bodyReceived() {
        return ShadowLog.getLogsForTag("GRAVITY TabbedActivity").stream().anyMatch(log -> log.msg.startsWith("BODY RAW"));
    }

    /**
     * Sends a drag that starts 10 px from the top, moves down in 50 px steps to 1000 and lifts
     * there, at the horizontal middle; all the events share one timestamp.
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    @Test
    public void gradeViewListsClassesAndRefreshes() {
        saveStudent(ID, PASSWORD, NAME);
        GradeView grades = gradeView();
        await(() -> shows(grades, "AP Biology"));
        assertTrue(shows(grades, "1"));
        assertTrue(shows(grades, "A"));
        assertTrue(shows(grades, "English 11 HNRS"));

        SwipeRefreshLayout refresh = grades.findViewById(R.id.swipeContainer);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // the spinner hands the pull to its listener when its animation ends, which no frame here draws
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Waits until the second load has been logged and the spinner has been turned off again.
        await(() -> gradeLoads() == 2 && !refresh.isRefreshing());
        assertTrue(shows(grades, "AP Biology"));
    }

    @Test
    public void gradeViewFailuresAndMenu() throws Exception {
        saveStudent(ID, "wrong", NAME);
        GradeView invalid = gradeView();
        await(() -> shows(invalid, "Invalid credentials, please reauthenticate."));

        // The development-mode menu items store "yes" and "no", and they work even though the
        // login was rejected.
        shadowOf(invalid).clickMenuItem(R.id.enable);
        assertEquals("yes", saved("developmentMode"));
        shadowOf(invalid).clickMenuItem(R.id.disable);
        assertEquals("no", saved("developmentMode"));

        // Offline, the screen says it falls back to saved grades; a student with no classes gets a
        // message of its own.
        withoutServer(() -> {
            GradeView offline = gradeView();
            await(() -> shows(offline, "No connection. Showing saved grades."));
        });

        saveStudent("100300", "blue&7", "Sam Lee");
        GradeView none = gradeView();
        await(() -> shows(none, "No grades to show."));
    }

    @Test
    public void tabbedSyncsAndShowsItsTabs() {
        saveStudent(ID, PASSWORD, NAME);
        TabbedActivity tabbed = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        // Waits for both a class row and the first tab's title, since the list and the tabs fill
        // separately.
        await(() -> shows(tabbed, "AP Biology") && shows(tabbed, "New Title # 0"));
        assertTrue(saved("LAST_GRADES").startsWith("1~-~AP Biology~-~A~-~"));
        // Four classes come back for this student and are counted on the overview.
        assertEquals("4", text(tabbed, R.id.TotalClasses));
        assertTrue(shows(tabbed, "Per: 1"));
        assertTrue(shows(tabbed, "Overview") && shows(tabbed, "Pulse") && shows(tabbed, "Assignments"));
        assertEquals("Welcome back Jane", text(tabbed, R.id.NameTextView));

        ListView classes = tabbed.findViewById(R.id.gradeListView);
        // Position 1 is the second row, and that position is passed on as EXTRA_ClassInstance "1".
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        assertEquals(AssignmentsActivity.class.getName(), started(tabbed));
        assertEquals("1", shadowOf(tabbed).getNextStartedActivity().getStringExtra("EXTRA_ClassInstance"));

        // Clearing the saved grades first makes their return the sign that "Load grades" synced
        // again.
        save("LAST_GRADES", null);
        click(tabbed, "Load grades");
        await(() -> saved("LAST_GRADES") != null);

        save("LAST_GRADES", null);
        // The menu refresh is checked the same way.
        shadowOf(tabbed).clickMenuItem(R.id.action_refresh);
        await(() -> saved("LAST_GRADES") != null);

        shadowOf(tabbed).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(tabbed).getNextStartedActivity().getComponent().getClassName());

        shadowOf(tabbed).clickMenuItem(R.id.action_signout);
        assertEquals(LoginActivity.class.getName(), started(tabbed));
        assertEquals("", saved("StudentID"));
        assertEquals("", saved("LAST_GRADES"));
        assertTrue(tabbed.isFinishing());
    }

    @Test
    public void tabbedShowsSavedGrades() {
        saveStudent("100300", "blue&7", "Sam Lee");
        // The saved Chemistry record is what the tabs show and count; nothing from the first
        // student appears.
        save("LAST_GRADES", "5~-~Chemistry~-~B~-~");
        TabbedActivity tabbed = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        await(() -> shows(tabbed, "Chemistry"));
        assertEquals("1", text(tabbed, R.id.TotalClasses));
        assertFalse(shows(tabbed, "AP Biology"));

        // a password with '&' reaches the server whole
        click(tabbed, "Load grades");
        // Waiting for either outcome lets a garbled password fail the assertion below instead of
        // hanging until the wait gives up.
        await(() -> bodyReceived() || shows(tabbed, "Invalid credentials, please reauthenticate."));
        assertTrue(bodyReceived());
    }

    @Test
    public void tabbedWithoutStudentOpensLogin() {
        TabbedActivity tabbed = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        // With no student saved, the tabbed screen sends the user to login and finishes, and its
        // load button also leads to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabbed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabbed.isFinishing());
        click(tabbed, "Load grades");
        assertEquals(LoginActivity.class.getName(), started(tabbed));
    }

    @Test
    public void navbarShowsTheChosenTitle() {
        // Each selection replaces the message with the chosen item's title; home is picked last,
        // so its check follows a real change.
        NavbarActivity navbar = Robolectric.buildActivity(NavbarActivity.class).setup().get();
        BottomNavigationView navigation = navbar.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals("Dashboard", text(navbar, R.id.message));
        navigation.setSelectedItemId(R.id.navigation_notifications);
        assertEquals("Notifications", text(navbar, R.id.message));
        navigation.setSelectedItemId(R.id.navigation_home);
        assertEquals("Home", text(navbar, R.id.message));
    }
}
