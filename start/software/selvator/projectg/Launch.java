package software.selvator.projectg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import gradesserver.GradesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start: does the host's part, as Android would, with Robolectric as the host. It starts the grades
 * server replacement, launches the manifest's MAIN/LAUNCHER activity (or -Dactivity=Name), follows the
 * activity that a finishing one opens, lets the main looper and the network replies run until the screen
 * settles, then prints the activity's visible texts and saves its screen to target/Name.png.
 * Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        GradesServer.launch();
        Context app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(app.getPackageName() + "." + name));
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle(activity);
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Showing " + activity.getClass().getSimpleName() + ":");
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    /** Runs the main looper until the screen's texts have stayed the same for two seconds. */
    private static void settle(Activity activity) throws InterruptedException {
        List<String> shown = null;
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            List<String> now = Screens.texts(activity.getWindow().getDecorView());
            if (!now.equals(shown)) {
                shown = now;
                since = System.currentTimeMillis();
            }
        }
    }
}
