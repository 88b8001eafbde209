/*
 * Runs the security classes once under Robolectric, all on the one Application. It first gives the
 * app's package metadata a Play services version entry. It then prints the device facts from
 * DeviceSecurityInfo and passes an obscured touch to OverlayDetector. It builds a ReportPayload
 * from the same DeviceSecurityInfo and prints it as JSON. Last, it creates and reads an AES key
 * through SecretKeyManager, in a key store that lives only in memory.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.security.keystore.KeyProperties;
import android.view.MotionEvent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.zallador.talsec.security.DetectorConfig;
import com.zallador.talsec.security.DeviceSecurityInfo;
import com.zallador.talsec.security.JsonItem;
import com.zallador.talsec.security.KeyOperationException;
import com.zallador.talsec.security.OverlayDetector;
import com.zallador.talsec.security.ReportContext;
import com.zallador.talsec.security.ReportMetadata;
import com.zallador.talsec.security.ReportPayload;
import com.zallador.talsec.security.SecretKeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import keystore.InMemoryKeyStoreProvider;

/**
 * An app's use of the security part, under Robolectric with the key-store stand-in: the device's
 * facts, an obscured touch, a report and a key.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityExample {
    /**
     * Every line gets the "[security]" prefix so this example's output can be told apart from the
     * video example's "[video]" lines.
     */
    private static void print(String step, Object result) {
        System.out.println("[security] " + step + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's merged manifest holds for play services
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A new Bundle replaces whatever metaData held, so the putInt below has a bundle to write
        // into.
        own.applicationInfo.metaData = new Bundle();
        // The value is the client library's own version constant, so the declared version matches
        // the library in use.
        own.applicationInfo.metaData.putInt("com.google.android.gms.version",
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

        DeviceSecurityInfo info = new DeviceSecurityInfo(app);
        print("securityPatch", info.getSecurityPatch());
        print("googlePlayAvailable", info.isGooglePlayAvailable());
        print("packageFlag", info.hasPackageFlag());
        print("globalSettingStatus", info.getGlobalSettingStatus());
        print("biometricStatus", info.getBiometricStatus());
        print("securityState", info.getSecurityState());
        print("deviceInfo", info.getDeviceInfo().length() + " characters");

        // When a threat is detected, BaseDetector.onDetected copies the gathered details, clears
        // them and passes the copy to this lambda, which prints it.
        OverlayDetector detector = new OverlayDetector(
                new DetectorConfig(true, (threat, details) -> print("threat", details)), app);
        // Builds one pointer at default coordinates. The only flag set is FLAG_WINDOW_IS_OBSCURED,
        // which the platform puts on touches that passed through another visible window.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {new MotionEvent.PointerCoords()},
                0, 0, 1f, 1f, 0, 0, 0, MotionEvent.FLAG_WINDOW_IS_OBSCURED);
        print("obscured touch detected", detector.handleInputEvent(touch));

        // The timestamp is the current wall-clock time in milliseconds. The single JsonItem writes
        // "overlay": true into the report.
        ReportPayload report = new ReportPayload(new ReportContext("instance-1", System.currentTimeMillis()), info,
                "signature", Collections.singletonList(new JsonItem("overlay", true)), null,
                new ReportMetadata(app.getPackageName(), "1.0"), "user-42");
        // toString(2) indents each nesting level by two spaces, so the app and device objects
        // print on their own lines.
        print("report", report.toJson().toString(2));

        // The key is requested as AES in GCM mode with no padding, for both encryption and
        // decryption, under the alias "report-key".
        SecretKeyManager keys = new SecretKeyManager(new SecretKeyManager.SecretKeyParams("report-key", 32,
                KeyProperties.KEY_ALGORITHM_AES, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT,
                KeyProperties.BLOCK_MODE_GCM, KeyProperties.ENCRYPTION_PADDING_NONE),
                InMemoryKeyStoreProvider.newKeyStore());
        // The key is created before the checks below, so hasValidKey and getKey run against a key
        // that now exists.
        keys.createAndStoreKey();
        print("hasValidKey", keys.hasValidKey());
        try {
            print("getKey", keys.getKey());
        } catch (KeyOperationException e) {
            // A failed getKey prints the exception's code instead of failing the test.
            print("getKey failed with code", e.code);
        }
    }
}
