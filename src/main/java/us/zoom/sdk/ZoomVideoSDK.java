package us.zoom.sdk;

import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;
import us.zoom.internal.user.CmmUser;

/**
 * The SDK's entry: initialize starts the conference layer and keeps the session's own user in
 * step with the engine's events; the share and video helpers act on that session.
 */
public class ZoomVideoSDK implements RTCConferenceEventUI.ISDKInternalDelegate {
    private static ZoomVideoSDK instance;

    private final ZoomVideoSDKSession session = new ZoomVideoSDKSession();
    private final ZoomVideoSDKShareHelper shareHelper = new ZoomVideoSDKShareHelperImpl();
    private final ZoomVideoSDKVideoHelper videoHelper = new ZoomVideoSDKVideoHelperImpl();

    public static synchronized ZoomVideoSDK getInstance() {
        if (instance == null) {
            instance = new ZoomVideoSDK();
        }
        return instance;
    }

    private ZoomVideoSDK() {
    }

    /**
     * Starts the conference layer and makes this SDK its internal delegate; false when the
     * conference layer could not start.
     */
    public boolean initialize() {
        if (!RTCConference.initRTCConference()) {
            return false;
        }
        RTCConferenceEventUI.getInstance().setInternalDelegate(this);
        return true;
    }

    public ZoomVideoSDKSession getSession() {
        return session;
    }

    public ZoomVideoSDKShareHelper getShareHelper() {
        return shareHelper;
    }

    public ZoomVideoSDKVideoHelper getVideoHelper() {
        return videoHelper;
    }

    @Override
    public void retMyUser() {
        session.setMySelf(null);
    }

    @Override
    public void updateSessionAndUser() {
        RTCConference conference = RTCConference.getInstance();
        CmmUser me = conference == null ? null : conference.getConfUserHelper().getMyUser();
        if (me == null) {
            session.setMySelf(null);
            return;
        }
        ZoomVideoSDKUser current = session.getMySelf();
        if (current == null || current.getUserId() != me.getNodeId()) {
            session.setMySelf(new ZoomVideoSDKUser((int) me.getNodeId()));
        }
    }
}
