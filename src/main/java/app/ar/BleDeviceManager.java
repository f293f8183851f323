/*
 * Keeps one shared Bluetooth LE connection to a measuring device and forwards its readings to the
 * activity. startScan searches by device name, and the scan callback connects. The GATT callback
 * then checks both services, enables notifications, sends the start command and starts a status
 * poll. Commands go through writeBytes and writeDescriptor, which hand one write at a time to the
 * stack and queue the rest until a completion callback calls sendNextPending. Notifications are
 * reassembled into 13-byte measurements or 9-byte status packets, and a low battery reading stops
 * the device. initialize and setActivity must run before scanning, as the adapter and activity are
 * used without null checks.
 */
package app.ar;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.belmerix.arrimone.MainActivity;

@SuppressLint("MissingPermission")
public class BleDeviceManager {

    /**
     * Created lazily by getInstance; the GATT callback also reaches the manager through
     * getInstance.
     */
    public static BleDeviceManager mInstance = null;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * Set once a low battery reading queues the stop command; while true a dropped link does not
     * rescan, and only the retry dialog's confirm clears it.
     */
    public boolean stoppedForLowBattery = false;
    /**
     * Used for every dialog, string and UI call, so it must be set through setActivity before
     * scanning starts.
     */
    public MainActivity activity = null;

    public static BleDeviceManager getInstance() {
        // Checks mInstance outside and again inside the class lock, so concurrent first calls
        // create one manager and later calls skip the lock.
        if(mInstance == null)
        {
            synchronized(BleDeviceManager.class)
            {
                if(mInstance == null)
                {
                    mInstance = new BleDeviceManager();
                }
            }
        }
        return mInstance;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clean up
     */
    public synchronized void disconnect() {

        // Returns at once when no connection is stored, so repeated calls do nothing further.
        if (gatt == null) {
            return;
        }

        gatt.close();
        gatt = null;
        // Cleared so the next writeBytes after a reconnect writes at once instead of queueing
        // behind a write that will never complete, and sends nothing left from this connection.
        busy = false;
        pendingWrites.clear();
        pendingDescriptors.clear();
        if (pollTimer != null) {
            // Stops the status poll; onServicesDiscovered only schedules a new timer while
            // pollTimer is null, so clearing it lets the next connection poll again.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Scan for the device
     */
    @SuppressLint("MissingPermission")
    public void startScan() {

        // show the pairing dialog
        Handler m_bluetooth_handler=new Handler(Looper.getMainLooper());
        // The dialog is posted to the main looper because startScan is also called from the GATT
        // callback, which does not run on the UI thread.
        m_bluetooth_handler.post(this::showProgressDialog);

        List<ScanFilter> filters = new ArrayList<>();
        // Only advertisements with this exact name reach scanCallback, which checks the name
        // again, ignoring case.
        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("BELMERIX ONE").build();
        filters.add(scanFilter);
        ScanSettings settings = new ScanSettings.Builder().build();
        // Uses default scan settings; the scan runs until scanCallback stops it on a match.
        bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, scanCallback);
    }


    public void initialize(Context context) {
        // A null context leaves bluetoothAdapter unset, so startScan cannot be used afterwards.
        if (context==null) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Stops scanning and connects once a device with the expected name is found
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        @SuppressLint("MissingPermission")
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            BluetoothDevice device = result.getDevice();
            String deviceName = device.getName();

            if ("BELMERIX ONE".equalsIgnoreCase(deviceName)) {
                // Scanning stops before connecting, so later results for the same device do not
                // start further connections.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                // autoConnect false asks for a direct connection now; the outcome arrives in
                // onConnectionStateChange.
                result.getDevice().connectGatt(activity.getApplicationContext(), false, gattCallback);
            }
        }
        @Override
        @SuppressLint("MissingPermission")
        public void onScanFailed(int errorCode) {
            // A failed scan only reaches the base class; no dialog change or retry follows.
            super.onScanFailed(errorCode);
        }
    };

    // callbacks for getting data
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        @SuppressLint("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) { // try starting service discovery
                // The connection is not stored until onServicesDiscovered confirms that both
                // required services exist.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // stop listening
                // This attempt's own client is closed too, as it is not yet stored when the link
                // drops before its services were found.
                gatt.close();
                disconnect();
                // After a low-battery stop the disconnect does not restart scanning; every other
                // drop rescans.
                if (!stoppedForLowBattery) {
                    startScan(); // ops, we shouldn't have stopped
                }
            }
        }

