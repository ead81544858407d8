/*
 * Runs a background grade sync whenever this receiver gets a broadcast. onReceive stores the
 * context, loads the saved student ID, password and name from default shared preferences, and
 * calls syncWithServer only when all three are non-empty. syncWithServer sends a GET through
 * Volley and compares the reply's body with the grades saved by the previous sync to decide
 * whether to notify. It then writes the body, message and NoClasses flag back into preferences.
 * The context field set in onReceive is shared by showGradeNotification and the save helpers, so
 * they depend on onReceive having run first; toasts report progress and outcome.
 */
package software.selvator.projectg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.microsoft.appcenter.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive; the notification and save helpers read this field rather
     * than taking a context argument.
     */
    private Context context;
    /**
     * Student ID, password and name are reloaded from preferences on every onReceive, and all
     * three must be non-empty before a sync starts.
     */
    private String studentId;
    private String password;
    private String name;
    /**
     * Grades text from the previous sync; it is reread from LAST_GRADES just before each request
     * and compared with the new body.
     */
    private String lastGrades;

    /**
     * Builds the sync URL from the app version string and the encoded credentials, then queues a
     * GET on a new Volley queue; the reply is handled asynchronously by the listeners below.
     */
    private void syncWithServer(final Context context) {
        //instantiate the RequestQueue
        RequestQueue queue = Volley.newRequestQueue(context);
        // Uri.encode keeps characters such as & or spaces in the ID or password from breaking the
        // query string; for example "a&b" is sent as "a%26b".
        String URL = "https://sync-api.example/prod/Sync?Type=BackgroundSync&AppVersion=" + context.getResources().getString(R.string.appVersion) + "&StudentID=" + Uri.encode(studentId) + "&Password=" + Uri.encode(password);

        // The empty default means that on a first sync any non-empty body differs from the saved
        // value and counts as a change.
        lastGrades = PreferenceManager.getDefaultSharedPreferences(context).getString("LAST_GRADES", "");

        // The password part of the URL is left out of the log
        Log.d("GRAVITY AlarmReceiver", "API URL used to retrieve information: " + URL.substring(0, URL.indexOf("&Password=")));

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty reply is dropped silently: nothing is saved and no toast
                        // is shown.
                        if (response != null && !response.isEmpty()) {


                            Log.d("GRAVITY AlarmReceiver", "Server Response: " + response);
                            // A reply containing both "Invalid Login" and "null" is treated as an
                            // account problem, and the method returns before parsing, so the saved
                            // grades, message and flag stay as they were.
                            if (response.contains("Invalid Login") && response.contains("null")) {
                                Analytics.trackEvent("System: Sync - Unsuccessful [EMPTY RESPONSE FROM SC]");

                                Log.d("GRAVITY AlarmReceiver", "Server error: empty response from SC");

                                Toast.makeText(context, "Gravity - Account Issue", Toast.LENGTH_LONG).show();
                                return;
                            }

                            Analytics.trackEvent("System: Sync - Successful");

                            try {
                                // The reply must be a JSON object with string fields body, message
                                // and NoClasses; if any of them is missing, JSONException is
                                // thrown before any save below runs.
                                JSONObject json = new JSONObject(response);
                                String body = json.getString("body");
                                String message = json.getString("message");
                                String noClasses = json.getString("NoClasses");

                                Log.d("GRAVITY AlarmReceiver", "BODY RAW::::: " + body);

                                // The comparison ignores case, so a body that differs from the
                                // saved one only in letter case counts as unchanged.
                                if (!body.equalsIgnoreCase(lastGrades)) {

                                    // Saved grades turning into an empty body is read as the end
                                    // of the grading period; this notice is then followed by the
                                    // general change notice below, and both use the same
                                    // notification id.
                                    if (!lastGrades.equalsIgnoreCase("") && (body.equalsIgnoreCase("") || body.isEmpty())) {

                                        Analytics.trackEvent("System: Sync - End of Grading Period Notification");

                                        showGradeNotification("Gravity", "It is the end of the grading period!");
                                    }

                                    Analytics.trackEvent("System: Sync - Grade Change Notification");

                                    // Posted for any difference, including the first non-empty
                                    // body after nothing was saved.
                                    showGradeNotification("Gravity", "Your grades have changed");

                                }

                                // Saved whether or not it changed, so the next sync compares
                                // against this body.
                                saveGrades(body);
                                // The condition is true only for a non-empty body, so an empty
                                // body keeps the previous LAST_MESSAGE.
                                if (!body.equalsIgnoreCase("") || !body.isEmpty()) {
                                    saveMessage(message);
                                }

                                // Stored as the text "true" or "false"; any value containing
                                // "true" in any letter case, such as "True", maps to "true".
                                if (noClasses.toLowerCase().contains("true")) {
                                    saveNoClasses("true");
                                } else {
                                    saveNoClasses("false");
                                }

                                Toast.makeText(context, "Gravity - Done", Toast.LENGTH_LONG).show();

                            } catch (JSONException json) {
                                // Couldn't properly decode data to JSON
                                Analytics.trackEvent("System: Sync - Unsuccessful [UNEXPECTED JSON EXCEPTION]");
                                Log.e("MYAPP", "unexpected JSON exception", json);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            //catches errors in responses from the backend
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this on timeouts, connection failures and HTTP error statuses once
                // retries are used up; nothing is saved in that case.
                Analytics.trackEvent("System: Sync - Unsuccessful [SERVER ERROR]");

                Log.d("GRAVITY AlarmReceiver", "Server error: " + error);
                Toast.makeText(context, "Gravity - Connection Issue", Toast.LENGTH_LONG).show();


            }
        });
        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(stringRequest);
    }

    /**
     * Posts a notification that opens HomeActivity when tapped; the title and text it displays
     * come from the builder calls below, and the fixed id 1 makes each call replace the previous
     * notification instead of stacking.
     */
    private void showGradeNotification(String title, String message) {
        Log.d("GRAVITY AlarmReceiver", "Triggering Notification");

        Intent intent = new Intent(context, HomeActivity.class);

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for request code 0 and this intent,
        // and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

        notification.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle("Your grades have been updated")
                .setContentText("Press here to check your grades.")
                .setDefaults(5)
                .setContentIntent(pendingIntent)
                .setContentInfo("Info");
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(1, notification.build());
    }

    /**
     * Each save helper writes one string key to default shared preferences with apply(), which
     * persists asynchronously and reports no result; all three use the context field set by
     * onReceive.
     */
    public void saveGrades(String grades) {
        Log.d("GRAVITY AlarmReceiver", "SAVING GRADES::: " + grades);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = SP.edit();
        edit.putString("LAST_GRADES", grades);
        edit.apply();
    }

    public void saveMessage(String messageVal) {
        Log.d("GRAVITY AlarmReceiver", "SAVING MESSAGE::: " + messageVal);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = SP.edit();
        edit.putString("LAST_MESSAGE", messageVal);
        edit.apply();
    }

    public void saveNoClasses(String noClasses) {
        Log.d("GRAVITY AlarmReceiver", "SAVING DATA::: " + noClasses);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = SP.edit();
        edit.putString("NoClasses", noClasses);
        edit.apply();
    }

    /**
     * Credentials are read fresh on every broadcast, so changes saved to preferences take effect
     * at the next broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this.context);

        Analytics.trackEvent("System: Alarm Received");

        studentId = SP.getString("StudentID", "");
        password = SP.getString("Password", "");
        name = SP.getString("Name", "");


        // Missing preferences default to empty strings, so a user with no stored ID, password or
        // name gets no sync and no toast.
        if (!studentId.equalsIgnoreCase("") && !password.equalsIgnoreCase("") && !name.equalsIgnoreCase("")) {
            Log.d("GRAVITY AlarmReceiver", "Synchronizing With Server...");

            Toast.makeText(this.context, "Gravity - Updating", Toast.LENGTH_LONG).show();

            syncWithServer(this.context);
        }


    }
}
