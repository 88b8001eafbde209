package us.zoom.sdk;

/**
 * The session this side is in; its own user is null until the engine reports it.
 */
public class ZoomVideoSDKSession {
    private volatile ZoomVideoSDKUser mySelf;

    public ZoomVideoSDKUser getMySelf() {
        return mySelf;
    }

    void setMySelf(ZoomVideoSDKUser mySelf) {
        this.mySelf = mySelf;
    }
}
