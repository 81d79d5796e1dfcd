/*
 * Builds a low-priority ongoing notification whose text is the item text plus a word for the
 * state, and posts it on the main thread at most about once per 5.5 seconds. The throttle fields
 * are static, so every item shares one timer.
 */
package macro.asdlibs.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public class SimpleNotificationItem extends NotificationItem {

    static long lastUpdateTime;
    /**
     * Starts at 0, so the first call only measures time since 0 and the next call posts.
     */
    static long elapsed = 0;

    public SimpleNotificationItem(Context context,
                                  int id, String title, String desc, int dbTaskId) {
        super(context, id, title, desc, dbTaskId);
    }

    @Override
    public void updateNotification(int kind, boolean isChanged, int state, boolean isAutoCancel) {
        // Needs API 26 or later; creating a channel that already exists with the same settings
        // does nothing.
        getNotificationManager(getContext()).createNotificationChannel(new NotificationChannel("downloads", "downloads", NotificationManager.IMPORTANCE_LOW));
        final Notification.Builder builder = new Notification.Builder(getContext(), "downloads");
        String desc = getText();
        switch (state) {
            case -1:
                desc += " pending";
                break;
            case 2:
                // 250 of 1000 bytes gives " downloading 25 % "; with total 0 the double division
                // yields NaN or Infinity and the cast gives 0 or Integer.MAX_VALUE.
                desc += " downloading " + (int)(((double)getSoFar()/getTotal()) * 100) + " % ";
                break;
            case 7:
                desc += " retry";
                break;
            case 6:
                desc += " error";
                break;
            case 1:
                desc += " warn";
                break;
            case 5:
                desc += " completed";
                break;
            case 3:
                desc += " paused";
                break;
            default:
                break;
        }

        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setTicker("")
                .setSmallIcon(android.R.drawable.stat_sys_download);
        if (isChanged) {
            builder.setTicker(desc);
        }

        postNotification(builder, isAutoCancel);

    }

    /**
     * A call that does not post only updates elapsed and drops its builder. The bar is
     * indeterminate when isAutoCancel is false, as for state updates, and reads soFar and total
     * when the post runs.
     */
    void postNotification(final Notification.Builder builder, final boolean isAutoCancel) {
        // post only after more than 5.5 seconds have passed since the last post
        if (elapsed > 5500) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    builder.setProgress(getTotal(), getSoFar(), !isAutoCancel);
                    getNotificationManager(getContext()).notify(getId(), builder.build());
                    lastUpdateTime = System.currentTimeMillis();
                    // Resetting to 0 makes the next call measure again rather than post.
                    elapsed = 0;
                }
            });
        } else {
            Date now = new Date();
            elapsed = now.getTime() - lastUpdateTime;
        }
    }

}
