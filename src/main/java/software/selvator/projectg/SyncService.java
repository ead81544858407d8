/*
 * A started service that shows a toast and a log line, schedules a repeating wake-up alarm that
 * broadcasts to AlarmReceiver, and then stops itself at once. Each start replaces the previously
 * scheduled alarm rather than adding another.
 */
package software.selvator.projectg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class SyncService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "SyncService", Toast.LENGTH_SHORT).show();
        Log.i("GRAVITY SyncService", "SyncService");

        AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmReceiver = new Intent(getApplicationContext(),
                AlarmReceiver.class);
        alarmReceiver.setAction("ACTION_ALARM_RECEIVER");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 1001 and this
        // action, so the alarm set below takes the place of the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                1001,
                alarmReceiver,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Repeat every 6 hours, starting now
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                21600000,
                pendingIntent);

        // The alarm is held by AlarmManager, not by this service, so nothing needs to keep running
        // once it is set.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
