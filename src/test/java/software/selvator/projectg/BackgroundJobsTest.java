/*
 * Drives the background sync through broadcasts under Robolectric. An alarm broadcast to
 * AlarmReceiver runs a sync whose end is seen through the toast it shows; after that the tests
 * read saved values, posted notifications and log lines. A boot broadcast must start SyncService,
 * which schedules the repeating alarm.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static software.selvator.projectg.Screens.*;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The server is started once for the class, before any test runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        startServer();
    }

    private static void alarm() {
        context().sendBroadcast(new Intent(context(), AlarmReceiver.class).setAction("ACTION_ALARM_RECEIVER"));
    }

    /**
     * Counts notifications by their log line, so within one test the count adds up over every
     * alarm sent.
     */
    private static long notificationsPosted() {
        return ShadowLog.getLogsForTag("GRAVITY AlarmReceiver").stream()
                .filter(log -> log.msg.equals("Triggering Notification")).count();
    }

    @Test
    public void alarmSyncsAndNotifiesOfChangedGrades() {
        saveStudent(ID, PASSWORD, NAME);
        // The saved grade B differs from the A the server returns, which is the change this sync
        // has to notify about.
        save("LAST_GRADES", "1~-~AP Biology~-~B~-~");
        alarm();
        await(() -> "Gravity - Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved("LAST_GRADES").startsWith("1~-~AP Biology~-~A~-~"));
        assertEquals("Finals week starts December 14.", saved("LAST_MESSAGE"));
        assertEquals("false", saved("NoClasses"));
        Notification notification = shadowOf(notifications()).getNotification(1);
        assertEquals("Your grades have been updated", shadowOf(notification).getContentTitle());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, notificationsPosted());
    }

    @Test
    public void emptyBodyAfterSavedGradesEndsTheGradingPeriod() {
        saveStudent("100300", "blue&7", "Sam Lee");
        save("LAST_GRADES", "1~-~AP Biology~-~A~-~");
        alarm();
        await(() -> "Gravity - Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, notificationsPosted());
        assertEquals("", saved("LAST_GRADES"));
        assertEquals("true", saved("NoClasses"));

        // the next alarm gets the same empty body, and notifies of nothing
        ShadowToast.reset();
        alarm();
        await(() -> "Gravity - Done".equals(ShadowToast.getTextOfLatestToast()));
        // The count stays at 2: with nothing saved and nothing received, no notification is
        // posted.
        assertEquals(2, notificationsPosted());
    }

    @Test
    public void alarmFailures() throws Exception {
        // No student is saved yet, so after the posted main-thread work has run, no toast has
        // appeared.
        alarm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        saveStudent(ID, "wrong", NAME);
        alarm();
        await(() -> "Gravity - Account Issue".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login writes neither value, so both stay absent.
        assertNull(saved("LAST_GRADES"));
        assertNull(saved("NoClasses"));

        saveStudent(ID, PASSWORD, NAME);
        withoutServer(() -> {
            alarm();
            await(() -> "Gravity - Connection Issue".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void bootStartsTheSixHourAlarm() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), start.getComponent().getClassName());
        // The recorded start intent is replayed into a real service instance, since Robolectric
        // only records started services.
        Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 21600000 ms is 6 × 3,600,000 ms, six hours.
        assertEquals(21600000, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
