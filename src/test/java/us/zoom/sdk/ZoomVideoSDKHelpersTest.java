/*
 * Robolectric tests of the SDK's share and video helpers, run against the engine shadows in
 * Engine, whose static fields the assertions read to see what the native side was told. setUp
 * resets Engine and the SDK singletons so every test starts from an empty session and a fresh
 * ZoomVideoSDK. Tests that need a live session call startAndJoin first; the rest check the codes
 * the helpers give without one.
 */
package us.zoom.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import us.zoom.internal.JoinContext;
import us.zoom.internal.RTCConference;
import us.zoom.internal.share.ScreenShareServer;

/**
 * Robolectric provides the Android classes used here, such as View, Intent and the main Looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomVideoSDKHelpersTest {
    private ZoomVideoSDK sdk;
    private ZoomVideoSDKShareHelper share;
    private ZoomVideoSDKVideoHelper video;

    @Before
    public void setUp() {
        // Engine.reset must run before getInstance, because it clears the cached ZoomVideoSDK
        // instance; in the other order the helpers would come from the previous test's object.
        Engine.reset();
        sdk = ZoomVideoSDK.getInstance();
        share = sdk.getShareHelper();
        video = sdk.getVideoHelper();
    }

    /**
     * Joins through RTCConference directly, which works only after initialize has bound the event
     * objects; after reset no password is set, so the stub enters the session at once.
     */
    private void startAndJoin() {
        assertTrue(sdk.initialize());
        JoinContext context = new JoinContext();
        context.sessionName = "session";
        context.userName = "me";
        context.token = "token";
        assertEquals(0, RTCConference.getInstance().join(context));
        assertNotNull(sdk.getSession().getMySelf());
    }

    @Test
    public void beforeTheStartCallsGiveTheirFallback() {
        // Before initialize, the action calls return 3 and the queries return null, 0 or false.
        assertEquals(3, video.startVideo());
        assertEquals(3, video.mirrorMyVideo(true));
        assertNull(video.getCameraList());
        assertEquals(0, video.getNumberOfCameras());
        assertFalse(video.switchCamera());
        assertFalse(video.isOriginalAspectRatioEnabled());
        assertEquals(3, share.lockShare(true));
        assertEquals(3, share.startSharingExternalSource(null));
        assertEquals(4, share.startShareView(new View(RuntimeEnvironment.getApplication())));
        assertFalse(share.isSharingOut());
        // Nothing is being shared, so stopping gives 1.
        assertEquals(1, share.stopShare());
    }

    // V10
    @Test
    public void screenShareWaitsForTheOtherSharerAndStops() {
        startAndJoin();
        int remote = Engine.remoteUserJoins("remote", false);
        // A null permission Intent is refused with 7, even inside a session.
        assertEquals(7, share.startShareScreen(null));
        Engine.remoteShares(remote, true);
        assertTrue(share.isOtherSharing());
        // The remote user holds the share, so a second sharer is refused with 4 even with a valid
        // Intent.
        assertEquals(4, share.startShareScreen(new Intent()));
        Engine.remoteShares(remote, false);

        assertEquals(0, share.startShareScreen(new Intent()));
        assertTrue(share.isScreenSharingOut());
        assertEquals(0, share.stopShare());
        assertFalse(share.isSharingOut());
        // Stopping the share also stops the screen share server.
        assertFalse(ScreenShareServer.getInstance().isSharing());
        // A second stop finds nothing shared and gives 1.
        assertEquals(1, share.stopShare());
    }

    @Test
    public void viewShareIsNotAScreenShare() {
        startAndJoin();
        assertEquals(7, share.startShareView(null));
        assertEquals(0, share.startShareView(new View(RuntimeEnvironment.getApplication())));
        assertTrue(share.isSharingOut());
        // A view share counts as sharing out but not as a screen share.
        assertFalse(share.isScreenSharingOut());
    }

    @Test
    public void externalSourceIsToldWhenItsSendStartsAndStops() {
        startAndJoin();
        List<String> events = new ArrayList<>();
        // Logs each callback, and whether a sender came with the start, so their order can be
        // checked.
        ZoomVideoSDKShareSource source = new ZoomVideoSDKShareSource() {
            @Override
            public void onShareSendStarted(ZoomVideoSDKShareSender sender) {
                events.add("started " + (sender != null));
            }

            @Override
            public void onShareSendStopped() {
                events.add("stopped");
            }
        };
        assertEquals(7, share.startSharingExternalSource(null));
        int remote = Engine.remoteUserJoins("remote", false);
        Engine.remoteShares(remote, true);
        // With a remote sharer, the external source is refused with 6004 rather than the 4 that
        // screen sharing gives.
        assertEquals(6004, share.startSharingExternalSource(source));
        Engine.remoteShares(remote, false);

        assertEquals(0, share.startSharingExternalSource(source));
        // The engine posts the send start to the main Looper; idling it here delivers "started"
        // before the stop, because stopShare drops the source and a later run would skip it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, share.stopShare());
        assertEquals(List.of("started true", "stopped"), events);
    }

    @Test
    public void shareLockIsTheHosts() {
        assertTrue(sdk.initialize());
        // Without a joined session there is no host, so the lock is refused with 1.
        assertEquals(1, share.lockShare(true));
        startAndJoin();
        // The local user is the first non-mmr user to join, which makes them host, so the lock is
        // accepted.
        assertEquals(0, share.lockShare(true));
        assertTrue(share.isShareLocked());
    }

    // V11
    @Test
    public void videoStartsAndStops() {
        startAndJoin();
        assertEquals(0, video.startVideo());
        // Starting video tells the engine exactly once and adds a video unit for the local user;
        // stopping removes it.
        assertEquals(1, Engine.myVideoStarted);
        assertTrue(Engine.videoUnits.contains(Engine.myId));
        assertEquals(0, video.stopVideo());
        assertFalse(Engine.videoUnits.contains(Engine.myId));
    }

    @Test
    public void camerasSwitchKeepingTheLastGoodRotation() {
        startAndJoin();
        List<ZoomVideoSDKCameraDevice> cameras = video.getCameraList();
        // After reset the device has two cameras: "0" at the back and "1" at the front.
        assertEquals(2, video.getNumberOfCameras());
        assertEquals("1", cameras.get(1).getDeviceId());
        assertEquals("Front camera", cameras.get(1).getDeviceName());

        assertTrue(video.rotateMyVideo(90));
        // 45 is not a right angle, so it is rejected and 90 stays the last good rotation.
        assertFalse(video.rotateMyVideo(45));
        assertTrue(video.switchCamera());
        assertEquals(1, Engine.cameraIndex);
        // The engine resets rotation to 0 on every switch, so 90 here shows that the helper
        // re-applies the last accepted rotation, not the rejected 45.
        assertEquals(90, Engine.rotation);
        assertTrue(video.switchCamera(cameras.get(0)));
        assertEquals(0, Engine.cameraIndex);
        assertEquals(90, Engine.rotation);

        // A null device, an empty id and an id no camera has all fail.
        assertFalse(video.switchCamera(null));
        assertFalse(video.switchCamera(new ZoomVideoSDKCameraDevice("", "none")));
        assertFalse(video.switchCamera(new ZoomVideoSDKCameraDevice("9", "none")));
    }

    @Test
    public void mirrorAndOriginalAspectRatio() {
        startAndJoin();
        assertEquals(0, video.mirrorMyVideo(true));
        assertTrue(video.isMirrorMyVideoEnabled());
        assertTrue(video.enableOriginalAspectRatio(true));
        assertTrue(video.isOriginalAspectRatioEnabled());
    }

    @Test
    public void qualityPreferenceMapsItsMode() {
        startAndJoin();
        // A null setting is refused with 7.
        assertEquals(7, video.setVideoQualityPreference(null));
        ZoomVideoSDKVideoPreferenceSetting setting = new ZoomVideoSDKVideoPreferenceSetting();
        setting.minimumFrameRate = 10;
        setting.maximumFrameRate = 30;
        // Each mode maps to its index, from null to 0 up to Custom to 3, and the frame rates pass
        // through unchanged, which the loop checks as {i, 10, 30}.
        ZoomVideoSDKVideoPreferenceMode[] modes = {null, ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Sharpness,
                ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Smoothness,
                ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Custom};
        for (int i = 0; i < modes.length; i++) {
            setting.mode = modes[i];
            assertEquals(0, video.setVideoQualityPreference(setting));
            assertArrayEquals(new int[] {i, 10, 30}, Engine.videoQuality);
        }
    }

    @Test
    public void previewsSubscribeTheLocalUser() {
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(RuntimeEnvironment.getApplication());
        ZoomVideoSDKRawDataPipeDelegate delegate = new ZoomVideoSDKRawDataPipeDelegate() {
        };
        // Without a view or delegate the calls give 1; with one but no session they give 2001.
        assertEquals(1, video.startVideoCanvasPreview(null, null));
        assertEquals(1, video.stopVideoPreview(null));
        assertEquals(2001, video.startVideoCanvasPreview(view, null));
        assertEquals(2001, video.startVideoPreview(delegate));
        startAndJoin();

        assertEquals(0, video.startVideoCanvasPreview(view, null));
        // The preview subscribes the view to the local user's id in the engine.
        assertTrue(Engine.canvasSubscriptions.get(Engine.myId).contains(view));
        assertEquals(0, video.stopVideoCanvasPreview(view));
        // The view was already removed, so a second stop gives 1.
        assertEquals(1, video.stopVideoCanvasPreview(view));
        assertEquals(0, video.startVideoPreview(delegate));
        assertEquals(0, video.stopVideoPreview(delegate));
    }
}
