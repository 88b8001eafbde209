/*
 * Collects a snapshot of device security signals: a global setting, Google Play services
 * availability, whether a fixed package is installed, the security patch level, three system
 * properties, the status from a file's first line and two boolean flags read by reflection. The
 * constructor runs each read method once and keeps its result in a final field, so most getters
 * return that stored value. The biometric status, the security state and the CPU text are instead
 * queried again on each getter call. The file, property and reflection reads turn their failures
 * into fallback strings instead of throwing.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceSecurityInfo {

    /**
     * Decoded once during class initialization and shared by all instances.
     */
    public static final String DECODED_TEXT =
            StringDecoder.decode("");
    public final BiometricManager biometricManager;
    public final DeviceManager deviceManager;
    public final CpuInfoReader cpuInfo;
    /**
     * The constructor fills these result fields once and they never change, so their getters
     * report the state at construction time.
     */
    public final boolean globalSettingEnabled;
    public final boolean googlePlayAvailable;
    public final boolean packageFound;
    public final String securityPatch;
    public final String firstSystemProperty;
    public final String secondSystemProperty;
    public final String thirdSystemProperty;
    public final String fileStatus;
    public final String firstReflectedFlag;
    public final String secondReflectedFlag;

    public String getGlobalSettingStatus() {
        // Gives the text "true" or "false" from the stored flag, never null.
        return String.valueOf(globalSettingEnabled);
    }

    public String getBiometricStatus() {
        String biometricStatus = null;

        // A null manager means the constructor found neither permission granted; the status is
        // then null, the same as when the check throws SecurityException.
        if (biometricManager == null) {
            return null;
        }

        try {
            // Either strong or weak biometrics are accepted; no-hardware and hardware-unavailable
            // share one string, and any other code, such as an unknown or unsupported status,
            // falls to the default string.
            switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG |
                    BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    biometricStatus = StringDecoder.decode("");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    biometricStatus = StringDecoder.decode("");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    biometricStatus = StringDecoder.decode("");
                    break;
                default:
                    biometricStatus = StringDecoder.decode("");
            }
        } catch (SecurityException e) {
            // status stays null when the check is not permitted
        }

        return biometricStatus;
    }

    public final boolean isGlobalSettingEnabled(Context context) {
        // True only for a stored value of exactly 1; a missing setting reads as the default 0, so
        // it and a value such as 2 both give false.
        return readGlobalSetting(context)
                == 1;
    }

    public final boolean checkPlayServices(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Only a full success counts; results such as a required update or disabled services give
        // false.
        return ConnectionResult.SUCCESS == resultCode;
    }

    public final boolean isPackageInstalled(Context context) {
        if (context == null) {
            return false;
        }

        // Starts true and is cleared on a null info or NameNotFoundException, so a null context or
        // a missing package gives false.
        boolean exists = true;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(
                                    StringDecoder.decode(""),
                                    PackageManager.GET_META_DATA);
            if (packageInfo == null) {
                exists = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            exists = false;
        }

        return exists;
    }

    public final int readGlobalSetting(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(),
                StringDecoder.decode(""),
                0);
    }

    public final String readSecurityPatch() {
        return Build.VERSION.SECURITY_PATCH;
    }

    public final String readFirstSystemProperty() {
        // The three property reads differ only in their key; each goes through readSystemProperty,
        // so an empty or failing read becomes its fallback string.
        return readSystemProperty(StringDecoder.decode(""));
    }

    public final String readSecondSystemProperty() {
        return readSystemProperty(StringDecoder.decode(""));
    }

    public final String readThirdSystemProperty() {
        return readSystemProperty(StringDecoder.decode(""));
    }

    public final String readFileStatus() {
        String fileStatus;
        // Only the first line of this file is examined.
        File file = new File(StringDecoder.decode(""));

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // An empty file gets its own branch, apart from a missing or unreadable file, which is
            // caught below.
            if (line == null) {
                fileStatus =
                        StringDecoder.decode(StringDecoder.unwrap(""));
            } else {
                // The first matching substring wins, so a line that contains both markers takes
                // this branch.
                if (line.contains(StringDecoder.decode(StringDecoder.unwrap("")))) {
                    fileStatus = StringDecoder.decode(StringDecoder.unwrap(""));
                } else if (line.contains(StringDecoder.decode(StringDecoder.unwrap("")))) {
                    fileStatus = StringDecoder.decode(StringDecoder.unwrap(""));
                } else {
                    fileStatus = StringDecoder.decode(StringDecoder.unwrap(""));
                }
            }
        } catch (IOException e) {
            // FileNotFoundException is an IOException, so a missing file also lands here;
            // try-with-resources closes the reader on every path.
            fileStatus =
                    StringDecoder.decode(StringDecoder.unwrap(""));
        }
        return fileStatus;
    }

    public final String readBooleanProperty(String property) {
        try {
            // Looks up a class by name and calls the named public no-argument method on it as a
            // static method, since invoke gets a null target.
            Class<?> forName = Class.forName(StringDecoder.decode(""));
            Method method = forName.getMethod(property);
            // The cast unboxes the result, so a null or non-boolean return throws and falls into
            // the Exception branch.
            return String.valueOf((boolean) method.invoke(null));
        } catch (Exception e) {
            return StringDecoder.decode("");
        } catch (Error error) {
            return StringDecoder.decode("");
        }
    }

    public String getFirstSystemProperty() {
        return firstSystemProperty;
    }

    public String getSecurityState() {
        if (deviceManager == null) {
            return StringDecoder.decode("");
        }
        // If DeviceManager.from returned null, a separate string is returned; otherwise isActive
        // picks one of two strings, and it is asked again on every call.
        return deviceManager.isActive()
                ? StringDecoder.decode("")
                : StringDecoder.decode("");
    }

    public boolean isGooglePlayAvailable() {
        return googlePlayAvailable;
    }

    public boolean hasPackageFlag() {
        return packageFound;
    }

    /**
     * @return the text form of the collected CPU info.
     */
    public String getDeviceInfo() {
        // The CPU info is read anew on every call rather than taken from a stored value.
        return cpuInfo.read().toString();
    }

    public String getSecurityPatch() {
        return securityPatch;
    }

    public String getThirdSystemProperty() {
        return thirdSystemProperty;
    }

    public String getFirstReflectedFlag() {
        return firstReflectedFlag;
    }

    public String getSecondReflectedFlag() {
        return secondReflectedFlag;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public String getSecondSystemProperty() {
        return secondSystemProperty;
    }

    public DeviceSecurityInfo(Context context) {
        // The biometric manager is created only when a permission is granted: the first permission
        // counts only on Android 9 and later, the second on any version; otherwise the biometric
        // status stays null.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                (context.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED)) ||
                (context.checkSelfPermission(StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED)) {
            biometricManager = BiometricManager.from(context);
        } else {
            biometricManager = null;
        }

        // The helpers are built first; the probes below use only the context and static APIs,
        // never other fields, so their order among themselves does not change the results.
        deviceManager = DeviceManager.from(context);
        cpuInfo = new CpuInfoReader(context);

        globalSettingEnabled = isGlobalSettingEnabled(context);
        googlePlayAvailable = checkPlayServices(context);
        packageFound = isPackageInstalled(context);
        securityPatch = readSecurityPatch();
        firstSystemProperty = readFirstSystemProperty();
        secondSystemProperty = readSecondSystemProperty();
        thirdSystemProperty = readThirdSystemProperty();
        fileStatus = readFileStatus();

        // Each flag holds the text of a boolean from readBooleanProperty, or its fallback string
        // when the reflective call fails.
        firstReflectedFlag = readBooleanProperty(StringDecoder.decode(""));
        secondReflectedFlag = readBooleanProperty(StringDecoder.decode(""));
    }

    public final String readSystemProperty(String key) {
        try {
            String value = SystemPropertyReader.read(key);
            // Null and empty values both map to the fallback string, so an unset property and an
            // empty one are reported alike.
            return value != null
                    && !value.isEmpty() ? value : StringDecoder.decode("");
        } catch (Exception e) {
            return StringDecoder.decode("");
        }
    }

}
