/*
 * Binds one user id to a video canvas and a raw-data pipe built with that same id in the
 * constructor, so both act on this user.
 */
package us.zoom.sdk;

/**
 * A user of the session, with its video canvas and raw-data pipe.
 */
public class ZoomVideoSDKUser {
    private final int userId;
    private final ZoomVideoSDKVideoCanvas videoCanvas;
    private final ZoomVideoSDKRawDataPipe videoPipe;

    ZoomVideoSDKUser(int userId) {
        this.userId = userId;
        videoCanvas = new ZoomVideoSDKVideoCanvas(userId);
        videoPipe = new ZoomVideoSDKRawDataPipe(userId);
    }

    /**
     * Package-private; ZoomVideoSDK compares it with the engine's node id to decide whether to
     * replace the session's own user.
     */
    int getUserId() {
        return userId;
    }

    public ZoomVideoSDKVideoCanvas getVideoCanvas() {
        return videoCanvas;
    }

    public ZoomVideoSDKRawDataPipe getVideoPipe() {
        return videoPipe;
    }
}
