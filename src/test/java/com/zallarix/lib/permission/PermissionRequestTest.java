/*
 * Tests PermissionRequest against a plain BaseActivity, with Robolectric's ShadowApplication
 * deciding whether WRITE_EXTERNAL_STORAGE is held. start() builds a request with the storage
 * rationale and a callback that appends granted or denied to heard, gives it to the activity,
 * starts it and idles the main looper. The tests then play the system's part themselves: they call
 * onRequestPermissionsResult with request code 100, click the rationale dialog's buttons, and call
 * onActivityResult with code 200 after the settings screen. Each test reads the outcome from
 * heard.
 */
package com.zallarix.lib.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zallarix.ccplayer.base.BaseActivity;
import com.cyrovel.kxzd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private BaseActivity activity;
    /**
     * JUnit creates a new instance for each test, so heard starts empty every time.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private PermissionRequest start() {
        PermissionRequest request = new PermissionRequest(activity)
                .setPermissions(STORAGE)
                .setRationaleIds(R.string.rationale_msg_of_storage)
                .setPermissionListener(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        heard.append("granted");
                    }

                    @Override
                    public void onPermissionDenied() {
                        heard.append("denied");
                    }
                });
        // The activity holds the request before start, since the tests deliver permission and
        // activity results through the activity's callbacks.
        activity.setPermissionHelper(request);
        request.start();
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        start();
        assertEquals("granted", heard.toString());
        // A held permission is reported without any system request being made.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusingAndDecliningTheRationaleIsDenied() {
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The request must have been made with code 100, the code the tests use when answering it.
        assertEquals(100, asked.requestCode);
        // Robolectric does not answer permission requests itself, so the denial is delivered by
        // hand.
        activity.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(rationale);
        // The negative button declines the rationale, which must end in the denied callback.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", heard.toString());
    }

    @Test
    public void grantingInSettingsAfterTheRationaleIsGranted() {
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        start();
        activity.onRequestPermissionsResult(100, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity for result with code 200.
        assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The permission is granted before the result arrives. The result code 0 and null data
        // still lead to granted, so the outcome follows the permission now held.
        activity.onActivityResult(200, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted", heard.toString());
    }
}
