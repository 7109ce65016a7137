/*
 * Runs when the Firebase instance ID token is refreshed: it fetches the new token, writes it to
 * logcat at debug level, and passes it to sendTokenToServer.
 */
package com.lanmeno.kidsvideo.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        sendTokenToServer(refreshedToken);

    }

    private void sendTokenToServer(String token) {
        // does nothing
    }
}
