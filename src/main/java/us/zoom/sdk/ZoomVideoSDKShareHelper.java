/*
 * Share controls: state queries, the share lock, and starting a share from a screen-capture
 * Intent, an Android View or an external ZoomVideoSDKShareSource; starts, lock and stopShare
 * return int codes.
 */
package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

public interface ZoomVideoSDKShareHelper {
    boolean isOtherSharing();

    boolean isScreenSharingOut();

    boolean isShareLocked();

    boolean isSharingOut();

    int lockShare(boolean lock);

    int startShareScreen(Intent intent);

    int startShareView(View shareView);

    int startSharingExternalSource(ZoomVideoSDKShareSource shareSource);

    int stopShare();
}
