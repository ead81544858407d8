// Stand-in for Firebase Cloud Messaging's service (a Google push service that can't be had here):
// the push service hands each message to onMessageReceived, which the app's subclass overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
