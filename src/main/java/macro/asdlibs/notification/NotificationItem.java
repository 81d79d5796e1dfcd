/*
 * Base for one download notification: holds its id, title, text, kind and progress, and remembers
 * the state last shown. Subclasses implement updateNotification, which refresh calls with whether
 * the state changed and the state to show.
 */
package macro.asdlibs.notification;

import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationItem {

    private int id;
    private Context context;
    private NotificationManager manager;
    private int state = 0;
    /**
     * Last state handed to updateNotification; compared with state to tell whether it changed.
     */
    private int notifiedState = 0;

    private String title;
    private String text;
    private int kind;
    private int soFar;
    private int total;


    public NotificationItem(Context context,
                            int id, String title, String text, final int kind) {
        this.id = id;
        this.context = context;
        this.title = title;
        this.text = text;
        this.kind = kind;
    }

    Context getContext() {
        return context;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract void updateNotification(int kind, boolean isChanged, int state, boolean isCancelAble);

    public void setProgress(long mSoFar, long mTotal) {
        // Casting to int wraps byte counts above Integer.MAX_VALUE.
        this.soFar = (int) mSoFar;
        this.total = (int) mTotal;
        refresh(true);
    }

    public void cancel(Context context) {
        getNotificationManager(context).cancel(id);
    }

    public void refresh(boolean isCancelable) {
        // Java evaluates arguments left to right, so the change is checked before commitState
        // records it: state 2 after notifiedState 0 gives true, then a second refresh gives false.
        updateNotification(kind, isStateChanged(), commitState(), isCancelable);
    }

    public int getId() {
        return id;
    }

    protected NotificationManager getNotificationManager(Context context) {
        // Cached after the first lookup, so later calls ignore their context argument.
        if (manager == null) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public int getSoFar() {
        return soFar;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int commitState() {
        this.notifiedState = this.state;
        return state;
    }

    public boolean isStateChanged() {
        return notifiedState != state;
    }
}
