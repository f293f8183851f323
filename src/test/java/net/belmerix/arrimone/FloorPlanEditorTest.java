/*
 * Drives FloorPlanEditorActivity under Robolectric against a real PlanDatabase. Each test stores a
 * plan, a floor and room outlines through floor(), then opens the editor on that floor with
 * start(). It acts on the editor with click() for text-labelled buttons and gesture() for
 * one-finger touches on the editor view. Assertions read both the activity's fields (roomViews,
 * undoStack, editorView) and the rows the editor wrote, so each edit is checked on screen and in
 * storage. The database singleton is dropped before every test, so each test builds its own
 * through getInstance.
 */
package net.belmerix.arrimone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.ar.GeometryUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;
import floorplan.Floor;
import floorplan.Plan;
import floorplan.PlanDatabase;
import floorplan.Room;
import net.belmerix.arrimone.view.PathAnnotation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/** The floor plan editor, started on floors whose rooms are in the real database. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanEditorTest {
    /**
     * A 4 x 3 m rectangle in the stored outline form: one JSON object per corner, with x and y and
     * a d flag. Its area of 12 is what the kitchen's area text checks.
     */
    static final String BIG = "[{\"x\":0,\"y\":0,\"d\":false},{\"x\":4,\"y\":0,\"d\":false},{\"x\":4,\"y\":3,\"d\":false},{\"x\":0,\"y\":3,\"d\":false}]";
    /**
     * A 3 x 2.5 m rectangle, area 7.5, whose second corner has d set. The drawn bedroom shows that
     * as segment 1 being adjusted, and together with BIG the floor totals 12 + 7.5 = 19.5.
     */
    static final String SMALL = "[{\"x\":0,\"y\":0,\"d\":false},{\"x\":3,\"y\":0,\"d\":true},{\"x\":3,\"y\":2.5,\"d\":false},{\"x\":0,\"y\":2.5,\"d\":false}]";
    /**
     * Handle to the database built in freshDatabase; the helpers and tests write and read rooms
     * through it.
     */
    PlanDatabase db;

    @Before
    public void freshDatabase() {
        // Clears the singleton so getInstance builds a new database on this test's application
        // rather than returning one made for an earlier test.
        PlanDatabase.instance = null;
        db = PlanDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A plan with one floor holding the given outlines at x = -300, +300, ...; returns the floor id. */
    int floor(String... outlines) {
        // A single plan holds the one floor, numbered 1, that all the outlines go to.
        Plan plan = new Plan();
        plan.setName("Elm House");
        plan.setDate(new Date());
        plan.setStreet("1 Elm St");
        int planId = db.insertPlan(plan);
        Floor floor = new Floor();
        floor.setPlanId(planId);
        floor.setNumber(1);
        int floorId = db.insertFloor(floor);
        for (int i = 0; i < outlines.length; i++) {
            Room room = new Room();
            room.setPlanId(planId);
            room.setFloorId(floorId);
            // The first outline becomes type 0, shown as the kitchen, and every later one becomes
            // type 20, the master bedroom. The delete tests tell the surviving room apart by these
            // types.
            room.setType(i == 0 ? 0 : 20);
            // Spaces rooms 600 apart starting from -300: two outlines land at x = -300 and x =
            // 300, which is why the kitchen is drawn left of the bedroom.
            room.setX(i * 600 - 300);
            room.setData(outlines[i]);
            db.insertRoom(room);
        }
        return floorId;
    }

    /**
     * Takes the editor through create, start and resume. A null floorId leaves the extra out, and
     * fromMain decides which activity the add-room and measure results name: MainActivity when
     * true, FloorPlanActivity when false.
     */
    FloorPlanEditorActivity start(Integer floorId, boolean fromMain) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorPlanEditorActivity.class);
        // The cast makes Java pick the int overload of putExtra instead of the Serializable one
        // that an Integer would match.
        if (floorId != null) intent.putExtra("floorId", (int) floorId);
        intent.putExtra("fromMain", fromMain);
        return Robolectric.buildActivity(FloorPlanEditorActivity.class, intent).setup().get();
    }

    /**
     * Presses the first view whose text contains the given string, so the label must be on screen;
     * with no match, get(0) throws. Idling afterwards runs whatever the click posted, such as
     * dialogs and toasts, before the test goes on.
     */
    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One finger: down at the first point, moves through the others, up at the last; then a pause. */
    static void gesture(View v, float... xy) {
        // Every event shares this down time, which ties them into one gesture. Each event time
        // reads the looper clock, which the 20 ms idles move forward, so the moves arrive 20 ms
        // apart.
        long down = SystemClock.uptimeMillis();
        // The varargs hold x, y pairs. One pair gives a down and an up at the same spot, a tap;
        // three pairs give a down, two moves and an up at the last point.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // The one-second pause lets timed callbacks the view posted run out before the next
        // gesture starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the window once lets anything the views set while drawing be up to date before
        // the test checks it.
        v.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));  // the next frame
    }

    @Test
    public void missingUnknownOrPlanlessFloorClosesEditor() {
        // The editor must give up in three cases: no floorId extra, an id with no floor row, and a
        // floor whose plan has been deleted.
        assertTrue(start(null, false).isFinishing());
        assertTrue(start(999, false).isFinishing());
        int floorId = floor(BIG);
        db.deletePlan(db.getFloor(floorId).getPlanId());
        assertTrue(start(floorId, false).isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void twoRoomsAreDrawnWithWallLabelsAreasAndTotal() throws Exception {
        FloorPlanEditorActivity a = start(floor(BIG, SMALL), false);
        // rooms come newest first: the 3 x 2.5 m master bedroom, then the 4 x 3 m kitchen
        PathAnnotation bedroom = a.roomViews.get(0), kitchen = a.roomViews.get(1);
        assertEquals("Master bedroom", bedroom.getTitle());
        // The kitchen's first two wall labels are the lengths of BIG's first two sides: 4 from
        // (0,0) to (4,0), and 3 from (4,0) to (4,3).
        assertEquals(a.measurement.formatPrimary(4f), kitchen.getLabels().get(0));
        assertEquals(a.measurement.formatPrimary(3f), kitchen.getLabels().get(1));
        assertEquals(4, bedroom.getSegments().length);
        assertTrue(bedroom.getSegments()[1].adjusted);
        // The text inside a room is its area, 4 x 3 = 12, in the alternate unit; the total line
        // adds the bedroom's 7.5.
        assertEquals(a.measurement.formatAlternate(12f), kitchen.getText());
        assertEquals("Total Square Footage: " + a.measurement.formatAlternate(19.5f),
                ((TextView) a.findViewById(R.id.floorPlanInfo)).getText().toString());
        // the kitchen lies left of the bedroom, as their stored x say
        assertTrue(GeometryUtil.polygonCentroid(kitchen.getVertices()).x < GeometryUtil.polygonCentroid(bedroom.getVertices()).x);
        // The whole window is drawn into a bitmap of its full size and written to
        // target/screenshot-floor-editor.png. A false return from compress fails the test.
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot-floor-editor.png"))) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void totalLineFollowsUnitSystemAndNeedsTwoRooms() {
        // A floor with a single room hides the total line altogether.
        assertEquals(View.GONE, start(floor(BIG), false).findViewById(R.id.floorPlanInfo).getVisibility());
        // commit writes the preference keys synchronously, before the next editor is created. That
        // editor then reads system 1 and names the total in square metres.
        RuntimeEnvironment.getApplication().getSharedPreferences("arrimone", 0).edit()
                .putInt("mCurrentSystemKey190131", 1).putInt("mCurrentUnitKey190131", 0).commit();
        FloorPlanEditorActivity a = start(floor(BIG, SMALL), false);
        assertEquals("Total Square Metres: " + a.measurement.formatAlternate(19.5f),
                ((TextView) a.findViewById(R.id.floorPlanInfo)).getText().toString());
    }

    @Test
    public void tapSelectsDragMovesHandleTurnsEachSavedAndUndone() {
        int floorId = floor(BIG);
        FloorPlanEditorActivity a = start(floorId, false);
        View editor = a.editorView;
        PathAnnotation room = a.roomViews.get(0);
        // Points 15 left of this centroid hit the room's body, and points 60 to its right hit the
        // turning handle.
        PointF c = GeometryUtil.polygonCentroid(room.getVertices());
        PointF[] before = room.getVertices().clone();

        // A single point is a tap. It selects the room and gets its icon drawn, but pushes nothing
        // to the undo stack, since the one drag that follows leaves exactly one entry.
        gesture(editor, c.x - 15, c.y);
        assertTrue(room.isSelected());
        assertTrue(a.editorView.iconDrawn);

        // drag from the left half (outside the handle) moves the room by the finger's travel
        gesture(editor, c.x - 15, c.y, c.x - 15, c.y + 20, c.x - 15, c.y + 40);
        // The stored y is read straight from the database after the drag: 40 within 1 for a 40 px
        // finger travel. So the move is already saved when the gesture ends.
        assertEquals(40f, db.getRoomsByFloorId(floorId).get(0).getY(), 1f);
        assertEquals(1, a.undoStack.size());
        // Undo restores both the stored row (y back to 0) and the drawn outline's first corner.
        click(a, "Undo");
        assertEquals(0f, db.getRoomsByFloorId(floorId).get(0).getY(), 0f);
        assertEquals(before[0].y, room.getVertices()[0].y, 0.01f);

        // the handle is the icon's right half: a quarter turn about the centre turns the room
        gesture(editor, c.x + 60, c.y, c.x + 60, c.y + 30, c.x, c.y + 60);
        float turned = db.getRoomsByFloorId(floorId).get(0).getRotate();
        assertEquals(90f, turned, 1f);
        assertNotEquals(before[0].x, room.getVertices()[0].x, 1f);
        click(a, "Undo");
        assertEquals(0f, db.getRoomsByFloorId(floorId).get(0).getRotate(), 0f);
        assertEquals(before[0].x, room.getVertices()[0].x, 0.01f);
        assertEquals(before[0].y, room.getVertices()[0].y, 0.01f);
    }

    @Test
    public void deleteAsksThenRemovesRoomAndItsUndoEntries() {
        int floorId = floor(BIG, SMALL);
        FloorPlanEditorActivity a = start(floorId, false);
        for (int i = 1; i >= 0; i--) {   // drag the kitchen (index 1), then the bedroom (index 0)
            PointF c = GeometryUtil.polygonCentroid(a.roomViews.get(i).getVertices());
            // Each room is tapped before it is dragged, so each drag pushes its own undo entry.
            // The bedroom, handled last, stays selected for Delete.
            gesture(a.editorView, c.x - 15, c.y);
            gesture(a.editorView, c.x - 15, c.y, c.x - 15, c.y + 20, c.x - 15, c.y + 40);
        }
        click(a, "Delete");
        // Delete only opens a confirmation dialog: both rooms are still stored until its confirm
        // button is pressed.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, db.getRoomsByFloorId(floorId).size());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.roomViews.size());
        // The survivor is type 0, the kitchen, still 40 below where it started.
        Room kitchen = db.getRoomsByFloorId(floorId).get(0);
        assertEquals(0, kitchen.getType());
        assertEquals(40f, kitchen.getY(), 1f);
        // the bedroom's entry went with it; the kitchen's now points at index 0
        click(a, "Undo");
        assertEquals(0f, db.getRoomsByFloorId(floorId).get(0).getY(), 0f);
        assertTrue(a.undoStack.isEmpty());
    }

    @Test
    public void deleteTakesTheTappedRoomNotOneAPanPassedOver() {
        int floorId = floor(BIG, SMALL);
        FloorPlanEditorActivity a = start(floorId, false);
        PointF kitchen = GeometryUtil.polygonCentroid(a.roomViews.get(1).getVertices());
        // Only the kitchen is tapped, so it is the selected room.
        gesture(a.editorView, kitchen.x - 15, kitchen.y);
        PointF bedroom = GeometryUtil.polygonCentroid(a.roomViews.get(0).getVertices());
        // This drag starts on the bedroom with no tap first, and it must leave the kitchen
        // selected.
        gesture(a.editorView, bedroom.x - 15, bedroom.y, bedroom.x - 15, bedroom.y + 20, bedroom.x - 15, bedroom.y + 40);
        click(a, "Delete");
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The room left is type 20, the bedroom, so Delete removed the tapped kitchen.
        assertEquals(20, db.getRoomsByFloorId(floorId).get(0).getType());
        assertEquals(1, db.getRoomsByFloorId(floorId).size());
    }

    @Test
    public void moveWithoutADownPansTheCanvas() {
        FloorPlanEditorActivity a = start(floor(BIG), false);
        PointF before = new PointF(a.editorView.editorPosition.x, a.editorView.editorPosition.y);
        // A lone ACTION_MOVE, with no down before it and with down time and event time both 0,
        // still shifts the canvas position from where it began.
        a.editorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        assertNotEquals(before.x, a.editorView.editorPosition.x, 1f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adjustedWallsArcIntoTheirRoom() {
        // the top wall of a room, flagged: it is horizontal on screen, with the room above it
        String top = "[{\"x\":0,\"y\":0,\"d\":false},{\"x\":4,\"y\":0,\"d\":false},{\"x\":4,\"y\":3,\"d\":true},{\"x\":0,\"y\":3,\"d\":false}]";
        // The d flag on the third corner makes segment 2, from (4, 3) to (0, 3), the adjusted
        // wall.
        PathAnnotation.TextArc wall = start(floor(top), false).roomViews.get(0).getSegments()[2];
        RectF arc = new RectF();
        wall.arcPath.computeBounds(arc, true);
        // computeBounds with exact set to true measures the curve itself. A centre above the
        // wall's start means the arc bows toward smaller y, into the room.
        assertTrue(arc.centerY() < wall.start.y);

        // a turned room's flagged wall takes its arc from the turned outline
        String slanted = "[{\"x\":0,\"y\":0,\"d\":false},{\"x\":5,\"y\":0,\"d\":false},{\"x\":4,\"y\":2,\"d\":true},{\"x\":0,\"y\":3,\"d\":false}]";
        int floorId = floor(slanted);
        Room room = db.getRoomsByFloorId(floorId).get(0);
        // The stored room is turned by 135° before the editor opens, so the drawn vertices are
        // already rotated when the arcs are built.
        room.setRotate(135);
        db.updateRoom(room);
        PathAnnotation turned = start(floorId, false).roomViews.get(0);
        wall = turned.getSegments()[2];
        // A fresh arc over the same endpoints, adjusted against the turned vertices, gives the
        // bounds the drawn arc must match exactly. RectF equality compares all four edges.
        PathAnnotation.TextArc expected = new PathAnnotation.TextArc(wall.start, wall.end, "");
        expected.adjustArc(turned.getVertices());
        RectF want = new RectF();
        expected.arcPath.computeBounds(want, true);
        wall.arcPath.computeBounds(arc, true);
        assertEquals(want, arc);
    }

    @Test
    public void dimensionsButtonHidesAndShowsWallLabels() {
        FloorPlanEditorActivity a = start(floor(BIG), false);
        // One press of Sizes turns showDimension off, and a second press turns it back on.
        click(a, "Sizes");
        assertFalse(a.editorView.showDimension);
        click(a, "Sizes");
        assertTrue(a.editorView.showDimension);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesSketchJpegOrToastsTheError() throws Exception {
        FloorPlanEditorActivity a = start(floor(BIG, SMALL), false);
        // The Pictures/FloorSketch folder that the gallery also lists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FloorSketch");
        click(a, "Save");
        assertEquals(a.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_screenshot.jpg"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap sketch = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The JPEG is a fifth of the editor's width by integer division; a 1080 px wide editor,
        // for example, gives a 216 px sketch.
        assertEquals(a.editorView.getWidth() / 5, sketch.getWidth());

        // a file where the folder should be: the save fails and its error is toasted
        saved[0].delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        click(a, "Save");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to save bitmap to disk"));
    }

    @Test
    public void addRoomPicksTypeAndReturnsItToTheCaller() {
        // fromMain is true, so the add-room result goes back to MainActivity.
        FloorPlanEditorActivity a = start(floor(BIG), true);
        click(a, "Add");
        // The room-type field starts at Kitchen. Tapping it opens an AlertDialog whose first child
        // is a NumberPicker.
        TextView type = a.findViewById(R.id.txtAddRoomType);
        assertEquals("Kitchen", type.getText().toString());
        type.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker column = (NumberPicker) ((android.view.ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        // Picker value 5 shows as Bedroom and comes back as room type 25 in the result.
        column.setValue(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bedroom", type.getText().toString());
        click(a, "Start");
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(MainActivity.class.getName(), data.getComponent().getClassName());
        // The result carries the floor, the chosen type and showMenu false, and the editor
        // finishes.
        assertEquals(a.floorId, data.getIntExtra("addRoomFloorId", 0));
        assertEquals(25, data.getIntExtra("addRoomRoomType", 0));
        assertFalse(data.getBooleanExtra("showMenu", true));
        assertTrue(a.isFinishing());

        // Opened with fromMain false, the same steps send the default Kitchen, type 0, to
        // FloorPlanActivity with backMain set.
        a = start(a.floorId, false);
        click(a, "Add");
        click(a, "Start");
        data = shadowOf(a).getResultIntent();
        assertEquals(FloorPlanActivity.class.getName(), data.getComponent().getClassName());
        assertEquals(0, data.getIntExtra("addRoomRoomType", -1));
        assertTrue(data.getBooleanExtra("backMain", false));
    }

    @Test
    public void backButtonsReturnTheirResults() {
        int floorId = floor(BIG);
        FloorPlanEditorActivity a = start(floorId, true);
        click(a, "Add");
        click(a, "Back");     // first closes the add-room panel only
        assertEquals(View.GONE, a.addRoomPanel.getVisibility());
        assertFalse(a.isFinishing());
        // The second Back finishes with RESULT_OK, showMenu true and addRoomFloorId -1.
        click(a, "Back");
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(data.getBooleanExtra("showMenu", false));
        assertEquals(-1, data.getIntExtra("addRoomFloorId", 0));

        a = start(floorId, false);
        // With fromMain false, Measure hands FloorPlanActivity backMain true and room type -1,
        // while a plain Back sets backMain false.
        click(a, "Measure");
        data = shadowOf(a).getResultIntent();
        assertEquals(FloorPlanActivity.class.getName(), data.getComponent().getClassName());
        assertTrue(data.getBooleanExtra("backMain", false));
        assertEquals(-1, data.getIntExtra("addRoomRoomType", 0));
        a = start(floorId, false);
        click(a, "Back");
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("backMain", true));
    }
}
