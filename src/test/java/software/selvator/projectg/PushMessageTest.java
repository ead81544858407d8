/*
 * Checks the push path without a device: a data message handed straight to the app's receiver
 * service must post a notification carrying the message text, and opening that notification's
 * intent must bring up a screen that shows the same text.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static software.selvator.projectg.Screens.*;

import android.app.Notification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void messageIsNotifiedAndShownWhenTapped() {
        // create() runs the service's onCreate, so the receiver is set up as the platform would
        // set it up before a message arrives.
        FCMReceiver receiver = Robolectric.buildService(FCMReceiver.class).create().get();
        // what the push service does with a data message
        receiver.onMessageReceived(new RemoteMessage(Collections.singletonMap("m", "School starts late tomorrow"), null));

        // Index 0 is the first notification posted in this test's fresh Robolectric application.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Gravity Message", shadowOf(notification).getContentTitle());
        assertEquals("School starts late tomorrow", shadowOf(notification).getContentText());

        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, so
        // starting the activity with it plays the part of the user tapping the notification.
        ActivateFromNotification shown = Robolectric.buildActivity(ActivateFromNotification.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("School starts late tomorrow", text(shown, R.id.txtNotification));
    }
}
