/*
 * Keeps notification items in a SparseArray by id and forwards state and progress updates to the
 * item with that id; updates for an id with no item do nothing.
 */
package macro.asdlibs.notification;

import android.util.SparseArray;

public class NotificationItemStore<T extends NotificationItem> {

    private final SparseArray<T> items;

    public NotificationItemStore() {
        this.items = new SparseArray<>();
    }

    public T getItem(int id) {
        return items.get(id);
    }

    public void updateState(int id, int state) {
        final T item = getItem(id);
        if (item != null) {
            item.setState(state);
            // Refreshes with false, which SimpleNotificationItem shows as an indeterminate bar.
            item.refresh(false);
        }
    }

    public void updateProgress(int id, long mSoFar, long mTotal) {
        final T item = getItem(id);
        if (item != null) {
            // state 2 is shown as "downloading"
            item.setState(2);
            item.setProgress(mSoFar, mTotal);
        }
    }

    public void put(T item) {
        // Any item already stored under this id is replaced.
        items.remove(item.getId());
        items.put(item.getId(), item);
    }

    /**
     * Returns the removed item, or null when none had this id.
     */
    public T remove(int id) {
        final T item = getItem(id);
        if (item != null) {
            items.remove(id);
        }

        return item;
    }
}
