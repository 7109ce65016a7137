/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served
 * here). It is not the real service and talks to no server: whoever delivers a message (a test or the
 * host) builds a RemoteMessage and calls onMessageReceived on the started service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for each delivered message; subclasses handle it.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
