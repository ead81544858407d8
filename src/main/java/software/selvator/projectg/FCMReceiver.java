/*
 * Turns incoming Firebase Cloud Messaging messages into notifications. onMessageReceived logs the
 * data payload and any notification body, then passes the data value under key "m" to
 * showMessageNotification. That method posts a notification which, when tapped, opens
 * ActivateFromNotification with the text as its "Notification" extra.
 */
package software.selvator.projectg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMReceiver extends FirebaseMessagingService {

    private void showMessageNotification(String message) {

        Intent intent = new Intent(this, ActivateFromNotification.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Notification", message);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once, so a single tap launches the
        // activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle("Gravity Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            Log.d("GRAVITY FCMReceiver", "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("GRAVITY FCMReceiver", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Runs for every message, including one with no "m" key, in which case the notification
        // text and the extra are null.
        showMessageNotification(remoteMessage.getData().get("m"));

    }
}
