/*
 * Wraps a native conference engine behind one process-wide instance, which initRTCConference
 * creates and publishes. The instance owns one helper object per feature area and hands them out
 * through getters, while session-level calls are checked in Java first and then passed to private
 * native methods. The constructor builds every helper and registers an event listener;
 * initRTCConference then binds the native event objects and publishes the instance only if both
 * bindings succeed. Most query and lock methods check isInConference before going native, and lock
 * and end-meeting requests also require the local user to be host. cleanUp detaches the listener,
 * cleans the share and video raw-data helpers and clears the singleton, so getInstance returns
 * null until initialization runs again.
 */
package us.zoom.internal;

import android.text.TextUtils;

import com.zipow.videobox.util.ZMPolicyDataHelper;

import java.lang.reflect.Method;

import us.zoom.androidlib.util.Logger;
import us.zoom.internal.user.CmmUser;

public class RTCConference {
    private static final String TAG = "RTCConference";
    /**
     * Set only when initRTCConference succeeds; null before that and again after cleanUp.
     */
    private static RTCConference mRTCConference;

    /**
     * The three memory-mode flags are plain Java state kept through their setters and getters;
     * nothing in this class reads them itself.
     */
    private boolean audioRawDataMemoryModeHeap = false;
    private boolean videoRawDataMemoryModeHeap = false;
    private boolean shareRawDataMemoryModeHeap = false;
    /**
     * Stays false unless setConfLeaveComplete is called; this class never changes it on its own.
     */
    private boolean isConfLeaveComplete = false;
    /**
     * Reacts to the conference-joined event by having the session helper's audio manager run its
     * loudspeaker check; added to the event singleton in the constructor and removed in cleanUp
     * or when initRTCConference fails, so such an instance no longer gets join callbacks.
     */
    RTCConferenceEventUI.SimpleRTCConferenceEventUIListener eventUIListener = new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
        public void onConfJoin() {
            if (confSessionHelper != null) {
                confSessionHelper.getAudioSessionMgr().checkOpenLoudSpeaker();
            }
        }
    };

    private RTCConfSessionHelper confSessionHelper;
    private RTCConfUserHelper confUserHelper;
    private RTCConfAudioHelper confAudioHelper;
    private RTCConfVideoHelper confVideoHelper;
    private RTCConfShareHelper confShareHelper;
    private RTCConfLiveStreamHelper liveStreamHelper;
    private RTCConChatHelper chatHelper;
    private RTCShareRawDataHelper shareRawDataHelper;
    private RTCVideoRawDataHelper videoRawDataHelper;
    private RTCAudioRawDataHelper audioRawDataHelper;
    private RTCConfCmdChannelHelper cmdChannelHelper;
    private RTCConfRecordingHelper recordingHelper;
    private RTCConfPhoneHelper confPhoneHelper;
    private RTCConAudioTestHelper audioTestHelper;
    private RTCConfLiveTranscriptionHelper liveTranscriptionHelper;
    private RTCConfNetworkHelper networkHelper;

    /**
     * All helpers are assigned before the listener is registered, so a join event arriving right
     * after registration already finds confSessionHelper set. Constructing an instance does not
     * publish it; only initRTCConference does.
     */
    public RTCConference() {
        confSessionHelper = new RTCConfSessionHelper();
        confUserHelper = new RTCConfUserHelper();
        confAudioHelper = new RTCConfAudioHelper();
        confVideoHelper = new RTCConfVideoHelper();
        confShareHelper = new RTCConfShareHelper();
        liveStreamHelper = new RTCConfLiveStreamHelper();
        chatHelper = new RTCConChatHelper();
        shareRawDataHelper = new RTCShareRawDataHelper();
        videoRawDataHelper = new RTCVideoRawDataHelper();
        audioRawDataHelper = new RTCAudioRawDataHelper();
        cmdChannelHelper = new RTCConfCmdChannelHelper();
        recordingHelper = new RTCConfRecordingHelper();
        confPhoneHelper = new RTCConfPhoneHelper();
        audioTestHelper = new RTCConAudioTestHelper();
        liveTranscriptionHelper = new RTCConfLiveTranscriptionHelper();
        networkHelper = new RTCConfNetworkHelper();
        initRTCVBHelper();
        RTCConferenceEventUI.getInstance().addListener(eventUIListener);
    }

    public static RTCConference getInstance() {
        return mRTCConference;
    }

    /**
     * Repeat calls are cheap: once an instance exists it returns true without building another.
     * Otherwise a temporary instance must first get 0 from setEvent, then true from the session
     * helper's setEvent; either failure removes the temporary instance's listener, returns false
     * and leaves mRTCConference null, so getInstance keeps returning null.
     */
    public static boolean initRTCConference() {
        if (mRTCConference == null) {
            RTCConference tmp = new RTCConference();
            if (tmp.setEvent(RTCConferenceEventUI.getInstance()) != 0) {
                RTCConferenceEventUI.getInstance().removeListener(tmp.eventUIListener);
                return false;
            }
            if (!tmp.getConfSessionHelper().setEvent(RTCConfSessionEventUI.getInstance())) {
                RTCConferenceEventUI.getInstance().removeListener(tmp.eventUIListener);
                return false;
            }
            mRTCConference = tmp;
        }

        return true;
    }

    // The virtual background helper factory is looked up by reflection, so it may be absent.
    private void initRTCVBHelper() {
        // Calls the static, no-argument initRTCConfVBHelper (hence the null receiver); a missing
        // class, a missing method or an exception thrown inside it are all caught and handed to
        // Logger.error, so construction always continues.
        try {
            Class<?> clazz = Class.forName("us.zoom.internal.ZoomVideoSDKVBHelperFactory");
            Method initMethod = clazz.getMethod("initRTCConfVBHelper");
            initMethod.invoke(null);
        } catch (Exception e) {
            Logger.error(TAG, "initRTCVBHelper fail for exception: " + e);
        }
    }

    public boolean canLeaveMeeting() {
        return canLeaveMeetingImpl();
    }

    public int cancelInputPassword() {
        return cancelInputPasswordImpl();
    }

    /**
     * Only the share and video raw-data helpers get a cleanUp call here; the audio raw-data helper
     * is stopped separately in onPrepareUnloadMeetingModule. Clearing the static field lets a
     * later initRTCConference build a fresh instance.
     */
    public void cleanUp() {
        RTCConferenceEventUI.getInstance().removeListener(eventUIListener);
        if (shareRawDataHelper != null) {
            shareRawDataHelper.cleanUp();
        }
        if (videoRawDataHelper != null) {
            videoRawDataHelper.cleanUp();
        }
        mRTCConference = null;
    }

    public RTCAudioRawDataHelper getAudioRawDataHelper() {
        return audioRawDataHelper;
    }

    /**
     * A negative uid or being outside a conference returns null without a native call, e.g. uid -1
     * gives null; the share and video per-user overloads follow the same rule.
     */
    public AudioSessionStatisticInfo getAudioStatisticInfo(int uid) {
        if (uid < 0 || !isInConference()) {
            return null;
        }
        return getAudioStatisticInfoImpl(uid);
    }

    public RTCConAudioTestHelper getAudioTestHelper() {
        return audioTestHelper;
    }

    public RTCConfCmdChannelHelper getCmdChannelHelper() {
        return cmdChannelHelper;
    }

    public RTCConfAudioHelper getConfAudioHelper() {
        return confAudioHelper;
    }

    public RTCConChatHelper getConfChatHelper() {
        return chatHelper;
    }

    public RTCConfLiveStreamHelper getConfLiveStreamHelper() {
        return liveStreamHelper;
    }

    public RTCConfSessionHelper getConfSessionHelper() {
        return confSessionHelper;
    }

    public RTCConfShareHelper getConfShareHelper() {
        return confShareHelper;
    }

    public RTCConfUserHelper getConfUserHelper() {
        return confUserHelper;
    }

    public RTCConfVideoHelper getConfVideoHelper() {
        return confVideoHelper;
    }

    public RTCConfLiveTranscriptionHelper getLiveTranscriptionHelper() {
        return liveTranscriptionHelper;
    }

    public RTCConfNetworkHelper getNetworkHelper() {
        return networkHelper;
    }

    public RTCConfPhoneHelper getPhoneHelper() {
        return confPhoneHelper;
    }

    public RTCConfRecordingHelper getRecordingHelper() {
        return recordingHelper;
    }

    public RTCConfSessionInfo getSessionInfo() {
        return getSessionInfoImpl();
    }

    public RTCShareRawDataHelper getShareRawDataHelper() {
        return shareRawDataHelper;
    }

    public VideoSessionStatisticInfo getShareStatisticInfo(int uid) {
        if (uid < 0 || !isInConference()) {
            return null;
        }
        return getShareStatisticInfoImpl(uid);
    }

    public RTCVideoRawDataHelper getVideoRawDataHelper() {
        return videoRawDataHelper;
    }

    public VideoSessionStatisticInfo getVideoStatisticInfo(int uid) {
        if (uid < 0 || !isInConference()) {
            return null;
        }
        return getVideoStatisticInfoImpl(uid);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both return 7 before any native call.
     */
    public int inputMeetingPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            Logger.error(TAG, "input Meeting Password for null password");
            return 7;
        }
        return inputMeetingPasswordImpl(pwd);
    }

    public boolean isAudioRawDataMemoryModeHeap() {
        return audioRawDataMemoryModeHeap;
    }

    public boolean isConfLeaveComplete() {
        return isConfLeaveComplete;
    }

    public boolean isInConference() {
        return isInConferenceImpl();
    }

    public boolean isSessionLocked() {
        if (!isInConference()) {
            return false;
        }
        return isSessionLockedImpl();
    }

    public boolean isShareLocked() {
        if (!isInConference()) {
            Logger.error(TAG, "isShareLocked fail for not in conference");
            return false;
        }
        return isShareLockedImpl();
    }

    public boolean isShareRawDataMemoryModeHeap() {
        return shareRawDataMemoryModeHeap;
    }

    public boolean isVideoRawDataMemoryModeHeap() {
        return videoRawDataMemoryModeHeap;
    }

    /**
     * Checks run in order: null context, then empty session or user name, both giving 7, then
     * empty token giving 1505. A context missing both a name and a token therefore returns 7. Only
     * after all checks pass is flag 64 set through ZMPolicyDataHelper and joinImpl called.
     */
    public int join(JoinContext context) {
        if (context == null) {
            Logger.error(TAG, "join fail for null joinContext");
            return 7;
        }
        if (TextUtils.isEmpty(context.sessionName) || TextUtils.isEmpty(context.userName)) {
            Logger.error(TAG, "join fail for empty session or user name");
            return 7;
        }
        if (TextUtils.isEmpty(context.token)) {
            Logger.error(TAG, "join fail for empty token");
            return 1505;
        }
        ZMPolicyDataHelper.getInstance().setBooleanValue(64, true);
        return joinImpl(context);
    }

    /**
     * An end request is downgraded to a plain leave unless the local user exists and is host; for
     * example leave(true) from a non-host reaches leaveImpl(false).
     */
    public int leave(boolean end) {
        if (end) {
            CmmUser me = getConfUserHelper().getMyUser();
            if (me == null || !me.isHost()) {
                end = false;
            }
        }
        return leaveImpl(end);
    }

    /**
     * Returns 1 when not in a conference or when the requested state already matches the current
     * one. Only a host reaches lockSessionImpl; anyone else gets 2004. Example: host with an
     * unlocked session calling lockSession(true) goes native, while lockSession(false) returns 1.
     */
    public int lockSession(boolean bLock) {
        if (!isInConference()) {
            return 1;
        } else if (bLock == isSessionLocked()) {
            return 1;
        } else {
            CmmUser me = getConfUserHelper().getMyUser();
            if (me != null && me.isHost()) {
                return lockSessionImpl(bLock);
            } else {
                return 2004;
            }
        }
    }

    /**
     * Same rules as lockSession but for share locking; the early conference check means
     * isShareLocked is called only while in a conference.
     */
    public int lockShare(boolean bLock) {
        if (!isInConference()) {
            return 1;
        } else if (bLock == isShareLocked()) {
            return 1;
        } else {
            CmmUser me = getConfUserHelper().getMyUser();
            if (me != null && me.isHost()) {
                return lockShareImpl(bLock);
            } else {
                return 2004;
            }
        }
    }

    /**
     * Stops only the audio raw-data helper; the video and share raw-data helpers are handled in
     * cleanUp.
     */
    public void onPrepareUnloadMeetingModule() {
        audioRawDataHelper.stop();
    }

    public void setAudioRawDataMemoryModeHeap(boolean audioRawDataMemoryModeHeap) {
        this.audioRawDataMemoryModeHeap = audioRawDataMemoryModeHeap;
    }

    public void setConfLeaveComplete(boolean confLeaveComplete) {
        isConfLeaveComplete = confLeaveComplete;
    }

    /**
     * A null event returns 4; otherwise the event's native handle is passed on, and
     * initRTCConference treats any result other than 0 as failure.
     */
    public int setEvent(RTCConferenceEventUI event) {
        if (event == null) {
            return 4;
        }
        return setEventImpl(event.getNativeHandle());
    }

    public void setShareRawDataMemoryModeHeap(boolean shareRawDataMemoryModeHeap) {
        this.shareRawDataMemoryModeHeap = shareRawDataMemoryModeHeap;
    }

    public void setVideoRawDataMemoryModeHeap(boolean videoRawDataMemoryModeHeap) {
        this.videoRawDataMemoryModeHeap = videoRawDataMemoryModeHeap;
    }

    /**
     * Session-wide overloads take no uid; outside a conference they return null after passing a
     * failure message to Logger.error.
     */
    public AudioSessionStatisticInfo getAudioStatisticInfo() {
        if (isInConference()) {
            return getSessionAudioStatisticInfoImpl();
        }
        Logger.error(TAG, "getAudioStatisticInfo fail for not in conference");
        return null;
    }

    public VideoSessionStatisticInfo getShareStatisticInfo() {
        if (isInConference()) {
            return getSessionShareStatisticInfoImpl();
        }
        Logger.error(TAG, "getShareStatisticInfo fail for not in conference");
        return null;
    }

    public VideoSessionStatisticInfo getVideoStatisticInfo() {
        if (isInConference()) {
            return getSessionVideoStatisticInfoImpl();
        }
        Logger.error(TAG, "getVideoStatisticInfo fail for not in conference");
        return null;
    }

    /**
     * The native methods below do the actual work; the public wrappers above hold all argument,
     * conference-state and host checks.
     */
    private native boolean canLeaveMeetingImpl();

    private native int cancelInputPasswordImpl();

    private native AudioSessionStatisticInfo getAudioStatisticInfoImpl(int userId);

    private native AudioSessionStatisticInfo getSessionAudioStatisticInfoImpl();

    private native RTCConfSessionInfo getSessionInfoImpl();

    private native VideoSessionStatisticInfo getSessionShareStatisticInfoImpl();

    private native VideoSessionStatisticInfo getSessionVideoStatisticInfoImpl();

    private native VideoSessionStatisticInfo getShareStatisticInfoImpl(int userId);

    private native VideoSessionStatisticInfo getVideoStatisticInfoImpl(int userId);

    private native int inputMeetingPasswordImpl(String password);

    private native boolean isInConferenceImpl();

    private native boolean isSessionLockedImpl();

    private native boolean isShareLockedImpl();

    private native int joinImpl(JoinContext joinContext);

    private native int leaveImpl(boolean end);

    private native int lockSessionImpl(boolean lock);

    private native int lockShareImpl(boolean lock);

    private native int setEventImpl(long handle);
}
