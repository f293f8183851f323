/*
 * Builds Sceneform nodes, either directly or through MainActivity, under Robolectric and checks
 * their geometry, text and touch handling in world and screen coordinates. Small helpers build
 * renderables synchronously by joining their futures, read a node's text or submeshes back, and
 * map points from a node's local XY plane into world space, so assertions compare world points
 * within a tolerance through GeometryTest.near. Tests that need the app's scene call
 * StartTest.prepareDevice before building MainActivity; the others create a bare ArSceneView and
 * attach nodes to its scene. Touch tests feed MotionEvents to the scene view and read positions
 * back through the camera's worldToScreenPoint.
 */
package ar.taltaren;

import static app.ar.GeometryTest.POINTER_2_DOWN;
import static app.ar.GeometryTest.near;
import static app.ar.GeometryTest.touch;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import app.chart.PlanCornerView;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;
import com.google.ar.sceneform.rendering.ViewRenderable;

import net.belmerix.arrimone.MainActivity;
import net.belmerix.arrimone.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The AR nodes on the Sceneform stand-in, placed and touched as the app's scene does. */
@RunWith(RobolectricTestRunner.class)
public class NodesTest {
    /**
     * The Robolectric application, used by every renderable, material and label built in this
     * class.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Maps the point (x, y, 0) in the node's own frame to world space; z is fixed at 0, so only
     * the node's local XY plane can be probed.
     */
    static Vector3 world(Node node, float x, float y) {
        return node.localToWorldPoint(new Vector3(x, y, 0));
    }

    /**
     * join() blocks until the builder's future completes, so each test gets a ready renderable,
     * and a failed build surfaces as an exception here rather than later.
     */
    ViewRenderable panel() {
        return ViewRenderable.builder().setView(context, R.layout.view_text_node).build().join();
    }

    Material white() {
        return MaterialFactory.makeOpaqueWithColor(context, new Color(0xFFFFFFFF)).join();
    }

    /**
     * Casts through ViewRenderable and TextView, so it works only on nodes whose renderable is a
     * view with a TextView at its root; any other node fails with a ClassCastException.
     */
    static String text(Node node) {
        return ((TextView) ((ViewRenderable) node.getRenderable()).getView()).getText().toString();
    }

    /**
     * Each submesh in the ModelRenderable's definition carries its own triangle index list.
     */
    static List<RenderableDefinition.Submesh> meshes(Node node) {
        return ((ModelRenderable) node.getRenderable()).getDefinition().getSubmeshes();
    }

    @Test
    public void cylinderSpansItsTwoPoints() {
        Vector3 one = new Vector3(1, 0, 0), two = new Vector3(0, 1, -1);
        CylinderNode node = new CylinderNode(one, two, white());
        // Only the y of the cap-centre vertices is read, because the test places them on the
        // cylinder's local y axis at (0, y, 0).
        List<Vertex> v = ((ModelRenderable) node.getRenderable()).getDefinition().getVertices();
        // the last two vertices are the centres of the end caps
        near(two, world(node, 0, v.get(v.size() - 2).getPosition().y), 1e-4f);
        // Order matters: the second-to-last vertex must land on the second point and the last
        // vertex on the first, each within 1e-4.
        near(one, world(node, 0, v.get(v.size() - 1).getPosition().y), 1e-4f);
    }

