package us.zoom.androidlib.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list: add adds an element, remove removes one, and getAll returns the current elements.
 */
public class ListenerList {
    private final CopyOnWriteArrayList<IListener> mList = new CopyOnWriteArrayList<IListener>();

    public void add(IListener item) {
        mList.add(item);
    }

    public void remove(IListener item) {
        mList.remove(item);
    }

    /**
     * A snapshot of the elements, never null, so callers may add or remove while walking it.
     */
    public IListener[] getAll() {
        return mList.toArray(new IListener[0]);
    }
}
