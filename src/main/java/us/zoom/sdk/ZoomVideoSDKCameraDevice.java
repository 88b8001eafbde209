/*
 * Public value type for one camera, its id and name set once; the video helper's getCameraList and
 * switchCamera(ZoomVideoSDKCameraDevice) use it.
 */
package us.zoom.sdk;

public class ZoomVideoSDKCameraDevice {
    private final String deviceId;
    private final String deviceName;

    public ZoomVideoSDKCameraDevice(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
