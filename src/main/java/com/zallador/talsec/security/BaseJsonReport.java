/*
 * Turns the common report fields into a JSONObject with five top-level keys: instanceId,
 * timestamp, app, device and externalUserId. The device object is filled from DeviceSecurityInfo's
 * getters each time toJson runs, so it shows the device as it is when the report is written, not
 * when it was built.
 */
package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common part of a report: its context, the app's details, the device's security facts and
 * the external user id.
 */
public class BaseJsonReport {
    public final ReportContext context;
    public final DeviceSecurityInfo deviceSecurityInfo;
    public final ReportMetadata appDetails;
    public final String externalUserId;

    public BaseJsonReport(ReportContext context, DeviceSecurityInfo deviceSecurityInfo,
                          ReportMetadata appDetails, String externalUserId) {
        this.context = context;
        this.deviceSecurityInfo = deviceSecurityInfo;
        this.appDetails = appDetails;
        this.externalUserId = externalUserId;
    }

    /**
     * org.json's put drops the key when the value is null. For example, a null externalUserId
     * leaves that key out of the result instead of writing null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("instanceId", context.instanceId);
        json.put("timestamp", context.timestamp);

        JSONObject app = new JSONObject();
        app.put("packageName", appDetails.packageName);
        app.put("versionName", appDetails.versionName);
        json.put("app", app);

        // Each getter is called once per toJson, in the order its key is written.
        DeviceSecurityInfo info = deviceSecurityInfo;
        JSONObject device = new JSONObject();
        device.put("securityPatch", info.getSecurityPatch());
        device.put("firstSystemProperty", info.getFirstSystemProperty());
        device.put("secondSystemProperty", info.getSecondSystemProperty());
        device.put("thirdSystemProperty", info.getThirdSystemProperty());
        device.put("globalSettingStatus", info.getGlobalSettingStatus());
        device.put("googlePlayAvailable", info.isGooglePlayAvailable());
        device.put("packageFlag", info.hasPackageFlag());
        device.put("biometricStatus", info.getBiometricStatus());
        device.put("securityState", info.getSecurityState());
        device.put("deviceInfo", info.getDeviceInfo());
        device.put("fileStatus", info.getFileStatus());
        device.put("firstReflectedFlag", info.getFirstReflectedFlag());
        device.put("secondReflectedFlag", info.getSecondReflectedFlag());
        json.put("device", device);

        // externalUserId is written last, at the top level, next to instanceId and timestamp.
        json.put("externalUserId", externalUserId);
        return json;
    }
}
