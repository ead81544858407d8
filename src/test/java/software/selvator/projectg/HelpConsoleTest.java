/*
 * Checks the console fragment from three sides. GradeView shows its help text there in the dark
 * theme, a GradeView built through gradeView() attaches no console fragment, and a console built
 * with Tinter.Builder runs its tasks one after another.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static software.selvator.projectg.Screens.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.app.ui.Task;
import com.app.ui.ThemeController;
import com.app.ui.Tinter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpConsoleTest {
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    /**
     * Looks the console up by its text anywhere under the window's decor view.
     */
    private static TextView console(Activity activity, String firstLine) {
        return (TextView) find(activity.getWindow().getDecorView(), firstLine);
    }

    /**
     * Each task reports a "started" line while running and returns a "done" line, so the console
     * order shows a report before its result.
     */
    private static Task task(final String name) {
        return new Task() {
            @Override
            public String getText() {
                report(name + ": started");
                return name + ": done";
            }
        };
    }

    @Test
    public void gradeViewShowsHelpInTheDarkConsole() {
        saveStudent(ID, PASSWORD, NAME);
        GradeView grades = Robolectric.buildActivity(GradeView.class).setup().get();
        String help = "--- HELP ---\nF2: CLEAR SHAREDPREFRENCES\nF3: Force Synchronization\nF4: LoginActivity\n"
                + "F5: BasicActivity\nF6: GradeView\n--- END OF HELP ---\ntask completed\n";
        await(() -> console(grades, help) != null);
        TextView console = console(grades, help);
        // Text and background match Theme.DARK; the background is read from the console's parent,
        // where applyTheme puts it.
        assertEquals(Color.rgb(0xE0, 0xE0, 0xE0), console.getCurrentTextColor());
        assertEquals(Color.rgb(0x21, 0x21, 0x21), ((ColorDrawable) ((View) console.getParent()).getBackground()).getColor());
    }

    @Test
    public void helpStaysHiddenOutOfDevelopmentMode() {
        saveStudent(ID, PASSWORD, NAME);
        GradeView grades = gradeView();
        await(() -> shows(grades, "AP Biology"));
        assertTrue(grades.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ThemeController));
    }

    @Test
    public void tasksReportAndReturnInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Tinter.Builder(activity).addTask(task("one")).addTask(task("two")).show();
        // Both of one's lines come before two's, which holds only if the tasks run one at a time,
        // in the order added.
        await(() -> console(activity, "one: started\none: done\ntwo: started\ntwo: done\n") != null);
    }
}
