/*
 * Drives the laser meter connection end to end through a real MainActivity, without a meter. The
 * test advertises two scan results, opens the units popup and flips its connector switch as a user
 * would, then acts as the meter by adding GATT services, firing connection events and feeding
 * notification frames to the manager's callback. Written commands are captured by swapping the
 * GATT callback, and they can be held back to imitate a write still in flight. The assertions
 * cover connecting only to the named device, reconnecting after drops, placing points from
 * readings, error and battery handling, queued writes, and going on after permission and settings
 * prompts.
 */
package app.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ar.taltaren.TextLabelNode;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.ar.sceneform.math.Vector3;
import net.belmerix.arrimone.MainActivity;
import net.belmerix.arrimone.R;
import net.belmerix.arrimone.StartTest;

/**
 * The laser meter through MainActivity: Robolectric's Bluetooth shadows are the host, and the
 * meter's frames are fed to the manager's GATT callback as the stack would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class LaserMeterTest {

    MainActivity activity;
    BleDeviceManager manager;
    BluetoothDevice meter;
    BluetoothDevice other;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic writeChar;
    BluetoothGattCharacteristic notifyChar;
    List<byte[]> written = new ArrayList<>();
    /**
     * While true, recorded writes are not reported as done, so the manager sees them as still in
     * flight.
     */
    boolean holdWrites;

    @Before
    public void setUp() {
        StartTest.prepareDevice();
        // Dropping the singleton gives each test a new manager with no connection or queue left
        // from the test before.
        BleDeviceManager.mInstance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The BLE feature, the adapter and GPS location are all enabled, so connectLaser reaches
        // the scan unless a test turns one of them off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both devices are in the scan results; only the first name leads to a connection, as the
        // first test checks.
        meter = advertise("00:11:22:33:44:55", "BELMERIX ONE");
        other = advertise("00:11:22:33:44:66", "OTHER METER");
    }

    @After
    public void tearDown() {
        if (manager != null) {
            manager.disconnect();
        }
    }

    private static BluetoothDevice advertise(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // One advertising field: a length byte that counts the type byte plus the name, then type
        // and name. "OTHER METER" is 11 bytes, so the record is 13 bytes and starts with 12.
        byte[] record = new byte[nameBytes.length + 2];
        record[0] = (byte) (nameBytes.length + 1);
        record[1] = 0x09; // complete local name
        System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0));
        return device;
    }

    private static void grantBluetooth() {
        // The legacy and the newer Bluetooth permissions together with location, so the check
        // passes whatever the runtime level.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle(int millis) {
        // Runs the main looper tasks due within the given time; idle(0) only runs tasks already
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void start() {
        // setup takes the activity through create, start and resume, so onCreate's start-up
        // connection has already run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = activity.bleDeviceManager;
    }

    // The connector switch in the units popup, as the user flips it
    private void flipConnector() {
        activity.findViewById(R.id.menuButton).performClick();
        // Each idle lets posted work finish, such as showing the popup or the connection started
        // by the switch.
        idle(0);
        activity.popup.findViewById(R.id.connected_switch).performClick();
        idle(0);
    }

    // The meter answers the connection: its services are found and notifications enabled
    private void connect() {
        List<BluetoothGatt> gatts = shadowOf(meter).getBluetoothGatts();
        // The newest GATT, since a reconnection opens a new one each time.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService writeService = new BluetoothGattService(BleDeviceManager.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeChar = new BluetoothGattCharacteristic(BleDeviceManager.writeCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        writeService.addCharacteristic(writeChar);
        BluetoothGattService notifyService = new BluetoothGattService(BleDeviceManager.notifyServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(BleDeviceManager.notifyCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor is where the manager writes the enable value, as the
        // first test checks.
        notifyChar.addDescriptor(new BluetoothGattDescriptor(BleDeviceManager.clientConfigUuid, BluetoothGattDescriptor.PERMISSION_WRITE));
        notifyService.addCharacteristic(notifyChar);
        shadowOf(gatt).addDiscoverableService(writeService);
        shadowOf(gatt).addDiscoverableService(notifyService);
        shadowOf(gatt).allowCharacteristicNotification(notifyChar);
        // Fired through the callback the manager registered, so the manager carries on as if the
        // link had come up.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(0);
    }

    // From here the test records the writes and, unless held, reports them completed
    private void recordWrites() {
        // Replaces the manager's callback on the shadow, so from here on only this recorder sees
        // the writes and passes them on.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                written.add(c.getValue());
                if (!holdWrites) {
                    // Passing the completion on lets the manager send its next queued write.
                    manager.gattCallback.onCharacteristicWrite(g, c, status);
                }
            }
        });
    }

    private void notify(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so byte values above 127 can be written as
            // negative ints such as -86.
            value[i] = (byte) bytes[i];
        }
        notifyChar.setValue(value);
        // The whole value goes out as one notification. A frame can also be split across several
        // calls, and the manager must join the parts.
        manager.gattCallback.onCharacteristicChanged(gatt, notifyChar);
        idle(0);
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void connectorOnScansConnectsNamedMeterAndStartsIt() {
        grantBluetooth();
        start();
        flipConnector();
        assertTrue(activity.popup.isConnectorEnabled());
        assertTrue(activity.adjustMode);
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
        // The device advertising the other name never gets a GATT.
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());

        connect();
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                notifyChar.getDescriptor(BleDeviceManager.clientConfigUuid).getValue());
        assertArrayEquals(BleDeviceManager.startCommand, shadowOf(gatt).getLatestWrittenBytes());
        // The poll timer starts once the meter is running.
        assertNotNull(manager.pollTimer);

        // the meter echoes start while calibrating: the laser is ready
        notify(-86, 0, 1, -66, 0, 1, 0, 1, -63);
        // measureWithLaser clears calibration mode and shows the ready text.
        assertFalse(activity.adjustMode);
        assertEquals(activity.getString(R.string.laser_ready), status());

        // switching off stops the meter, closes the connection and the poll
        recordWrites();
        flipConnector();
        // Switching off sends the stop command while the link is still up; the close and the
        // cleared timer follow.
        assertArrayEquals(BleDeviceManager.stopCommand, written.get(written.size() - 1));
        assertTrue(shadowOf(gatt).isClosed());
        assertNull(manager.gatt);
        assertNull(manager.pollTimer);
    }

    @Test
    public void attemptsThatDropOrFailDiscoveryAreClosedAndScanAgain() {
        grantBluetooth();
        start();
        flipConnector();
        // the link drops before its services were found
        BluetoothGatt first = shadowOf(meter).getBluetoothGatts().get(0);
        // Status 133 with a disconnect stands for a link lost before discovery. The attempt is
        // closed and a new connection is opened right away.
        manager.gattCallback.onConnectionStateChange(first, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle(0);
        assertTrue(shadowOf(first).isClosed());
        assertEquals(2, shadowOf(meter).getBluetoothGatts().size());

        // discovery fails: the link is dropped, which closes it and scans again
        BluetoothGatt second = shadowOf(meter).getBluetoothGatts().get(1);
        // Marks the second attempt as connected, so that its failed discovery is handled as a
        // dropped link.
        second.connect();
        manager.gattCallback.onServicesDiscovered(second, BluetoothGatt.GATT_FAILURE);
        idle(0);
        assertTrue(shadowOf(second).isClosed());
        assertNull(manager.gatt);
        // Each failed attempt leaves its GATT closed and adds a new one, three so far.
        assertEquals(3, shadowOf(meter).getBluetoothGatts().size());
    }

    @Test
    public void switchedOffMidWriteThenOnTheNewConnectionStaysOpen() {
        grantBluetooth();
        start();
        flipConnector();
        connect();
        recordWrites();
        holdWrites = true;
        // This status write never completes, and switching off in the meantime must still drop the
        // connection.
        manager.sendStatusCommand();
        flipConnector();
        assertNull(manager.gatt);

        holdWrites = false;
        flipConnector();
        connect();
        assertNotNull(manager.gatt);
        // A reading on the new connection places its point, and the connection is still open
        // afterwards.
        notify(-86, 0, 0, 0x22, 0, 4, 0, 0, 0x09, 0x29, 0, 0, 0x55);
        assertEquals(1, activity.measureNodes.size());
        assertNotNull(manager.gatt);
    }

    @Test
    public void measurementFramesPlacePointsAndRestartTheMeter() {
        grantBluetooth();
        start();
        flipConnector();
        connect();
        recordWrites();

        // 13-byte frame: 2345 mm in bytes 6..9
        notify(-86, 0, 0, 0x22, 0, 4, 0, 0, 0x09, 0x29, 0, 0, 0x55);
        Vector3 p = activity.measureNodes.get(0).getWorldPosition();
        // The point lies 2.345 m along the camera's forward axis, -z for the test camera.
        assertEquals(-2.345f, p.z, 1e-4);
        assertEquals(activity.popup.formatPrimary(2.345f), status());
        // After each reading the start command is sent again.
        assertArrayEquals(BleDeviceManager.startCommand, written.get(0));

        // the same kind of frame split over two notifications: 1000 mm
        notify(-86, 0, 0, 0x22, 0, 4);
        // Six bytes are not yet a whole frame, so no point is placed.
        assertEquals(1, activity.measureNodes.size());
        // The last seven bytes complete the 13: value bytes 0, 0, 0x03, 0xE8 give 3 x 256 + 232 =
        // 1000 mm.
        notify(0, 0, 0x03, -24, 0, 0, 0x55);
        assertEquals(2, activity.measureNodes.size());
        assertTrue(activity.measureNodes.get(1) instanceof TextLabelNode);
        assertEquals(-1f, activity.measureNodes.get(1).getWorldPosition().z, 1e-4);
        // Two complete frames give two restart commands.
        assertEquals(2, written.size());
    }

    @Test
    public void errorFramesShowTheirMessage() {
        grantBluetooth();
        start();
        flipConnector();
        connect();
        recordWrites();

        // Code byte 0x0f = 15 chooses the string ble_error_15. The meter is then restarted as
        // after a reading.
        notify(-18, 0, 0, 0x22, 0, 2, 0, 0x0f, 0);
        assertEquals(manager.getErrorMessage(0x0f), status());
        assertEquals(activity.getString(R.string.ble_error_15), status());
        assertArrayEquals(BleDeviceManager.startCommand, written.get(0));

        // A code with no string of its own, 0x55, falls back to the unknown error text.
        notify(-18, 0, 0, 0x22, 0, 2, 0, 0x55, 0);
        assertEquals(activity.getString(R.string.ble_error_unknown), status());
    }

    @Test
    public void statusFramesSetGaugeWarnAndStopOnEmptyBattery() {
        grantBluetooth();
        start();
        flipConnector();
        connect();
        recordWrites();

        // The two value bytes read as hex digits give the millivolts, as
        // PacketParser.toNumberString would: 0x39 0x00 is "3900". This level only sets the gauge
        // and writes nothing.
        notify(-86, -128, 0, 6, 0, 2, 0x39, 0x00, 0); // 3900 mV
        assertEquals(0.6f, activity.popup.batteryView.power, 1e-6);
        assertTrue(written.isEmpty());

        notify(-86, -128, 0, 6, 0, 2, 0x35, 0x20, 0); // 3520 mV
        // At 3520 mV a low-battery warning appears, but the connection stays.
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ble_low_battery), warning.getTitleText());
        assertNotNull(manager.gatt);

        notify(-86, -128, 0, 6, 0, 2, 0x35, 0x00, 0); // 3500 mV
        // At 3500 mV the meter is stopped and the connection dropped.
        assertArrayEquals(BleDeviceManager.stopCommand, written.get(written.size() - 1));
        assertNull(manager.gatt);
        SweetAlertDialog retry = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ble_battery_empty), retry.getContentText());

        // Confirming the empty-battery dialog tries again, which opens a second GATT.
        retry.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle(0);
        assertEquals(2, shadowOf(meter).getBluetoothGatts().size());
    }

    @Test
    public void writesQueueWhileOneIsInFlightAndToastWithoutConnection() {
        grantBluetooth();
        start();
        manager.sendStartCommand();
        idle(0);
        // With no connection a write only shows the not-connected toast.
        assertEquals(activity.getString(R.string.ble_not_connected), ShadowToast.getTextOfLatestToast());

        flipConnector();
        connect();
        recordWrites();
        holdWrites = true;
        manager.sendStatusCommand();
        manager.sendStartCommand();
        // The second command waits in the queue while the first is still in flight.
        assertEquals(1, written.size());
        assertArrayEquals(BleDeviceManager.statusCommand, written.get(0));

        // Reporting the first write as done sends the queued start command.
        manager.gattCallback.onCharacteristicWrite(gatt, writeChar, BluetoothGatt.GATT_SUCCESS);
        assertEquals(2, written.size());
        assertArrayEquals(BleDeviceManager.startCommand, written.get(1));
    }

    @Test
    public void savedConnectorOnConnectsAtStartAndSearchingDialogOffersMenu() {
        grantBluetooth();
        // The saved switch state under this key makes the connector count as on when the activity
        // is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("arrimone", Context.MODE_PRIVATE)
                .edit().putBoolean("mConnectorAdapter", true).commit();
        start();
        idle(0);
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
        SweetAlertDialog searching = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The searching dialog gets the menu button from addMenuButton.
        assertEquals(activity.getString(R.string.menu), searching.getCancelText());
        searching.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle(0);
        assertTrue(activity.popup.popupWindow.isShowing());
        // showMenu hides the controls bar and opens the popup.
        assertEquals(View.GONE, activity.controls.getVisibility());
    }

    @Test
    public void returnFromBluetoothPromptAndLocationSettingsGoesOnConnecting() {
        grantBluetooth();
        // The adapter and location both start off, so each must be asked for in turn.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        flipConnector();
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.getAction());
        assertEquals(MainActivity.REQUEST_BLUETOOTH, prompt.requestCode);

        // declined: not asked again
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_CANCELED, null);
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // allowed: location is off, so its dialog leads to the settings
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // What counts is the adapter's state, not the result code: with it now on, connecting goes
        // on to the location check.
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, null);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_LOCATION, settings.requestCode);
        // No connection yet while location is still off.
        assertTrue(shadowOf(meter).getBluetoothGatts().isEmpty());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Location is now on, so even a cancelled return from the settings connects.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
    }

    @Test
    public void missingBluetoothPermissionIsAskedFor() {
        start();
        flipConnector();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_BLUETOOTH, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        assertTrue(shadowOf(meter).getBluetoothGatts().isEmpty());

        // A fresh int array holds zeros, and PERMISSION_GRANTED is 0, so every permission counts
        // as granted.
        int[] granted = new int[request.requestedPermissions.length];
        grantBluetooth();
        // The result is delivered directly, as the system would after the prompt, and connecting
        // continues.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(1, shadowOf(meter).getBluetoothGatts().size());
    }
}
