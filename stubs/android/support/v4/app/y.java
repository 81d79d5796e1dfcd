/*
 * Stand-in for the support library's notification compat class (shortened name "y"). Its builder
 * "c" hands every call on to the framework's android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class y {

    public static class c {
        private static final String CHANNEL = "downloads";
        private final Notification.Builder builder;

        public c(Context context) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        }

        /** defaults */
        public c b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** ongoing */
        public c a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** priority */
        public c c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** title */
        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** text */
        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** ticker */
        public c c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** small icon */
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
