/*
 * Runs as a bound, sticky service that keeps the app in the foreground with a low-importance
 * notification. A client binds, gets the instance through ServiceBinder, sets the notification
 * texts with updateNotificationInfo (which on Android O and later calls startForeground) and
 * registers an Action listener. When the last client unbinds on Android N or later, onUnbind drops
 * the foreground notification and calls that listener. stopTracking ends the service outright.
 */
package com.torvevo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class RouteKeepTrackingService extends Service {


    private final ServiceBinder binder = new ServiceBinder();
    private String appName = "Mivivex Life";
    private String className = "clase ";
    String channelDescription = "Mivivex player";

    private Action listener;

    public class ServiceBinder extends Binder {
        public RouteKeepTrackingService getService() {
            return RouteKeepTrackingService.this;
        }
    }

    /**
     * NotificationChannel needs API 26, and the only caller checks for O first; creating a channel
     * whose id already exists updates its name and description rather than adding a second one.
     */
    private Notification buildNotification() {
        String CHANNEL_ID = "channel_webview";
        CharSequence name = "Mivivex";
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription(channelDescription);
        mChannel.enableLights(true);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(mChannel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setContentTitle("Reproducción de " + className);
        builder.setContentText("La aplicación "+appName+" se esta ejecutando");
        builder.setSmallIcon(R.drawable.corona_statusbar_icon_default);


        return builder.build();

    }

    public void stopTracking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
        stopSelf();
    }

    public void setListener(Action listener) {
        this.listener = listener;
    }

    /**
     * buildNotification reads both fields, so the new texts appear once the notification is posted
     * again under the same id.
     */
    public void updateNotificationInfo(String appName, String className) {
        this.appName = appName;
        this.className = className;
        startForegroundNotification();
    }

    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = buildNotification();
            // Reusing the same id on each call replaces the posted notification instead of adding
            // another one.
            startForeground(1234456, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false means onRebind is not called when a client binds again. The listener is only
     * called on N and later.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(1234456);
            stopForeground(true);
            if (listener != null) {
                listener.perform();
            }
        }
        return false;
    }
}
