/*
 * Stand-in for the native conference engine, which can't be had here. Its Robolectric shadows
 * take the place of every `native ...Impl` method of the SDK and do the engine's work on one small
 * in-memory session; like the engine, it calls back into the entry methods of RTCConferenceEventUI
 * and RTCShareRawDataEventHandler. The static methods below play the other side of the session
 * for tests and examples. Not part of the library: test code only.
 */
package engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.zipow.videobox.util.ZMPolicyDataHelper;
import us.zoom.internal.AudioSessionStatisticInfo;
import us.zoom.internal.JoinContext;
import us.zoom.internal.RTCAudioRawDataHelper;
import us.zoom.internal.RTCConfSessionEventUI;
import us.zoom.internal.RTCConfSessionHelper;
import us.zoom.internal.RTCConfSessionInfo;
import us.zoom.internal.RTCConfShareHelper;
import us.zoom.internal.RTCConfUserHelper;
import us.zoom.internal.RTCConfVideoHelper;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;
import us.zoom.internal.RTCRecordAgreementHelper;
import us.zoom.internal.RTCShareRawDataHelper;
import us.zoom.internal.RTCVideoRawDataHelper;
import us.zoom.internal.VideoSessionStatisticInfo;
import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.internal.audio.CmmAudioStatus;
import us.zoom.internal.chat.RTCConfMessageItem;
import us.zoom.internal.event.RTCShareRawDataEventHandler;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;
import us.zoom.internal.user.CmmUser;
import us.zoom.internal.user.CmmUserList;
import us.zoom.internal.video.MediaDevice;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.VideoSessionMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKRawDataPipe;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;

public final class Engine {
    /** A user of the session. */
    public static final class User {
        public final int id;
        public final String name;
        public boolean host;
        public final boolean mmr;
        public boolean talking;
        public boolean muted;
        public boolean video;

        User(int id, String name, boolean host, boolean mmr) {
            this.id = id;
            this.name = name;
            this.host = host;
            this.mmr = mmr;
        }
    }

    /** The session's users in join order; the local user is myId, 0 outside a conference. */
    public static final Map<Integer, User> users = new LinkedHashMap<>();
    public static int myId;
    /** The password that the other side set for the session, or null. */
    public static String password;
    /** A join that waits for the password. */
    public static JoinContext pendingJoin;
    public static boolean sessionLocked;
    public static boolean shareLocked;
    /** The user who shares, 0 for nobody. */
    public static int sharerId;
    public static final List<MediaDevice> cameras = new ArrayList<>();
    public static int cameraIndex;
    public static int rotation;
    public static boolean mirror;
    public static boolean originalSize;
    public static int myVideoStarted;
    public static int[] videoQuality;
    public static final Map<Integer, Boolean> policy = new HashMap<>();
    public static boolean videoReceiveChannel;
    public static boolean videoSendChannel;
    public static boolean shareChannel;
    public static boolean audioChannel;
    /** Views and raw-data delegates subscribed to each user's video. */
    public static final Map<Integer, Set<Object>> canvasSubscriptions = new HashMap<>();
    public static final Map<Integer, Set<Object>> pipeSubscriptions = new HashMap<>();
    /** Users whose video units the renderer holds, and the local user it was told of. */
    public static final Set<Integer> videoUnits = new HashSet<>();
    public static int myselfJoined;
    /** Recording consent requests by handle: {type, answer}; answer 0 open, 1 accepted, 2 declined. */
    public static final Map<Long, int[]> consents = new HashMap<>();

    private static final Map<Long, Object> handles = new HashMap<>();
    private static long nextHandle;
    private static int nextUserId;
    private static RTCConferenceEventUI eventUI;
    private static boolean sessionEventBound;
    private static RTCShareRawDataEventHandler externalShare;

    static {
        clearSession();
    }

    private Engine() {
    }

    // ---- the other side of the session ----

