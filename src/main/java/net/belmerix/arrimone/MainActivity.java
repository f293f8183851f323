/*
 * Runs the AR measuring session and connects it to the laser meter and to the floor plan screens.
 * onCreate wires the views, the units popup and the shared BleDeviceManager, and starts
 * calibration when the saved connector setting is on. onResume creates the ARCore session lazily
 * after the camera permission and any install round. Bluetooth permission, the adapter and
 * location are checked one at a time in connectLaser; each answer comes back through
 * onRequestPermissionsResult or onActivityResult, which call it again. Readings become text nodes
 * in measureNodes. A floor chosen in the plan screens starts a room capture that saveRoom writes
 * to PlanDatabase before opening the editor.
 */
package net.belmerix.arrimone;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.ar.BleDeviceManager;
import app.ar.DevicePermissions;
import app.ar.DevicePositionLookup;
import app.ar.ServiceStatus;
import app.chart.UnitSettingsPopup;
import ar.taltaren.ResizableViewNode;
import ar.taltaren.TextLabelNode;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

import net.belmerix.arrimone.view.StatusView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import floorplan.Floor;
import floorplan.PlanDatabase;
import floorplan.Room;

/**
 * The AR measuring screen: the scene, the status line and the controls bar whose menu button opens
 * the units popup. It hosts the laser meter's reports and captures the rooms that the floor plan
 * screens ask for.
 */
