/*
 * Creates the two Firebase services under Robolectric, calls their callbacks directly and compares
 * what they wrote to the log, which is read back per tag through ShadowLog. One message carries
 * data and a notification, and the other carries neither.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmeno.kidsvideo.firebase.MyFirebaseInstanceIDService;
import com.lanmeno.kidsvideo.firebase.MyFirebaseMessagingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushMessagesTest extends AppTestBase {

    /**
     * Collects only the message texts for one tag, in the order they were logged, so output under
     * other tags cannot disturb the comparisons.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void receivedMessagesAreLoggedWithWhatTheyCarry() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender-7", Collections.singletonMap("kind", "new_video"),
                new RemoteMessage.Notification("A new cartoon")));
        service.onMessageReceived(new RemoteMessage("sender-8", Collections.<String, String>emptyMap(), null));

        // The second message, with an empty data map and no notification, is expected to log only
        // its sender line.
        List<String> expected = new ArrayList<>();
        expected.add("From: sender-7");
        expected.add("Message data payload: {kind=new_video}");
        expected.add("Message Notification Body: A new cartoon");
        expected.add("From: sender-8");
        assertEquals(expected, logged("MyFirebaseMsgService"));
    }

    @Test
    public void refreshedTokenIsLogged() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        // The expected line is built from the token the instance reports when the assertion runs,
        // so the test holds for whatever that token is.
        assertEquals(Collections.singletonList("Refreshed token: " + FirebaseInstanceId.getInstance().getToken()),
                logged("MyFirebaseIIDService"));
    }
}
