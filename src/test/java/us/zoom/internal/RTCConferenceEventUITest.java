/*
 * Robolectric tests for how conference events fired through Engine reach registered listeners.
 * setUp resets Engine, starts and joins a conference with RTCConferenceTest.join and then
 * registers a Recorder listener, so each test sees only events fired after the join. Assertions
 * read the recorder's call strings and argument arrays by index, so the order in which events are
 * fired matters.
 */
package us.zoom.internal;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import us.zoom.internal.chat.RTCConfMessageItem;

// V7
@RunWith(RobolectricTestRunner.class)
public class RTCConferenceEventUITest {
    private final Recorder recorder = new Recorder();
    private RTCConferenceEventUI eventUI;

    @Before
    public void setUp() {
        Engine.reset();
        // RTCConferenceTest.join asserts a 0 result, so every test starts inside a joined
        // conference.
        RTCConferenceTest.join(startConference());
        eventUI = RTCConferenceEventUI.getInstance();
        // Added after the join, so the join callbacks are not in recorder.calls.
        eventUI.addListener(recorder.listener);
    }

    private static RTCConference startConference() {
        assertTrue(RTCConference.initRTCConference());
        return RTCConference.getInstance();
    }

    @Test
    public void listenersAreAddedOnceAndRemoved() {
        // The same listener was already added in setUp; neither this second add nor the null add
        // may lead to extra calls.
        eventUI.addListener(recorder.listener);
        eventUI.addListener(null);
        Engine.fire("onLiveStreamStatusChange", 1);
        // A single recorded call shows that the duplicate and the null were ignored.
        assertEquals(List.of("onLiveStreamStatusChange[1]"), recorder.calls);

        eventUI.removeListener(recorder.listener);
        Engine.fire("onLiveStreamStatusChange", 2);
        // Once removed, the listener does not record the second event.
        assertEquals(1, recorder.calls.size());
    }

    @Test
    public void mmrUsersAreStrippedFromJoinAndLeft() {
        // An MMR user's join still produces onUserJoin, but with an empty list.
        int mmr = Engine.remoteUserJoins("recorder", true);
        int remote = Engine.remoteUserJoins("remote", false);
        assertEquals(List.of("onUserJoin[[]]", "onUserJoin[[" + remote + "]]"), recorder.calls);

        // The MMR id appears twice; every copy is removed and only the remote id is passed on.
        List<Integer> left = new ArrayList<>(List.of(remote, mmr, mmr));
        Engine.fire("onUserLeftNotification", left);
        assertEquals("onUserLeft[[" + remote + "]]", recorder.last());
    }

    @Test
    public void activeSpeakersAreTheFirstThreeTalkingAndUnmuted() {
        int a = Engine.remoteUserJoins("a", false);
        int b = Engine.remoteUserJoins("b", false);
        int c = Engine.remoteUserJoins("c", false);
        int d = Engine.remoteUserJoins("d", false);
        int e = Engine.remoteUserJoins("e", false);
        Engine.audioChanges(a, true, false);
        // b's third argument is true, and b is left out of the active speakers, appearing only in
        // an audio status change.
        Engine.audioChanges(b, true, true);
        Engine.audioChanges(c, true, false);
        // e changes before d, yet d and not e is expected, so speakers are taken in join order
        // rather than event order, at most three.
        Engine.audioChanges(e, true, false);
        Engine.audioChanges(d, true, false);

        assertEquals("onUserActiveAudioChanged[[" + a + ", " + c + ", " + d + "]]", recorder.last());
        assertTrue(recorder.calls.contains("onUserAudioStatusChanged[[" + b + "]]"));
    }

    @Test
    public void statusChangesReachListeners() {
        int remote = Engine.remoteUserJoins("remote", false);
        Engine.remoteShares(remote, true);
        // The share call carries the user id and 1 for the sharing state given as true.
        assertEquals("onUserShareStatusChanged[" + remote + ", 1]", recorder.last());

        Engine.fire("onUserVideoStatusChangedNotification", new ArrayList<>(List.of(remote)));
        assertEquals("onUserVideoStatusChanged[[" + remote + "]]", recorder.last());
        // A video change of a remote user alone leaves Engine.myVideoStarted at 0.
        assertEquals(0, Engine.myVideoStarted);
    }

