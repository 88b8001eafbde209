package us.zoom.internal;

import us.zoom.internal.user.CmmUser;
import us.zoom.internal.user.CmmUserList;

/**
 * The session's users as the engine knows them; null where the engine has no such user.
 */
public class RTCConfUserHelper {
    public CmmUser getMyUser() {
        return getMyUserImpl();
    }

    public CmmUserList getAllUser() {
        return getAllUserImpl();
    }

    public boolean isMySelf(int userId) {
        return userId == getMyUserId();
    }

    public int getMyUserId() {
        return getMyUserIdImpl();
    }

    public CmmUser getCmmUser(int userId) {
        return getCmmUserImpl(userId);
    }

    private native CmmUser getMyUserImpl();

    private native CmmUserList getAllUserImpl();

    private native int getMyUserIdImpl();

    private native CmmUser getCmmUserImpl(int userId);
}
