package us.zoom.androidlib.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list: a adds an element, b(e) removes one, and b() returns the current elements.
 */
public class g {
    private final CopyOnWriteArrayList<e> mList = new CopyOnWriteArrayList<e>();

    public void a(e item) {
        mList.add(item);
    }

    public void b(e item) {
        mList.remove(item);
    }

    /**
     * A snapshot of the elements, never null, so callers may add or remove while walking it.
     */
    public e[] b() {
        return mList.toArray(new e[0]);
    }
}
