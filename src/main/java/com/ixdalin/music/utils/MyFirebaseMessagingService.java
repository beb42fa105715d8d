/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification. When the
 * message carries a notification payload, only its title and body are used. Otherwise the data map
 * supplies the title and body, plus an id and type when a "video_id" key is present.
 * handleNotification then hands all four values to the Oreo or pre-Oreo builder in Constants,
 * chosen by the device's API level.
 */
package com.ixdalin.music.utils;

import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String title;
        String body;
        if (remoteMessage.getNotification() != null)
        {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            handleNotification(title, body, null, null);
        }
        else
        {
            Map<String, String> params = remoteMessage.getData();
            title = params.get("title");
            body = params.get("body");
            String id = null;
            String type = null;
            // The type is read only alongside "video_id", so a data message without that key
            // passes null for both id and type.
            if (params.containsKey("video_id"))
            {
                id = params.get("video_id");
                type = params.get("type");
            }
            handleNotification(title, body, id, type);
        }
    }

    private void handleNotification(String title, String body, String id, String type)
    {
        // On API 26 and above, notifications are built through the Oreo variant; older devices use
        // the other builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Constants.getInstance().NotificationForOreo(getApplicationContext(), title, body, id, type);
        }
        else
        {
            Constants.getInstance().NotificationBelowOreo(getApplicationContext(), title, body, id, type);
        }
    }
}
