/*
 * Polls the local FollowUP_Reminder table every 30 seconds while the service runs. Each row's time
 * text is parsed into a moment. A row already due is shown as a notification that opens Followup
 * with the row's order number, then deleted so it fires once. A self-reposting Runnable on a
 * main-looper Handler does the polling: onStartCommand restarts it and onDestroy removes it. A
 * time that fails to parse is logged and left in the table, so it is reported again on every pass.
 */
package core.newtech.alaram.reciewer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import core.newtech.com.core.Followup;
import core.newtech.com.core.R;
import core.newtech.database.Database_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * While running, checks the FollowUP_Reminder rows every half minute; a row whose time has come
 * becomes a notification that opens Followup with extra "orderno", and the row is deleted.
 */
public class followup_reminder_service extends Service {
    private static final String TAG = "followup_reminder";
    private static final String CHANNEL_ID = "followup_reminder";
    private static final long CHECK_EVERY = 30 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Database_Helper databaseHelper;
    // The two halves of the time Followup.onTimeSet writes: "HH:mm:ss", a space, the long date.
    private SimpleDateFormat timeFormat;
    private DateFormat dateFormat;

    /**
     * The runnable reposts itself after each check, which forms the 30-second loop. It runs on the
     * main thread, so the database query runs there too.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkReminders();
            handler.postDelayed(this, CHECK_EVERY);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        databaseHelper = new Database_Helper(getApplicationContext());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        // Notification channels exist from API 26 on; older versions have none, so there is
        // nothing to register.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Follow-up reminders", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing pending callbacks before posting stops a repeated start from running two loops
        // at once. The fresh post also runs one check right away.
        handler.removeCallbacks(check);
        handler.post(check);
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    private void checkReminders() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select rowid, time, orderNo From FollowUP_Reminder", null);
        // Read once before the loop, so every row in one pass is judged against the same moment.
        long now = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            String time = cursor.getString(1);
            try {
                if (dueAt(time) <= now) {
                    // The rowid serves as both notification id and PendingIntent request code.
                    // Each reminder therefore gets its own notification and its own extras instead
                    // of replacing another's.
                    notifyReminder(cursor.getInt(0), cursor.getString(2));
                    db.delete("FollowUP_Reminder", "rowid=?", new String[]{cursor.getString(0)});
                }
            } catch (ParseException e) {
                Log.e(TAG, "Unreadable reminder time: " + time);
            }
        }
        cursor.close();
    }

    /** The moment of a reminder time such as "14:30:05 December 17, 2026". */
    private long dueAt(String time) throws ParseException {
        // The first space splits the text, so the spaces inside the long date stay with the date
        // part. Example: "14:30:05 December 17, 2026" in an English locale gives 14:30:05 on the
        // epoch day and midnight of December 17, 2026. Copying hour, minute and second onto that
        // date gives 14:30:05 on that day.
        int space = time.indexOf(' ');
        Calendar at = Calendar.getInstance();
        at.setTime(timeFormat.parse(time.substring(0, space)));
        Calendar day = Calendar.getInstance();
        day.setTime(dateFormat.parse(time.substring(space + 1)));
        // Only hour, minute and second are copied. Milliseconds stay at the zero left by the date
        // parse.
        day.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, at.get(Calendar.SECOND));
        return day.getTimeInMillis();
    }

    private void notifyReminder(int id, String orderNo) {
        Intent open = new Intent(this, Followup.class);
        open.putExtra("orderno", orderNo);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE stops the receiving app from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel makes a tap on the notification both open Followup and dismiss it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_followup)
                .setContentTitle("Follow up")
                .setContentText("Order " + orderNo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
