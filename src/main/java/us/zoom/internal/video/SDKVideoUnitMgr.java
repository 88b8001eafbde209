package us.zoom.internal.video;

import java.util.List;

/**
 * Keeps the video units of the session: the users whose video changed, the local user once
 * joined, and the GL tasks still waiting to run on the renderer.
 */
public class SDKVideoUnitMgr {
    private static final SDKVideoUnitMgr instance = new SDKVideoUnitMgr();

    private static int waitGLRunTaskCount = 0;

    public static SDKVideoUnitMgr getInstance() {
        return instance;
    }

    public static int getWaitGLRunTaskCount() {
        return waitGLRunTaskCount;
    }

    public static void resetWaitGLRunTaskCount() {
        waitGLRunTaskCount = 0;
    }

    public void onUserVideoStatusChanged(List<Integer> userList) {
        onUserVideoStatusChangedImpl(userList);
    }

    public void onMyselfJoinConf(int userId) {
        onMyselfJoinConfImpl(userId);
    }

    public void onPrepareUnloadMeetingModule() {
        onPrepareUnloadMeetingModuleImpl();
    }

    private native void onUserVideoStatusChangedImpl(List<Integer> userList);

    private native void onMyselfJoinConfImpl(int userId);

    private native void onPrepareUnloadMeetingModuleImpl();
}
