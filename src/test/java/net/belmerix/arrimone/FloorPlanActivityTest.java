/*
 * Drives FloorPlanActivity's plan list and floor list fragments by clicking their views against
 * the real PlanDatabase, then checks both what the screens show and what the database holds. Each
 * test gets a fresh database, inserts its plans, floors and rooms through small helpers, and
 * starts the activity, idling the main looper so that list items and fragment changes are in place
 * before they are read. Confirmation dialogs and number pickers are answered through Robolectric's
 * latest dialog. Location comes from a granted permission plus a GPS last-known fix, and a shadow
 * geocoder returns one fixed address. Results meant for the caller are read back from the
 * activity's shadow.
 */
package net.belmerix.arrimone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import floorplan.Floor;
import floorplan.Plan;
import floorplan.PlanDatabase;
import floorplan.Room;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.belmerix.arrimone.fragment.FloorListFragment;
import net.belmerix.arrimone.fragment.PlanListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plans and floors screens, from FloorPlanActivity, through the real fragments and database. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanActivityTest {

    /** The device's geocoder: one address for any place. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Ignores the coordinates and maxResults. Every field holds a distinct value, so the
         * address text checked later shows which field lands where, and the country code differs
         * from Locale.US, so the form's country can be seen to come from the address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setThoroughfare("Main St");
            address.setSubLocality("Old Town");
            address.setLocality("Springfield");
            address.setAdminArea("IL");
            address.setPostalCode("62701");
            address.setCountryCode("CA");
            return Collections.singletonList(address);
        }
    }

    /**
     * Replaced before each test; the helpers write through it and the assertions read from it.
     */
    PlanDatabase db;

    @Before
    public void freshDatabase() {
        // One app per test here, one per process on a device
        PlanDatabase.instance = null;
        db = PlanDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void addPlanFillsAddressFromLocationAndSavesItFirst() {
        // One plan exists already, so the new one has to be placed relative to it in the list.
        plan("Old");
        // Set up before the form opens, so an address is there to fill it.
        lastKnownLocation();
        FloorPlanActivity a = start();
        PlanListFragment f = a.planListFragment;
        // Position 0 is the add entry; plans start at position 1.
        item(f.recyclerView, 0).performClick();
        assertEquals(View.VISIBLE, f.formLayout.getVisibility());
        // A new plan has nothing to delete, so its delete button stays hidden.
        assertEquals(View.GONE, f.formLayout.findViewById(R.id.planDelete).getVisibility());
        assertEquals("New Plan", text(a, R.id.planName));
        // The country code comes from the geocoder's address, not from the device locale.
        assertEquals("CA", text(a, R.id.planCountry));
        DatePicker date = f.formLayout.findViewById(R.id.planDate);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());

        a.findViewById(R.id.planSave).performClick();
        List<Plan> saved = db.getAllPlans();
        // The new plan comes first in getAllPlans and sits at position 1 in the list, with Old
        // moved down to 2.
        assertEquals("New Plan", saved.get(0).getName());
        assertEquals("New Plan", text(item(f.recyclerView, 1), R.id.name));
        // The details line places postal code, thoroughfare, sub-locality, locality, admin area
        // and country code in that order.
        assertEquals("62701 Main St, Old Town Springfield IL CA", text(item(f.recyclerView, 1), R.id.details));
        assertEquals("Old", text(item(f.recyclerView, 2), R.id.name));
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void withoutLocationTheFormAsksAndFillsTheAddressOnceGranted() {
        // No permission is granted here, so the form has no location to use when it opens.
        FloorPlanActivity a = start();
        item(a.planListFragment.recyclerView, 0).performClick();
        // Without an address, the country falls back to the default locale's country and the
        // street stays empty.
        assertEquals(Locale.getDefault().getCountry(), text(a, R.id.planCountry));
        assertEquals("", text(a, R.id.planStreet));
        // The form requested fine location; the recorded request supplies the code and permissions
        // used to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Granting the permission and adding a fix before the result arrives lets the result
        // handler find the address.
        lastKnownLocation();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The street field joins thoroughfare and sub-locality.
        assertEquals("Main St, Old Town", text(a, R.id.planStreet));
    }

    @Test
    public void editAndDeletePlanWithItsFloorsAndRooms() {
        // Two plans, each with a floor and a room, so deleting one must leave the other's rows in
        // place.
        Plan house = plan("House");
        Floor floor = floor(house, 1);
        room(floor, 20);
        Plan other = plan("Other");
        Floor otherFloor = floor(other, 1);
        room(otherFloor, 20);
        FloorPlanActivity a = start();
        PlanListFragment f = a.planListFragment;
        // The list is newest first: Other is at position 1, so House, inserted earlier, is at
        // position 2.
        item(f.recyclerView, 2).findViewById(R.id.edit).performClick();
        assertEquals("House", text(a, R.id.planName));
        assertEquals(View.VISIBLE, f.formLayout.findViewById(R.id.planDelete).getVisibility());
        ((EditText) f.formLayout.findViewById(R.id.planCity)).setText("Lyon");
        a.findViewById(R.id.planSave).performClick();
        // Save updates House in place; the city changes and no third plan is added.
        assertEquals("Lyon", db.getPlan(house.getId()).getCity());
        assertEquals(2, db.getAllPlans().size());

        item(f.recyclerView, 2).findViewById(R.id.edit).performClick();
        // Delete only opens a confirmation dialog; nothing is removed until confirm() presses its
        // button.
        a.findViewById(R.id.planDelete).performClick();
        assertEquals(2, db.getAllPlans().size());
        confirm();
        assertNull(db.getPlan(house.getId()));
        // Deleting the plan also removes its floors and their rooms, while Other's room stays.
        assertTrue(db.getFloorsByPlanId(house.getId()).isEmpty());
        assertTrue(db.getRoomsByFloorId(floor.getId()).isEmpty());
        assertEquals(1, db.getRoomsByFloorId(otherFloor.getId()).size());
        // Two items remain: the add entry and Other.
        assertEquals(2, f.adapter.getItemCount());
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());

        // a new plan, with no location to fill it, keeps nothing of the address last shown
        item(f.recyclerView, 0).performClick();
        // The form does not carry over fields from the House form shown last, so the city comes up
        // empty.
        assertEquals("", text(a, R.id.planCity));
    }

    /**
     * Native graphics and a fixed 411 × 731 dp xhdpi screen give the screenshots a real size and
     * real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void planCardOpensItsFloorsAndBackReturns() throws Exception {
        Plan house = plan("House");
        house.setStreet("12 Main St");
        house.setCity("Springfield");
        // Street and city are set after insertion, so updatePlan is needed to store them.
        db.updatePlan(house);
        floor(house, 1);
        // A negative number is a basement: floor -1 is listed as "Basement 1".
        floor(house, -1);
        plan("Flat");
        FloorPlanActivity a = start();
        // Writes a PNG of the plan list to a path relative to the working directory;
        // FileOutputStream throws if the target folder does not exist.
        screenshot(a, "target/screenshot-plans.png");
        // Flat, the newest plan, is at 1, so position 2 is House.
        FloorListFragment fl = open(a, 2);
        assertSame(fl, shown(a));
        assertEquals("House", text(fl.getView(), R.id.text_title));
        // After the add entry at 0, floors are listed newest first: floor -1, inserted second, is
        // at 1 and floor 1 is at 2.
        assertEquals("Basement 1", text(item(fl.recyclerView, 1), R.id.title));
        assertEquals("Floor 1", text(item(fl.recyclerView, 2), R.id.title));
        screenshot(a, "target/screenshot-floors.png");

        // Back from the floor list returns to the plan list instead of finishing the activity.
        a.onBackPressed();
        idle();
        assertSame(a.planListFragment, shown(a));
        assertFalse(a.isFinishing());
        assertEquals("House", text(item(a.planListFragment.recyclerView, 2), R.id.name));
    }

    @Test
    public void addFloorHandsFloorIdAndRoomTypeBack() {
        Plan house = plan("House");
        FloorPlanActivity a = start();
        // House is the only plan, so it is at position 1.
        FloorListFragment fl = open(a, 1);
        // Position 0 of the floor list is the add entry, which opens the form proposing "Floor 1"
        // here.
        item(fl.recyclerView, 0).performClick();
        assertEquals("Floor 1", text(a, R.id.text_floor_type));
        a.findViewById(R.id.text_room_type).performClick();
        // Picker position 5 is shown as "Bedroom".
        pick(5);
        assertEquals("Bedroom", text(a, R.id.text_room_type));
        // Confirm stores floor 1, sets RESULT_OK with the floor id and room type code as extras,
        // and finishes the activity.
        a.findViewById(R.id.button_confirm).performClick();

        Floor floor = db.getFloorByNumber(house.getId(), 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(floor.getId(), shadowOf(a).getResultIntent().getIntExtra("addRoomFloorId", -1));
        assertEquals(Room.RoomType.BEDROOM.getCode(), shadowOf(a).getResultIntent().getIntExtra("addRoomRoomType", -1));
    }

    @Test
    public void addingANumberThePlanHasOpensThatFloor() {
        Plan house = plan("House");
        Floor floor = floor(house, 1);
        FloorPlanActivity a = start();
        FloorListFragment fl = open(a, 1);
        item(fl.recyclerView, 0).performClick();
        // The form is confirmed without picking a floor; the result carries the existing floor 1's
        // id, and no second floor is inserted.
        a.findViewById(R.id.button_confirm).performClick();
        assertEquals(floor.getId(), shadowOf(a).getResultIntent().getIntExtra("addRoomFloorId", -1));
        assertEquals(1, db.getFloorsByPlanId(house.getId()).size());
    }

    @Test
    public void floorIsCopiedWithItsRoomsToAFreeNumberOnly() {
        Plan house = plan("House");
        // Floor 1 gets two rooms, of types 0 and 30, both built by room() with the same position,
        // rotation and outline.
        Floor first = floor(house, 1);
        Room kitchen = room(first, 0);
        room(first, 30);
        FloorPlanActivity a = start();
        FloorListFragment fl = open(a, 1);
        // Tapping an existing floor opens the form in copy mode, with Save shown and Confirm
        // hidden.
        item(fl.recyclerView, 1).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_save).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_confirm).getVisibility());
        a.findViewById(R.id.text_floor_type).performClick();
        // Picker position 3 gives floor number 2, as the lookup below shows.
        pick(3);
        a.findViewById(R.id.button_save).performClick();

        Floor copy = db.getFloorByNumber(house.getId(), 2);
        List<Room> rooms = db.getRoomsByFloorId(copy.getId());
        assertEquals(2, rooms.size());
        Room copied = rooms.get(0);
        // Each copied room keeps its plan id, type, x, y, rotation and outline data; the floats
        // print as "1.5", "2.5" and "30.0" through string concatenation.
        assertEquals(house.getId() + " 0 1.5 2.5 30.0 " + kitchen.getData(), copied.getPlanId() + " " + copied.getType() + " "
                + copied.getX() + " " + copied.getY() + " " + copied.getRotate() + " " + copied.getData());
        // The source floor keeps both of its rooms.
        assertEquals(2, db.getRoomsByFloorId(first.getId()).size());
        assertEquals(View.VISIBLE, fl.recyclerView.getVisibility());
        // The copy is the newest floor, so it is listed at position 1.
        assertEquals("Floor 2", text(item(fl.recyclerView, 1), R.id.title));

        // Floor 2 is taken now
        item(fl.recyclerView, 2).performClick();
        // Position 2 is now Floor 1, and saving its copy without picking a number shows "Floor
        // exists.", adds no floor and leaves the form open.
        a.findViewById(R.id.button_save).performClick();
        assertEquals("Floor exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getFloorsByPlanId(house.getId()).size());
        assertEquals(View.VISIBLE, fl.placeholderLayout.getVisibility());
    }

    @Test
    public void floorIsDeletedWithItsRoomsAfterConfirming() {
        Plan house = plan("House");
        Floor first = floor(house, 1);
        Floor second = floor(house, 2);
        // Both floors get a room, so the check below can show that only the deleted floor's rooms
        // go.
        room(second, 0);
        room(first, 0);
        FloorPlanActivity a = start();
        FloorListFragment fl = open(a, 1);
        // Position 1 is floor 2, inserted last; its delete button only opens a confirmation
        // dialog.
        item(fl.recyclerView, 1).findViewById(R.id.deleteButton).performClick();
        assertEquals(2, db.getFloorsByPlanId(house.getId()).size());
        confirm();
        assertEquals(first.getId(), db.getFloorsByPlanId(house.getId()).get(0).getId());
        assertEquals(1, db.getFloorsByPlanId(house.getId()).size());
        assertTrue(db.getRoomsByFloorId(second.getId()).isEmpty());
        assertEquals(1, db.getRoomsByFloorId(first.getId()).size());
        // Floor 1 moves up to position 1.
        assertEquals("Floor 1", text(item(fl.recyclerView, 1), R.id.title));
    }

    @Test
    public void floorOpensInTheEditorAndItsResultIsRead() {
        Plan house = plan("House");
        Floor floor = floor(house, 1);
        FloorPlanActivity a = start();
        FloorListFragment fl = open(a, 1);
        item(fl.recyclerView, 1).findViewById(R.id.editButton).performClick();
        // The intent started for a result is read from the shadow and reused below, both to build
        // the editor and to deliver its results.
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FloorPlanEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(floor.getId(), editor.getIntExtra("floorId", 0));
        assertFalse(editor.getBooleanExtra("fromMain", true));

        // The editor's Back: the floors list stays
        FloorPlanEditorActivity e = Robolectric.buildActivity(FloorPlanEditorActivity.class, editor).setup().get();
        // The click handlers are called directly, with null as the clicked view.
        e.onEditorBackToMenu(null);
        // receiveResult matches the intent to the started request, so it must be the same intent
        // that was launched.
        shadowOf(a).receiveResult(editor, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertFalse(a.isFinishing());
        assertSame(fl, shown(a));

        // The editor's add room: the floor and room type go back to MainActivity
        e = Robolectric.buildActivity(FloorPlanEditorActivity.class, editor).setup().get();
        // A fresh editor is built from the same intent. onAddRoom and then onEditorStartRoom
        // produce a result with the floor and KITCHEN's code, which FloorPlanActivity passes on as
        // its own result before finishing.
        e.onAddRoom(null);
        e.onEditorStartRoom(null);
        shadowOf(a).receiveResult(editor, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(floor.getId(), shadowOf(a).getResultIntent().getIntExtra("addRoomFloorId", -1));
        assertEquals(Room.RoomType.KITCHEN.getCode(), shadowOf(a).getResultIntent().getIntExtra("addRoomRoomType", -1));
    }

    @Test
    public void backClosesTheOpenFormOrPanelFirst() {
        plan("House");
        FloorPlanActivity a = start();
        PlanListFragment f = a.planListFragment;
        item(f.recyclerView, 1).findViewById(R.id.edit).performClick();
        // Back first closes the open edit form, leaving the list visible and the activity running.
        a.onBackPressed();
        idle();
        assertEquals(View.GONE, f.formLayout.getVisibility());
        assertEquals(View.VISIBLE, f.recyclerView.getVisibility());
        assertFalse(a.isFinishing());

        FloorListFragment fl = open(a, 1);
        item(fl.recyclerView, 0).performClick();
        // Back first hides the floor add form, and the floor list stays the shown fragment.
        a.onBackPressed();
        idle();
        assertEquals(View.GONE, fl.placeholderLayout.getVisibility());
        assertSame(fl, shown(a));
    }

    static void lastKnownLocation() {
        // Grants fine location to the application and sets a GPS last-known fix; the geocoder
        // shadow never reads these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The fragment currently in fragment_container; the tests compare it by identity.
     */
    static Object shown(FloorPlanActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        // Runs every task queued on the main looper, including pending fragment transactions and
        // list layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FloorPlanActivity start() {
        // setup() runs create, start and resume and makes the activity visible, so its views get
        // laid out.
        return Robolectric.buildActivity(FloorPlanActivity.class).setup().get();
    }

    static FloorListFragment open(FloorPlanActivity a, int position) {
        // The floor list opens through the card's R.id.delete view; after idle, the activity's
        // floorListFragment is the one shown.
        item(a.planListFragment.recyclerView, position).findViewById(R.id.delete).performClick();
        idle();
        return a.floorListFragment;
    }

    static View item(RecyclerView list, int position) {
        idle();
        // Idling first lets the RecyclerView lay out and bind its items; for an unbound position
        // this lookup returns null, and the dereference throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // The latest dialog is a SweetAlert one, so its confirm button carries that library's id;
        // idle then lets the follow-up work run.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** Picks a position in the open picker dialog and presses its positive button. */
    static void pick(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void screenshot(Activity a, String path) throws Exception {
        idle();
        View decor = a.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor must already be laid out,
        // which idle and the test's screen qualifiers provide.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress returns false on failure, which fails the test.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    Plan plan(String name) {
        Plan plan = new Plan();
        plan.setName(name);
        plan.setDate(new Date());
        // The id that insertPlan returns is stored back on the object, so later lookups and child
        // rows can use it.
        plan.setId(db.insertPlan(plan));
        return plan;
    }

    Floor floor(Plan plan, int number) {
        Floor floor = new Floor();
        floor.setPlanId(plan.getId());
        floor.setNumber(number);
        // The floor is inserted under the plan's id and keeps the id returned for it.
        floor.setId(db.insertFloor(floor));
        return floor;
    }

    Room room(Floor floor, int type) {
        Room room = new Room();
        room.setPlanId(floor.getPlanId());
        // Each room carries both its plan id and its floor id; the position 1.5, 2.5, the rotation
        // of 30 and the four-corner outline are the same for every room.
        room.setFloorId(floor.getId());
        room.setType(type);
        room.setX(1.5f);
        room.setY(2.5f);
        room.setRotate(30f);
        room.setData("[[0,0],[3,0],[3,4],[0,4]]");
        room.setId(db.insertRoom(room));
        return room;
    }
}