    /** A remote user joins; refused (0) while the session is locked. The first user is host. */
    public static int remoteUserJoins(String name, boolean mmr) {
        if (sessionLocked) {
            return 0;
        }
        User user = addUser(name, mmr);
        if (myId != 0) {
            fire("onUserJoinNotification", ids(user.id));
        }
        return user.id;
    }

    public static void remoteUserLeaves(int id) {
        users.remove(id);
        if (sharerId == id) {
            sharerId = 0;
        }
        fire("onUserLeftNotification", ids(id));
    }

    /** A user's audio changes; the engine then sends the active-speaker command (13). */
    public static void audioChanges(int id, boolean talking, boolean muted) {
        User user = users.get(id);
        user.talking = talking;
        user.muted = muted;
        fire("onUserAudioStatusChangedNotification", ids(id));
        fire("onUserCMDNotification", id, 13);
    }

    /** A remote user starts (true) or stops sharing; false when another user shares already. */
    public static boolean remoteShares(int id, boolean share) {
        if (share && sharerId != 0 && sharerId != id) {
            return false;
        }
        sharerId = share ? id : 0;
        fire("onUserShareStatusChangedNotification", id, share ? 1 : 0);
        return true;
    }

    /** The host role passes to a user (command 1). */
    public static void hostChanges(int id) {
        for (User user : users.values()) {
            user.host = user.id == id;
        }
        fire("onUserCMDNotification", id, 1);
    }

    public static void chatMessage(RTCConfMessageItem item) {
        fire("onChatNewMessageNotify", item);
    }

    /** A cloud-recording status; status 0 asks for consent, with a handle for the answer. */
    public static long cloudRecording(int status, int consentType) {
        long handle = 0;
        if (status == 0) {
            handle = ++nextHandle;
            consents.put(handle, new int[] {consentType, 0});
        }
        fire("onCloudRecordingStatusNotification", status, handle);
        return handle;
    }

    /**
     * Calls an entry method of the bound RTCConferenceEventUI, as the engine does through JNI.
     */
    public static void fire(String entry, Object... args) {
        if (eventUI != null) {
            call(eventUI, entry, args);
        }
    }

    // ---- the engine's own work ----

    private static List<Integer> ids(Integer... ids) {
        return new ArrayList<>(Arrays.asList(ids));
    }

    private static User addUser(String name, boolean mmr) {
        boolean host = users.values().stream().noneMatch(u -> !u.mmr);
        User user = new User(++nextUserId, name, host && !mmr, mmr);
        users.put(user.id, user);
        return user;
    }

    private static User me() {
        return users.get(myId);
    }

    private static CmmUser cmmUser(User user) {
        return user == null ? null
                : new CmmUser(user.id, user.host, user.mmr, new CmmAudioStatus(user.talking, user.muted));
    }

    private static long register(Object object) {
        long handle = ++nextHandle;
        handles.put(handle, object);
        return handle;
    }

