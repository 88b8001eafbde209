/*
 * Every public method passes straight to its native counterpart and returns that result unchanged.
 * No share state is kept on the Java side.
 */
package us.zoom.internal;

/**
 * The share session of the local user, and who shares.
 */
public class RTCConfShareHelper {
    public int startShareSession() {
        return startShareSessionImpl();
    }

    public int stopShare() {
        return stopShareImpl();
    }

    public boolean isOtherSharing() {
        return isOtherSharingImpl();
    }

    public boolean isSharingOut() {
        return isSharingOutImpl();
    }

    /**
     * The handle is passed on without a check in Java, including a value of 0.
     */
    public int setExternalShareSource(long handle) {
        return setExternalShareSourceImpl(handle);
    }

    private native int startShareSessionImpl();

    private native int stopShareImpl();

    private native boolean isOtherSharingImpl();

    private native boolean isSharingOutImpl();

    private native int setExternalShareSourceImpl(long handle);
}
