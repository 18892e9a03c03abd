/*
 * Runs playback as a started foreground service. onCreate begins streaming the chosen URL through
 * Player, each onStartCommand posts the foreground notification, and onDestroy stops the stream.
 * START_STICKY lets the system recreate the service, so onCreate falls back to the URL and station
 * saved in preferences when the static URL is empty.
 */
package com.pelteza.zplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class PlayerService extends Service {

    /**
     * Index of the playing station, or -1 when nothing plays; MainActivity writes it and reads it
     * back to restore the highlight.
     */
    public static int CurrentStation = -1;
    public static final String NOTIFICATION_CHANNEL_ID = "123";

    public PlayerService() {}

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("!!!!!!!!!!", "PlayerService onCreate()");
        // Runs once per service instance, so the URL must already be in MainActivity.StreamUrl
        // when startService is called. A fresh process, where the system recreated the sticky
        // service, has lost it and reads the station that MainActivity saved.
        if (MainActivity.StreamUrl.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences("ZPlayer", MODE_PRIVATE);
            MainActivity.StreamUrl = prefs.getString("StreamUrl", "");
            CurrentStation = prefs.getInt("CurrentStation", -1);
        }
        Player.start(MainActivity.StreamUrl, this);
        Player.setVolume(1.0f);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every startService call, so each start posts the foreground notification again
        // and keeps the service sticky.
        start_Foreground();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Player.stop();
    }


    private void start_Foreground() {
        // Before API 26 no channel is needed, and a bare notification with only an icon is used.
        // From API 26 a notification must belong to a channel, so the channel is created first.
        if (Build.VERSION.SDK_INT < 26) {
            Notification.Builder builder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher);
            Notification notification = builder.build();
            startForeground(777, notification);
        } else {
            String channelName = "ZPlayer foreground servise";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) { throw new AssertionError(); }
            manager.createNotificationChannel(chan);

            // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT replaces the extras
            // of any existing PendingIntent with request code 0.
            Intent clickIntent = new Intent(this, MainActivity.class);

            PendingIntent clickPendingIntent = PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setContentTitle("ZPlayer is running in background")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setContentIntent(clickPendingIntent)
                    .setColor(getResources().getColor(R.color.colorBtnText))
                    .build();
            startForeground(2, notification);
        }
    }
}
