/*
 * Controls the local camera and video by forwarding each call to the RTCConference singleton and
 * to its video, session or raw-data helper. When the conference or a helper is missing, the method
 * logs and returns a fallback value: false, null, 0 or 3. Otherwise it returns the native result
 * unchanged. The preview methods go instead through the local user of the current ZoomVideoSDK
 * session and subscribe a view or a raw-data pipe to that user's video. The only state is
 * videoRotation, the last rotation applied. Both switchCamera methods apply it again after every
 * switch and turn virtual background on again after a successful one.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.Logger;
import us.zoom.internal.RTCConfSessionHelper;
import us.zoom.internal.RTCConfVideoHelper;
import us.zoom.internal.RTCConference;
import us.zoom.internal.RTCVideoRawDataHelper;
import us.zoom.internal.video.MediaDevice;
import us.zoom.internal.video.VideoSessionMgr;

class ZoomVideoSDKVideoHelperImpl implements ZoomVideoSDKVideoHelper {
    private static final String LOG_TAG = "ZoomVideoSDKVideoHelperImpl";
    /**
     * Starts at 0 and changes only when rotateMyVideo succeeds, so a rotation that failed is never
     * applied again after a camera switch.
     */
    private int videoRotation;

    ZoomVideoSDKVideoHelperImpl() {

    }

    // looks up the factory by name and calls its static enableVB()
    private void enableVirtualBackground(){
        // Reflection with a null receiver requires enableVB to be static. Any exception, including
        // a missing class, is logged and swallowed, so the switchCamera result never depends on
        // it.
        try {
            Class<?> clazz = Class.forName("us.zoom.internal.ZoomVideoSDKVBHelperFactory");
            Method method = clazz.getMethod("enableVB");
            method.invoke(null);
        }catch (Exception e){
            Logger.error(LOG_TAG, "enableVB fail");
        }
    }

    @Override
    public boolean enableOriginalAspectRatio(boolean enable) {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null conference");
            return false;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null videoHelper");
            return false;
        }

        return videoHelper.setAlwaysUseOriginal(enable);
    }

    @Override
    public List<ZoomVideoSDKCameraDevice> getCameraList() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"getCameraList fail for null conference");
            // A missing conference, helper or device list gives null rather than an empty list;
            // callers must check for null.
            return null;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"getCameraList fail for null videoHelper");
            return null;
        }

        List<MediaDevice> devices = videoHelper.getCamList();
        if(devices == null) {
            Logger.error(LOG_TAG,"getCameraList fail for null list");
            return null;
        }

        // An empty device list gives an empty result. Each MediaDevice becomes one camera device
        // carrying its id and name, in the same order. Example: two devices give a two-element
        // list.
        List<ZoomVideoSDKCameraDevice> result = new ArrayList<ZoomVideoSDKCameraDevice>(devices.size());

        for(MediaDevice cur: devices) {
            result.add(new ZoomVideoSDKCameraDevice(cur.getDeviceId(),cur.getDeviceName()));
        }

        return result;
    }

    @Override
    public int getNumberOfCameras() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"getNumberOfCameras fail for null conference");
            // 0 here cannot be told apart from a device that has no cameras.
            return 0;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"getNumberOfCameras fail for null videoHelper");
            return 0;
        }

        return videoHelper.getNumberOfCameras();
    }

    @Override
    public boolean isMirrorMyVideoEnabled() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null conference");
            return false;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null videoHelper");
            return false;
        }

        return videoHelper.isVideoMirrorEffectEnabled();
    }

    @Override
    public boolean isOriginalAspectRatioEnabled() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"isAlwaysUseOriginalSize fail for null conference");
            return false;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"isAlwaysUseOriginalSize fail for null videoHelper");
            return false;
        }

        return videoHelper.isAlwaysUseOriginalSize();
    }

    @Override
    public int mirrorMyVideo(boolean enable) {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null conference");
            return 3;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"setOriginalAspectRatio fail for null videoHelper");
            return 3;
        }

        // The native result is returned as is, without the 6000 offset that the share helper
        // applies.
        return videoHelper.enableVideoMirror(enable);
    }

    @Override
    public boolean rotateMyVideo(int rotation) {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"rotateMyVideo fail for null conference");
            return false;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"rotateMyVideo fail for null videoHelper");
            return false;
        }

        // The rotation value goes to the native helper unchecked; only the native side decides
        // whether it is valid.
        boolean result = videoHelper.rotateMyVideo(rotation);
        if (result) {
            // Recorded only on success so that switchCamera can apply the last good rotation
            // again.
            videoRotation = rotation;
        }
        return result;
    }

    @Override
    public int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting preferenceSetting) {

        if(preferenceSetting == null) {
            // A null setting returns 7 before the conference is even looked up.
            return 7;
        }
        // Modes map to 1 for sharpness, 2 for smoothness and 3 for custom; a null or any other
        // mode stays 0. Example: smoothness with frame rates 10 and 30 sends (2, 10, 30).
        int qualityPref = 0;
        if(preferenceSetting.mode == ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Sharpness) {
            qualityPref = 1;
        }else if(preferenceSetting.mode == ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Smoothness) {
            qualityPref = 2;
        }else if(preferenceSetting.mode == ZoomVideoSDKVideoPreferenceMode.ZoomVideoSDKVideoPreferenceMode_Custom) {
            qualityPref = 3;
        }


        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"setVideoQualityPreference fail for null conference");
            return 3;
        }

        RTCVideoRawDataHelper helper = rtcConference.getVideoRawDataHelper();
        if(helper == null) {
            Logger.error(LOG_TAG,"setVideoQualityPreference fail for null videoRawDataHelper");
            return 3;
        }

        // The minimum and maximum frame rates are passed through without checks, whatever the
        // mode.
        return helper.setVideoQualityPreference(qualityPref,preferenceSetting.minimumFrameRate,preferenceSetting.maximumFrameRate);
    }

    @Override
    public int startVideo() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"startVideo fail for null conference");
            return 3;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"startVideo fail for null videoHelper");
            return 3;
        }

        return videoHelper.startSend();
    }

    @Override
    public int startVideoCanvasPreview(ZoomVideoSDKVideoView zoomVideoSDKVideoView, ZoomVideoSDKVideoAspect videoAspect) {
        // A null view returns 1 and a missing local user returns 2001; otherwise the subscribe
        // result is returned.
        if(zoomVideoSDKVideoView == null) return 1;
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if(user == null) {
            return 2001;
        }
        return user.getVideoCanvas().subscribe(zoomVideoSDKVideoView,videoAspect);
    }

    @Override
    public int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate dataPipeDelegate) {
        if(dataPipeDelegate == null) return 1;
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if(user == null) {
            return 2001;
        }
        // The raw-data preview always asks for 1080P, whatever the caller needs.
        return user.getVideoPipe().subscribe(ZoomVideoSDKVideoResolution.VideoResolution_1080P,dataPipeDelegate);
    }

    @Override
    public int stopVideo() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"stopVideo fail for null conference");
            return 3;
        }

        RTCConfVideoHelper videoHelper = rtcConference.getConfVideoHelper();
        if(videoHelper == null) {
            Logger.error(LOG_TAG,"stopVideo fail for null videoHelper");
            return 3;
        }

        return videoHelper.stopSend();
    }

    @Override
    public int stopVideoCanvasPreview(ZoomVideoSDKVideoView zoomVideoSDKVideoView) {
        if(zoomVideoSDKVideoView == null) return 1;
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if(user == null) {
            return 2001;
        }
        // Mirrors startVideoCanvasPreview, so the same view instance must be passed to undo a
        // subscription.
        return user.getVideoCanvas().unSubscribe(zoomVideoSDKVideoView);
    }

    @Override
    public int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate dataPipeDelegate) {
        if(dataPipeDelegate == null) return 1;
        ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession().getMySelf();
        if(user == null) {
            return 2001;
        }
        // Needs the same delegate instance that was passed to startVideoPreview.
        return user.getVideoPipe().unSubscribe(dataPipeDelegate);
    }

    @Override
    public boolean switchCamera() {
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"switchCamera fail for null conference");
            return false;
        }

        RTCConfSessionHelper sessionHelper =  rtcConference.getConfSessionHelper();
        if(sessionHelper == null) {
            Logger.error(LOG_TAG,"switchCamera fail for null sessionHelper");
            return false;
        }

        VideoSessionMgr videoMgr = sessionHelper.getVideoSessionMgr();
        if(videoMgr == null) {
            Logger.error(LOG_TAG,"switchCamera fail for null videoMgr");
            return false;
        }

        boolean result = videoMgr.switchCamera();
        // Runs whether or not the switch succeeded, and its own result is ignored. Example: after
        // rotateMyVideo(90) succeeded, every switch calls rotateMyVideo(90) again; with no earlier
        // rotation, it calls rotateMyVideo(0).
        rotateMyVideo(videoRotation);
        if (result) {
            // Virtual background is turned on again only when the camera actually changed.
            enableVirtualBackground();
        }
        return result;
    }

    @Override
    public boolean switchCamera(ZoomVideoSDKCameraDevice cameraDevice) {
        // A null device or an empty id fails before any conference lookup. Only the device id is
        // used; the name plays no part in the switch.
        if (cameraDevice == null || TextUtils.isEmpty(cameraDevice.getDeviceId())) {
            Logger.error(LOG_TAG,"switchCamera device fail for null camera device");
            return false;
        }
        RTCConference rtcConference = RTCConference.getInstance();
        if(rtcConference == null) {
            Logger.error(LOG_TAG,"switchCamera device fail for null conference");
            return false;
        }

        RTCConfSessionHelper sessionHelper =  rtcConference.getConfSessionHelper();
        if(sessionHelper == null) {
            Logger.error(LOG_TAG,"switchCamera device fail for null sessionHelper");
            return false;
        }

        VideoSessionMgr videoMgr = sessionHelper.getVideoSessionMgr();
        if(videoMgr == null) {
            Logger.error(LOG_TAG,"switchCamera device fail for null videoMgr");
            return false;
        }

        boolean result = videoMgr.switchCameraWithId(cameraDevice.getDeviceId());
        // As in the other overload, the stored rotation is applied again even when the switch
        // failed.
        rotateMyVideo(videoRotation);
        if (result) {
            enableVirtualBackground();
        }
        return result;
    }
}
