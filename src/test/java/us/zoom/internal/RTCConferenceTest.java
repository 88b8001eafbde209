/*
 * Robolectric tests of RTCConference against Engine: init and cleanUp, join checks, leave, locks,
 * passwords, statistics, error and unload handling, and recording consent. setUp resets Engine and
 * fetches the audio manager, whose speakerphone shows whether the conference's own join handling
 * ran. start registers a Recorder listener before any join, and join expects a 0 result.
 * RTCConferenceEventUITest reuses the static context and join helpers.
 */
package us.zoom.internal;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler;
import us.zoom.sdk.ZoomVideoSDKRecordingConsentHandler.ConsentType;

@RunWith(RobolectricTestRunner.class)
public class RTCConferenceTest {
    private final Recorder recorder = new Recorder();
    private AudioManager audio;

    @Before
    public void setUp() {
        Engine.reset();
        // A completed join turns speakerphone on, so tests read it from this shadowed manager.
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Tests pass empty or null fields to reach join's input checks.
     */
    static JoinContext context(String session, String user, String token) {
        JoinContext context = new JoinContext();
        context.sessionName = session;
        context.userName = user;
        context.token = token;
        return context;
    }

    /**
     * The recorder is added before any join, so join callbacks are recorded too.
     */
    private RTCConference start() {
        assertTrue(RTCConference.initRTCConference());
        RTCConferenceEventUI.getInstance().addListener(recorder.listener);
        return RTCConference.getInstance();
    }

    /**
     * Returns its argument so calls chain, as in join(start()).
     */
    static RTCConference join(RTCConference conference) {
        assertEquals(0, conference.join(context("session", "me", "token")));
        return conference;
    }

    // V1
    @Test
    public void initBuildsOneConferenceAndCleanUpClearsIt() {
        assertNull(RTCConference.getInstance());
        RTCConference conference = start();
        // A second init returns true and keeps the same instance.
        assertTrue(RTCConference.initRTCConference());
        assertSame(conference, RTCConference.getInstance());

        conference.cleanUp();
        assertNull(RTCConference.getInstance());
        // After cleanUp a join notification still reaches the recorder but speakerphone stays off,
        // so listeners remain while the conference's own join handling is gone.
        audio.setSpeakerphoneOn(false);
        Engine.fire("onConferenceJoinNotification");
        assertEquals("onConfJoin", recorder.last());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void aFailedInitLeavesNoListenerBehind() {
        // A native handle of -1 on the session event UI makes init fail.
        ReflectionHelpers.setField(RTCConfSessionEventUI.getInstance(), "mNativeHandle", -1L);
        assertFalse(RTCConference.initRTCConference());
        assertNull(RTCConference.getInstance());

        // With no conference built, a join notification must not turn speakerphone on.
        audio.setSpeakerphoneOn(false);
        Engine.fire("onConferenceJoinNotification");
        assertFalse(audio.isSpeakerphoneOn());
    }

    // V2
    @Test
    public void joinChecksItsContextThenRunsTheJoinCallbacks() {
        RTCConference conference = start();
        // A null context, an empty session name or a null user name give 7; an empty token gives
        // 1505.
        assertEquals(7, conference.join(null));
        assertEquals(7, conference.join(context("", "me", "token")));
        assertEquals(7, conference.join(context("session", null, "token")));
        assertEquals(1505, conference.join(context("session", "me", "")));
        // None of the rejected joins sets a policy on Engine or enters the conference.
        assertTrue(Engine.policy.isEmpty());
        assertFalse(conference.isInConference());

        join(conference);
        // A successful join sets policy 64, turns speakerphone on and reports onConfJoin then
        // onUserJoin with the local id.
        assertTrue(Engine.policy.get(64));
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(List.of("onConfJoin", "onUserJoin[[" + Engine.myId + "]]"), recorder.calls);
        assertEquals(Engine.myId, Engine.myselfJoined);
        // As the only user, the local user is host, and leaving is allowed.
        assertTrue(conference.getConfUserHelper().getMyUser().isHost());
        assertTrue(conference.canLeaveMeeting());
    }

    // V3
    @Test
    public void leaveEndsTheSessionOnlyForTheHost() {
        // The remote user joins first, so the local user is not host.
        int remote = Engine.remoteUserJoins("remote", false);
        RTCConference conference = join(start());
        assertFalse(conference.getConfUserHelper().getMyUser().isHost());

        // From a non-host, leave(true) returns 0 and leaves, while the remote user stays in
        // Engine.users.
        assertEquals(0, conference.leave(true));
        assertEquals("onConfLeave", recorder.last());
        assertFalse(conference.isInConference());
        assertTrue(Engine.users.containsKey(remote));

        join(conference);
        // Once the local user is host, the same leave ends the session and Engine.users is
        // emptied.
        Engine.hostChanges(Engine.myId);
        assertEquals(0, conference.leave(true));
        assertTrue(Engine.users.isEmpty());
    }

    // V4
    @Test
    public void onlyTheHostChangesLocks() {
        RTCConference conference = start();
        // Before any join both lock calls return 1.
        assertEquals(1, conference.lockSession(true));
        assertEquals(1, conference.lockShare(true));
        join(conference);
        int remote = Engine.remoteUserJoins("remote", false);

        // As host, asking for the state already set returns 1 and changing it returns 0; the
        // second lockShare(true) gives 1.
        assertEquals(1, conference.lockSession(false));
        assertEquals(0, conference.lockSession(true));
        assertEquals(0, conference.lockShare(true));
        assertTrue(conference.isSessionLocked());
        assertTrue(conference.isShareLocked());
        assertEquals(1, conference.lockShare(true));

        // With the remote user as host, both unlocks return 2004 and the session stays locked.
        Engine.hostChanges(remote);
        assertEquals(2004, conference.lockSession(false));
        assertEquals(2004, conference.lockShare(false));
        assertTrue(conference.isSessionLocked());
    }

    // V5
    @Test
    public void passwordIsAskedUntilTheRightOneIsGiven() {
        Engine.password = "secret";
        RTCConference conference = start();

        // With Engine.password set, join still returns 0 but only asks for the password and does
        // not enter.
        join(conference);
        assertEquals("onConferenceNeedPassword", recorder.last());
        assertFalse(conference.isInConference());
        // An empty password gives 7; a wrong one gives 0 followed by a wrong-password callback.
        assertEquals(7, conference.inputMeetingPassword(""));
        assertEquals(0, conference.inputMeetingPassword("wrong"));
        assertEquals("onConferencePasswordWrong", recorder.last());

        // cancel gives 0 while a password is pending; afterwards input and cancel both give 1, as
        // nothing is pending.
        assertEquals(0, conference.cancelInputPassword());
        assertEquals(1, conference.inputMeetingPassword("secret"));
        assertEquals(1, conference.cancelInputPassword());

        // A new join asks again, and the right password gives 0 and enters the conference.
        join(conference);
        assertEquals(0, conference.inputMeetingPassword("secret"));
        assertTrue(conference.isInConference());
    }

    // V6
    @Test
    public void sessionInfoAndStatisticsOnlyInAConference() {
        RTCConference conference = start();
        // Before any join every info and statistic getter returns null.
        assertNull(conference.getSessionInfo());
        assertNull(conference.getAudioStatisticInfo());
        assertNull(conference.getVideoStatisticInfo());
        assertNull(conference.getShareStatisticInfo());
        assertNull(conference.getAudioStatisticInfo(1));

        join(conference);
        assertNotNull(conference.getSessionInfo());
        assertNotNull(conference.getAudioStatisticInfo());
        // After the join they return values, but user id -1 still gives null for video and share
        // statistics.
        assertNotNull(conference.getVideoStatisticInfo(Engine.myId));
        assertNull(conference.getVideoStatisticInfo(-1));
        assertNull(conference.getShareStatisticInfo(-1));
    }

    // V8
    @Test
    public void error2008TearsDownBeforeDisconnecting() {
        // Goes through ZoomVideoSDK so that its session tracks the own user while events arrive.
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        assertTrue(sdk.initialize());
        RTCConference conference = join(RTCConference.getInstance());
        // The preview creates a pipe subscription that error 2008 is expected to remove.
        assertEquals(0, sdk.getVideoHelper().startVideoPreview(new ZoomVideoSDKRawDataPipeDelegate() {
        }));
        List<String> steps = new ArrayList<>();
        RTCConferenceEventUI.getInstance().addListener(new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
            @Override
            public void simulationUserLeft() {
                // At the user-left step, records whether pipe subscriptions are gone and whether
                // the own user is still set.
                steps.add("left " + Engine.pipeSubscriptions.isEmpty() + " " + (sdk.getSession().getMySelf() != null));
            }

            @Override
            public void onDisConnecting() {
                // At the disconnecting step, records whether the own user is cleared and whether
                // any engine channel is still open.
                steps.add("disconnecting " + (sdk.getSession().getMySelf() == null)
                        + " " + (Engine.videoReceiveChannel || Engine.videoSendChannel
                        || Engine.shareChannel || Engine.audioChannel));
            }
        });

        Engine.fire("onError", 2008, 0);

        // Subscriptions go first while the own user still exists; then the user is cleared and
        // every channel is closed before disconnecting.
        assertEquals(List.of("left true true", "disconnecting true false"), steps);
    }

    @Test
    public void otherErrorsReachOnError() {
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        // ZoomVideoSDK keeps one static instance, so initialize may run again on the one from an
        // earlier test; its result is not checked here.
        sdk.initialize();
        join(RTCConference.getInstance());
        RTCConferenceEventUI.getInstance().addListener(recorder.listener);
        assertNotNull(sdk.getSession().getMySelf());

        // Error 2007 reaches onError with both values and also clears the session's own user; code
        // 1 is only forwarded.
        Engine.fire("onError", 2007, 3);
        assertEquals("onError[2007, 3]", recorder.last());
        assertNull(sdk.getSession().getMySelf());
        Engine.fire("onError", 1, 2);
        assertEquals("onError[1, 2]", recorder.last());
    }

    @Test
    public void unloadStopsSharingBeforeListenersHearIt() {
        RTCConference conference = join(start());
        // Prepares a screen share so that the unload has sharing state to end.
        ScreenShareServer.getInstance().prepare(new Intent(), null);
        List<Boolean> seen = new ArrayList<>();
        RTCConferenceEventUI.getInstance().addListener(new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
            @Override
            public void onPrepareUnloadMeetingModule() {
                // When listeners hear the unload, leave is complete, sharing has stopped and the
                // audio channel is closed.
                seen.add(conference.isConfLeaveComplete());
                seen.add(ScreenShareServer.getInstance().isSharing());
                seen.add(Engine.audioChannel);
            }
        });

        Engine.fire("onPrepareUnloadMeetingModule");
        assertEquals(List.of(true, false, false), seen);

        // A module-ready event resets the leave-complete flag.
        Engine.fire("onMeetingModuleReady");
        assertFalse(conference.isConfLeaveComplete());
    }

