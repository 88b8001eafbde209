/*
 * Holds one user id and passes it, with the view and aspect, to native subscribe and unsubscribe,
 * returning their int results unchanged; the package-private constructor lets only us.zoom.sdk
 * code, such as ZoomVideoSDKUser, create canvases.
 */
package us.zoom.sdk;

/**
 * Renders one user's video into views; the renderer is the engine's.
 */
public class ZoomVideoSDKVideoCanvas {
    private final int userId;

    ZoomVideoSDKVideoCanvas(int userId) {
        this.userId = userId;
    }

    public int subscribe(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect) {
        return subscribeImpl(userId, view, aspect);
    }

    public int unSubscribe(ZoomVideoSDKVideoView view) {
        return unSubscribeImpl(userId, view);
    }

    private native int subscribeImpl(int userId, ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect);

    private native int unSubscribeImpl(int userId, ZoomVideoSDKVideoView view);
}
