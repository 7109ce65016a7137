/*
 * Stand-in for Firebase's FirebaseInstanceIdService (firebase-iid is not served here). It is not the
 * real service and talks to no server: whoever refreshes the token (a test or the host) calls
 * onTokenRefresh on the started service.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called when the instance ID token changes; subclasses read the new one.
     */
    public void onTokenRefresh() {
    }
}