    @Test
    public void labelNodeFillsItsTexts() {
        // The arguments are passed as type, name, time, and each is checked against its own view
        // id below, so a mismatch between the constructor and the layout fails here.
        LabelNode node = new LabelNode(context, new Vector3(1, 2, 3), Quaternion.identity(), "Circle", "Pipe 1", "10:42", 2f);
        android.view.View view = ((ViewRenderable) node.getRenderable()).getView();
        assertEquals("Pipe 1", ((TextView) view.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Circle", ((TextView) view.findViewById(R.id.tvType)).getText().toString());
        assertEquals("10:42", ((TextView) view.findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void labelsTurnToTheCameraEachFrame() {
        StartTest.prepareDevice();
        // setup() takes the activity through create, start and resume; try-with-resources closes
        // the controller when the test ends.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = c.get();
            // placeMeasurePoint(2f) puts a TextLabelNode first in measureNodes, whose text must
            // equal what the popup formats for the same value.
            activity.placeMeasurePoint(2f);
            TextLabelNode label = (TextLabelNode) activity.measureNodes.get(0);
            assertEquals(activity.popup.formatPrimary(2f), text(label));
            // The second constructor argument is passed as null; the marker's own label field is
            // what gets checked below.
            MarkerNode marker = new MarkerNode(new Vector3(1, 0, -3), null, panel(), 2f);
            marker.setParent(activity.arSceneView.getScene());
            Camera camera = activity.arSceneView.getScene().getCamera();
            // The camera is moved above and to the side of the labels, so facing it takes a turn
            // about more than one axis.
            camera.setWorldPosition(new Vector3(3, 1, 0));
            // Advances the main looper's clock by 100 ms and runs whatever falls due, giving the
            // scene's per-frame updates a chance to turn the labels before the check.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Node node : new Node[]{label, marker.label}) {
                Vector3 toCamera = Vector3.subtract(camera.getWorldPosition(), node.getWorldPosition()).normalized();
                // Sceneform's back vector is local +z, so a label that faces the camera has its
                // rotated back axis equal to the unit vector towards the camera.
                near(toCamera, node.getWorldRotation().rotateVector(Vector3.back()), 1e-4f);
                // A zero world y for the rotated right axis means the label has no roll and stays
                // level while it turns.
                assertEquals(0f, node.getWorldRotation().rotateVector(Vector3.right()).y, 1e-4f);
            }
        }
    }

    @Test
    public void polylineAndCubeBuildTheirTriangles() {
        // The four corners of a unit square in the y = 0 plane, given in order around its edge.
        PolylineNode polyline = new PolylineNode(context, asList(Vector3.zero(), Vector3.right(), new Vector3(1, 0, 1), Vector3.back()));
        // The square is fanned from vertex 0 into (0,1,2) and (0,2,3), and each triangle is
        // followed by its reverse, giving 2 triangles × 2 windings × 3 = 12 indices.
        assertEquals(asList(0, 1, 2, 0, 2, 1, 0, 2, 3, 0, 3, 2), meshes(polyline).get(0).getTriangleIndices());
        // corners of a unit cube: 0 next to 1, 2 and 3, 7 opposite; its faces add up to 6
        List<Vector3> corners = asList(Vector3.zero(), Vector3.right(), Vector3.up(), Vector3.back(),
                new Vector3(1, 0, 1), new Vector3(1, 1, 0), new Vector3(0, 1, 1), Vector3.one());
        // Sums the area of the first triangle of each cube submesh.
        float area = 0;
        for (RenderableDefinition.Submesh mesh : meshes(new CubeNode(context, corners))) {
            List<Integer> t = mesh.getTriangleIndices();
            // Indices 3 to 5 repeat the first triangle with its winding reversed, so the same face
            // is given with the opposite facing.
            assertEquals(asList(t.get(2), t.get(1), t.get(0)), t.subList(3, 6));
            // Half the length of the cross product of two edges is the triangle's area; for
            // corners 0, 1 and 2 that is |(1,0,0) × (0,1,0)| / 2 = |(0,0,1)| / 2 = 0.5.
            area += Vector3.cross(Vector3.subtract(corners.get(t.get(1)), corners.get(t.get(0))),
                    Vector3.subtract(corners.get(t.get(2)), corners.get(t.get(0)))).length() / 2;
        }
        assertEquals(6f, area, 1e-5f);
    }

    /**
     * Down, move and up are sent at 0, 10 and 20 ms with the same down time; when from equals to,
     * the sequence acts as a tap, which the tests use to select and deselect.
     */
    static void drag(ArSceneView view, Vector3 from, Vector3 to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    @Test
    public void roomPanelSelectsThenMovesTurnsAndResizes() {
        StartTest.prepareDevice();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = c.get();
            // startRoomCapture(1, 0) creates the activity's roomPanel, whose view the next line
            // casts to PlanCornerView.
            activity.startRoomCapture(1, 0);
            ResizableViewNode panel = activity.roomPanel;
            PlanCornerView view = (PlanCornerView) ((ViewRenderable) panel.getRenderable()).getView();
            ArSceneView scene = activity.arSceneView;
            Camera camera = scene.getScene().getCamera();
            // step back until the 3 m panel is all in view
            camera.setWorldPosition(new Vector3(0, 0, 5));
            // The panel centre's position on screen; every later drag is aimed in screen pixels
            // relative to it.
            Vector3 centre = camera.worldToScreenPoint(panel.getWorldPosition());
            drag(scene, centre, centre);
            // A drag of zero length on the panel is a tap, and it selects the panel.
            assertTrue(view.getIsSelected());

            Vector3 moved = Vector3.add(centre, new Vector3(30, 10, 0));
            drag(scene, centre, moved);
            // The centre must follow the finger to within 1.5 px, and the move must keep the
            // selection.
            near(moved, camera.worldToScreenPoint(panel.getWorldPosition()), 1.5f);
            assertTrue(view.getIsSelected());

            // a corner turned 20 degrees about the centre stays under the finger
            Vector3 corner = camera.worldToScreenPoint(world(panel, 1.3f, 1.3f));
            // arm is the corner's offset from the current centre on screen, and the standard 2D
            // rotation by 20 degrees gives the target point; because screen y points down, a
            // positive angle turns clockwise on screen.
            Vector3 arm = Vector3.subtract(corner, moved);
            float cos = (float) Math.cos(Math.toRadians(20)), sin = (float) Math.sin(Math.toRadians(20));
            Vector3 turned = Vector3.add(moved, new Vector3(arm.x * cos - arm.y * sin, arm.x * sin + arm.y * cos, 0));
            drag(scene, corner, turned);
            // After the drag, the same local point (1.3, 1.3) must sit under the finger's end
            // point.
            near(turned, camera.worldToScreenPoint(world(panel, 1.3f, 1.3f)), 1.5f);

            // the right edge pulled outwards widens the panel and keeps its area
            Vector3 edge = camera.worldToScreenPoint(world(panel, 1.3f, 0));
            // Drags 20 px further outwards along the line from the centre through the edge point
            // at local (1.3, 0).
            drag(scene, edge, Vector3.add(edge, Vector3.subtract(edge, moved).normalized().scaled(20)));
            assertTrue(panel.width > 3.3f);
            // Width times height must stay 9.290304 within 1e-3, so the height shrinks as the
            // width grows past 3.3.
            assertEquals(9.290304f, panel.width * panel.height, 1e-3f);
            // The view's actHeight mirrors the node's height exactly, with no tolerance.
            assertEquals(panel.height, view.actHeight, 0f);

            // a second tap deselects, and drags are then ignored
            drag(scene, moved, moved);
            // Tapping the centre again turns the selection off.
            assertFalse(view.getIsSelected());
            drag(scene, moved, centre);
            // With nothing selected, dragging from moved back to centre leaves the panel where it
            // was.
            near(moved, camera.worldToScreenPoint(panel.getWorldPosition()), 1.5f);
        }
    }

    @Test
    public void arrowTurnsWithTwoFingersAndShowsTheAngle() {
        // A bare scene view with no activity; the arrow's label, line and axis are set by hand
        // through its fields.
        ArSceneView view = new ArSceneView(context);
        RotatingArrowNode arrow = new RotatingArrowNode(new Vector3(0, 0, -2), Quaternion.identity(), panel());
        arrow.label = new TextLabelNode(context, "", new Vector3(0, 0.2f, -2), 1f);
        arrow.line = new CylinderNode(new Vector3(-0.5f, 0, -2), new Vector3(0.5f, 0, -2), white());
        arrow.axis = Vector3.forward();
        arrow.setParent(view.getScene());
        arrow.label.setParent(view.getScene());
        // c is the arrow's centre on screen, and both fingers are placed relative to it.
        Vector3 c = view.getScene().getCamera().worldToScreenPoint(arrow.getWorldPosition());
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, c.x, c.y));
        // The second finger goes down 100 px to the right, so the two-finger vector starts at
        // (100, 0).
        view.dispatchTouchEvent(touch(POINTER_2_DOWN, c.x, c.y, c.x + 100, c.y));
        // Moving the second finger to 100 px below c makes the vector (0, 100); with screen y
        // pointing down, this is a 90 degree clockwise turn, shown as -90.0.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c.x, c.y, c.x, c.y + 100));
        // Both sides use String.format with the default locale, so the decimal separator matches
        // in any locale the test runs under.
        assertEquals(String.format("%.1f°", -90f), text(arrow.label));
        // a clockwise turn on screen turns the arrow clockwise as the camera sees it
        near(new Vector3(0, -1, 0), arrow.getWorldRotation().rotateVector(Vector3.right()), 1e-4f);
        // 135 degrees further: past -180 the label wraps by a full turn, as the arrow does
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c.x, c.y, c.x - 100, c.y - 100));
        // -90 plus a further -135 gives -225, and adding 360 gives the 135.0 shown.
        assertEquals(String.format("%.1f°", 135f), text(arrow.label));
    }

    @Test
    public void spinningNodeSpinsOnceInTheScene() {
        ArSceneView view = new ArSceneView(context);
        SpinningNode spinning = new SpinningNode(new Vector3(0, 0, -1), 0.172f, Quaternion.identity(), panel(), panel());
        // The animator does not exist until the node joins a scene, so it is null straight after
        // construction.
        assertNull(spinning.rotationAnimator);
        spinning.setParent(view.getScene());
        assertTrue(spinning.rotationAnimator.isStarted());
        // a third of the 9 s turn: 120 degrees about z
        spinning.rotationAnimator.setCurrentPlayTime(3000);
        // (-0.866, 0.5, 0) lies at 150 degrees; turning it a further 120 degrees about z brings it
        // to 270 degrees, which is (0, -1, 0). The rotation checked is that of the inner node.
        near(new Vector3(0, -1, 0), spinning.inner.getLocalRotation().rotateVector(new Vector3(-0.8660254f, 0.5f, 0)), 0.03f);
    }

    @Test
    public void viewNodeLaysItsViewFlat() {
        ViewNode node = new ViewNode(new Vector3(1, 0, -2), panel());
        // Zero tolerance means the node sits exactly at the given point; below, local (0, 1, 0)
        // maps to (1, 0, -2) + 10 × (0, 0, 1) = (1, 0, 8).
        near(new Vector3(1, 0, -2), node.getWorldPosition(), 0);
        // local up becomes world back, ten times larger
        near(new Vector3(1, 0, 8), world(node, 0, 1), 1e-5f);
    }
}
