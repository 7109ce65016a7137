/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served here). It is
 * not the real class: a plain holder of a message's sender, data payload and notification, built by
 * whoever delivers the message.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null when the message carries no notification.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
