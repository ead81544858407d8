/*
 * Sends a registration form in the background. Only the first map passed to execute is read; its
 * entries are form-encoded and POSTed. The task's result is the HTTP status code, or null when an
 * IOException is thrown.
 */
package software.selvator.projectg;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers this device with the grades server: posts the map that LoginActivity gives (regid,
 * StudentID, Password, Name, Device) to the registration page beside connection.php.
 */
public class RegistrationTask extends AsyncTask<HashMap<String, String>, Void, Integer> {

    @Override
    protected Integer doInBackground(HashMap<String, String>... params) {
        // Uri.Builder percent-encodes each key and value, so a password holding '&' or '=' stays
        // one field.
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params[0].entrySet()) {
            form.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://server.example/projectg/register.php").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
            }
            // getResponseCode also returns error statuses such as 404 rather than throwing, so any
            // status, success or not, becomes the result.
            int code = connection.getResponseCode();
            Log.d("GRAVITY RegistrationTask", "Registration answered " + code);
            connection.disconnect();
            return code;
        } catch (IOException e) {
            Log.d("GRAVITY RegistrationTask", "Registration failed: " + e);
            return null;
        }
    }
}
