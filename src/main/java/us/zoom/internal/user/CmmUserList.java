/*
 * Wraps the engine's user list as passed, giving its size and index access; getUserAt expects 0 to
 * count minus 1.
 */
package us.zoom.internal.user;

import java.util.List;

/**
 * The session's users, in the engine's order.
 */
public class CmmUserList {
    private final List<CmmUser> users;

    public CmmUserList(List<CmmUser> users) {
        this.users = users;
    }

    public int getUserCount() {
        return users.size();
    }

    public CmmUser getUserAt(int index) {
        return users.get(index);
    }
}
