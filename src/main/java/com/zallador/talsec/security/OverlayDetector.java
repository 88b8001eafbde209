/*
 * Flags touch events that arrive while the window is wholly or partly covered by another window.
 * handleInputEvent is the entry point: it checks MotionEvent flags, passes a DetectionResult to
 * evaluate and reports through onDetected when the result asks for it. For a flagged event, the
 * installed packages that were granted a target permission are gathered and compared with the set
 * kept from the last change, and details are recorded only when that set differs. The detector
 * reports itself as neither enabled nor supported and needs no initialization.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Detector for windows obscured by overlays.
 *
 * The detector checks touch events for obscured-window flags and tracks installed
 * packages that were granted a specific requested permission.
 */
public final class OverlayDetector extends BaseDetector {

    /**
     * Holds the package set from the last change; it starts empty, so a first flagged event with
     * no matching packages records nothing.
     */
    public Set<String> permissionPackages = new HashSet<>();
    public final Context context;
    public final boolean notifyOnChange;

    public static final String DECODED_TEXT =
            StringDecoder.decode("");

    public static final String WRAPPED_TEXT =
            StringDecoder.decode(StringDecoder.unwrap(""));

    public OverlayDetector(DetectorConfig config, Context context) {
        super(config);
        this.context = context;
        // Read once from the config; decides whether the package list is added to the details.
        this.notifyOnChange = config.isNotifyOnChange();
    }

    public boolean handleInputEvent(InputEvent event) {
        boolean overlayEventDetected = false;

        // Only motion events can carry the obscured flags, so any other input event is never
        // flagged.
        if (event instanceof MotionEvent) {
            overlayEventDetected = handleMotionEvent((MotionEvent) event);
        } else {
            StringDecoder.decode("");
            StringDecoder.decode(StringDecoder.unwrap(""));
        }

        // The second argument is false exactly when an overlay flag was seen.
        DetectionResult result = new DetectionResult(true, !overlayEventDetected, true);
        evaluate(StringDecoder.decode(""), result);

        if (result.shouldReport()) {
            onDetected(StringDecoder.decode(StringDecoder.unwrap("")));
        }

        // Returns whether this event was flagged, whatever evaluate decided.
        return overlayEventDetected;
    }

    public final boolean handleMotionEvent(MotionEvent motionEvent) {
        boolean overlayEventDetected = false;

        // Either flag is enough; for example, flags of 2 set only the partial flag and still
        // count.
        if (hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_OBSCURED) ||
                hasFlag(motionEvent.getFlags(), MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED)) {
            overlayEventDetected = true;

            // The package scan runs only for flagged events.
            List<String> packagesRequestingPermission = getPackagesRequestingPermission(context);
            Set<String> permissionPackagesSet = new HashSet<>(packagesRequestingPermission);

            if (!isSameAsCurrent(permissionPackagesSet)) {
                // Only a changed set replaces the stored one and records details, so repeated
                // overlays with the same packages add nothing new.
                permissionPackages = permissionPackagesSet;

                String overlayDetails = describeFlags(motionEvent.getFlags());
                putDetail(StringDecoder.decode(""),
                        overlayDetails);

                if (notifyOnChange) {
                    putList(StringDecoder.decode(StringDecoder.unwrap("")),
                            packagesRequestingPermission);
                }
            }
        }

        return overlayEventDetected;
    }

    public final List<String> getPackagesRequestingPermission(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList =
                packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return filterPackagesRequestingPermission(packageInfoList);
    }

    public final List<String> filterPackagesRequestingPermission(List<PackageInfo> packageInfoList) {
        // 30 is only an initial capacity; the list grows as needed.
        List<String> packages = new ArrayList<>(30);

        for (PackageInfo pi : packageInfoList) {
            String[] permissions = pi.requestedPermissions;

            // A package that requests no permissions has null here and is skipped.
            if (permissions != null && permissions.length > 0) {
                for (int j = 0; j < pi.requestedPermissions.length; j++) {
                    // requestedPermissionsFlags runs parallel to requestedPermissions, so index j
                    // gives the grant state of the same permission.
                    if (pi.requestedPermissions[j].equals(StringDecoder.decode(""))) {
                        // only packages for which the permission is granted
                        if ((pi.requestedPermissionsFlags[j] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            packages.add(pi.packageName);
                            break;
                        }
                        // The scan stops at the first match whether or not it was granted, so each
                        // package is added at most once.
                        break;
                    }
                }
            }
        }

        return packages;
    }

    public final String describeFlags(int flags) {
        String flagsMessage;

        // The full-obscured flag takes priority; any other flags, including only the partial one,
        // get the second message.
        if (hasFlag(flags, MotionEvent.FLAG_WINDOW_IS_OBSCURED)) {
            flagsMessage =
                    StringDecoder.decode("");
        } else {
            flagsMessage =
                    StringDecoder.decode("");
        }

        return flagsMessage;
    }

    public final boolean hasFlag(int flags, int flag) {
        // All bits of flag must be set; for example, flags 3 with flag 1 gives true, and flags 2
        // with flag 1 gives false.
        return (flags & flag) == flag;
    }

    public final boolean isSameAsCurrent(Set<String> permissionPackagesSet) {
        // Set equality ignores order, so only a change in membership counts.
        return permissionPackages.equals(permissionPackagesSet);
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
