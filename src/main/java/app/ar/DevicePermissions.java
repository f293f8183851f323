/*
 * Static helpers for an activity's runtime permissions, the AR session and graphics support. The
 * has* checks and request* calls work in pairs: request answers arrive in the activity's
 * onRequestPermissionsResult under the given code. When a permission must be granted by hand, a
 * show*Dialog call puts up a non-cancelable dialog whose confirm button dismisses it and opens
 * this app's system settings page through openAppSettings. createArSession needs the camera
 * permission first, and showArError turns its exceptions into a toast.
 */
package app.ar;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.util.Objects;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class DevicePermissions {

    public static final String TAG = "e";

    /**
     * From API 31 (Build.VERSION_CODES.S) the list adds BLUETOOTH_SCAN and BLUETOOTH_CONNECT, and
     * both lists ask for coarse and fine location too. hasBluetoothPermissions checks the same
     * lists, so the two must change together.
     */
    public static void requestBluetoothPermissions(Activity activity, int responseCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                    activity, new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    responseCode);
        } else {
            ActivityCompat.requestPermissions(
                    activity, new String[]{
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    responseCode);
        }
    }

    /**
     * Each has* check tests one permission; a denied or never requested permission reads as false.
     */
    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED;
    }

    public static boolean  hasAudioPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each request asks for one permission, and the answer arrives in onRequestPermissionsResult
     * with responseCode.
     */
    public static void requestCameraPermission(Activity activity, int responseCode) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},responseCode);
    }

    public static void requestStoragePermission(Activity activity, int responseCode) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},responseCode);
    }

    public static void requestAudioPermission(Activity activity, int responseCode) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO},responseCode);
    }

    /**
     * True only when every permission in the list for this API level is granted; one missing
     * permission makes it false.
     */
    public static boolean hasBluetoothPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return !(ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED);
        } else {
            return !(ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The three confirm handlers do the same thing: dismiss the dialog, then open the settings
     * page with the caller's request code.
     */
    public static void onBluetoothConfirm(Activity activity, int requestCode, SweetAlertDialog dialog) {
        dialog.dismiss();

        openAppSettings(activity, requestCode);
    }

    public static void onCameraConfirm(Activity activity, int requestCode, SweetAlertDialog dialog) {
        dialog.dismiss();

        openAppSettings(activity, requestCode);
    }

    public static void onAudioConfirm(Activity activity, int requestCode, SweetAlertDialog dialog) {
        dialog.dismiss();

        openAppSettings(activity, requestCode);
    }

    /**
     * Opens the system details page for this app's package. That page returns no grant result, so
     * after onActivityResult with requestCode the permission has to be checked again with a has*
     * method.
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With setCancelable(false), neither back nor an outside touch closes the dialog; its confirm
     * button leads to the settings page.
     */
    public static void showBluetoothDialog(Activity activity, int requestCode) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        dialog.setCustomImage(R.drawable.ic_bluetooth);
        dialog.setCancelable(false);
        dialog.setConfirmText(activity.getString(R.string.open_settings));
        dialog.setTitleText("Turn on Bluetooth");
        dialog.setContentText(activity.getString(R.string.bluetooth_home_request));
        dialog.setConfirmClickListener(sweetAlertDialog -> onBluetoothConfirm(activity, requestCode, sweetAlertDialog));
        dialog.show();
    }

    public static void showCameraDialog(Activity activity, int requestCode) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText("Camera Access");
        dialog.setContentText(activity.getString(R.string.camera_request));
        dialog.setConfirmText(activity.getString(R.string.open_settings));
        dialog.setConfirmClickListener(sweetAlertDialog -> onCameraConfirm(activity, requestCode, sweetAlertDialog));
        dialog.show();
    }

    public static void showAudioDialog(Activity activity, int requestCode) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText("Record Audio Access");
        dialog.setContentText(activity.getString(R.string.record_audio_request));
        dialog.setConfirmText(activity.getString(R.string.open_settings));
        dialog.setConfirmClickListener(sweetAlertDialog -> onAudioConfirm(activity, requestCode, sweetAlertDialog));
        dialog.show();
    }

    /**
     * Returns null in two cases: without the camera permission, and when requestInstall answers
     * INSTALL_REQUESTED. With installRequested true, requestInstall is told the user did not ask
     * for this install. Only INSTALLED builds a session. ARCore's unavailability exceptions pass
     * through to the caller.
     */
    public static Session createArSession(Activity activity,
                                          boolean installRequested)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException,
            UnavailableArcoreNotInstalledException, UnavailableApkTooOldException, UnavailableSdkTooOldException {
        Session session = null;
        // if we have the camera permission, create the session
        if (hasCameraPermission(activity)) {
            switch (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                // ARCore has started its install or update flow, so no session is made on this
                // call and null is returned.
                case INSTALL_REQUESTED:
                    break;
                case INSTALLED:
                    session = new Session(activity);

                    Config config = new Config(session);
                    // LATEST_CAMERA_IMAGE makes session.update return at once with the newest
                    // camera frame instead of waiting for the next one. With plane finding off, no
                    // planes are detected.
                    config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                    config.setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
                    session.configure(config);

                    break;
            }
        }
        return session;
    }

    /**
     * Picks a toast message from the exception's subtype. Any other subtype,
     * UnavailableUserDeclinedInstallationException among them, is also logged and shown with the
     * generic text.
     */
    public static void showArError(Activity activity, UnavailableException exception) {
        String message;
        if (exception instanceof UnavailableArcoreNotInstalledException) {
            message = "Please install ARCore";
        } else if (exception instanceof UnavailableApkTooOldException) {
            message = "Please update ARCore";
        } else if (exception instanceof UnavailableSdkTooOldException) {
            message = "Please update this app";
        } else if (exception instanceof UnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            Log.e(TAG, "Exception: " + exception);
            message = "Failed to create AR session";
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Parses the reported GL ES version string as a number, so "3.0" and "3.2" pass and "2.0"
     * fails. On failure it shows a toast, finishes the activity and returns false. requireNonNull
     * throws when no activity service comes back.
     */
    public static boolean checkOpenGlVersion(Activity activity) {
        Object activityService = activity.getSystemService(Context.ACTIVITY_SERVICE);
        Objects.requireNonNull(activityService);
        String openGlVersion = ((ActivityManager) activityService)
                .getDeviceConfigurationInfo()
                .getGlEsVersion();
        if (Double.parseDouble(openGlVersion) >= 3.0) {
            return true;
        }
        Log.e(TAG, "Sceneform requires OpenGL ES 3.0 later");
        Toast.makeText(activity, "Sceneform requires OpenGL ES 3.0 or later", Toast.LENGTH_LONG).show();
        activity.finish();
        return false;
    }
}
