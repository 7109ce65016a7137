package com.lanmeno.kidsvideo.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.b_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void a(b_2 remoteMessage) {
        // Logs only; the message is not shown or stored.
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.a());

        // Data payload may be empty, so it is logged only when present.
        if (remoteMessage.b().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.b());
        }

        //checking if the message contains notification
        if (remoteMessage.c() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.c().a());
        }

    }
}
