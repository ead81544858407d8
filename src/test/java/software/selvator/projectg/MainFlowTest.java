/*
 * Walks the main screens under Robolectric against a server started once for the class. It covers
 * first start and login, the home list and what its first sync saves (grades, message, both GPAs,
 * the six-hour alarm), failure snackbars, the home menu, a class's assignments, the profile and
 * the settings' alarm choice. Saved values are set up through save and saveStudent before a screen
 * is built and read back through saved.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.selvator.projectg.Screens.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /**
     * setup() runs the activity to its resumed, visible state, so its views exist before the test
     * reads them.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void firstStartOpensLoginAndFinishes() {
        // With no student saved, home sends the user to login and closes itself.
        HomeActivity home = home();
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void loginSavesTheStudentAndOpensHome() {
        LoginActivity login = login(ID, PASSWORD);
        // Login answers asynchronously, so the test waits until some activity has been started
        // before reading which one.
        await(() -> started(login) != null);
        assertEquals(HomeActivity.class.getName(), started(login));
        assertEquals(ID, saved("StudentID"));
        assertEquals(PASSWORD, saved("Password"));
        assertEquals(NAME, saved("Name"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheWarning() {
        LoginActivity login = login(ID, "wrong");
        View warning = login.findViewById(R.id.incorrectLoginTextView);
        // The warning appears only after the server's answer, hence the wait; no screen starts and
        // no name is stored.
        await(() -> warning.getVisibility() == View.VISIBLE);
        assertNull(started(login));
        assertNull(saved("Name"));
    }

    @Test
    public void loginScreenKeysAndLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView id = login.findViewById(R.id.input_studentid);
        id.setText("4711");
        // Enter in the id field toasts the field's text.
        id.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("4711", ShadowToast.getTextOfLatestToast());

        click(login, "Privacy Policy");
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://server.example/privacy", browser.getDataString());

        login.onBackPressed();
        // Back moves the whole task behind others instead of finishing login.
        assertTrue(shadowOf(login).isTaskMovedToBack());
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstLoadListsClassesAndSavesTheSync() {
        saveStudent(ID, PASSWORD, NAME);
        HomeActivity home = home();
        // Grades load asynchronously, so every check waits until the first class shows.
        await(() -> shows(home, "AP Biology"));
        assertTrue(shows(home, "Per: 1"));
        assertTrue(shows(home, "English 11 HNRS"));
        assertTrue(shows(home, "B"));
        assertTrue(shows(home, "Jane"));
        assertTrue(shows(home, "Finals week starts December 14."));
        Calendar today = Calendar.getInstance();
        // The date line starts with today's full weekday name and ", ", built here from the same
        // Calendar and locale symbols.
        assertTrue(text(home, R.id.dateTextView).startsWith(
                new DateFormatSymbols().getWeekdays()[today.get(Calendar.DAY_OF_WEEK)] + ", "));
        // Saved grades hold one record per class, with fields split by "~-~" (period, name, grade,
        // then assignment data) and records split by "_-GRAVITY-_".
        assertTrue(saved("LAST_GRADES").startsWith("1~-~AP Biology~-~A~-~09/12/2026;09/05/2026;Cell Lab Report"));
        assertEquals("Junior", saved("StudentType"));
        assertEquals("Finals week starts December 14.", saved("LAST_MESSAGE"));
        assertEquals("false", saved("NoClasses"));
        // AP Biology A: 5, English HNRS B: 4, Algebra C: 2, N/A left out
        assertEquals("3.7", saved("GPA"));
        // Weighted (5 + 4 + 2) / 3 = 3.67 is stored to one decimal as 3.7; unweighted (4 + 3 + 2)
        // / 3 = 3 is stored with no decimal.
        assertEquals("3", saved("UNWEIGHTED_GPA"));
        assertEquals(View.GONE, home.findViewById(R.id.NoClassesTextView).getVisibility());
        // A successful first sync leaves the repeating alarm scheduled.
        assertEquals(6 * 60 * 60 * 1000, alarms().getNextScheduledAlarm().interval);

        // a grade other than A to F, such as a pass, is left out of both GPAs
        home.displayGrades("1~-~Art~-~A~-~_-GRAVITY-_2~-~Study Hall~-~P~-~");
        // Only Art's A counts, 4 / 1 = 4; Study Hall's P is skipped rather than counted as zero.
        assertEquals("4", saved("UNWEIGHTED_GPA"));
    }

    @Test
    public void studentWithoutClassesSeesTheNotice() {
        saveStudent("100300", "blue&7", "Sam Lee");
        HomeActivity home = home();
        // The notice shows only after the sync finds no classes, so the test waits for that flag
        // first.
        await(() -> "true".equals(saved("NoClasses")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.NoClassesTextView).getVisibility());
    }

    @Test
    public void homeSyncFailuresShowSnackbars() throws Exception {
        saveStudent(ID, "wrong", NAME);
        HomeActivity invalid = home();
        await(() -> shows(invalid, "Invalid credentials, please reauthenticate."));
        assertNull(saved("LAST_GRADES"));

        saveStudent(ID, PASSWORD, NAME);
        withoutServer(() -> {
            HomeActivity offline = home();
            await(() -> shows(offline, "Network connectivity limited or unavailable."));
        });
    }

    @Test
    public void laterStartShowsSavedGradesWithoutTheServer() throws Exception {
        // With grades and a message already saved, home shows them, and the test expects no
        // connectivity snackbar even though the server is down.
        saveStudent(ID, PASSWORD, NAME);
        save("LAST_GRADES", "5~-~Chemistry~-~B~-~");
        save("LAST_MESSAGE", "Saved note");
        withoutServer(() -> {
            HomeActivity home = home();
            await(() -> shows(home, "Chemistry"));
            assertTrue(shows(home, "Per: 5"));
            assertTrue(shows(home, "Saved note"));
            assertFalse(shows(home, "Network connectivity limited or unavailable."));
        });
    }

    @Test
    public void homeMenu() {
        saveStudent(ID, PASSWORD, NAME);
        HomeActivity home = home();
        // Waits for the first sync before clearing, so the next write can only come from the
        // refresh.
        await(() -> saved("LAST_GRADES") != null);

        save("LAST_GRADES", null);
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Refresh first shows a notice; the sync follows the press of its positive button.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> saved("LAST_GRADES") != null);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.action_signout);
        assertEquals(LoginActivity.class.getName(), started(home));
        // Sign-out overwrites these values with empty strings instead of removing them.
        assertEquals("", saved("StudentID"));
        assertEquals("", saved("Name"));
        assertEquals("", saved("LAST_GRADES"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingAClassShowsItsAssignments() {
        saveStudent(ID, PASSWORD, NAME);
        HomeActivity home = home();
        await(() -> shows(home, "AP Biology"));
        ListView classes = home.findViewById(R.id.gradeListView);
        // Row 0 is the first class; the intent it starts is replayed into a real
        // AssignmentsActivity, since Robolectric only records it.
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AssignmentsActivity assignments = Robolectric.buildActivity(AssignmentsActivity.class, intent).setup().get();
        await(() -> shows(assignments, "Cell Lab Report"));

        assertEquals("AP Biology", text(assignments, R.id.className));
        assertEquals("A", text(assignments, R.id.classGrade));
        assertTrue(shows(assignments, "19/20"));
        // The saved record lists the due date before the assigned date, while the screen shows the
        // assigned date first.
        assertTrue(shows(assignments, "Assigned: 09/05/2026\nDue: 09/12/2026"));
        TextView high = (TextView) find(assignments.getWindow().getDecorView(), "95%");
        assertEquals(Color.parseColor("#4CAF50"), high.getCurrentTextColor());
        ListView list = assignments.findViewById(R.id.assignmentsViewActivity);
        // The third row is built straight from the adapter, so it need not be laid out on screen.
        TextView unscored = list.getAdapter().getView(2, null, list).findViewById(R.id.firstLine);
        assertEquals("Ecology Project", unscored.getText().toString());
        assertEquals(Color.parseColor("#F44336"), unscored.getCurrentTextColor());
        // (19 + 41) / (20 + 50): the unscored assignment is left out
        assertEquals("85.7%", text(assignments, R.id.expectedGrade));
        assertEquals(View.GONE, assignments.findViewById(R.id.noAssignments).getVisibility());

        shadowOf(assignments).clickMenuItem(android.R.id.home);
        assertTrue(assignments.isFinishing());
    }

    @Test
    public void classWithoutAssignments() {
        Intent intent = new Intent(context(), AssignmentsActivity.class)
                .putExtra("EXTRA_Data", "1~-~AP Biology~-~A~-~_-GRAVITY-_3~-~Algebra II~-~C~-~")
                .putExtra("EXTRA_ClassInstance", "1");
        AssignmentsActivity assignments = Robolectric.buildActivity(AssignmentsActivity.class, intent).setup().get();
        assertEquals("Algebra II", text(assignments, R.id.className));
        assertEquals(View.VISIBLE, assignments.findViewById(R.id.noAssignments).getVisibility());
        // With no assignments, the expected grade is 0 / 0, which prints as NaN.
        assertEquals("NaN", text(assignments, R.id.expectedGrade));
    }

    @Test
    public void overviewOpensTheProfile() {
        saveStudent(ID, PASSWORD, NAME);
        HomeActivity home = home();
        await(() -> saved("GPA") != null);
        ((View) home.findViewById(R.id.nameTextView).getParent()).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Changed after the intent but before the profile is built, so the "N/A" shows that the
        // profile reads saved values when it is created.
        save("UNWEIGHTED_GPA", "N/A");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals(NAME, text(profile, R.id.FullNameTextView));
        assertEquals("Junior", text(profile, R.id.StudentTypeTextView));
        assertEquals("3.7", text(profile, R.id.GPATextView));
        assertEquals("N/A", text(profile, R.id.UnweightedGPATextView));
    }

    @Test
    public void wholeGpaGetsADecimal() {
        save("GPA", "4");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // A saved whole number gains one decimal on screen.
        assertEquals("4.0", text(profile, R.id.GPATextView));
    }

    @Test
    public void settingsShowAndSetTheAlarm() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("DEBUG MODE: false\nBACKGROUND STATUS: false", text(settings, R.id.backgroundStatus));

        click(settings, "Sync every minute (debug)");
        assertEquals("true", saved("Debug"));
        // Debug mode repeats every minute, 60,000 ms.
        assertEquals(60 * 1000, alarms().getNextScheduledAlarm().interval);

        click(settings, "Sync every 6 hours");
        assertEquals("false", saved("Debug"));
        assertEquals(6 * 60 * 60 * 1000, alarms().getNextScheduledAlarm().interval);

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A freshly built settings screen reads Debug back as false and now reports the background
        // sync as on.
        assertEquals("DEBUG MODE: false\nBACKGROUND STATUS: true", text(again, R.id.backgroundStatus));
    }
}
