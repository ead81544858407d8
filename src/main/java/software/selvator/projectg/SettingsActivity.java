/*
 * Lets the user switch the background alarm between a one-minute debug interval and a six-hour
 * default. Both buttons store a "Debug" flag in default SharedPreferences. Each also schedules a
 * repeating wake-up broadcast to AlarmReceiver under request code 1001 and action
 * "ACTION_ALARM_RECEIVER". onCreate looks up a pending intent with that same code and action to
 * report whether the alarm is scheduled, alongside the normalised debug flag. The status text is
 * only filled in onCreate, so it does not change after a button press until the screen is created
 * again.
 */
package software.selvator.projectg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;

public class SettingsActivity extends AppCompatActivity {

    private String debugValue;
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Records a named App Center analytics event each time the screen is created.
        Analytics.trackEvent("System: Settings View Loaded");

        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(R.color.true_white));
        setContentView(R.layout.activity_settings);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        //Check alarm type
        Intent i = new Intent(getApplicationContext(), AlarmReceiver.class);
        i.setAction("ACTION_ALARM_RECEIVER");
        // FLAG_NO_CREATE returns null instead of creating one, so this only detects a pending
        // intent left by set1minute or set6hour with the same request code, component and action.
        boolean alarmUp = (PendingIntent.getBroadcast(getApplicationContext(), 1001, i, PendingIntent.FLAG_NO_CREATE) != null);
        Log.d("SettingsActi...","alarm is " + (alarmUp ? "" : "not") + " working...");

        debugValue = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).getString("Debug", "");
        // Any stored value containing "true" in any case, or containing "1", counts as on, so
        // "True" and "10" give true while "" or "false" give false.
        if(debugValue.toLowerCase().contains("true") || debugValue.contains("1")) {
            debugValue = "true";
        }
        else {
            debugValue = "false";
        }

        TextView backgroundStatus = findViewById(R.id.backgroundStatus);
        backgroundStatus.setText("DEBUG MODE: " + debugValue+"\n" + "BACKGROUND STATUS: " + alarmUp);

    }

    public void set1minute(View view) {
        Log.d("GRAVITY SettingsActi...", "Changing alarm type to 1 MINUTE (DEBUG)");
        Toast.makeText(getApplicationContext(), "Changing alarm type to 1 MINUTE (DEBUG)", Toast.LENGTH_LONG).show();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Debug", "true");
        editor.apply();

        //Start the Alarm
        AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService((ALARM_SERVICE));

        Intent alarm = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarm.setAction("ACTION_ALARM_RECEIVER");
        // FLAG_CANCEL_CURRENT cancels the pending intent already stored under code 1001 before
        // making a new one, so the earlier repeating alarm stops firing and only the new interval
        // remains.
        PendingIntent intent = PendingIntent.getBroadcast(getApplicationContext(), 1001, alarm, PendingIntent.FLAG_CANCEL_CURRENT);

        //Trigger every minute
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1 * 60 * 1000, intent);
    }

    public void set6hour(View view) {
        Log.d("GRAVITY SettingsActi...", "Changing alarm type to 6 HOURS (DEFAULT)");
        Toast.makeText(getApplicationContext(), "Changing alarm type to 6 HOURS (DEFAULT)", Toast.LENGTH_LONG).show();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Debug", "false");
        editor.apply();

        //Start the Alarm
        AlarmManager manager = (AlarmManager) getApplicationContext().getSystemService((ALARM_SERVICE));

        Intent alarm = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarm.setAction("ACTION_ALARM_RECEIVER");
        PendingIntent intent = PendingIntent.getBroadcast(getApplicationContext(), 1001, alarm, PendingIntent.FLAG_CANCEL_CURRENT);

        //Trigger every 6 hours
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6 * 60 * 60 * 1000, intent);
    }
}
