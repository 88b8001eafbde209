/*
 * Forwards local camera calls to native methods: the my-video-started notice, and a camera switch
 * with no argument or by device id; the boolean switch results come straight from native.
 */
package us.zoom.internal.video;

/**
 * The local camera of the video session.
 */
public class VideoSessionMgr {
    public void onMyVideoStarted() {
        onMyVideoStartedImpl();
    }

    public boolean switchCamera() {
        return switchCameraImpl();
    }

    public boolean switchCameraWithId(String deviceId) {
        return switchCameraWithIdImpl(deviceId);
    }

    private native void onMyVideoStartedImpl();

    private native boolean switchCameraImpl();

    private native boolean switchCameraWithIdImpl(String deviceId);
}
