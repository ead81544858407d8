/*
 * Displays a pushed message on screen: reads the "Notification" string extra from the launching
 * intent, which FCMReceiver fills from the message, and shows it in the txtNotification text view.
 */
package software.selvator.projectg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ActivateFromNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_from_notification);

        String NOTIFICATION_MESSAGE = getIntent().getExtras().getString("Notification");
        TextView notification = findViewById(R.id.txtNotification);
        notification.setText(NOTIFICATION_MESSAGE);

    }

}
