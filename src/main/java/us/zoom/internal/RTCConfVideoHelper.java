/*
 * A Java front for native video calls that keeps no state of its own. Each method returns its
 * native counterpart's result as is.
 */
package us.zoom.internal;

import java.util.List;

import us.zoom.internal.video.MediaDevice;

/**
 * The local video: cameras, mirror, original size, rotation and sending.
 */
public class RTCConfVideoHelper {
    /**
     * Passes the flag to native code and returns whether the setting was applied.
     * isAlwaysUseOriginalSize reads the setting back.
     */
    public boolean setAlwaysUseOriginal(boolean enable) {
        return setAlwaysUseOriginalImpl(enable);
    }

    public boolean isAlwaysUseOriginalSize() {
        return isAlwaysUseOriginalSizeImpl();
    }

    /**
     * The list comes from native code as is; Java does not copy or filter it.
     */
    public List<MediaDevice> getCamList() {
        return getCamListImpl();
    }

    public int getNumberOfCameras() {
        return getNumberOfCamerasImpl();
    }

    public int enableVideoMirror(boolean enable) {
        return enableVideoMirrorImpl(enable);
    }

    public boolean isVideoMirrorEffectEnabled() {
        return isVideoMirrorEffectEnabledImpl();
    }

    /**
     * The rotation value is passed to native code unchecked.
     */
    public boolean rotateMyVideo(int rotation) {
        return rotateMyVideoImpl(rotation);
    }

    /**
     * The int results of startSend and stopSend are the native codes, returned unchanged.
     */
    public int startSend() {
        return startSendImpl();
    }

    public int stopSend() {
        return stopSendImpl();
    }

    private native boolean setAlwaysUseOriginalImpl(boolean enable);

    private native boolean isAlwaysUseOriginalSizeImpl();

    private native List<MediaDevice> getCamListImpl();

    private native int getNumberOfCamerasImpl();

    private native int enableVideoMirrorImpl(boolean enable);

    private native boolean isVideoMirrorEffectEnabledImpl();

    private native boolean rotateMyVideoImpl(int rotation);

    private native int startSendImpl();

    private native int stopSendImpl();
}
