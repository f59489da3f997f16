/*
 * Receives Google Cloud Messaging intents passed on by a wakeful broadcast receiver and turns each
 * into a system notification. onHandleIntent picks the text by message type and hands it to
 * sendNotification. sendNotification either parses a JSON payload into a big-picture or big-text
 * notification or falls back to a plain big-text one. Every notification is posted under
 * NOTIFICATION_ID, so a newer push replaces the one already in the tray. The receiver's wake lock
 * is released once onHandleIntent has run.
 */
package com.dranodex.saltmobile.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.util.ComUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    /**
     * One fixed id for all posts: notify with the same id updates the existing entry and does not
     * add a second.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String TAG = "GcmIntentService";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        // IntentService uses this name for its worker thread; onHandleIntent runs there, off the
        // main thread.
        super(TAG);
        ComUtil.printLog("HEENAM", "[GCMIntentService] start");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // A push with empty extras posts nothing, but the wake lock below is still released.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that
             * GCM will be extended in the future with new message types, just
             * ignore any message types you're not interested in, or that you
             * don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // Send errors and server-side deletions are shown as notifications with the raw
                // extras text.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // Regular messages carry their body in the "msg" extra, which may be plain text or
                // a JSON payload.
                sendNotification(extras.getString("msg"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity_renew to the front and removes
        // activities above it, so it is not stacked again.
        Intent intent = new Intent(GcmIntentService.this, MainActivity_renew.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent identity across pushes
        // and replaces its extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A plain substring test: any message whose text contains "PUSH_TYPE" is parsed as JSON in
        // the form {"result": {...}}.
        if(msg.contains("PUSH_TYPE")) {

            JSONObject obj = null;
            try {
                obj = (JSONObject) new JSONObject(msg).get("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //내부 액티비티에서 Json 받아서 사용
            intent.putExtra("STR_JSON_PARAM",obj.toString());

            // Made after STR_JSON_PARAM is attached; because it matches the earlier PendingIntent
            // (same request code and component), FLAG_UPDATE_CURRENT updates that one's extras
            // too, and the opened activity gets the JSON.
            PendingIntent contentIntent2 = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String PUSH_TYPE 			= 	ComUtil.getJsonStrValue(obj,"PUSH_TYPE");
            String TICKER			 	= 	ComUtil.getJsonStrValue(obj,"TICKER");
            String BIG_CONTENT_TITLE 	= 	ComUtil.getJsonStrValue(obj,"BIG_CONTENT_TITLE");
            String BIG_TEXT 			= 	ComUtil.getJsonStrValue(obj,"BIG_TEXT");
            String SUMMARY_TEXT 		= 	ComUtil.getJsonStrValue(obj,"SUMMARY_TEXT");
            String BIG_PICTURE_URL 		= 	ComUtil.getJsonStrValue(obj,"BIG_PICTURE_URL");
            String CONTENT_TITLE 		= 	ComUtil.getJsonStrValue(obj,"CONTENT_TITLE");
            String CONTENT_TEXT 		= 	ComUtil.getJsonStrValue(obj,"CONTENT_TEXT");
            String MOVE_PAGE 			= 	ComUtil.getJsonStrValue(obj,"MOVE_PAGE");
            String ID_NO 				= 	ComUtil.getJsonStrValue(obj,"ID_NO");

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

            // Stays null unless PUSH_TYPE is IMAGE or TEXT, so other push types post nothing.
            Notification notification = null;

            // The picture is downloaded on the worker thread; a malformed URL or I/O error leaves
            // bmBacImage null, and the notification is still built.
            if("IMAGE".equals(PUSH_TYPE)){
                Bitmap bmBacImage  = null;
                try {
                    URL url = new URL(BIG_PICTURE_URL);
                    InputStream is = url.openConnection().getInputStream();
                    try {
                        bmBacImage = BitmapFactory.decodeStream(is);
                    } finally {
                        // Closing in finally releases the stream even when decoding throws.
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // BigPictureStyle wraps the builder: the collapsed view shows CONTENT_TITLE and
                // CONTENT_TEXT, and the expanded view shows the image with BIG_CONTENT_TITLE and
                // SUMMARY_TEXT.
                notification =
                        new NotificationCompat.BigPictureStyle(
                                new NotificationCompat.Builder(getApplicationContext())
                                        .setContentTitle(CONTENT_TITLE)
                                        .setContentText(CONTENT_TEXT)
                                        .setSmallIcon(R.drawable.icon)
                                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                        .setContentIntent(contentIntent2)
                                        .setAutoCancel(true)
                                        .setTicker(TICKER)
                        ).bigPicture(bmBacImage)
                                .setBigContentTitle(BIG_CONTENT_TITLE)
                                .setSummaryText(SUMMARY_TEXT)
                                .build();

            }else if("TEXT".equals(PUSH_TYPE)){


                // BigTextStyle shows BIG_TEXT when expanded, with the same title, sound, tap
                // action and ticker as the image case.
                notification =
                        new NotificationCompat.BigTextStyle(
                                new NotificationCompat.Builder(getApplicationContext())
                                        .setContentTitle(CONTENT_TITLE)
                                        .setContentText(CONTENT_TEXT)
                                        .setAutoCancel(true)
                                        .setSmallIcon(R.drawable.icon)
                                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                        .setContentIntent(contentIntent2)
                                        .setTicker(TICKER)
                        ).
                                bigText(BIG_TEXT).
                                build();
            }

            if (notification != null) {
                mNotificationManager.notify(
                        NOTIFICATION_ID,
                        notification);
            }

        }else{

            // Plain fallback: the app name is the title, the whole message is the body, and the
            // vibration pattern waits 100 ms, vibrates 300, pauses 100, vibrates 300.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setVibrate(new long[] { 100, 300, 100, 300 });

            // Uses the PendingIntent without JSON extras, since a plain message has no payload to
            // hand over.
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

}
