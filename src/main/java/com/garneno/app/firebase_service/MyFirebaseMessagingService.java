/*
 * Turns incoming push messages into system notifications that open a web page in WebActivity when
 * tapped, and passes new tokens on to FirebaseIDService. The "body" entry of the data payload is
 * itself a JSON string holding "url" and "message", and "title" sits beside it in the data map.
 * Every failure while parsing or building the notification is caught and printed, and in that case
 * no notification is shown.
 */
package com.garneno.app.firebase_service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garneno.app.R;
import com.garneno.app.activity.WebActivity;

import java.util.Calendar;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() != null) {
            Log.i("push message",remoteMessage.getNotification().getBody());
        }
        // The data map is logged whether or not a notification payload is present.
        Log.i("push message",remoteMessage.getData().toString());
        try {
            if (remoteMessage.getData() != null) {
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                Log.i("okhttp remotemessage",body);
                // A missing body makes this constructor throw, and a body without "url" or
                // "message" makes getString throw. Either way the outer catch drops the message.
                JSONObject object=new JSONObject(body);
                String url = object.getString("url");
                String message = object.getString("message");
                Intent i = new Intent(this, WebActivity.class);
                i.putExtra("URL",url);
                // The current time in milliseconds, cast to int, keeps only the low 32 bits. It
                // serves as both the notification ID and the PendingIntent request code, so with
                // FLAG_UPDATE_CURRENT each message keeps its own URL. Two messages in the same
                // millisecond share an ID, and the later one replaces the earlier.
                int notificationID = (int) Calendar.getInstance().getTimeInMillis();
                // NEW_TASK is required to start an activity from a service context. Combined with
                // CLEAR_TASK, it clears the existing task so WebActivity opens as its root.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, i, PendingIntent.FLAG_UPDATE_CURRENT);

                // When the data has no title, the app name is used. The vibrate array alternates
                // wait and vibrate durations in milliseconds: wait 1s, buzz 1s, wait 1s, buzz 1s,
                // wait 1s.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.logo_icon_notif)
                                .setContentTitle(title == null ? getResources().getString(R.string.app_name) : title)
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(notificationID, notificationBuilder.build());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored first because refreshTokenToServer builds its URL from the stored
        // value.
        FirebaseIDService.setToken(token);
        FirebaseIDService.refreshTokenToServer(token);
    }
}