    private static void call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException
                            ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no entry method " + name);
    }

    private static void enter(JoinContext context) {
        myId = addUser(context.userName, false).id;
        videoReceiveChannel = videoSendChannel = shareChannel = audioChannel = true;
        fire("onConferenceJoinNotification");
        fire("onUserJoinNotification", ids(myId));
    }

    private static int startShare() {
        if (myId == 0) {
            return 1;
        }
        if (sharerId != 0 && sharerId != myId) {
            return 4;
        }
        if (shareLocked && !me().host) {
            return 2004;
        }
        sharerId = myId;
        fire("onUserShareStatusChangedNotification", myId, 1);
        return 0;
    }

    private static int subscribe(Map<Integer, Set<Object>> subscriptions, int userId, Object subscriber) {
        if (!users.containsKey(userId)) {
            return 1;
        }
        subscriptions.computeIfAbsent(userId, k -> new HashSet<>()).add(subscriber);
        return 0;
    }

    private static int unSubscribe(Map<Integer, Set<Object>> subscriptions, int userId, Object subscriber) {
        Set<Object> set = subscriptions.get(userId);
        return set != null && set.remove(subscriber) ? 0 : 1;
    }

    private static boolean answerConsent(long handle, int answer) {
        int[] consent = consents.get(handle);
        if (consent == null || consent[1] != 0) {
            return false;
        }
        consent[1] = answer;
        return true;
    }

    /**
     * A new process, as between tests: an empty session on a device with a back and a front
     * camera, and no SDK singletons left from before.
     */
    public static void reset() {
        clearSession();
        clearStatic(RTCConference.class, "mRTCConference");
        clearStatic(RTCConferenceEventUI.class, "instance");
        clearStatic(RTCConfSessionEventUI.class, "instance");
        clearStatic(ZoomVideoSDK.class, "instance");
        ShareServer.getInstance().endShare();
        ScreenShareServer.getInstance().stopShare();
        SDKVideoUnitMgr.resetWaitGLRunTaskCount();
    }

    private static void clearSession() {
        users.clear();
        myId = 0;
        password = null;
        pendingJoin = null;
        sessionLocked = shareLocked = false;
        sharerId = 0;
        cameras.clear();
        cameras.add(new MediaDevice("0", "Back camera"));
        cameras.add(new MediaDevice("1", "Front camera"));
        cameraIndex = 0;
        rotation = 0;
        mirror = originalSize = false;
        myVideoStarted = 0;
        videoQuality = null;
        policy.clear();
        videoReceiveChannel = videoSendChannel = shareChannel = audioChannel = false;
        canvasSubscriptions.clear();
        pipeSubscriptions.clear();
        videoUnits.clear();
        myselfJoined = 0;
        consents.clear();
        handles.clear();
        nextHandle = 0;
        nextUserId = 0;
        eventUI = null;
        sessionEventBound = false;
        externalShare = null;
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shadows of the native methods ----

    @Implements(value = RTCConference.class, isInAndroidSdk = false)
    public static class ShadowRTCConference {
        @Implementation
        protected int setEventImpl(long handle) {
            Object event = handles.get(handle);
            if (!(event instanceof RTCConferenceEventUI)) {
                return 1;
            }
            eventUI = (RTCConferenceEventUI) event;
            return 0;
        }

        @Implementation
        protected int joinImpl(JoinContext context) {
            if (eventUI == null || !sessionEventBound) {
                return 3;
            }
            if (myId != 0 || pendingJoin != null) {
                return 1;
            }
            if (password != null) {
                pendingJoin = context;
                fire("onError", 2011, 0);
                return 0;
            }
            enter(context);
            return 0;
        }

        @Implementation
        protected int inputMeetingPasswordImpl(String pwd) {
            if (pendingJoin == null) {
                return 1;
            }
            if (!pwd.equals(password)) {
                fire("onError", 2012, 0);
                return 0;
            }
            JoinContext context = pendingJoin;
            pendingJoin = null;
            enter(context);
            return 0;
        }

        @Implementation
        protected int cancelInputPasswordImpl() {
            if (pendingJoin == null) {
                return 1;
            }
            pendingJoin = null;
            return 0;
        }

        /** Leaving takes the local user out; ending takes everyone out and clears the locks. */
        @Implementation
        protected int leaveImpl(boolean end) {
            if (myId == 0) {
                return 1;
            }
            if (end) {
                users.clear();
                sessionLocked = shareLocked = false;
            } else {
                users.remove(myId);
            }
            if (sharerId == myId || end) {
                sharerId = 0;
            }
            myId = 0;
            videoReceiveChannel = videoSendChannel = shareChannel = audioChannel = false;
            fire("onConferenceLeftNotification");
            return 0;
        }

        @Implementation
        protected boolean canLeaveMeetingImpl() {
            return myId != 0;
        }

        @Implementation
        protected boolean isInConferenceImpl() {
            return myId != 0;
        }

        @Implementation
        protected boolean isSessionLockedImpl() {
            return sessionLocked;
        }

        @Implementation
        protected boolean isShareLockedImpl() {
            return shareLocked;
        }

        @Implementation
        protected int lockSessionImpl(boolean lock) {
            if (me() == null || !me().host) {
                return 2004;
            }
            sessionLocked = lock;
            return 0;
        }

        @Implementation
        protected int lockShareImpl(boolean lock) {
            if (me() == null || !me().host) {
                return 2004;
            }
            shareLocked = lock;
            return 0;
        }

        @Implementation
        protected RTCConfSessionInfo getSessionInfoImpl() {
            return myId != 0 ? new RTCConfSessionInfo() : null;
        }

        @Implementation
        protected AudioSessionStatisticInfo getAudioStatisticInfoImpl(int userId) {
            return users.containsKey(userId) ? new AudioSessionStatisticInfo() : null;
        }

        @Implementation
        protected VideoSessionStatisticInfo getVideoStatisticInfoImpl(int userId) {
            return users.containsKey(userId) ? new VideoSessionStatisticInfo() : null;
        }

        @Implementation
        protected VideoSessionStatisticInfo getShareStatisticInfoImpl(int userId) {
            return userId == sharerId && sharerId != 0 ? new VideoSessionStatisticInfo() : null;
        }

        @Implementation
        protected AudioSessionStatisticInfo getSessionAudioStatisticInfoImpl() {
            return new AudioSessionStatisticInfo();
        }

        @Implementation
        protected VideoSessionStatisticInfo getSessionVideoStatisticInfoImpl() {
            return new VideoSessionStatisticInfo();
        }

        @Implementation
        protected VideoSessionStatisticInfo getSessionShareStatisticInfoImpl() {
            return sharerId != 0 ? new VideoSessionStatisticInfo() : null;
        }
    }

    @Implements(value = RTCConferenceEventUI.class, isInAndroidSdk = false)
    public static class ShadowRTCConferenceEventUI {
        @RealObject
        private RTCConferenceEventUI real;

        @Implementation
        protected long nativeInit() {
            return register(real);
        }

        @Implementation
        protected void initThread() {
        }

        @Implementation
        protected void nativeUninit(long handle) {
            handles.remove(handle);
        }
    }

    @Implements(value = RTCConfSessionEventUI.class, isInAndroidSdk = false)
    public static class ShadowRTCConfSessionEventUI {
        @RealObject
        private RTCConfSessionEventUI real;

        @Implementation
        protected long nativeInit() {
            return register(real);
        }
    }

    @Implements(value = RTCConfSessionHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCConfSessionHelper {
        @Implementation
        protected boolean setEventImpl(long handle) {
            sessionEventBound = handles.get(handle) instanceof RTCConfSessionEventUI;
            return sessionEventBound;
        }
    }

    @Implements(value = RTCRecordAgreementHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCRecordAgreementHelper {
        @Implementation
        protected static boolean acceptImpl(long handle) {
            return answerConsent(handle, 1);
        }

        @Implementation
        protected static boolean declineImpl(long handle) {
            return answerConsent(handle, 2);
        }

        @Implementation
        protected static int getAgreementTypeImpl(long handle) {
            int[] consent = consents.get(handle);
            return consent == null ? 0 : consent[0];
        }
    }

    @Implements(value = ZMPolicyDataHelper.class, isInAndroidSdk = false)
    public static class ShadowZMPolicyDataHelper {
        @Implementation
        protected boolean setBooleanValueImpl(int id, boolean value) {
            policy.put(id, value);
            return true;
        }
    }

    @Implements(value = RTCConfUserHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCConfUserHelper {
        @Implementation
        protected CmmUser getMyUserImpl() {
            return cmmUser(me());
        }

        @Implementation
        protected CmmUserList getAllUserImpl() {
            List<CmmUser> list = new ArrayList<>();
            for (User user : users.values()) {
                list.add(cmmUser(user));
            }
            return new CmmUserList(list);
        }

        @Implementation
        protected int getMyUserIdImpl() {
            return myId;
        }

        @Implementation
        protected CmmUser getCmmUserImpl(int userId) {
            return cmmUser(users.get(userId));
        }
    }

    @Implements(value = RTCConfVideoHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCConfVideoHelper {
        @Implementation
        protected boolean setAlwaysUseOriginalImpl(boolean enable) {
            originalSize = enable;
            return true;
        }

        @Implementation
        protected boolean isAlwaysUseOriginalSizeImpl() {
            return originalSize;
        }

        @Implementation
        protected List<MediaDevice> getCamListImpl() {
            return new ArrayList<>(cameras);
        }

        @Implementation
        protected int getNumberOfCamerasImpl() {
            return cameras.size();
        }

        @Implementation
        protected int enableVideoMirrorImpl(boolean enable) {
            mirror = enable;
            return 0;
        }

        @Implementation
        protected boolean isVideoMirrorEffectEnabledImpl() {
            return mirror;
        }

        /** Right angles only. */
        @Implementation
        protected boolean rotateMyVideoImpl(int degrees) {
            if (degrees < 0 || degrees >= 360 || degrees % 90 != 0) {
                return false;
            }
            rotation = degrees;
            return true;
        }

        @Implementation
        protected int startSendImpl() {
            return sendVideo(true);
        }

        @Implementation
        protected int stopSendImpl() {
            return sendVideo(false);
        }

        private static int sendVideo(boolean on) {
            if (myId == 0) {
                return 1;
            }
            me().video = on;
            fire("onUserVideoStatusChangedNotification", ids(myId));
            return 0;
        }
    }

    @Implements(value = VideoSessionMgr.class, isInAndroidSdk = false)
    public static class ShadowVideoSessionMgr {
        @Implementation
        protected void onMyVideoStartedImpl() {
            myVideoStarted++;
        }

        /** To the next camera, which starts unrotated; false with fewer than two cameras. */
        @Implementation
        protected boolean switchCameraImpl() {
            if (cameras.size() < 2) {
                return false;
            }
            cameraIndex = (cameraIndex + 1) % cameras.size();
            rotation = 0;
            return true;
        }

        @Implementation
        protected boolean switchCameraWithIdImpl(String deviceId) {
            for (int i = 0; i < cameras.size(); i++) {
                if (cameras.get(i).getDeviceId().equals(deviceId)) {
                    cameraIndex = i;
                    rotation = 0;
                    return true;
                }
            }
            return false;
        }
    }

    @Implements(value = SDKVideoUnitMgr.class, isInAndroidSdk = false)
    public static class ShadowSDKVideoUnitMgr {
        @Implementation
        protected void onUserVideoStatusChangedImpl(List<Integer> userList) {
            for (int id : userList) {
                User user = users.get(id);
                if (user != null && user.video) {
                    videoUnits.add(id);
                } else {
                    videoUnits.remove(id);
                }
            }
        }

        @Implementation
        protected void onMyselfJoinConfImpl(int userId) {
            myselfJoined = userId;
        }

        @Implementation
        protected void onPrepareUnloadMeetingModuleImpl() {
            videoUnits.clear();
        }
    }

    @Implements(value = AudioSessionMgr.class, isInAndroidSdk = false)
    public static class ShadowAudioSessionMgr {
        /** The loudspeaker is opened unless a wired headset is in use. */
        @Implementation
        protected void checkOpenLoudSpeakerImpl() {
            AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            audio.setSpeakerphoneOn(!audio.isWiredHeadsetOn());
        }
    }

    @Implements(value = RTCConfShareHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCConfShareHelper {
        @Implementation
        protected int startShareSessionImpl() {
            return startShare();
        }

        /** Ends the local share; an external source's send stops with it. */
        @Implementation
        protected int stopShareImpl() {
            if (myId == 0 || sharerId != myId) {
                return 1;
            }
            sharerId = 0;
            RTCShareRawDataEventHandler handler = externalShare;
            externalShare = null;
            if (handler != null) {
                call(handler, "onStopSend");
            }
            fire("onUserShareStatusChangedNotification", myId, 0);
            return 0;
        }

        @Implementation
        protected boolean isOtherSharingImpl() {
            return sharerId != 0 && sharerId != myId;
        }

        @Implementation
        protected boolean isSharingOutImpl() {
            return myId != 0 && sharerId == myId;
        }

        /** Starts a share fed by the handler's source; the send starts on the engine's thread. */
        @Implementation
        protected int setExternalShareSourceImpl(long handle) {
            Object handler = handles.get(handle);
            if (!(handler instanceof RTCShareRawDataEventHandler)) {
                return 7;
            }
            int result = startShare();
            if (result == 0) {
                externalShare = (RTCShareRawDataEventHandler) handler;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (externalShare == handler) {
                        call(handler, "onStartSend");
                    }
                });
            }
            return result;
        }
    }

    @Implements(value = RTCShareRawDataEventHandler.class, isInAndroidSdk = false)
    public static class ShadowRTCShareRawDataEventHandler {
        @RealObject
        private RTCShareRawDataEventHandler real;

        @Implementation
        protected long nativeInit() {
            return register(real);
        }
    }

    @Implements(value = RTCVideoRawDataHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCVideoRawDataHelper {
        /** Frame rates from 0 up, the maximum not below the minimum. */
        @Implementation
        protected int setVideoQualityPreferenceImpl(int qualityPref, int minimumFrameRate, int maximumFrameRate) {
            if (minimumFrameRate < 0 || maximumFrameRate < minimumFrameRate) {
                return 7;
            }
            videoQuality = new int[] {qualityPref, minimumFrameRate, maximumFrameRate};
            return 0;
        }

        @Implementation
        protected void unSubscribeAllImpl() {
            pipeSubscriptions.clear();
        }

        @Implementation
        protected void stopReceiveChannelImpl() {
            videoReceiveChannel = false;
        }

        @Implementation
        protected void stopSendChannelImpl() {
            videoSendChannel = false;
        }

        @Implementation
        protected void cleanUpImpl() {
            pipeSubscriptions.clear();
            videoReceiveChannel = videoSendChannel = false;
        }
    }

    @Implements(value = RTCShareRawDataHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCShareRawDataHelper {
        /** This session keeps no share raw-data subscriptions. */
        @Implementation
        protected void unSubscribeAllImpl() {
        }

        @Implementation
        protected void stopImpl() {
            shareChannel = false;
        }

        @Implementation
        protected void cleanUpImpl() {
            shareChannel = false;
        }
    }

    @Implements(value = RTCAudioRawDataHelper.class, isInAndroidSdk = false)
    public static class ShadowRTCAudioRawDataHelper {
        @Implementation
        protected void stopImpl() {
            audioChannel = false;
        }
    }

    @Implements(value = ZoomVideoSDKVideoCanvas.class, isInAndroidSdk = false)
    public static class ShadowZoomVideoSDKVideoCanvas {
        @Implementation
        protected int subscribeImpl(int userId, ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect aspect) {
            return subscribe(canvasSubscriptions, userId, view);
        }

        @Implementation
        protected int unSubscribeImpl(int userId, ZoomVideoSDKVideoView view) {
            return unSubscribe(canvasSubscriptions, userId, view);
        }
    }

    @Implements(value = ZoomVideoSDKRawDataPipe.class, isInAndroidSdk = false)
    public static class ShadowZoomVideoSDKRawDataPipe {
        @Implementation
        protected int subscribeImpl(int userId, ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKRawDataPipeDelegate delegate) {
            return subscribe(pipeSubscriptions, userId, delegate);
        }

        @Implementation
        protected int unSubscribeImpl(int userId, ZoomVideoSDKRawDataPipeDelegate delegate) {
            return unSubscribe(pipeSubscriptions, userId, delegate);
        }
    }
}
