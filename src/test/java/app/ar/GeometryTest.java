/*
 * Tests the geometry helpers with known shapes whose answers can be worked out by hand: plane
 * polygons, tilted 3D rectangles, circles, spheres, projections and rays. It also covers matrix
 * and vector text round trips, hit testing against planes seen from a default Sceneform camera,
 * and two-finger rotation fed with synthetic MotionEvents. The device position lookup is checked
 * by changing the Build values through Robolectric. The tests run under Robolectric so the Android
 * and Sceneform classes can be created.
 */
package app.ar;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static java.util.Arrays.asList;

/** GeometryUtil, HitTester, RotationGestureDetector and DevicePositionLookup as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {
    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits, that is, a second finger coming
     * down.
     */
    public static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /**
     * Compares each component separately, each within the same tolerance.
     */
    public static void near(Vector3 expected, Vector3 actual, float tolerance) {
        assertEquals(expected.x, actual.x, tolerance);
        assertEquals(expected.y, actual.y, tolerance);
        assertEquals(expected.z, actual.z, tolerance);
    }

    static PointF[] square(float x, float y) {
        // An axis-aligned 4 x 4 square starting at (x, y), going around in order; its area is 16
        // and its centroid is (x + 2, y + 2).
        return new PointF[]{new PointF(x, y), new PointF(x + 4, y), new PointF(x + 4, y + 4), new PointF(x, y + 4)};
    }

    static void centroid(float x, float y, PointF[] polygon) {
        PointF c = GeometryUtil.polygonCentroid(polygon);
        assertEquals(x, c.x, 1e-4f);
        assertEquals(y, c.y, 1e-4f);
    }

    @Test
    public void planeShapesAsTheFloorPlanEditorAsks() {
        PointF[] room = square(1, 1);
        // Area 4 x 4 = 16 and centroid (1 + 2, 1 + 2) = (3, 3).
        assertEquals(16f, GeometryUtil.polygonArea(room), 1e-4f);
        centroid(3, 3, room);
        assertTrue(GeometryUtil.isPointInPolygon(new PointF(2, 2), room));
        assertFalse(GeometryUtil.isPointInPolygon(new PointF(6, 2), room));
        // Repeating the first vertex at the end adds a zero-length edge, so the area is unchanged.
        assertEquals(16f, GeometryUtil.polygonArea(new PointF[]{room[0], room[1], room[2], room[3], room[0]}), 1e-4f);
        // a room panned left of the screen keeps its centroid, wound either way
        PointF[] left = square(-9, 1);
        // The square spans x -9 to -5, so the centroid is at -7 even with every x negative.
        centroid(-7, 3, left);
        centroid(-7, 3, new PointF[]{left[3], left[2], left[1], left[0]});
    }

    @Test
    public void spaceShapes() {
        // a closed 2 x 3 rectangle tilted out of every axis plane
        Vector3 u = new Vector3(1, 2, 2).scaled(1 / 3f), v = new Vector3(2, 1, -2).scaled(1 / 3f);
        // u and v are unit length, since 1 + 4 + 4 = 9, and perpendicular, since 2 + 2 - 4 = 0. So
        // a-b-c-d is a true 2 x 3 rectangle with area 6.
        Vector3 a = new Vector3(1, 1, 1), b = Vector3.add(a, u.scaled(2)), c = Vector3.add(b, v.scaled(3)), d = Vector3.add(a, v.scaled(3));
        assertEquals(6f, GeometryUtil.polygonArea3D(asList(a, b, c, d, a)), 1e-3f);
        // fitPlane returns the centre point first and the normal second. For a rectangle the
        // centre is the midpoint of a diagonal, and the normal is u x v up to its sign.
        Vector3[] plane = GeometryUtil.fitPlane(asList(a, b, c, d));
        near(Vector3.add(a, c).scaled(0.5f), plane[0], 1e-4f);
        assertEquals(1f, Math.abs(Vector3.dot(plane[1], Vector3.cross(u, v))), 1e-4f);
        // Collinear points have no normal, and two points give no centre.
        assertNull(GeometryUtil.fitPlane(asList(Vector3.zero(), Vector3.right(), new Vector3(2, 0, 0)))[1]);
        assertNull(GeometryUtil.fitPlane(asList(a, b))[0]);
        // circle through three points and sphere through four, centred on (1, 2, 3)
        Vector3 centre = new Vector3(1, 2, 3), p = new Vector3(3, 2, 3), q = new Vector3(1, 4, 3), r = new Vector3(-1, 2, 3);
        // p, q and r all lie 2 from the centre in the plane z = 3, and (1, 2, 5) is also 2 away
        // along z, so both helpers must return (1, 2, 3).
        near(centre, GeometryUtil.circleThroughPoints(p, q, r), 1e-4f);
        near(centre, GeometryUtil.sphereThroughPoints(p, q, r, new Vector3(1, 2, 5)), 1e-4f);
        near(new Vector3(1, 0, 5), GeometryUtil.projectOntoLine(new Vector3(1, 1, 5), new Vector3(0, 0, 5), new Vector3(2, 0, 5)), 1e-5f);
        // A line whose two points are equal projects everything onto that point, exactly.
        near(a, GeometryUtil.projectOntoLine(centre, a, new Vector3(a)), 0);
        // From the origin along -z, the plane through z = -3 with normal +z is met at (0, 0, -3).
        near(new Vector3(0, 0, -3), GeometryUtil.rayPlaneIntersection(Vector3.zero(), Vector3.forward(), new Vector3(5, 5, -3), Vector3.back()), 1e-5f);
        // a direction of any length meets the plane at the same point
        near(new Vector3(0, 0, -3), GeometryUtil.rayPlaneIntersection(Vector3.zero(), new Vector3(0, 0, -2), new Vector3(5, 5, -3), Vector3.back()), 1e-5f);
    }

    @Test
    public void matrixAndVectorText() {
        Matrix m = new Matrix();
        // Values from -3 to 4.5 in steps of 0.5 are exact in binary, so the round trip is checked
        // with zero tolerance.
        for (int i = 0; i < 16; i++) m.data[i] = i * 0.5f - 3;
        assertArrayEquals(m.data, GeometryUtil.parseMatrix(GeometryUtil.matrixToString(m)).data, 0f);
        near(new Vector3(1.5f, -2, 0.25f), GeometryUtil.parseVector3(GeometryUtil.vectorToString(new Vector3(1.5f, -2, 0.25f))), 0);
        // Too few components and a non-number both throw NumberFormatException.
        for (String bad : new String[]{"1,2", "1,2,x"}) {
            try {
                GeometryUtil.parseVector3(bad);
                fail(bad);
            } catch (NumberFormatException expected) { }
        }
    }

    @Test
    public void hitTesterFindsTheNearestPlane() {
        // A default scene camera, which this test expects at the origin looking along -z.
        Camera camera = new ArSceneView(RuntimeEnvironment.getApplication()).getScene().getCamera();
        HitTester tester = new HitTester();
        tester.setProjectionMatrix(camera.getProjectionMatrix());
        tester.setViewMatrix(camera.getViewMatrix());
        tester.setWidth(1080);
        tester.setHeight(1920);
        // a floor 1 m below the camera and a wall 5 m ahead
        tester.setPlanePoints(asList(new Vector3(0, -1, 0), new Vector3(0, 0, -5)));
        tester.setPlaneNormals(asList(Vector3.up(), Vector3.back()));
        // The centre of the 1080 x 1920 screen looks straight ahead and meets the wall at 5 m
        // first.
        near(new Vector3(0, 0, -5), tester.hitTest(540, 960), 1e-3f);
        // Near the bottom edge the ray tilts down, so it meets the floor at y = -1 before reaching
        // the wall.
        Vector3 low = tester.hitTest(540, 1900);
        assertEquals(-1f, low.y, 1e-3f);
        assertTrue(low.z > -5 && low.z < 0);
    }

    public static MotionEvent touch(int action, float... xy) {
        // Pointer ids 0 and 1 in index order; only as many as there are xy pairs are used.
        return touch(action, new int[]{0, 1}, xy);
    }

    /** Pointers with the given ids, in index order. */
    static MotionEvent touch(int action, int[] ids, float... xy) {
        // One pointer for each x, y pair; the ids array must be at least that long.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Time 0, one pixel of precision on both axes, no flags. Enough for the detector, which
        // reads the action, the ids and the coordinates.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTurnInDegrees() {
        int[] calls = {0};
        RotationGestureDetector detector = new RotationGestureDetector(d -> calls[0]++);
        detector.onTouch(touch(MotionEvent.ACTION_DOWN, 500, 500));
        detector.onTouch(touch(POINTER_2_DOWN, 500, 500, 600, 500));
        // The vector from finger 1 to finger 2 turns from (100, 0) to (0, 100), which is +90
        // degrees on a y-down screen; it is reported as -90.
        detector.onTouch(touch(MotionEvent.ACTION_MOVE, 500, 500, 500, 600));
        // a quarter turn clockwise on screen (y grows downwards)
        assertEquals(-90f, detector.getRotation(), 1e-3f);
        // each move reports its own step; a step across the +-180 line stays small
        detector.onTouch(touch(MotionEvent.ACTION_MOVE, 500, 500, 400, 510));
        // The step from (0, 100) to (-100, 10) is reported as -84.29. The step to (-100, -10) is
        // 174.29 to -174.29 degrees, a raw -348.58 that wraps to +11.42 and is reported as -11.42.
        detector.onTouch(touch(MotionEvent.ACTION_MOVE, 500, 500, 400, 490));
        assertEquals(-11.42f, detector.getRotation(), 0.01f);
        // once the second finger lifts, moves are ignored
        detector.onTouch(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 500, 500, 400, 490));
        detector.onTouch(touch(MotionEvent.ACTION_MOVE, 500, 500));
        // Three calls, one for each two-finger move; the move after the lift made none.
        assertEquals(3, calls[0]);

        // the first finger lifts and another comes down: the one that stayed leads the turn
        detector.onTouch(touch(POINTER_2_DOWN, 500, 500, 600, 500));
        // A pointer-up with no index bits lifts index 0, the finger with id 0, so id 1 stays.
        detector.onTouch(touch(MotionEvent.ACTION_POINTER_UP, 500, 500, 600, 500));
        detector.onTouch(touch(POINTER_2_DOWN, new int[]{1, 2}, 600, 500, 600, 400));
        // From the remaining finger at (600, 500), the vector turns from (0, -100) to (100, 0):
        // +90 on screen, so -90 again, and one more call.
        detector.onTouch(touch(MotionEvent.ACTION_MOVE, new int[]{1, 2}, 600, 500, 700, 500));
        assertEquals(-90f, detector.getRotation(), 1e-3f);
        assertEquals(4, calls[0]);
    }

    @Test
    public void devicePositionByDeviceId() {
        ShadowBuild.setDevice("sailfish");
        // A known device id gives its stored mount offset in millimetres.
        DevicePositionLookup.Offset3D pixel = DevicePositionLookup.getDevicePosition();
        assertEquals("[x=134.6176, y=-15.238614, z=2.45]", pixel.toString());
        ShadowBuild.setDevice("no-such-phone");
        // An unknown device gets a zero offset.
        assertEquals("[x=0.0, y=0.0, z=0.0]", DevicePositionLookup.getDevicePosition().toString());
        // "joan" is told apart by MODEL
        ShadowBuild.setDevice("JOAN");
        ShadowBuild.setModel("LGV35");
        assertEquals(DevicePositionLookup.DeviceModel.LG_V30P, DevicePositionLookup.detectDeviceModel());
        ShadowBuild.setModel("LG-H930");
        assertEquals(DevicePositionLookup.DeviceModel.LG_V30, DevicePositionLookup.detectDeviceModel());
    }
}
