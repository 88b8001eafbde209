/*
 * Robolectric tests for four security jobs: gathering device facts, managing an AES key in a
 * keystore, spotting touches through overlays, and building the JSON report. Each test builds its
 * subject directly on the Robolectric application. Helpers at the end make key parameters, a key
 * manager whose cipher setup fails, fake installed packages and single-finger touches with chosen
 * window flags. Key tests use an in-memory keystore and check failures through the numeric code
 * carried by KeyOperationException.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import keystore.InMemoryKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Each test works on Robolectric's application, and the package info edited below belongs
        // to its own package.
        app = RuntimeEnvironment.getApplication();
        // The meta-data that an app's merged manifest holds for play services.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A new Bundle replaces any earlier meta-data, so the play-services version is the only
        // key present.
        own.applicationInfo.metaData = new Bundle();
        own.applicationInfo.metaData.putInt("com.google.android.gms.version",
                GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    // S1
    @Test
    public void deviceSecurityInfoCollectsTheDeviceFacts() {
        // The shadowed keyguard is marked secure before DeviceSecurityInfo is built.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);

        DeviceSecurityInfo info = new DeviceSecurityInfo(app);

        // The patch level must equal the emulated build's own value.
        assertEquals(Build.VERSION.SECURITY_PATCH, info.getSecurityPatch());
        // Play services are expected to be unavailable here even with the version meta-data set in
        // setUp.
        assertFalse(info.isGooglePlayAvailable());
        assertFalse(info.hasPackageFlag());
        assertEquals("false", info.getGlobalSettingStatus());
        // No permission has been granted here, so the biometric status is expected to be null; the
        // next test grants one and expects a value.
        assertNull(info.getBiometricStatus());
        assertTrue(info.deviceManager.isActive());
        // Only a substring is checked, so the rest of the device-info text may vary.
        assertTrue(info.getDeviceInfo().contains("processor"));
        // The remaining getters only have to return something non-null.
        assertNotNull(info.getFileStatus());
        assertNotNull(info.getFirstReflectedFlag());
        assertNotNull(info.getFirstSystemProperty());
    }

    @Test
    public void biometricStatusIsAskedOnlyWithThePermission() {
        // Grants the permission named by the decoded string before the info is built.
        shadowOf(app).grantPermissions(StringDecoder.decode(""));

        DeviceSecurityInfo info = new DeviceSecurityInfo(app);

        // Once that permission is held, both the manager field and the status are expected.
        assertNotNull(info.biometricManager);
        assertNotNull(info.getBiometricStatus());
    }

    // S2
    @Test
    public void secretKeyManagerCreatesChecksGetsAndDeletesAKey() throws Exception {
        // A fresh in-memory store for each test, so no key from another test is seen.
        KeyStore keyStore = InMemoryKeyStoreProvider.newKeyStore();
        SecretKeyManager manager = new SecretKeyManager(params(32), keyStore);
        // A new store holds no entry under the alias, so hasValidKey starts false.
        assertFalse(manager.hasValidKey());

        manager.createAndStoreKey();
        assertTrue(manager.hasValidKey());
        // The stored key's encoded form is expected to be 32 bytes for keySize 32, so here the
        // size counts bytes (256 bits), not bits.
        assertEquals(32, ((KeyStore.SecretKeyEntry) keyStore.getEntry("alias", null)).getSecretKey().getEncoded().length);
        // the hidden cipher name ends the fetch
        assertEquals(-7773, keyCode(manager));

        // Once deleteKey runs no key is held, and getKey fails with -7778 rather than the -7773
        // seen with a stored key.
        manager.deleteKey();
        assertFalse(manager.hasValidKey());
        assertEquals(-7778, keyCode(manager));
    }

    @Test
    public void keyManagerRefusesOtherProvidersAndEmptyKeySizes() throws Exception {
        // An empty PKCS12 store, loaded from a null stream, is a keystore of another type, which
        // the constructor rejects with IllegalArgumentException.
        KeyStore other = KeyStore.getInstance("PKCS12");
        other.load(null);
        assertThrows(IllegalArgumentException.class, () -> new SecretKeyManager(params(32), other));
        // A key size of 0 is refused while the params are built, before any manager exists.
        assertThrows(IllegalArgumentException.class, () -> params(0));
    }

    @Test
    public void fromApi23AnUnauthenticatedUserAndAnInvalidatedKeyAreToldApart() throws Exception {
        // The real level is saved so the finally block can restore it even when an assertion
        // fails.
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to M (API 23), the level from which the test expects the keystore failures
        // below to be told apart.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            // An unauthenticated user does not make getKey fail; a key is still returned.
            assertNotNull(managerFailingWith(new UserNotAuthenticatedException()).getKey());
            // A permanently invalidated key fails with -7779, while a plain InvalidKeyException
            // fails with -7772.
            assertEquals(-7779, keyCode(managerFailingWith(new KeyPermanentlyInvalidatedException())));
            assertEquals(-7772, keyCode(managerFailingWith(new InvalidKeyException())));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // S3
    @Test
    public void obscuredTouchIsReportedWithThePermittedPackages() {
        // Flag 2 is PackageInfo.REQUESTED_PERMISSION_GRANTED, so granted.app holds the decoded
        // permission, while requested.app, with flag 0, only requests it.
        installPackage("granted.app", 2);
        installPackage("requested.app", 0);
        List<Map<String, Object>> reports = new ArrayList<>();
        // The config flag is true here and false in the last overlay test, where the report holds
        // a flag description in place of a package list.
        OverlayDetector detector = new OverlayDetector(
                new DetectorConfig(true, (threat, details) -> reports.add(details)), app);

        // A fully obscured touch is handled (true), and the first report lists only the package
        // that has the permission granted.
        assertTrue(detector.handleInputEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED)));
        assertEquals(Collections.singletonList("granted.app"), reports.get(0).get(StringDecoder.decode("")));

        // the same packages are not listed again
        assertTrue(detector.handleInputEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)));
        // The second touch is still reported, but its detail map is empty.
        assertEquals(2, reports.size());
        assertTrue(reports.get(1).isEmpty());
    }

    @Test
    public void unobscuredTouchesAndOtherEventsAreNotReported() {
        List<String> threats = new ArrayList<>();
        OverlayDetector detector = new OverlayDetector(
                new DetectorConfig(false, (threat, details) -> threats.add(threat)), app);

        // A touch with neither obscured flag returns false, as does a key event, and neither
        // reaches the threat callback.
        assertFalse(detector.handleInputEvent(touch(0)));
        assertFalse(detector.handleInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(threats.isEmpty());
    }

    @Test
    public void withoutNotifyOnChangeTheFlagsAreDescribedAlone() {
        // Same granted package as in the first overlay test, but the config flag is now false.
        installPackage("granted.app", 2);
        List<Map<String, Object>> reports = new ArrayList<>();
        OverlayDetector detector = new OverlayDetector(
                new DetectorConfig(false, (threat, details) -> reports.add(details)), app);

        detector.handleInputEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED));

        // The report value is the text describeFlags gives for the same flag, not a package list.
        assertEquals(detector.describeFlags(MotionEvent.FLAG_WINDOW_IS_OBSCURED),
                reports.get(0).get(StringDecoder.decode("")));
    }

    // S4
    @Test
    public void reportPayloadBuildsTheReport() throws Exception {
        // One item list, a null second list and a signature are enough for a full payload.
        JSONObject json = report("signature", Arrays.asList(new JsonItem("root", true)), null).toJson();

        // instanceId comes from the ReportContext, versionName from the ReportMetadata and
        // externalUserId from the last constructor argument.
        assertEquals("instance", json.getString("instanceId"));
        assertEquals("1.0", json.getJSONObject("app").getString("versionName"));
        // Device facts come from the DeviceSecurityInfo passed in, here the build's patch level.
        assertEquals(Build.VERSION.SECURITY_PATCH, json.getJSONObject("device").getString("securityPatch"));
        assertEquals("user", json.getString("externalUserId"));
        // with the hidden names, the signature is the payload's last value under the same name
        assertEquals("signature", json.getJSONObject(StringDecoder.decode("")).getString(StringDecoder.decode("")));
    }

    @Test
    public void reportPayloadRefusesAMissingSignatureOrEmptyLists() {
        List<JsonItem> items = Arrays.asList(new JsonItem("root", true));
        // report() declares no checked exception, so the JSONException must come from toJson; a
        // null signature fails even with both lists present.
        assertThrows(JSONException.class, () -> report(null, items, items).toJson());
        // A null first list with an empty second list also fails.
        assertThrows(JSONException.class, () -> report("signature", null, new ArrayList<>()).toJson());
    }

    /**
     * Only the signature and the two item lists vary per test; context, device info, metadata and
     * user id are fixed.
     */
    private ReportPayload report(String signature, List<JsonItem> first, List<JsonItem> second) {
        return new ReportPayload(new ReportContext("instance", 1L), new DeviceSecurityInfo(app), signature,
                first, second, new ReportMetadata(app.getPackageName(), "1.0"), "user");
    }

    private static SecretKeyManager.SecretKeyParams params(int keySize) {
        // AES with GCM and no padding, usable for encryption and decryption, under the alias
        // "alias"; only keySize varies.
        return new SecretKeyManager.SecretKeyParams("alias", keySize, KeyProperties.KEY_ALGORITHM_AES,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT,
                KeyProperties.BLOCK_MODE_GCM, KeyProperties.ENCRYPTION_PADDING_NONE);
    }

    /**
     * UserNotAuthenticatedException and KeyPermanentlyInvalidatedException both extend
     * InvalidKeyException, so either fits this parameter.
     */
    private static SecretKeyManager managerFailingWith(InvalidKeyException failure) throws Exception {
        // initCipher throws the given failure on every call, so getKey's handling of each
        // exception type can be checked.
        SecretKeyManager manager = new SecretKeyManager(params(32), InMemoryKeyStoreProvider.newKeyStore()) {
            @Override
            public void initCipher(Key key) throws InvalidKeyException {
                throw failure;
            }
        };
        // The key is created first, so getKey's failure comes from cipher setup and not from a
        // missing key.
        manager.createAndStoreKey();
        return manager;
    }

    private static int keyCode(SecretKeyManager manager) {
        // assertThrows returns the thrown KeyOperationException, whose code field is what the
        // tests compare.
        return assertThrows(KeyOperationException.class, manager::getKey).code;
    }

    private void installPackage(String name, int permissionFlags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Two requested permissions with parallel flag entries: "other" is granted (2) and the
        // decoded one gets the caller's flags.
        info.requestedPermissions = new String[] {"other", StringDecoder.decode("")};
        info.requestedPermissionsFlags = new int[] {2, permissionFlags};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static MotionEvent touch(int flags) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // One finger pressing down at the origin; only the last argument, which sets
        // MotionEvent.getFlags(), varies between tests.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, 0, flags);
    }
}
