/*
 * Takes one video session from start to finish. It initializes the SDK, registers an event
 * listener, tries to join without a token and then with one, and then has Engine add a remote user
 * and change that user's audio so the listener's callbacks print. While joined, it lists and
 * switches cameras, starts and stops video, shares a View, and locks the session before leaving.
 * The listener is added before join so that events raised from then on can reach it.
 */
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import engine.Engine;
import us.zoom.internal.JoinContext;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCConferenceEventUI;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKCameraDevice;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;

/**
 * An app's part in a video session, under Robolectric with the engine stand-in playing the other
 * side: start, join, hear a remote user, use the cameras and video, share a view, lock, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSessionExample {
    private static void print(String step, Object result) {
        System.out.println("[video] " + step + " -> " + result);
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        print("initialize", sdk.initialize());
        // Only the two callbacks overridden here print anything.
        RTCConferenceEventUI.getInstance().addListener(new RTCConferenceEventUI.SimpleRTCConferenceEventUIListener() {
            @Override
            public void onUserJoin(List<Integer> userList) {
                print("event onUserJoin", userList);
            }

            @Override
            public void onUserActiveAudioChanged(List<Integer> list) {
                print("event onUserActiveAudioChanged", list);
            }
        });
        RTCConference conference = RTCConference.getInstance();

        JoinContext context = new JoinContext();
        context.sessionName = "daily";
        context.userName = "Alice";
        // The token is still unset at this point, so this call shows how join treats a context
        // without one.
        print("join with an empty token", conference.join(context));
        context.token = "session-token";
        print("join", conference.join(context));
        // Checks that the session knows the local user after the second join.
        print("own user known", sdk.getSession().getMySelf() != null);

        // remoteUserJoins returns the new user's id, and the next call uses that id to change the
        // user's audio state.
        int bob = Engine.remoteUserJoins("Bob", false);
        Engine.audioChanges(bob, true, false);

        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        // Prints each camera's id and name, separated by a space.
        for (ZoomVideoSDKCameraDevice camera : video.getCameraList()) {
            print("camera", camera.getDeviceId() + " " + camera.getDeviceName());
        }
        print("switchCamera", video.switchCamera());
        print("startVideo", video.startVideo());
        print("stopVideo", video.stopVideo());

        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        // The shared View is built on the Application context.
        print("startShareView", share.startShareView(new View(app)));
        print("isSharingOut", share.isSharingOut());
        print("stopShare", share.stopShare());

        print("lockSession", conference.lockSession(true));
        print("isSessionLocked", conference.isSessionLocked());
        // Leaving comes last, after the lock, share and video calls that need a joined session.
        print("leave", conference.leave(false));
        print("isInConference", conference.isInConference());
    }
}
