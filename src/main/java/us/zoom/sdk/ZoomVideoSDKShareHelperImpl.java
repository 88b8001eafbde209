/*
 * Lets the local user share the screen, an Android View or an external raw-data source, and lock
 * or stop sharing, by forwarding each call to the RTCConference singleton and its share helper.
 * Screen and view shares first open a share session, which is refused while another participant
 * shares, and then hand the capture Intent or View to the screen-share or view-share server. An
 * external source is registered through an RTCShareRawDataEventHandler; its listener forwards send
 * start and stop events to the stored shareSource and clears it on stop. Stopping ends both
 * servers before closing the session. Results are int codes with 0 as success.
 */
package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

import us.zoom.androidlib.util.Logger;
import us.zoom.androidlib.utils.CompatUtils;
import us.zoom.internal.RTCConfShareHelper;
import us.zoom.internal.RTCConference;
import us.zoom.internal.event.RTCShareRawDataEventHandler;
import us.zoom.internal.share.DesktopModeReceiver;
import us.zoom.internal.share.ScreenShareServer;
import us.zoom.internal.share.ShareServer;

class ZoomVideoSDKShareHelperImpl implements ZoomVideoSDKShareHelper, DesktopModeReceiver.DesktopModeListener {
    private static final String LOG_TAG = "ZoomVideoSDKShareHelperImpl";

    /**
     * The external raw-data source for the current share. It is assigned only when the native side
     * accepts it in startSharingExternalSource and is reset to null by onStopSend, so one
     * registration lasts one send cycle.
     */
    private ZoomVideoSDKShareSource shareSource = null;

    /**
     * Reaches native send events through the handler built in startSharingExternalSource. Both
     * callbacks accept a null shareSource, for example when no external source has been
     * registered.
     */
    private RTCShareRawDataEventHandler.ShareRawDataListener shareRawDataListener = new RTCShareRawDataEventHandler.ShareRawDataListener() {
        @Override
        public void onStartSend(ZoomVideoSDKShareSender sender) {
            if (shareSource != null) {
                shareSource.onShareSendStarted(sender);
            }
        }

        @Override
        public void onStopSend() {
            if (shareSource != null) {
                shareSource.onShareSendStopped();
            }
            // Cleared even when already null, so later start events reach no source until another
            // registration succeeds.
            shareSource = null;
        }
    };

    ZoomVideoSDKShareHelperImpl() {

    }

    private int stopShareSession() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"stopShareSession fail for null conference");
            return 3;
        }

        // Returns 1 without asking the native helper to stop when nothing is shared out. Any
        // native stop result is passed back unmapped, unlike in startSharingExternalSource.
        if (!isSharingOut()) {
            Logger.error(LOG_TAG,"stopShareSession fail for not sharing out");
            return 1;
        }

        return rtcConference.getConfShareHelper().stopShare();
    }

    private boolean startShareSession() {

        RTCConference rtcConference = RTCConference.getInstance();

        if(rtcConference == null) {
            Logger.error(LOG_TAG,"start share session fail for null conference");
            return false;
        }
        // No session is opened while someone else is sharing; both start methods turn any false
        // result here into 4.
        if (isOtherSharing()) {
            return false;
        }

        if(rtcConference.getConfShareHelper().startShareSession() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isOtherSharing() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"isOtherSharing return false for null conference");
            return false;
        }

        RTCConfShareHelper confShareHelper = rtcConference.getConfShareHelper();
        if(confShareHelper == null) {
            Logger.error(LOG_TAG,"isOtherSharing return false for null helper");
            return false;
        }

        return confShareHelper.isOtherSharing();
    }

    @Override
    public boolean isScreenSharingOut() {
        if(!isSharingOut()) {
            return false;
        }

        // True only when the conference reports an outgoing share and the screen share server is
        // also capturing.
        if(ScreenShareServer.getInstance().isSharing()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isShareLocked() {
        if(RTCConference.getInstance() != null)
        {
            return RTCConference.getInstance().isShareLocked();
        }
        else
        {
            Logger.error(LOG_TAG, "isShareLocked fail for null conference");
            return false;
        }
    }

    @Override
    public boolean isSharingOut() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"isSharingOut fail for null conference");
            return false;
        }

        RTCConfShareHelper confShareHelper = rtcConference.getConfShareHelper();
        if(confShareHelper == null){
            Logger.error(LOG_TAG,"isSharingOut fail for null helper");
            return false;
        }

        return confShareHelper.isSharingOut();
    }

    @Override
    public int lockShare(boolean lock) {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"lock share fail for null conference");
            return 3;
        }

        if (!rtcConference.isInConference()) {
            Logger.error(LOG_TAG,"lock share fail for not in conference");
            return 1;
        }

        return rtcConference.lockShare(lock);
    }

    @Override
    public int startShareScreen(Intent intent) {
        // The order of checks fixes the result: an unsupported device returns 1 even when the
        // intent is null, and a null intent returns 7 without opening a session.
        if(!CompatUtils.isScreenCaptureSupported()) return 1;
        if (intent == null) {
            return 7;
        }
        if(!startShareSession()) return 4;

        // Runs only after the session opened; passes this helper as the desktop-mode listener.
        ScreenShareServer.getInstance().prepare(intent,this);
        return 0;
    }

    @Override
    public int startShareView(View shareView) {
        if (shareView == null) {
            return 7;
        }
        if(!startShareSession()) return 4;
        // The View is handed over only after the session exists, as with the screen path.
        ShareServer.getInstance().setShareView(shareView);
        return 0;
    }

    @Override
    public int startSharingExternalSource(ZoomVideoSDKShareSource shareSource) {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            return 3;
        }
        // Checked after the conference, so a null source with no conference returns 3, not 7.
        if (shareSource == null) {
            return 7;
        }

        // Each call builds a new handler around the one shared listener; only its native handle
        // goes to the conference.
        RTCShareRawDataEventHandler eventHandler = new RTCShareRawDataEventHandler(shareRawDataListener);

        int ret = rtcConference.getConfShareHelper().setExternalShareSource(eventHandler.getNativeHandle());
        if (ret == 0) {
            // Stored only on success, so a rejected source is never kept and gets no callbacks.
            this.shareSource = shareSource;
        }
        Logger.info(LOG_TAG,"setExternalShareSource:" + ret);
        return mapShareResult(ret);
    }

    @Override
    public int stopShare() {
        // Ends both the view share and the screen capture, whichever was started, then closes the
        // session. When nothing is shared out it returns 1 and touches neither server.
        if(!isSharingOut()) return 1;
        ShareServer.getInstance().endShare();
        ScreenShareServer.getInstance().stopShare();
        return stopShareSession();
    }

    @Override
    public void onDesktopModeChange(boolean isDesktopMode) {

    }

    // non-zero native results are offset by 6000
    private int mapShareResult(int result) {
        if (result == 0) {
            return 0;
        }
        // Example: native 0 stays 0; native 2 becomes 6002.
        return 6000 + result;
    }
}
