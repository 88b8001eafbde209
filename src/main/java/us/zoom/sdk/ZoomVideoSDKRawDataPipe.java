/*
 * Binds one user id to native raw-video subscribe and unsubscribe calls, passing the resolution
 * and delegate along and returning the native int result unchanged.
 */
package us.zoom.sdk;

/**
 * Delivers one user's raw video to delegates; the raw-data channel is the engine's.
 */
public class ZoomVideoSDKRawDataPipe {
    private final int userId;

    /**
     * Package-private, so pipes are created only inside us.zoom.sdk, for example by
     * ZoomVideoSDKUser with that user's id.
     */
    ZoomVideoSDKRawDataPipe(int userId) {
        this.userId = userId;
    }

    public int subscribe(ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKRawDataPipeDelegate delegate) {
        return subscribeImpl(userId, resolution, delegate);
    }

    public int unSubscribe(ZoomVideoSDKRawDataPipeDelegate delegate) {
        return unSubscribeImpl(userId, delegate);
    }

    private native int subscribeImpl(int userId, ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKRawDataPipeDelegate delegate);

    private native int unSubscribeImpl(int userId, ZoomVideoSDKRawDataPipeDelegate delegate);
}
