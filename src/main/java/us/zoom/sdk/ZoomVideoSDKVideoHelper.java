/*
 * Local video controls: camera listing and switching, starting and stopping the sent video,
 * previews into a view or a raw-data delegate, mirroring, rotation, aspect ratio and the quality
 * preference; actions answer with an int code or a boolean, and RTCConferenceTest expects
 * startVideoPreview to give 0 once joined.
 */
package us.zoom.sdk;

import java.util.List;

public interface ZoomVideoSDKVideoHelper {
    boolean enableOriginalAspectRatio(boolean enable);

    List<ZoomVideoSDKCameraDevice> getCameraList();

    int getNumberOfCameras();

    boolean isMirrorMyVideoEnabled();

    boolean isOriginalAspectRatioEnabled();

    int mirrorMyVideo(boolean enable);

    boolean rotateMyVideo(int rotation);

    int setVideoQualityPreference(ZoomVideoSDKVideoPreferenceSetting preferenceSetting);

    int startVideo();

    int startVideoCanvasPreview(ZoomVideoSDKVideoView zoomVideoSDKVideoView, ZoomVideoSDKVideoAspect videoAspect);

    int startVideoPreview(ZoomVideoSDKRawDataPipeDelegate dataPipeDelegate);

    int stopVideo();

    int stopVideoCanvasPreview(ZoomVideoSDKVideoView zoomVideoSDKVideoView);

    int stopVideoPreview(ZoomVideoSDKRawDataPipeDelegate dataPipeDelegate);

    boolean switchCamera();

    boolean switchCamera(ZoomVideoSDKCameraDevice cameraDevice);
}