    // V9
    @Test
    public void consentHandlerAnswersTheRecordingRequest() {
        join(start());

        Engine.cloudRecording(0, 1);
        // join(start()) records onConfJoin and onUserJoin first, so the recording event is call 2
        // and its handler is argument 1.
        ZoomVideoSDKRecordingConsentHandler traditional = (ZoomVideoSDKRecordingConsentHandler) recorder.args.get(2)[1];
        assertEquals(ConsentType.ConsentType_Traditional, traditional.getConsentType());
        // Accepting returns true, and declining the same handler afterwards returns false.
        assertTrue(traditional.accept());
        assertFalse(traditional.decline());

        // A second value of 2 gives an individual consent request, which can still be declined.
        Engine.cloudRecording(0, 2);
        ZoomVideoSDKRecordingConsentHandler individual = (ZoomVideoSDKRecordingConsentHandler) recorder.args.get(3)[1];
        assertEquals(ConsentType.ConsentType_Individual, individual.getConsentType());
        assertTrue(individual.decline());

        // An unknown type value, 7, gives ConsentType_Invalid.
        Engine.cloudRecording(0, 7);
        assertEquals(ConsentType.ConsentType_Invalid,
                ((ZoomVideoSDKRecordingConsentHandler) recorder.args.get(4)[1]).getConsentType());
    }
}
