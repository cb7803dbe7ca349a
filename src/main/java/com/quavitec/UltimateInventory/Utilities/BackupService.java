/*
 * Runs automatic database backups on a repeating timer as an Android service. onCreate builds the
 * first Timer and, on API 26+, creates a notification channel and enters the foreground. It then
 * reads the first Tbl_Settings row and calls stopSelf when auto backup is off and the service
 * shows as running. Each onStartCommand replaces the timer with one that fires at once and then
 * every NOTIFY_INTERVAL minutes. Each tick posts to mHandler, which builds a BackupUtil tagged
 * "autoBk" and toasts on success; onDestroy cancels the timer.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.quavitec.UltimateInventory.DataBase.Tbl_Settings;
import com.quavitec.UltimateInventory.R;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BackupService  extends Service {

    /**
     * The same id creates the channel and builds the foreground notification, so the two must
     * match.
     */
    String CHANNEL_ID = "my_channel_02";
    /**
     * Minutes between backups, static and set from outside. It must be positive before
     * onStartCommand runs, because scheduleAtFixedRate throws IllegalArgumentException for a
     * period of 0 or less.
     */
    public  static long NOTIFY_INTERVAL;
    // posts the backup work back to the thread that created the service
    private Handler mHandler = new Handler();
    // timer handling
    private Timer mTimer = null;

    /**
     * it is called automatically
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Relies on onCreate having created mTimer. A start while running replaces the earlier
        // schedule rather than adding another. The first backup runs at once (delay 0); e.g.
        // NOTIFY_INTERVAL 30 gives 1000 * 60 * 30 = 1,800,000 ms.
        mTimer.cancel();
        // A cancelled Timer cannot take new tasks, so a fresh one is built after cancel. Because
        // NOTIFY_INTERVAL is a long, the period is computed in long arithmetic.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, (1000 *  (60 * NOTIFY_INTERVAL) ));// delay, period: NOTIFY_INTERVAL minutes
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the Timer's own thread. It only hands the backup to mHandler, so BackupUtil and the
     * toast run on the handler's thread.
     */
    class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {
            // run on the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // back up and display toast at every "NOTIFY_INTERVAL" minutes
                    BackupUtil bk = new BackupUtil(BackupService.this, "autoBk");
                    // A failed backup shows no success toast here; BackupUtil has already shown
                    // its own error toast.
                    if (bk.backup())
                        Toast.makeText(getApplicationContext(), "Auto backup is created susccesfully"+ getDateTime(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        /**
         * Returns the current time in square brackets. It is appended to the message with no space
         * before it.
         */
        private String getDateTime() {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "[yyyy/MM/dd - HH:mm:ss]");
            Date date = new Date();
            return dateFormat.format(date);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is meant to be started, not bound.
        return null;
    }

    /**
     * The first timer is built here, so onStartCommand depends on this running first.
     */
    @Override
    public void onCreate() {
        // cancel if already existed
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // recreate new
            mTimer = new Timer();
        }

        // On API 26+ a channel must exist before the notification is posted. Below that version
        // the service runs without a foreground notification.
        if (Build.VERSION.SDK_INT >=26) {
            try {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Distribution mobile",
                        NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(R.string.notfy_titl_auto_bakup))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setGroup("23")
                        .setContentText("")
                        .build();
                // The notification id is 23. A failure anywhere in this block is only logged, and
                // the service carries on without foreground status.
                startForeground(23, notification);
            } catch (Exception e) {
                Log.d("notification Err", e.getMessage());
            }
        }

        // This opens the default realm on this thread and closes it at the end. A Tbl_Settings row
        // must already exist, because findFirst returns null when the table is empty.
        Realm realm = Realm.getDefaultInstance();
        Tbl_Settings sethelper = realm.where(Tbl_Settings.class).findFirst();
        if (!sethelper.getAutoBackup()){
            if  (isMyServiceRunning(BackupService.class)){
                try {
                    stopSelf();
                }
                catch (Exception e){
                    Log.d("onCreate stopSelf Err", e.getMessage());
                }
            }
        }
        realm.close();
    }

    /**
     * Matches the fully qualified class name against each service that ActivityManager reports.
     * Integer.MAX_VALUE asks for the list with no size cap.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops future ticks, but a backup already posted to mHandler can still run.
        mTimer.cancel();
        // Passing false keeps the notification on screen while the service leaves the foreground.
        stopForeground (false);
    }
}
