/*
 * Starts MainActivity under Robolectric and checks the behaviour around its AR view. That covers
 * the menu popup and the controls it hides, measurement labels placed from the camera pose and the
 * device's mount offset, the add-room panel resized by touch and saved as a room, and the camera
 * permission path. The BLE manager and plan database singletons are cleared before each test.
 * Popup transitions are let run by moving the main looper clock with idle(). Results from other
 * activities are fed back through ShadowActivity.receiveResult instead of launching them.
 */
package net.belmerix.arrimone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import app.ar.BleDeviceManager;
import ar.taltaren.TextLabelNode;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;
import floorplan.Floor;
import floorplan.Plan;
import floorplan.PlanDatabase;
import floorplan.Room;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StartTest.prepareDevice();
        // Cleared so that this test's MainActivity gets a new manager and database, not ones made
        // for an earlier test's application.
        BleDeviceManager.mInstance = null;
        PlanDatabase.instance = null;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves the main looper clock forward by millis and runs everything due by then; 0 runs only
     * what is already due.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void menuOpensPopupAndItsDismissBringsControlsBack() {
        MainActivity activity = start();
        activity.findViewById(R.id.menuButton).performClick();
        idle(0);
        // Opening the menu shows the popup and hides the regular controls. Dismissing it through
        // btn_back, given 400 ms, brings them back.
        assertTrue(activity.popup.popupWindow.isShowing());
        assertEquals(View.GONE, activity.controls.getVisibility());

        activity.popup.findViewById(R.id.btn_back).performClick();
        idle(400);
        assertFalse(activity.popup.popupWindow.isShowing());
        assertEquals(View.VISIBLE, activity.controls.getVisibility());
    }

    @Test
    public void modeChangeShowsNewModeAndDropsMeasuredNodes() {
        MainActivity activity = start();
        // Leaves one labelled node in measureNodes so the mode change has something to drop.
        activity.placeMeasurePoint(1f);
        TextLabelNode node = (TextLabelNode) activity.measureNodes.get(0);
        activity.findViewById(R.id.menuButton).performClick();
        idle(0);
        activity.popup.findViewById(R.id.mode_area_layout).performClick();
        idle(400);
        assertTrue(status(activity).endsWith(activity.getString(R.string.mode_area)));
        // Switching to area mode detaches the node from the scene and empties the list.
        assertNull(node.getParent());
        assertTrue(activity.measureNodes.isEmpty());
    }

    @Test
    public void measuredDistancePlacesLabelAlongCameraViewFromMount() {
        ShadowBuild.setDevice("walleye"); // Pixel 2: mount offset (136.20502, -10.253114, 2.1) mm
        MainActivity activity = start();
        Camera camera = activity.arSceneView.getScene().getCamera();
        // A 90° turn about +y maps a camera-local (x, y, z) to world (z, y, -x). Forward -z
        // becomes -x, and the mount offset in metres, (0.13620502, -0.010253114, 0.0021), becomes
        // (0.0021, -0.010253114, -0.13620502).
        camera.setWorldRotation(Quaternion.axisAngle(Vector3.up(), 90f)); // looking along -x
        activity.placeMeasurePoint(2.5f);

        TextLabelNode node = (TextLabelNode) activity.measureNodes.get(0);
        Vector3 p = node.getWorldPosition();
        // The label sits at the mount point plus 2.5 m along the view: x = 0.0021 - 2.5, while y
        // and z are the offset alone.
        assertEquals(0.0021f - 2.5f, p.x, 1e-4);
        assertEquals(-0.010253114f, p.y, 1e-4);
        assertEquals(-0.13620502f, p.z, 1e-4);
        // The node's view and the status line both show the popup's primary formatting of 2.5.
        String label = activity.popup.formatPrimary(2.5f);
        assertEquals(label, ((TextView) ((ViewRenderable) node.getRenderable()).getView()).getText().toString());
        assertEquals(label, status(activity));
    }

    /**
     * Projects a world point to screen pixels and dispatches one event there; down and event times
     * of 0 serve for these taps and drags.
     */
    private static void touch(MainActivity activity, int action, Vector3 world) {
        Vector3 s = activity.arSceneView.getScene().getCamera().worldToScreenPoint(world);
        activity.arSceneView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, s.x, s.y, 0));
    }

    @Test
    public void addRoomResultResizeAndSaveStoresRoomAndOpensEditor() throws Exception {
        PlanDatabase db = PlanDatabase.getInstance(RuntimeEnvironment.getApplication());
        Plan plan = new Plan();
        plan.setName("Home");
        plan.setDate(new Date());
        Floor floor = new Floor();
        floor.setPlanId(db.insertPlan(plan));
        floor.setNumber(1);
        int floorId = db.insertFloor(floor);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        // the popup's floor-plan row opens the plans; they hand back a floor and a room type
        activity.findViewById(R.id.menuButton).performClick();
        idle(0);
        activity.popup.findViewById(R.id.mode_floor_plan_layout).performClick();
        idle(400);
        // Takes the intent the popup row started and answers it with floorId and room type 3. That
        // puts a room panel up and shows the save button.
        Intent plans = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(plans, Activity.RESULT_OK,
                new Intent().putExtra("addRoomFloorId", floorId).putExtra("addRoomRoomType", 3));
        assertEquals(View.VISIBLE, activity.saveRoomButton.getVisibility());

        // tap selects the panel, a drag from its top edge makes it taller and narrower
        Vector3 centre = activity.roomPanel.getWorldPosition();
        // Down and up at the centre select the panel. The drag then starts 1.2 local units up, at
        // its top edge, and ends at 1.4.
        touch(activity, MotionEvent.ACTION_DOWN, centre);
        touch(activity, MotionEvent.ACTION_UP, centre);
        touch(activity, MotionEvent.ACTION_DOWN, activity.roomPanel.localToWorldPoint(new Vector3(0, 1.2f, 0)));
        touch(activity, MotionEvent.ACTION_MOVE, activity.roomPanel.localToWorldPoint(new Vector3(0, 1.4f, 0)));
        touch(activity, MotionEvent.ACTION_UP, activity.roomPanel.localToWorldPoint(new Vector3(0, 1.4f, 0)));
        float width = activity.roomPanel.width;
        float height = activity.roomPanel.height;
        // The panel grows to 3.448 tall while width times height stays 9.290304, so width comes
        // out as 9.290304 / 3.448, about 2.694.
        assertEquals(3.448f, height, 1e-3);
        assertEquals(9.290304f / 3.448f, width, 1e-3);

        // Saving stores one room of type 3 whose outline is the panel's width-by-height rectangle,
        // corners in order from (0, 0).
        activity.saveRoomButton.performClick();
        List<Room> rooms = db.getRoomsByFloorId(floorId);
        assertEquals(1, rooms.size());
        assertEquals(3, rooms.get(0).getType());
        JSONArray outline = new JSONArray(rooms.get(0).getData());
        float[][] expected = {{0, 0}, {width, 0}, {width, height}, {0, height}};
        assertEquals(4, outline.length());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], outline.getJSONObject(i).getDouble("x"), 1e-4);
            assertEquals(expected[i][1], outline.getJSONObject(i).getDouble("y"), 1e-4);
        }
        // The panel is dropped and the save button hidden, and the editor is started on the same
        // floor with fromMain true.
        assertNull(activity.roomPanel);
        assertEquals(View.GONE, activity.saveRoomButton.getVisibility());
        Intent editor = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FloorPlanEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(floorId, editor.getIntExtra("floorId", -1));
        assertTrue(editor.getBooleanExtra("fromMain", false));

        // the editor's back button returns with showMenu
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("showMenu", true));
        idle(0);
        // showMenu true from the editor reopens the popup.
        assertTrue(activity.popup.popupWindow.isShowing());
    }

    @Test
    public void refusedCameraShowsSettingsDialog() {
        // With the camera denied, the activity asks for the permission with REQUEST_CAMERA and
        // builds no AR session.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CAMERA, request.requestCode);
        assertNull(activity.session);

        // Answering the request with a denial shows the Camera Access dialog, and its confirm
        // button starts the application details settings screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Camera Access", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