        // Runs on the main thread through the handler posted in onServicesDiscovered, so the
        // no-argument Handler binds to the main looper. Dismissing the searching dialog fires
        // onProgressDismissed, and clearMenuButton is called as well. The success dialog then
        // closes itself after 1500 ms.
        private void showConnectedDialog() {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;

                activity.clearMenuButton();
            }

            // Create dialog
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(activity.getString(2131755050));

            progressDialog.show();

            Handler handler = new Handler();

            handler.postDelayed(
                    () -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    , 1500);
        }

        // Same pattern as showConnectedDialog with a warning dialog that closes after 2000 ms; it
        // is posted for battery readings from 3501 to 3550.
        private void showLowBatteryDialog() {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Create dialog
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(activity.getString(2131755052));
            progressDialog.show();

            Handler handler = new Handler();

            handler.postDelayed(
                    () -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                    , 2000);
        }

        // Shown after a low battery stop and stays open until the user acts. Confirm rescans, and
        // startScan posts showProgressDialog, which replaces this dialog. Cancel only closes it.
        private void showRetryDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Create dialog
            progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
            progressDialog.setCancelable(false);
            progressDialog.setTitleText(activity.getString(2131755052));
            progressDialog.setContentText(activity.getString(2131755053));
            progressDialog.setConfirmText(activity.getString(2131755056));
            progressDialog.setConfirmClickListener(sDialog -> {
                // Clearing stoppedForLowBattery lets a later disconnect trigger a rescan again.
                stoppedForLowBattery = false;
                startScan();
            });
            progressDialog.setCancelText(activity.getString(2131755176));
            progressDialog.setCancelClickListener(sDialog -> {
                progressDialog.dismiss();
                progressDialog = null;
            });
            progressDialog.show();
        }

        private void showDistance(int distance) {
            // The raw reading is divided by 1000 before reaching the activity, e.g. 1234 becomes
            // 1.234; the float literal keeps the division from truncating.
            activity.placeMeasurePoint((distance / 1000f));
        }

        private void showStatusMessage(int code) {
            // The device's numeric code becomes a localized text through getErrorMessage.
            activity.setStatusText(getErrorMessage(code));
        }

        private void showReady() {
            activity.measureWithLaser();
        }

        private void showBatteryPercent(int bateria) {
            // Receives the millivolt value parsed in onCharacteristicChanged, e.g. 3520.
            activity.popup.setBatteryLevel(bateria);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // A failed discovery, or a device without the meter's services, is dropped; the
            // disconnect it reports rescans.
            if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(serviceUuid) == null
                    || gatt.getService(notifyServiceUuid) == null) {
                // Calls disconnect rather than close, so the STATE_DISCONNECTED callback still
                // runs and handles the rescan.
                gatt.disconnect();
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // Shown through the main looper, as this callback runs on a Bluetooth thread.
            handler.post(this::showConnectedDialog);

            // replace any previous connection
            if (BleDeviceManager.this.gatt != null) {
                BleDeviceManager.this.gatt.close();
                BleDeviceManager.this.gatt = null;
            }
            BleDeviceManager.this.gatt = gatt;

            // service used for writing commands
            BluetoothGattService writeService = BleDeviceManager.this.gatt.getService(serviceUuid);
            // characteristic the commands are written to
            writeCharacteristic = writeService.getCharacteristic(writeCharacteristicUuid);
            // Commands are written without waiting for a response from the device.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            BluetoothGattService notifyService = BleDeviceManager.this.gatt.getService(notifyServiceUuid);
            BluetoothGattCharacteristic notifyCharacteristics = notifyService.getCharacteristic(notifyCharacteristicUuid);

            // Enabling locally routes notifications to this callback, and the descriptor write
            // asks the device to send them. If enabling fails, no descriptor is written.
            if (BleDeviceManager.this.gatt.setCharacteristicNotification(notifyCharacteristics, true)) {
                // write to client descriptor
                BluetoothGattDescriptor descriptor = notifyCharacteristics.getDescriptor(clientConfigUuid);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // With no write outstanding this marks busy, so the start command below is queued
                // and goes out only after onDescriptorWrite calls sendNextPending.
                BleDeviceManager.this.writeDescriptor(descriptor);
            }

            // activate the device
            sendStartCommand();

            // create timer to query status continuously
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread can fire after disconnect has cleared the connection;
                    // skipping then avoids posting the not-connected toast every 30 seconds.
                    if (BleDeviceManager.this.gatt == null) {
                        return;
                    }
                    sendStatusCommand();
                }
            };

            // start the query loop only once
            if (pollTimer == null) {
                pollTimer = new Timer();
                // First query 2300 ms after discovery, then every 30000 ms. The timer's own thread
                // calls writeBytes, which is why the write methods are synchronized.
                pollTimer.schedule(task, 2300, 30000);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

        }

        // write completed on bluetooth stack
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // once the stop command has been written, close the connection
            if (characteristic.getValue() == stopCommand) {
                BleDeviceManager.getInstance().disconnect();
            }

            // Each write completion frees the single write slot and sends the next queued item,
            // descriptors first.
            sendNextPending();
        }

        // notification
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // have some bytes back?
            byte[] response = characteristic.getValue();

            if (response == null) {
                return;
            }

            // part of previous notification
            if (pendingResponse != null) {
                // A fragment kept from earlier notifications is prepended, e.g. a 5-byte fragment
                // plus an 8-byte notification gives 13 bytes, a full measurement.
                response = ByteArrays.concat(pendingResponse, response);
                pendingResponse = null;
            }

            // full measurement package
            if (response.length == 13) {

                // raw data to distance info
                int distance = PacketParser.readInt(response, 6);

                // A start command follows each measurement, as it does each error packet.
                sendStartCommand();

                // trigger event
                activity.runOnUiThread(() -> this.showDistance(distance));

            } else if (response.length == 9) {

                //get battery or errors ( or start had been received again)
                if (response[0] == ((byte) -18)) {
                    // got some error
                    byte[] raw_code = new byte[]{0, 0, response[6], response[7]};

                    // Two leading zero bytes pad code bytes 6 and 7 to the four bytes readInt
                    // reads from offset 0; the result selects the text in getErrorMessage.
                    int code = PacketParser.readInt(raw_code, 0);
                    activity.runOnUiThread(() -> this.showStatusMessage(code));

                    // send START again
                    sendStartCommand();

                } else if (activity.adjustMode && Arrays.equals(response, startCommand)) {
                    // device is ready to start a measurement
                    activity.runOnUiThread(this::showReady);
                } else if (Arrays.equals(response, startCommand) || Arrays.equals(response, stopCommand)) {
                    // This check must follow the adjustMode one: outside adjust mode, start and
                    // stop echoes carry nothing and are dropped.
                    return;
                } else {
                    // A 9-byte packet whose bytes 2 and 3 are not 0 and 6 is kept as a fragment
                    // and joined with the next notification, giving 10 or more bytes.
                    if ((response[2] != 0) || (response[3] != 6)) {
                        pendingResponse = response;
                        return;
                    }
                    // PacketParser turns bytes 6 and 7 into a string that is parsed as the
                    // millivolt level checked below.
                    int mv = Integer.parseInt(PacketParser.toNumberString(new byte[]{response[6], response[7]}));

                    activity.runOnUiThread(() -> this.showBatteryPercent(mv));

                    Handler handler = new Handler(Looper.getMainLooper());

                    // Thresholds are inclusive: 3500 or less stops the device and offers a retry,
                    // 3501 to 3550 only warns, and above 3550 only the level is updated.
                    if (mv<=3500) {
                        // early stop if less than 3.500 mV
                        sendStopCommand();

                        // Set after the stop is queued, so the disconnect that follows its write
                        // completion does not rescan.
                        stoppedForLowBattery=true;

                        // show the retrying dialog
                        handler.post(this::showRetryDialog);
                    } else if (mv<=3550) {
                        // show a warning for battery
                        handler.post(this::showLowBatteryDialog);
                    }
                }
            } else if (response.length < 13) {
                // Lengths above 13 are not kept, and any earlier fragment was already cleared
                // above, so both are dropped.
                pendingResponse = response;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Descriptor completion also frees the write slot, releasing the start command queued
            // behind the notification descriptor.
            sendNextPending();
        }
    };

    /**
     * Here starts the store-and-forwarding Bluetooth part
     */
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    /**
     * True while a GATT write is outstanding; only one write is issued to the stack at a time. It
     * and the queues change only under this manager's lock, as the poll timer writes from its own
     * thread.
     */
    public Boolean busy = false;
    /**
     * Commands waiting for the write slot, sent in arrival order after any queued descriptors.
     */
    public Queue<byte[]> pendingWrites = new LinkedList<>();
    /**
     * Descriptors waiting for the write slot; sendNextPending drains these before any command.
     */
    public Queue<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<>();

    // UUIDs
    public final static UUID serviceUuid = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    /**
     * onServicesDiscovered requires both this service and serviceUuid, or it drops the device.
     */
    public final static UUID notifyServiceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    public final static UUID writeCharacteristicUuid = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");
    public final static UUID notifyCharacteristicUuid = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

    /**
     * Descriptor written with the enable-notification value on the notify characteristic.
     */
    public final static UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // writes a command, or queues it while another write is in progress
    @SuppressLint("MissingPermission")
    public final synchronized void writeBytes(byte[] bytes) {
        // With no stored connection the command is dropped, not queued, and the toast is posted to
        // the main thread, since callers include the timer thread.
        if (gatt == null) { // not connected
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::showInfoToast);
            return;
        }
        // Only one write is handed to the stack at a time; later commands wait in pendingWrites
        // for sendNextPending.
        if (busy) {
            pendingWrites.offer(bytes);
        } else {
            busy = true;
            writeCharacteristic.setValue(bytes);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Shown when there is no connection to write to
     */
    private void showInfoToast() {
        Toast message = Toasty.info(activity.getApplicationContext(), activity.getString(2131755054), Toast.LENGTH_SHORT);
        message.setGravity(Gravity.CENTER, 0, 0);
        message.show();
    }

    // writes a descriptor, or queues it while another write is in progress
    @SuppressLint("MissingPermission")
    public final synchronized void writeDescriptor(BluetoothGattDescriptor descriptor) {
        // Shares the busy flag with writeBytes, so a descriptor write and a command write are
        // never outstanding together.
        if (busy) {
            pendingDescriptors.offer(descriptor);
        } else {
            busy = true;
            gatt.writeDescriptor(descriptor);
        }
    }

    // continue with more bytes (if any to be sent)
    public final synchronized void sendNextPending() {
        // Called from the completion callbacks; busy is cleared first so the write methods below
        // issue the next item at once instead of requeueing it.
        busy = false;
        if (pendingDescriptors.peek() != null) {
            writeDescriptor(pendingDescriptors.poll());
        } else if (pendingWrites.peek() != null) {
            writeBytes(pendingWrites.poll());
        }
    }

    /**
     * Holds an incomplete notification between onCharacteristicChanged calls; null when nothing is
     * buffered.
     */
    public byte[] pendingResponse = null;

    // stop pulling data from bluetooth
    public void sendStopCommand() {
        writeBytes(stopCommand);
    }

    /**
     * Fixed packets written to the device; onCharacteristicChanged also compares 9-byte packets
     * with startCommand and stopCommand to recognise echoes.
     */
    public static final byte[] statusCommand = new byte[]{-86, -128, 0, 6, -122};
    public static final byte[] startCommand = new byte[]{-86, 0, 1, -66, 0, 1, 0, 1, -63};
    public static final byte[] stopCommand = new byte[]{-86, 0, 1, -66, 0, 1, 0, 0, -64};
    public static final byte[] initCommand = new byte[]{-86, 0, 0, 32, 0, 1, 0, 2, 35};
    /**
     * Created in onServicesDiscovered while null and cancelled in disconnect.
     */
    public Timer pollTimer;

    // start command, sent after connecting and after each reply
    public final void sendStartCommand() {
        writeBytes(startCommand);
    }

    // queries power and errors
    public final void sendStatusCommand() {
        writeBytes(statusCommand);
    }

    /**
     * The single dialog on screen; each show method dismisses the stored one before creating its
     * own, and the delayed dismissals close whatever is stored at that moment.
     */
    public SweetAlertDialog progressDialog;

    // shows the searching dialog
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Create dialog
        progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        progressDialog.setCustomImage(2131165277);
        progressDialog.setCancelable(false);
        progressDialog.setTitleText(activity.getString(2131755051));
        // The show and dismiss listeners add and remove the activity's menu button for as long as
        // this searching dialog is open.
        progressDialog.setOnShowListener(this::onProgressShown);
        progressDialog.setOnDismissListener(this::onProgressDismissed);

        progressDialog.show();
    }

    private void onProgressShown(DialogInterface dialog) {
        activity.addMenuButton(progressDialog);
    }

    private void onProgressDismissed(DialogInterface dialog) {
        activity.removeMenuButton();
    }

    /**
     * Codes 0x0a to 0x0e, 0x10 and 0x11 share one text with a suffix from 1 to 7, e.g. 0x10 gives
     * that text plus " 6". Codes 0x01 to 0x09, 0x0f and 0x82 have their own texts, and any other
     * code, including 0, gets the default text.
     */
    public final String getErrorMessage(int code) {
        String error_msg = "";

        switch (code) {
            case 0x01:
                error_msg = activity.getString(2131755101);
                break;
            case 0x02:
                error_msg = activity.getString(2131755102);
                break;
            case 0x03:
                error_msg = activity.getString(2131755103);
                break;
            case 0x04:
                error_msg = activity.getString(2131755104);
                break;
            case 0x05:
                error_msg = activity.getString(2131755105);
                break;
            case 0x06:
                error_msg = activity.getString(2131755106);
                break;
            case 0x07:
                error_msg = activity.getString(2131755107);
                break;
            case 0x08:
                error_msg = activity.getString(2131755108);
                break;
            case 0x09:
                error_msg = activity.getString(2131755109);
                break;
            case 0x0a:
                error_msg = activity.getString(2131755112) + " " + "1";
                break;
            case 0x0b:
                error_msg = activity.getString(2131755112) + " " + "2";
                break;
            case 0x0c:
                error_msg = activity.getString(2131755112) + " " + "3";
                break;
            case 0x0d:
                error_msg = activity.getString(2131755112) + " " + "4";
                break;
            case 0x0e:
                error_msg = activity.getString(2131755112) + " " + "5";
                break;
            case 0x0f:
                error_msg = activity.getString(2131755111);
                break;
            case 0x10:
                error_msg = activity.getString(2131755112) + " " + "6";
                break;
            case 0x11:
                error_msg = activity.getString(2131755112) + " " + "7";
                break;
            case 0x82:
                error_msg = activity.getString(2131755110);
                break;
            default:
                error_msg = activity.getString(2131755113);
                break;
        }
        return error_msg;
    }

    /**
     * Sends initCommand through the same write queue as the other commands.
     */
    public void sendInitCommand() { writeBytes(initCommand); }

}