public class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_BLUETOOTH = 2;
    public static final int REQUEST_LOCATION = 3;
    /**
     * Also the request code of the editor started by saveRoom, so results from the editor arrive
     * in onActivityResult under this code.
     */
    public static final int REQUEST_FLOOR_PLAN = 272;

    public ArSceneView arSceneView;
    public StatusView statusView;
    public View controls;
    public Button saveRoomButton;
    public UnitSettingsPopup popup;
    public BleDeviceManager bleDeviceManager;
    public Session session;
    /**
     * Set when no session could be created yet, and passed to createArSession on the next resume.
     */
    public boolean installRequested;
    // True while the laser meter is being calibrated, until it answers ready
    public boolean adjustMode;
    /**
     * Millimetres, turned into metres in placeMeasurePoint; resetCalibration reads it again.
     */
    public DevicePositionLookup.Offset3D mountOffset = DevicePositionLookup.getDevicePosition();
    /**
     * Saved by saveCameraRotation and put back on the camera in onResume.
     */
    public Quaternion cameraRotation;
    /**
     * The dialog whose cancel button opens the menu; removeMenuButton hides that button and drops
     * the reference.
     */
    public SweetAlertDialog menuDialog;
    /**
     * Every measurement label in the scene; a change of measure mode detaches them all.
     */
    public List<Node> measureNodes = new ArrayList<>();
    public ResizableViewNode roomPanel;
    /**
     * -1 means no capture is pending. startRoomCapture sets both values and saveRoom uses them,
     * then resets the floor id.
     */
    public int addRoomFloorId = -1;
    public int addRoomRoomType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves arSceneView null, so the lifecycle methods below
        // do nothing.
        if (!DevicePermissions.checkOpenGlVersion(this)) {
            return;
        }
        setContentView(R.layout.activity_main);
        arSceneView = findViewById(R.id.arSceneView);
        statusView = findViewById(R.id.statusView);
        controls = findViewById(R.id.controls);
        saveRoomButton = findViewById(R.id.saveRoomButton);
        findViewById(R.id.menuButton).setOnClickListener(v -> showMenu());
        saveRoomButton.setOnClickListener(v -> saveRoom());

        popup = new UnitSettingsPopup(this);
        bleDeviceManager = BleDeviceManager.getInstance();
        bleDeviceManager.setActivity(this);
        showMode();
        // A connector switched on in an earlier run connects as soon as the screen starts.
        if (popup.isConnectorEnabled()) {
            resetCalibration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (arSceneView == null) {
            return;
        }
        if (session == null) {
            // No session is built without the camera permission. A refusal leads to
            // showCameraDialog in onRequestPermissionsResult.
            if (!DevicePermissions.hasCameraPermission(this)) {
                DevicePermissions.requestCameraPermission(this, REQUEST_CAMERA);
                return;
            }
            try {
                session = DevicePermissions.createArSession(this, installRequested);
            } catch (UnavailableException e) {
                DevicePermissions.showArError(this, e);
                return;
            }
            // A null session with no exception is taken to mean ARCore is being installed.
            // installRequested is passed on the next resume so the install is not started again.
            if (session == null) {
                installRequested = true;
                return;
            }
            arSceneView.setupSession(session);
        }
        arSceneView.resume();
        // Restores the view direction saved by saveCameraRotation.
        if (cameraRotation != null) {
            arSceneView.getScene().getCamera().setWorldRotation(cameraRotation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (arSceneView != null) {
            arSceneView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (arSceneView != null) {
            arSceneView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only if there is at least one result and every result is PERMISSION_GRANTED; an
        // empty array, as from a cancelled request, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_CAMERA && !granted) {
            DevicePermissions.showCameraDialog(this, REQUEST_CAMERA);
        } else if (requestCode == REQUEST_BLUETOOTH) {
            if (granted) {
                connectLaser();
            } else {
                DevicePermissions.showBluetoothDialog(this, REQUEST_BLUETOOTH);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the Bluetooth prompt or a settings screen: connecting goes on only where what
        // was asked for is now there, so a refusal is not asked again in a loop.
        boolean answered = requestCode == REQUEST_BLUETOOTH
                ? DevicePermissions.hasBluetoothPermissions(this) && ServiceStatus.isBluetoothEnabled(this)
                : requestCode == REQUEST_LOCATION && ServiceStatus.isLocationEnabled(this);
        // connectLaser checks all three conditions again from the start, so the next missing one
        // is asked for in turn.
        if (answered && popup.isConnectorEnabled()) {
            connectLaser();
        }
        if (requestCode != REQUEST_FLOOR_PLAN || data == null) {
            return;
        }
        int floorId = data.getIntExtra("addRoomFloorId", -1);
        // Only a real floor id starts a capture. FloorPlanActivity sends -1 when it returns
        // without a chosen floor.
        if (floorId > 0) {
            startRoomCapture(floorId, data.getIntExtra("addRoomRoomType", -1));
        } else if (data.getBooleanExtra("showMenu", false)) {
            showMenu();
        }
    }

    public void showMenu() {
        controls.setVisibility(View.GONE);
        popup.showPopupWindow();
    }

    public void showControls() {
        controls.setVisibility(View.VISIBLE);
    }

    public void saveCameraRotation() {
        cameraRotation = arSceneView.getScene().getCamera().getWorldRotation();
    }

    /**
     * Calibration starts again whenever the connector changes, and the connection follows it.
     */
    public void resetCalibration() {
        // Calibration mode follows the switch: on starts calibrating and connecting, off stops the
        // meter.
        adjustMode = popup.isConnectorEnabled();
        mountOffset = DevicePositionLookup.getDevicePosition();
        if (adjustMode) {
            connectLaser();
        } else {
            // With a connection the meter gets the stop command first; with no connection only a
            // running scan is stopped. disconnect runs in both cases.
            if (bleDeviceManager.gatt != null) {
                bleDeviceManager.sendStopCommand();
            } else if (bleDeviceManager.bluetoothAdapter != null) {
                bleDeviceManager.bluetoothAdapter.getBluetoothLeScanner().stopScan(bleDeviceManager.scanCallback);
            }
            bleDeviceManager.disconnect();
        }
    }

    public void connectLaser() {
        // Only one thing is asked for per call, in this order. Its answer returns here through the
        // result callbacks.
        if (!DevicePermissions.hasBluetoothPermissions(this)) {
            DevicePermissions.requestBluetoothPermissions(this, REQUEST_BLUETOOTH);
        } else if (!ServiceStatus.isBluetoothEnabled(this)) {
            ServiceStatus.requestBluetoothEnable(this, REQUEST_BLUETOOTH);
        } else if (!ServiceStatus.isLocationEnabled(this)) {
            ServiceStatus.showLocationDialog(this, REQUEST_LOCATION);
        } else {
            // The manager is set up again before each scan.
            bleDeviceManager.initialize(this);
            bleDeviceManager.startScan();
        }
    }

    public void measureWithLaser() {
        adjustMode = false;
        setStatusText(getString(R.string.laser_ready));
    }

    public void onMeasureModeChanged(UnitSettingsPopup.ModeSpec previous) {
        // Detaching each node takes it out of the scene; clearing the list drops the references.
        for (Node node : measureNodes) {
            node.setParent(null);
        }
        measureNodes.clear();
        showMode();
    }

    public void showMode() {
        UnitSettingsPopup.ModeSpec mode = popup.currentMode();
        statusView.setStatus(mode.iconResId, R.string.app_name, mode.titleResId);
    }

    public void setStatusText(String text) {
        statusView.setMessage(text);
    }

    /**
     * Puts a label at the measured distance along the camera's view, starting from the laser's
     * mount, whose offset is given in millimetres.
     */
    public void placeMeasurePoint(float meters) {
        Camera camera = arSceneView.getScene().getCamera();
        // The mount offset is in the phone's frame, so it is rotated into world space. For
        // example, xOffset 134.6 mm becomes 0.1346 m along the camera's right axis.
        Vector3 mount = camera.getWorldRotation().rotateVector(new Vector3(
                mountOffset.xOffset / 1000f, mountOffset.yOffset / 1000f, mountOffset.zOffset / 1000f));
        // Camera position plus mount, then the reading along the forward axis. A camera at the
        // origin facing -z, with a zero offset and 2.345 m, gives (0, 0, -2.345).
        Vector3 position = Vector3.add(Vector3.add(camera.getWorldPosition(), mount),
                camera.getForward().scaled(meters));
        // The same text labels the node and fills the status line.
        String text = popup.formatPrimary(meters);
        TextLabelNode node = new TextLabelNode(this, text, position, 1f);
        node.setParent(arSceneView.getScene());
        measureNodes.add(node);
        setStatusText(text);
    }

    public void addMenuButton(SweetAlertDialog dialog) {
        menuDialog = dialog;
        dialog.setCancelText(getString(R.string.menu));
        // The cancel button becomes a menu button: it closes the dialog and then opens the units
        // popup.
        dialog.setCancelClickListener(d -> {
            d.dismiss();
            showMenu();
        });
    }

    public void removeMenuButton() {
        if (menuDialog != null) {
            menuDialog.showCancelButton(false);
        }
        clearMenuButton();
    }

    public void clearMenuButton() {
        menuDialog = null;
    }

    /**
     * Puts the resizable plan panel in front of the camera; the save control stores it as a room.
     */
    public void startRoomCapture(int floorId, int roomType) {
        addRoomFloorId = floorId;
        addRoomRoomType = roomType;
        // Only one panel is shown: starting again drops the previous one.
        if (roomPanel != null) {
            roomPanel.setParent(null);
        }
        Camera camera = arSceneView.getScene().getCamera();
        // The panel starts 2 m in front of the camera and faces the same way as the camera.
        Vector3 position = Vector3.add(camera.getWorldPosition(), camera.getForward().scaled(2f));
        roomPanel = new ResizableViewNode(this, popup, position, camera.getWorldRotation());
        roomPanel.setParent(arSceneView.getScene());
        saveRoomButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the panel's rectangle, in metres, as the outline of a room of the chosen type, then
     * opens the editor on its floor.
     */
    public void saveRoom() {
        PlanDatabase database = PlanDatabase.getInstance(this);
        Floor floor = database.getFloor(addRoomFloorId);
        // The corners are in the panel's own frame, starting at the origin and going around. A 3 x
        // 2 panel gives (0,0), (3,0), (3,2), (0,2).
        float[][] corners = {{0, 0}, {roomPanel.width, 0}, {roomPanel.width, roomPanel.height}, {0, roomPanel.height}};
        JSONArray outline = new JSONArray();
        try {
            for (float[] corner : corners) {
                outline.put(new JSONObject().put("x", corner[0]).put("y", corner[1]).put("d", false));
            }
        } catch (JSONException e) {
            // JSONObject.put rejects NaN and infinite numbers, so a bad panel size ends here as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        Room room = new Room();
        // The plan id is taken from the floor's row, so the room belongs to the plan of the chosen
        // floor.
        room.setPlanId(floor.getPlanId());
        room.setFloorId(addRoomFloorId);
        room.setType(addRoomRoomType);
        room.setData(outline.toString());
        database.insertRoom(room);

        // The panel and the save button go away before the editor opens, ready for the next
        // capture.
        roomPanel.setParent(null);
        roomPanel = null;
        saveRoomButton.setVisibility(View.GONE);
        Intent intent = new Intent(this, FloorPlanEditorActivity.class);
        intent.putExtra("floorId", addRoomFloorId);
        intent.putExtra("fromMain", true);
        // The editor's result comes back under REQUEST_FLOOR_PLAN. The floor id is reset only
        // after it has been put in the intent.
        startActivityForResult(intent, REQUEST_FLOOR_PLAN);
        addRoomFloorId = -1;
    }
}
