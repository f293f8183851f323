/*
 * Static checks and prompts for the Bluetooth and location services. lacksBluetooth and
 * isBluetoothEnabled read the adapter through BluetoothManager, and isLocationEnabled asks
 * LocationManager about its providers. The request and dialog methods start system screens whose
 * results return to the activity's onActivityResult under the given request code.
 */
package app.ar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ServiceStatus {

    public static void requestBluetoothEnable(Activity activity, int requestCode) {
        // The system shows its own enable prompt; the answer comes back as RESULT_OK or
        // RESULT_CANCELED.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, requestCode);
    }

    /**
     * The dialog cannot be cancelled; confirming dismisses it and opens the location source
     * settings.
     */
    public static void showLocationDialog(Activity activity, int requestCode) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setCancelable(false);
        dialog.setTitleText("Enable Location");
        dialog.setContentText(activity.getString(R.string.location_not_enabled));
        dialog.setConfirmText(activity.getString(R.string.open_settings));
        dialog.setConfirmClickListener(sweetAlertDialog -> onLocationConfirm(activity, requestCode, sweetAlertDialog));
        dialog.show();
    }

    /**
     * Checks lacksBluetooth first, so a device without Bluetooth LE or an adapter reads as
     * disabled instead of failing on getAdapter().
     */
    public static boolean isBluetoothEnabled(Context context) {
        if (lacksBluetooth(context)) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager != null && bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * A null context, no Bluetooth LE feature, no BluetoothManager or no adapter each count as
     * lacking Bluetooth.
     */
    public static boolean lacksBluetooth(Context context) {
        if (context == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return true;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager == null || bluetoothManager.getAdapter() == null;
    }

    /**
     * True when either the GPS or the network provider is on. An exception from either check
     * counts as that provider being off, and a missing LocationManager gives false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null)
            return false;

        boolean isGPSEnabled = false;
        try {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        boolean isNetworkEnabled = false;
        try {
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!isGPSEnabled && !isNetworkEnabled) {
            return false;
        } else {
            return true;
        }
    }

    public static void onLocationConfirm(Activity activity, int requestCode, SweetAlertDialog dialog) {
        dialog.dismiss();

        Intent gpsOptionsIntent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(gpsOptionsIntent, requestCode);
    }
}