    @Test
    public void userCommandsAreRoutedByType() {
        // Seven command types for user 5 but six expected calls, so one type reaches no listener;
        // the unmute request carries no user id.
        int[][] commands = {{1}, {50}, {46}, {57}, {17}, {108}, {99}};
        for (int[] command : commands) {
            Engine.fire("onUserCMDNotification", 5, command[0]);
        }
        assertEquals(List.of("onUserHostChanged[5]", "onUserManagerChanged[5]", "onUserNameChanged[5]",
                "onHostAskUnmute", "onVideoNetworkStatusChanged[5]", "onUserRecordAgreementNotification[5]"),
                recorder.calls);
    }

    @Test
    public void cloudRecordingHasAConsentHandlerOnlyForARequest() {
        // Only the third event, cloudRecording(0, 1), comes with a consent handler;
        // cloudRecording(1, 1) and the plain status notification come with null.
        Engine.cloudRecording(1, 1);
        Engine.fire("onCloudRecordingStatusNotification", 0, 0L);
        Engine.cloudRecording(0, 1);

        assertNull(recorder.args.get(0)[1]);
        assertNull(recorder.args.get(1)[1]);
        assertTrue(recorder.args.get(2)[1] instanceof ZoomVideoSDKRecordingConsentHandlerImpl);
    }

    @Test
    public void otherEventsReachTheirCallbacks() {
        ByteBuffer data = ByteBuffer.allocate(4);
        RTCConfMessageItem message = new RTCConfMessageItem();
        // The chat message is fired first so that call 0 holds it; every later index check depends
        // on this firing order.
        Engine.chatMessage(message);
        Engine.fire("onChatDeleteMessageNotify", "id", 2);
        Engine.fire("notifyCallOutStatus", 3);
        Engine.fire("onLiveTranscriptionStatus", 1);
        Engine.fire("onLiveTranscriptionMsgReceived", "text", 5L, 0, true);
        Engine.fire("onLiveTranscriptionMsgError", null, null);
        Engine.fire("onLiveTranscriptionMsgInfoReceived", new LiveTranscriptionMessageInfoImpl());
        Engine.fire("onProxySettingNotification", "proxy", 8080, "description");
        Engine.fire("onProxyDetectComplete");
        Engine.fire("onCmdChannelConnectResult", true);
        Engine.fire("onSSLCertVerifyNotification", new VerifyCertEvent());
        Engine.fire("onCommandReceived", 5, "command");
        Engine.fire("onDeviceRunning", 9L);
        Engine.fire("onVideoFECCCmd", 3, 5L, 6L, 7L, 0L, 0);
        Engine.fire("onMixedAudioRawDataReceived", data, 4, 1, 16000, 2L);
        Engine.fire("onOneWayAudioRawDataReceived", data, 4, 16000, 1, 5, 2L);
        Engine.fire("onPreprocessDataReceived", data, 4, 16000, 1, 2L);
        Engine.fire("onShareAudioRawDataReceived", data, 4, 16000, 1, 2L);

        // The listener gets the very message instance that was fired.
        assertSame(message, recorder.args.get(0)[0]);
        // Calls 6 and 10, the transcription info and the SSL certificate check, are not compared
        // by text.
        assertEquals(List.of("onChatDeleteMessageNotify[id, 2]", "notifyCallOutStatus[3]",
                "onLiveTranscriptionStatus[1]", "onLiveTranscriptionMsgReceived[text, 5, 0, true]",
                "onLiveTranscriptionMsgError[null, null]"), recorder.calls.subList(1, 6));
        assertEquals(List.of("onProxySettingNotification[proxy, 8080, description]", "onProxyDetectComplete",
                "onCmdChannelConnectResult[true]"), recorder.calls.subList(7, 10));
        // onDeviceRunning prints its 9L as 9, and onVideoFECCCmd reaches listeners as
        // onConferenceVideoFeccCmdNotification with only its first two values, 3 and 5.
        assertEquals(List.of("onCommandReceived[5, command]", "onDeviceRunning[9]",
                "onConferenceVideoFeccCmdNotification[3, 5]"), recorder.calls.subList(11, 14));
        // Raw audio calls are compared by name only, the text before the first bracket.
        assertEquals(List.of("onMixedAudioRawDataReceived", "onOneWayAudioRawDataReceived",
                "onPreprocessDataReceived", "onShareAudioRawDataReceived"),
                recorder.calls.subList(14, 18).stream().map(c -> c.substring(0, c.indexOf('['))).toList());
        // Call 15 is the one-way audio callback, and its fifth argument is the 5 fired in that
        // position.
        assertEquals(5, recorder.args.get(15)[4]);
    }
}
