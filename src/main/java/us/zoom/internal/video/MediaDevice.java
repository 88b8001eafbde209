/*
 * Holds a camera's id and name as the engine lists them, both fixed at construction;
 * ZoomVideoSDKCameraDevice carries the same two fields.
 */
package us.zoom.internal.video;

/**
 * A camera, as the engine lists it.
 */
public class MediaDevice {
    private final String deviceId;
    private final String deviceName;

    public MediaDevice(String deviceId, String deviceName) {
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
