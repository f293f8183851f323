/*
 * Shows one floor's rooms on a canvas five times the size of the screen. The user can pan and
 * pinch-zoom the canvas, and can select, drag and rotate rooms. Each finished drag or rotation is
 * written to the database and given an undo entry. The user can also delete rooms, toggle
 * dimension labels, export a JPEG sheet with an info table, and return a result to the calling
 * screen. onCreate loads the floor, plan and rooms, builds one PathAnnotation per room through
 * loadRoom, and hands them to the editor view in refreshEditor. TouchListener routes every touch
 * to the rotate, scale or pan detector and commits changes on ACTION_UP. The listeners share
 * selectedIndex, prevSelectedIndex, moved, rotating, lastAngle and scale through the static
 * accessors.
 */
package net.belmerix.arrimone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.ar.sceneform.math.Vector3;

import es.dmoral.toasty.Toasty;

import app.ar.GeometryUtil;
import app.chart.UnitSettingsPopup;

import floorplan.Floor;
import floorplan.Floor.FloorType;
import floorplan.Plan;
import floorplan.PlanDatabase;
import floorplan.Room;
import floorplan.Room.RoomType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.belmerix.arrimone.view.FloorPlanEditorView;
import net.belmerix.arrimone.view.PathAnnotation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stfalcon.universalpickerdialog.UniversalPickerDialog;

public class FloorPlanEditorActivity extends AppCompatActivity {
    public FloorPlanEditorView editorView;       // 画布
    public UnitSettingsPopup measurement;              // 计量单位
    public RelativeLayout addRoomPanel;        // 添加新房间的面板
    public Plan project;                         // 工程
    public String title;
    public PlanDatabase database;                      // 数据库
    public RoomType currentRoomType;                   // 当前选中要添加的房间类型
    /**
     * onEditorBackToMenu reads this value: while it is 1, a back press only hides the add-room
     * panel and resets it to 0.
     */
    public int addRoomStep = 0;                        // 添加房间的步骤（0未添加，1选择房间类型）
    public boolean fromMain;                         // 是否是从MainActivity主界面过来的
    /**
     * Comes from the "floorId" intent extra; onCreate finishes the activity when it is 0 or
     * negative.
     */
    public int floorId = 0;                            // 楼层ID
    /**
     * Set in onCreate to five times the real display size in pixels. It is used as the editor
     * view's layout size and is also passed to the view in refreshEditor.
     */
    public int editorWidth, editorHeight;              // 绘制画面的宽与高
    /**
     * Parallel to rooms: index i in both lists is the same room. UndoAction.roomIndex and
     * selectedIndex use this index, so both lists must be changed together, as deleteRoom does.
     */
    public List<PathAnnotation> roomViews = new ArrayList<>();  // 所有的房间标注
    public List<Room> rooms;

    /**
     * Holds the room left selected by the last tap, or -1. At ACTION_UP, TouchListener copies it
     * back into selectedIndex.
     */
    public int prevSelectedIndex = -1;
    /**
     * While a finger is down this is the room under the touch point, or -1; TouchListener
     * recomputes it on every event.
     */
    public int selectedIndex = -1;
    public boolean showDimension = true;

    /**
     * These static getters and setters take the activity explicitly, and each setter returns the
     * value it just stored; the inner listeners reach shared state through them.
     */
    public static float getLastAngle(FloorPlanEditorActivity instance) {
        return instance.lastAngle;
    }

    public static float setLastAngle(FloorPlanEditorActivity instance, float value) {
        instance.lastAngle = value;
        return instance.lastAngle;
    }

    public static FloorPlanEditorView getEditorView(FloorPlanEditorActivity instance) {
        return instance.editorView;
    }

    /**
     * Fed only from TouchListener: either while a rotation is in progress, or when the touch falls
     * inside the editor view's corners polygon.
     */
    public GestureDetector rotateDetector;             // 旋转事务监听

    public static GestureDetector getRotateDetector(FloorPlanEditorActivity instance) {
        return instance.rotateDetector;
    }

    /**
     * Receives every touch that is not routed to the rotate detector; it handles taps and
     * one-finger scrolls.
     */
    public GestureDetector panDetector;                // 平移事务监听

    public static ScaleGestureDetector getScaleDetector(FloorPlanEditorActivity instance) {
        return instance.scaleDetector;
    }

    /**
     * Receives the same touches as panDetector, just before it, so pinch zoom works alongside
     * panning.
     */
    public ScaleGestureDetector scaleDetector;         // 缩放事务监听

    public static GestureDetector getPanDetector(FloorPlanEditorActivity instance) {
        return instance.panDetector;
    }

    public static int getPrevSelectedIndex(FloorPlanEditorActivity instance) {
        return instance.prevSelectedIndex;
    }

    public static int setPrevSelectedIndex(FloorPlanEditorActivity instance, int value) {
        instance.prevSelectedIndex = value;
        return instance.prevSelectedIndex;
    }

    public static float getScale(FloorPlanEditorActivity instance) {
        return instance.scale;
    }

    public static float setScale(FloorPlanEditorActivity instance, float value) {
        instance.scale = value;
        return instance.scale;
    }

    /**
     * Set by PanTapListener while a selected room is dragged. Once it is true, TouchListener stops
     * routing to the rotate detector, and on ACTION_UP it commits the new origin and clears the
     * flag.
     */
    public boolean moved = false;                      // 选中的房间是否被拖动过
    /**
     * The signed angle that the previous rotate scroll reported within the current gesture;
     * TouchListener resets it to 0 at ACTION_UP.
     */
    public float lastAngle = 0f;
    /**
     * Set on the first rotate scroll. It keeps later events going to the rotate detector and makes
     * PanTapListener ignore scrolls until ACTION_UP commits the rotation.
     */
    public boolean rotating = false;                   // 选中的房间是否正在旋转
    /**
     * Current zoom factor, kept within 0.5 to 5 by ScaleListener and passed to the editor view.
     */
    public float scale = 1f;
    public static boolean isMoved(FloorPlanEditorActivity instance) {
        return instance.moved;
    }
    public static boolean setMoved(FloorPlanEditorActivity instance, boolean value) {
        instance.moved = value;
        return instance.moved;
    }
    public static int getSelectedIndex(FloorPlanEditorActivity instance) {
        return instance.selectedIndex;
    }
    public static int setSelectedIndex(FloorPlanEditorActivity instance, int value) {
        instance.selectedIndex = value;
        return instance.selectedIndex;
    }
    public static List getRoomViews(FloorPlanEditorActivity instance) {
        return instance.roomViews;
    }
    public static List getRooms(FloorPlanEditorActivity instance) {
        return instance.rooms;
    }

    /**
     * Used as a stack: each entry stores a room's saved state before a committed drag or rotation,
     * and onBackOneStep removes the last entry.
     */
    public List<UndoAction> undoStack = new ArrayList<>();   // 撤销操作记录
    public static List getUndoStack(FloorPlanEditorActivity instance) {
        return instance.undoStack;
    }

    public static boolean isRotating(FloorPlanEditorActivity instance) {
        return instance.rotating;
    }
    public static boolean setRotating(FloorPlanEditorActivity instance, boolean value) {
        instance.rotating = value;
        return instance.rotating;
    }

    /**
     * loadRoom adds each room's polygon area here. onCreate shows the sum when the floor has more
     * than one room.
     */
    public float totalArea = 0f;

    /**
     * Multiplies the running zoom by each pinch step and then clamps it. For example, a scale of 4
     * with factor 1.5 gives 6, which is clamped to 5. The result is pushed to the editor view,
     * rooms are laid out again and the view is redrawn.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();

            if (scale < 0.5f) {
                scale = 0.5f;
            } else if (scale > 5f) {
                scale = 5f;
            }

            setScale(FloorPlanEditorActivity.this, scale);
            FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).setEditorScale(getScale(FloorPlanEditorActivity.this));
            FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).layoutRooms();
            FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).invalidate();

            return super.onScale(detector);
        }
    }

    /**
     * Handles gestures that start on the selected room's handle. A tap toggles selection exactly
     * as PanTapListener does, and a scroll turns the selected room about its centroid.
     */
    public class RotateTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Tap toggle, traced: with prev -1, tapping room 2 selects it and prev becomes 2.
            // Tapping room 3 deselects 2, selects 3 and sets prev to 3. Tapping room 3 again
            // toggles it off; selectedIndex and prev both become -1.
            if (getSelectedIndex(FloorPlanEditorActivity.this) != -1) {
                if (getPrevSelectedIndex(FloorPlanEditorActivity.this) != -1 && getPrevSelectedIndex(FloorPlanEditorActivity.this) != getSelectedIndex(FloorPlanEditorActivity.this)) {
                    ((PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getPrevSelectedIndex(FloorPlanEditorActivity.this))).setSelected(false);
                }
                PathAnnotation room = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));
                room.setSelected(!room.isSelected());
                getEditorView(FloorPlanEditorActivity.this).invalidate();
                if (getSelectedIndex(FloorPlanEditorActivity.this) == getPrevSelectedIndex(FloorPlanEditorActivity.this)) {
                    setSelectedIndex(FloorPlanEditorActivity.this, -1);
                }
                setPrevSelectedIndex(FloorPlanEditorActivity.this, getSelectedIndex(FloorPlanEditorActivity.this));
            }
            return super.onSingleTapUp(event);
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // GestureDetector can pass a null start event when it never saw the down event.
            // Without this guard the rotation math below would fail on it.
            if (e1 == null || e2 == null) return super.onScroll(e1, e2, distanceX, distanceY);

            if (getSelectedIndex(FloorPlanEditorActivity.this) != -1) {
                // From now on TouchListener sends every event to this detector, and panning skips
                // scrolls until ACTION_UP.
                setRotating(FloorPlanEditorActivity.this, true);
                PathAnnotation room = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));

                PointF center = GeometryUtil.polygonCentroid(room.getVertices());
                Vector3 vertex = new Vector3(e1.getX(), e1.getY(), 0f);

                Vector3 mainAxis = new Vector3(center.x, center.y, 0f);
                Vector3 prevAxis = Vector3.subtract(mainAxis, vertex);
                Vector3 currentAxis = Vector3.subtract(mainAxis, new Vector3(e2.getX(), e2.getY(), 0f));
                // This is the z part of the cross product of (start − centre) and (current −
                // centre); its sign gives the turn direction. For example, centre (0,0), e1 (10,0)
                // and e2 (0,10) give 10·10 − 0·0 = 100, which is above 0, so the angle is negated.
                float dirAxis = (e1.getX() - center.x) * (e2.getY() - center.y) - (e1.getY() - center.y) * (e2.getX() - center.x);

                // angleBetweenVectors gives an unsigned angle between the two centre-to-finger
                // vectors, so the sign has to come from dirAxis.
                float angle = Vector3.angleBetweenVectors(prevAxis, currentAxis);
                if (dirAxis > 0) {
                    // counterclockwise
                    angle = -angle;
                }
                // angle is measured from the gesture's first point, so only its change
                // since the last callback is applied. lastAngle is reset to 0 on ACTION_UP.
                room.setRotation(room.getRotation() - (angle - getLastAngle(FloorPlanEditorActivity.this)));
                getEditorView(FloorPlanEditorActivity.this).layoutRooms();
                getEditorView(FloorPlanEditorActivity.this).invalidate();
                // Stored after applying the delta. For example, callbacks reporting 10 and then 15
                // change the rotation by −10 and then by −5.
                setLastAngle(FloorPlanEditorActivity.this, angle);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Handles every touch not routed to the rotate detector. Taps toggle selection with the same
     * rules as RotateTapListener; one-finger scrolls either pan the whole canvas or drag the
     * selected room.
     */
    public class PanTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (getSelectedIndex(FloorPlanEditorActivity.this) != -1) {
                if (getPrevSelectedIndex(FloorPlanEditorActivity.this) != -1 && getPrevSelectedIndex(FloorPlanEditorActivity.this) != getSelectedIndex(FloorPlanEditorActivity.this)) {
                    ((PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getPrevSelectedIndex(FloorPlanEditorActivity.this))).setSelected(false);
                }
                PathAnnotation room = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));
                room.setSelected(!room.isSelected());
                getEditorView(FloorPlanEditorActivity.this).invalidate();
                if (getSelectedIndex(FloorPlanEditorActivity.this) == getPrevSelectedIndex(FloorPlanEditorActivity.this)) {
                    setSelectedIndex(FloorPlanEditorActivity.this, -1);
                }
                setPrevSelectedIndex(FloorPlanEditorActivity.this, getSelectedIndex(FloorPlanEditorActivity.this));
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Multi-finger moves belong to the pinch zoom, not to panning or dragging.
            // e1 is null when this detector never saw the gesture's down event.
            boolean multiTouch = (e1 != null && e1.getPointerCount() > 1) || e2.getPointerCount() > 1;
            if (multiTouch) return super.onScroll(e1, e2, distanceX, distanceY);

            if (isRotating(FloorPlanEditorActivity.this)) return super.onScroll(e1, e2, distanceX, distanceY);
            // Scroll distances are divided by the zoom only when zoomed in, so the content tracks
            // the finger. The distance is cast to int before the division. For example, distanceX
            // 10.7 at scale 2 becomes −10/2 = −5.0.
            float scale = getScale(FloorPlanEditorActivity.this) > 1f ? getScale(FloorPlanEditorActivity.this) : 1f;

            // The room is dragged only when the finger is on the room that is already
            // tapped-selected (selectedIndex equals prev and is not −1). In every other case the
            // whole canvas pans.
            if ((getSelectedIndex(FloorPlanEditorActivity.this) == -1 && getPrevSelectedIndex(FloorPlanEditorActivity.this) == -1) || getSelectedIndex(FloorPlanEditorActivity.this) != getPrevSelectedIndex(FloorPlanEditorActivity.this)) {
                // The offset is the negative of the scroll distance, because GestureDetector
                // reports distance as previous minus current position.
                getEditorView(FloorPlanEditorActivity.this).editorPosition.offset(-(int)distanceX/scale,-(int)distanceY/scale);
                getEditorView(FloorPlanEditorActivity.this).layoutRooms();
                getEditorView(FloorPlanEditorActivity.this).invalidate();
            } else {
                // Marks the drag so that ACTION_UP stores the new origin in the database and
                // pushes a Scroll undo entry.
                setMoved(FloorPlanEditorActivity.this, true);
                PathAnnotation room = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));
                // The origin point is offset in place and then set back, so the view picks up the
                // change before layout.
                PointF pointF = room.getOrigin();
                pointF.offset(-(int)distanceX/scale,-(int)distanceY/scale);
                room.setOrigin(pointF);
                getEditorView(FloorPlanEditorActivity.this).layoutRooms();
                getEditorView(FloorPlanEditorActivity.this).invalidate();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void onRoomTypePicked(ArrayList list, TextView typeTxt, int[] positions, int key) {
        // positions[0] is the chosen row in the picker's single column, used as an index into the
        // list the picker was built from.
        currentRoomType = (RoomType)list.get(positions[0]);
        typeTxt.setText(currentRoomType.toString());
    }

    @SuppressWarnings("unchecked")
    private void showRoomTypePicker(TextView typeTxt, View view) {
        ArrayList<RoomType> roomTypes = RoomType.getAll();

        int initIndex = roomTypes.indexOf(currentRoomType);
        new UniversalPickerDialog.Builder(this)
                .setBackgroundColor(Color.WHITE)
                .setListener((positions, key) -> onRoomTypePicked(roomTypes, typeTxt, positions, key))
                .setInputs(new UniversalPickerDialog.Input(initIndex, roomTypes))
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .show();
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public void onAddRoom(View view) {
        addRoomPanel.setVisibility(View.VISIBLE);
        if (currentRoomType == null) {
            currentRoomType = RoomType.KITCHEN;
        }

        TextView typeTxt = addRoomPanel.findViewById(R.id.txtAddRoomType);
        typeTxt.setText(currentRoomType.toString());
        typeTxt.setOnClickListener(btn -> showRoomTypePicker(typeTxt, btn));

        addRoomStep = 1;
    }

    /**
     * Ends the editor and asks the caller to start a new room, passing floorId and the chosen
     * type's code. currentRoomType must already be set, which onAddRoom does. A MainActivity
     * caller gets showMenu=false with CLEAR_TOP; any other caller gets backMain=true.
     */
    public void onEditorStartRoom(View view) {
        if (fromMain) {
            Intent data = new Intent(this, MainActivity.class);
            data.putExtra("showMenu", false);
            data.putExtra("addRoomFloorId", floorId);
            data.putExtra("addRoomRoomType", currentRoomType.getCode());
            data.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            setResult(RESULT_OK, data);
        } else {
            Intent data = new Intent(this, FloorPlanActivity.class);
            data.putExtra("backMain", true);
            data.putExtra("addRoomFloorId", floorId);
            data.putExtra("addRoomRoomType", currentRoomType.getCode());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * If the add-room panel is open, this only closes it. Otherwise it finishes with −1 for both
     * room extras, meaning no room to add, and with showMenu=true or backMain=false.
     */
    public void onEditorBackToMenu(View view) {
        if (addRoomStep == 1) {
            addRoomPanel.setVisibility(View.GONE);
            addRoomStep = 0;
            return;
        }

        if (fromMain) {
            Intent data = new Intent(this, MainActivity.class);
            data.putExtra("showMenu", true);
            data.putExtra("addRoomFloorId", -1);
            data.putExtra("addRoomRoomType", -1);
            setResult(RESULT_OK, data);
        } else {
            Intent data = new Intent(this, FloorPlanActivity.class);
            data.putExtra("backMain", false);
            data.putExtra("addRoomFloorId", -1);
            data.putExtra("addRoomRoomType", -1);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Same −1 room extras as onEditorBackToMenu, but with showMenu=false or backMain=true, so the
     * caller heads back to its main screen.
     */
    public void onEditorBackToMain(View view) {
        if (fromMain) {
            Intent data = new Intent(this, MainActivity.class);
            data.putExtra("showMenu", false);
            data.putExtra("addRoomFloorId", -1);
            data.putExtra("addRoomRoomType", -1);
            setResult(RESULT_OK, data);
        } else {
            Intent data = new Intent(this, FloorPlanActivity.class);
            data.putExtra("backMain", true);
            data.putExtra("addRoomFloorId", -1);
            data.putExtra("addRoomRoomType", -1);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Deletes the selected room from the database and from both parallel lists, then redraws. Undo
     * entries are then fixed up because indexes have shifted. For example, deleting index 1 from
     * rooms 0–2 drops entries for 1, turns entries for 2 into 1 and keeps entries for 0. Selection
     * is cleared last, because the loop still needs the old index.
     */
    private void deleteRoom(Room currentRoom, SweetAlertDialog dialog) {
        dialog.dismiss();
        database.deleteRoom(currentRoom.getId());
        rooms.remove(selectedIndex);
        roomViews.remove(selectedIndex);
        refreshEditor();
        Iterator<UndoAction> iter = undoStack.iterator();
        while (iter.hasNext()) {
            UndoAction action = iter.next();
            if (action.roomIndex == selectedIndex) {
                iter.remove();
            } else if (action.roomIndex > selectedIndex) {
                // 后面的房间下标前移了一位
                action.roomIndex--;
            }
        }
        selectedIndex = -1;
        prevSelectedIndex = -1;
    }

    public void onDeleteRoom(View view) {
        // Without a selected room there is nothing to delete, and rooms.get(-1) would throw.
        if (selectedIndex == -1) {
            return;
        }
        // The room is captured now so that the confirm callback has its database id.
        Room currentRoom = rooms.get(selectedIndex);

        SweetAlertDialog alertDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText("Delete this room?");
        alertDialog.setConfirmText(getString(R.string.confirm));
        alertDialog.setCancelText(getString(R.string.cancel));

        alertDialog.setConfirmClickListener((dialog) -> deleteRoom(currentRoom, dialog));
        alertDialog.show();
    }

    /**
     * Undoes the most recent committed drag or rotation. The saved state is restored on the room's
     * view and on its Room, and the Room is written to the database. An empty stack does nothing.
     */
    public void onBackOneStep(View view) {
        int size = undoStack.size();
        if (size <= 0) return;
        UndoAction lastAction = undoStack.remove(size - 1);

        PathAnnotation displayPath = roomViews.get(lastAction.roomIndex);
        Room currentRoom = rooms.get(lastAction.roomIndex);
        switch (lastAction.type) {
            case Scroll:
                // position holds the Room's stored x and y from before the drag, recorded by
                // TouchListener at ACTION_UP.
                displayPath.setOrigin(lastAction.position);
                FloorPlanEditorActivity.this.editorView.layoutRooms();
                FloorPlanEditorActivity.this.editorView.invalidate();
                currentRoom.setX(lastAction.position.x);
                currentRoom.setY(lastAction.position.y);
                database.updateRoom(currentRoom);
                break;
            case Rotation:
                displayPath.setRotation(lastAction.rotation);
                getEditorView(FloorPlanEditorActivity.this).layoutRooms();
                getEditorView(FloorPlanEditorActivity.this).invalidate();
                currentRoom.setRotate(lastAction.rotation);
                database.updateRoom(currentRoom);
                break;
        }
    }

    /**
     * Flips the flag, passes it to the editor view and redraws.
     */
    public void onShowDimension(View view) {
        showDimension = !showDimension;
        editorView.setShowDimension(showDimension);
        editorView.invalidate();
    }

    public final String createScreenshotPath() {
        // The name is unique only to the second; a second save in the same second reuses the path,
        // and FileOutputStream overwrites that file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                File.separator + "FloorSketch" + File.separator + timeStamp + "_screenshot.jpg";
    }

    /**
     * Creates the parent folders when they are missing and throws when mkdirs fails. The bitmap is
     * compressed to JPEG at quality 100 in memory and then written out. A media-scan broadcast
     * then makes the gallery index the file. Any IOException from writing is rethrown with its
     * message added.
     */
    public final void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File photo = new File(path);
        if (!photo.getParentFile().exists()) {
            boolean result = photo.getParentFile().mkdirs();
            if (result == false) {
                throw new IOException("Failed to mkdirs", new Throwable());
            }
        }
        try (FileOutputStream output = new FileOutputStream(path);
             ByteArrayOutputStream outstr = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
            outstr.writeTo(output);
            output.flush();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } catch (IOException exception) {
            String message = exception.getLocalizedMessage();
            throw new IOException("Failed to save bitmap to disk" + (message != null ? (": " + message) : ""), exception);
        }
    }
    /**
     * Builds a report image the size of one screen and saves it through saveBitmap, showing a
     * success or error toast. The image holds the centre of the canvas drawn at zoom 1 and origin
     * 0, the header image, borders and an info table from project and title.
     */
    public void onSaveFloor(View view) {
        String capturePath = createScreenshotPath();

        int realWidth, realHeight;
        realWidth = editorView.getWidth();
        realHeight = editorView.getHeight();
        int screenWidth, screenHeight;
        // The editor view is five times the display, so one fifth of it gives a screen-sized
        // bitmap. For example, a 5400×10800 view gives 1080×2160, and the translate below shifts
        // by −2160 and −4320 to take the centre.
        screenWidth = realWidth / 5;
        screenHeight = realHeight / 5;
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 截取画布中间屏幕大小的区域
        canvas.translate(-(realWidth - screenWidth) / 2, -(realHeight - screenHeight) / 2);

        float prevScale = editorView.getEditorScale();
        PointF prevPosition = editorView.getEditorPosition();
        // Zoom and pan are reset so the capture does not depend on the user's current view; the
        // previous values are restored right after drawing.
        editorView.setEditorScale(1f);
        editorView.setEditorPosition(new PointF(0f, 0f));
        editorView.layoutRooms();
        editorView.invalidate();
        editorView.draw(canvas);
        editorView.setEditorScale(prevScale);
        editorView.setEditorPosition(prevPosition);
        editorView.layoutRooms();
        editorView.invalidate();

        int margin = 30;
        int lineHeight = 55;
        // The 310 pixels below the photo hold the margins plus a four-row table: 310 − 3·30 = 220
        // = 4·55. For a 1080×2160 sheet, photoHeight is 1850 and photoWidth keeps the aspect
        // ratio: 1850/2160·1080 = 925.
        int photoHeight = screenHeight - 310;
        int photoWidth = (int)(photoHeight / (float)screenHeight * screenWidth);

        Bitmap screenshot = Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, true);
        Bitmap overlay = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        overlayCanvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.STROKE);
        Paint txtPaint = new Paint();
        txtPaint.setTextAlign(Paint.Align.CENTER);
        txtPaint.setTextSize(50);
        txtPaint.setColor(getColor(R.color.txt_tbl));
        txtPaint.setStyle(Paint.Style.FILL);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.header, null);
        int contentWidth = screenWidth - margin * 2;
        // The header image is stretched across the full content width behind the screenshot. The
        // screenshot is then centred horizontally over it.
        Bitmap largeLogo = Bitmap.createScaledBitmap(logo, contentWidth, photoHeight, true);
        overlayCanvas.drawBitmap(largeLogo, margin, margin, null);
        overlayCanvas.drawBitmap(screenshot, (screenWidth - photoWidth) * 0.5f, margin, null);
        // Draws a thin frame around the photo area, then a double-width border around the whole
        // sheet.
        overlayCanvas.drawRect(margin, margin, screenWidth - margin, photoHeight + margin, paint);
        paint.setStrokeWidth(16);
        overlayCanvas.drawRect(0f, 0f, screenWidth, screenHeight, paint);
        paint.setColor(getColor(R.color.line_tbl));
        paint.setStrokeWidth(2);

        // 信息表格
        float tableTop = margin * 2 + photoHeight;
        float tableBottom = screenHeight - margin;
        overlayCanvas.drawRect(margin, tableTop, screenWidth - margin, tableBottom, paint);
        // Grid layout: horizontal lines after rows 1 and 2 span the full width, and the line after
        // row 3 spans only the left half. Vertical dividers sit at 20% and 50% for the full
        // height, and at 70% for the top two rows only. Rows 3–4 of the right half are therefore
        // one merged cell.
        Path path = new Path();
        path.moveTo(margin, tableTop + lineHeight);
        path.lineTo(screenWidth - margin, tableTop + lineHeight);
        path.moveTo(margin, tableTop + lineHeight * 2);
        path.lineTo(screenWidth - margin, tableTop + lineHeight * 2);
        path.moveTo(margin, tableTop + lineHeight * 3);
        path.lineTo(screenWidth * 0.5f, tableTop + lineHeight * 3);
        path.moveTo(margin + contentWidth * 0.2f, tableTop);
        path.lineTo(margin + contentWidth * 0.2f, tableBottom);
        path.moveTo(screenWidth * 0.5f, tableTop);
        path.lineTo(screenWidth * 0.5f, tableBottom);
        path.moveTo(margin + contentWidth * 0.7f, tableTop);
        path.lineTo(margin + contentWidth * 0.7f, tableTop + lineHeight * 2);
        overlayCanvas.drawPath(path, paint);
        txtPaint.setTextSize(32);
        txtPaint.setColor(getColor(R.color.txt_tb));
        Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
        float txtHeight = fontMetrics.bottom - fontMetrics.top;
        // Text is centred on each column's midpoint (10%, 35%, 60%, 85%). Its baseline sits at the
        // row centre plus a quarter of the text height.
        overlayCanvas.drawText("Name", margin + contentWidth * 0.1f, tableTop + lineHeight/2f + txtHeight * 0.25f, txtPaint);
        overlayCanvas.drawText(title, margin + contentWidth * 0.35f, tableTop + lineHeight/2f + txtHeight * 0.25f, txtPaint);
        overlayCanvas.drawText("Location", margin + contentWidth * 0.6f, tableTop + lineHeight/2f + txtHeight * 0.25f, txtPaint);
        if (project.getStreet() != null) {
            overlayCanvas.drawText(project.getStreet(), margin + contentWidth * 0.85f, tableTop + lineHeight/2f + txtHeight * 0.25f, txtPaint);
        }
        overlayCanvas.drawText("City", margin + contentWidth * 0.1f, tableTop + 1.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        if (project.getCity() != null) {
            overlayCanvas.drawText(project.getCity(), margin + contentWidth * 0.35f, tableTop + 1.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        }
        overlayCanvas.drawText("State", margin + contentWidth * 0.6f, tableTop + 1.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        if (project.getState() != null) {
            overlayCanvas.drawText(project.getState(), margin + contentWidth * 0.85f, tableTop + 1.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        }
        overlayCanvas.drawText("Zip", margin + contentWidth * 0.1f, tableTop + 2.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        if (project.getZip() != null) {
            overlayCanvas.drawText(project.getZip(), margin + contentWidth * 0.35f, tableTop + 2.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        }
        overlayCanvas.drawText("Date", margin + contentWidth * 0.1f, tableTop + 3.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        if (project.getDate() != null) {
            overlayCanvas.drawText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(project.getDate()), margin + contentWidth * 0.35f, tableTop + 3.5f * lineHeight + txtHeight * 0.25f, txtPaint);
        }

        // 图章，宽高比 390:46
        Bitmap stamp = BitmapFactory.decodeResource(getResources(), R.drawable.xingzhuang, null);
        int stampHeight = (int)(lineHeight * 1.8);
        // Worked for a 1080-wide sheet: height (int)(55·1.8) = 99 and width 99·390/46 = 839. The
        // limit is (540 − 30)·0.6 = 306, so the width becomes 306 and the height 306·46/390 = 36,
        // which keeps the ratio.
        int stampWidth = stampHeight * 390 / 46;
        double maxStampWidth = (screenWidth * 0.5 - margin) * 0.6;
        if (stampWidth > maxStampWidth) {
            stampWidth = (int) maxStampWidth;
            stampHeight = stampWidth * 46 / 390;
        }
        Bitmap largeStamp = Bitmap.createScaledBitmap(stamp, stampWidth, stampHeight, true);
        // This centres the stamp in the merged right-half cell. Its middle is at 75% of the
        // content width, and tableTop + 3 rows is midway between rows 3 and 4.
        float stampLeft = margin + contentWidth * 0.75f - stampWidth * 0.5f;
        float stampTop = tableTop + lineHeight * 3 - stampHeight * 0.5f;
        overlayCanvas.drawBitmap(largeStamp, stampLeft, stampTop, null);

        try {
            saveBitmap(overlay, capturePath);
        } catch (IOException exception) {
            String message = exception.getLocalizedMessage();
            Toasty.error(FloorPlanEditorActivity.this, message != null ? message : "Saved failed.").show();
            return;
        }
        Toasty.success(FloorPlanEditorActivity.this, getString(R.string.save_successfully)).show();
    }

    /**
     * Fills roomViews[i] from rooms[i]; the entry must already exist. It sets the origin, rotation
     * and title, parses the JSON outline of {x, y, d} points, adds the area to totalArea and
     * builds one length label per edge. It then turns the outline so that its longest edge is
     * horizontal, and stores the turned points, the flags and the bounding-box width and centre.
     */
    public final void loadRoom(int i) {
        Room currentRoom = rooms.get(i);
        PathAnnotation displayPath = roomViews.get(i);
        displayPath.setOrigin(new PointF(currentRoom.getX(), currentRoom.getY()));
        displayPath.setRotation(currentRoom.getRotate());
        RoomType roomType = RoomType.fromCode(currentRoom.getType());
        // A type code with no matching RoomType is shown as its raw number.
        displayPath.setTitle(roomType != null ? roomType.toString() : String.valueOf(currentRoom.getType()));
        List<PointF> vertices = new ArrayList<>();
        List<Boolean> flags = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        String data = currentRoom.getData();
        try {
            JSONArray dataJson = new JSONArray(data);
            for (int j = 0; j < dataJson.length(); j ++ ){
                JSONObject point = dataJson.getJSONObject(j);
                float x = (float)point.getDouble("x");
                float y = (float)point.getDouble("y");
                vertices.add(new PointF(x, y));
                flags.add(point.getBoolean("d"));
            }
        } catch (JSONException e) {
            // Points parsed before a malformed entry stay in the lists; the rest are skipped.
            e.printStackTrace();
        }

        // With no points, the view keeps the origin, rotation and title set above but gets no
        // outline, and nothing is added to totalArea.
        if (vertices.size() <= 0) return;
        // Repeating the first vertex and flag closes the polygon. The area is then computed on the
        // closed list, and the loop below yields one edge for each original vertex, including the
        // closing edge.
        vertices.add(vertices.get(0));
        flags.add(flags.get(0));
        float currentArea = GeometryUtil.polygonArea(vertices.toArray(new PointF[0]));
        totalArea += currentArea;
        displayPath.setText(measurement.formatAlternate(currentArea));

        PointF mainAxis = new PointF(0, 0);
        float maxWidth = 0f;
        PointF prevPoint = null;
        for(PointF currentPoint : vertices) {
            if (prevPoint != null) {
                PointF axis = GeometryUtil.subtract(currentPoint, prevPoint);
                float width = axis.length();
                labels.add(measurement.formatPrimary(width));

                if (width > maxWidth) {
                    mainAxis = axis;
                    maxWidth = width;
                }
            }
            prevPoint = currentPoint;
        }

        // 把最长的边转到水平方向
        PointF xAxis = new PointF(1, 0);
        // acos of the normalised dot product gives the unsigned angle from the x axis to the
        // longest edge, and the cross product below supplies its sign. For example, edge (0,4)
        // gives acos(0) = π/2 and cross 1·4 − 0·0 = 4 > 0, so the angle is −π/2. That rotation
        // maps (0,4) to (4,0).
        double angle = Math.acos(GeometryUtil.dot(xAxis, mainAxis) / (xAxis.length() * mainAxis.length()));
        float dirAxis = xAxis.x * mainAxis.y - mainAxis.x * xAxis.y;
        if (dirAxis > 0) {
            // counterclockwise
            angle = -angle;
        }

        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        List<PointF> rotatedVertices = new ArrayList<>();
        for (PointF currentPoint : vertices) {
            // A standard 2D rotation about the room's local (0,0), applied to every vertex while
            // tracking the bounding box of the result.
            float x = (currentPoint.x * (float)Math.cos(angle)) - (currentPoint.y * (float)Math.sin(angle));
            float y = (currentPoint.x * (float)Math.sin(angle)) + (currentPoint.y * (float)Math.cos(angle));
            rotatedVertices.add(new PointF(x, y));
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        displayPath.setPoints(rotatedVertices);
        displayPath.setFlags(flags);
        displayPath.setLabels(labels);
        // The width and centre of the turned outline's bounding box.
        displayPath.setWidth(maxX - minX);
        displayPath.setCenter(new PointF((minX + maxX)/2f, (minY + maxY)/2f));
    }

    /**
     * Hands the current room list, canvas size and zoom to the editor view, then lays out and
     * redraws. It must run again after the lists change, as deleteRoom does.
     */
    public final void refreshEditor() {
        editorView.setRoomViews(roomViews);
        editorView.setEditorWidth(editorWidth);
        editorView.setEditorHeight(editorHeight);
        editorView.setEditorScale(scale);
        editorView.layoutRooms();
        editorView.invalidate();
    }

    @Override
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_floor_plan_editor);

        Intent intent = getIntent();

        // id of the floor to edit
        floorId = intent.getIntExtra("floorId", 0);
        fromMain = intent.getBooleanExtra("fromMain", false);
        if (floorId <= 0) {
            finish();
            return;
        }

        database = PlanDatabase.getInstance(this);
        Floor floor = database.getFloor(floorId);
        if (floor == null) {
            finish();
            return;
        }
        project = database.getPlan(floor.getPlanId());
        if (project == null) {
            finish();
            return;
        }
        FloorType floorType = FloorType.fromCode(floor.getNumber());
        String floorTypeTxt = floorType != null ? floorType.toString() : String.valueOf(floor.getNumber());
        // The floor part uses the FloorType name when the number maps to one, and the raw number
        // otherwise. This title also appears in the saved sheet.
        title = project.getName() + " - " + floorTypeTxt;
        TextView projectTxt = findViewById(R.id.txtFloorTitle);
        projectTxt.setText(title);

        editorView = findViewById(R.id.editorView);
        measurement = new UnitSettingsPopup(this);
        addRoomPanel = findViewById(R.id.addRoomPanel);

        WindowManager windowManager =
                (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Prefers the real display size, which includes system bars. When the window service is
        // unavailable it falls back to the activity's display metrics.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point displayPoint = new Point();
            display.getRealSize(displayPoint);
            editorWidth = displayPoint.x;
            editorHeight = displayPoint.y;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            editorWidth = displaymetrics.widthPixels;
            editorHeight = displaymetrics.heightPixels;
        }
        // The canvas is five screens in each direction, so it can be panned. onSaveFloor divides
        // by 5 again to get a screen-sized capture.
        editorWidth *= 5;
        editorHeight *= 5;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) editorView.getLayoutParams();
        params.width = editorWidth;
        params.height = editorHeight;

        panDetector = new GestureDetector(getApplicationContext(), new PanTapListener());
        rotateDetector = new GestureDetector(getApplicationContext(), new RotateTapListener());
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        // All editor touches pass through TouchListener, which chooses which detector sees each
        // one.
        editorView.setOnTouchListener(new TouchListener());

        // New undo entries index into the room list loaded below.
        undoStack.clear();
        rooms = database.getRoomsByFloorId(floorId);
        int count = rooms.size();
        // With no rooms this returns before refreshEditor, so the editor view is never given the
        // empty list.
        if (count <= 0) return;
        for (int i = 0; i < count; i ++) {
            // Each view is added before loadRoom(i), because loadRoom reads roomViews.get(i).
            roomViews.add(new PathAnnotation());
            loadRoom(i);
        }
        // The total is shown only for two or more rooms. The label wording follows the unit system
        // chosen in UnitSettingsPopup.
        if (count > 1) {
            findViewById(R.id.floorPlanInfo).setVisibility(View.VISIBLE);
            if (measurement.currentSystemChoice().system == UnitSettingsPopup.UnitSystem.imperial) {
                ((TextView) findViewById(R.id.floorPlanInfo)).setText("Total Square Footage: " + measurement.formatAlternate(totalArea));
            } else {
                ((TextView) findViewById(R.id.floorPlanInfo)).setText("Total Square Metres: " + measurement.formatAlternate(totalArea));
            }
        }

        refreshEditor();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * One undoable change to the room at roomIndex. Scroll entries use position and Rotation
     * entries use rotation; each holds the room's state before the change.
     */
    public static class UndoAction {
        public enum ActionType {
            Scroll,
            Rotation,
        };
        public ActionType type;
        public int roomIndex;

        public UndoAction(ActionType type, int roomIndex) {
            this.type = type;
            this.roomIndex = roomIndex;
        }

        public PointF position;
        public void setPosition(PointF position) {
            this.position = position;
        }

        public float rotation;
        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
    }

    /**
     * Routes each editor touch. A committed drag or rotation is saved first on ACTION_UP. The
     * event then goes to the rotate detector when on the handle, or else a hit test sets
     * selectedIndex and the event goes to the scale and pan detectors. Finally, ACTION_UP restores
     * the tapped selection.
     */
    public final class TouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // The Room still holds its pre-drag coordinates, so those are saved in the undo entry
            // before being overwritten with the view's new origin and written to the database.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isMoved(FloorPlanEditorActivity.this) && getSelectedIndex(FloorPlanEditorActivity.this) != -1) {
                PathAnnotation currentRoomView = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));
                Room currentRoom = (Room)getRooms(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));

                UndoAction action = new UndoAction(UndoAction.ActionType.Scroll, getSelectedIndex(FloorPlanEditorActivity.this));
                action.setPosition(new PointF(currentRoom.getX(), currentRoom.getY()));

                currentRoom.setX(currentRoomView.getOrigin().x);
                currentRoom.setY(currentRoomView.getOrigin().y);
                database.updateRoom(currentRoom);
                setMoved(FloorPlanEditorActivity.this, false);
                getUndoStack(FloorPlanEditorActivity.this).add(action);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isRotating(FloorPlanEditorActivity.this) && getSelectedIndex(FloorPlanEditorActivity.this) != -1) {
                PathAnnotation currentRoomView = (PathAnnotation)getRoomViews(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));
                Room currentRoom = (Room)getRooms(FloorPlanEditorActivity.this).get(getSelectedIndex(FloorPlanEditorActivity.this));

                UndoAction action = new UndoAction(UndoAction.ActionType.Rotation, getSelectedIndex(FloorPlanEditorActivity.this));
                // Same pattern for rotation: the stored angle goes into the undo entry, then the
                // view's angle is saved. lastAngle is reset so that the next gesture starts from
                // 0.
                action.setRotation(currentRoom.getRotate());

                currentRoom.setRotate(currentRoomView.getRotation());
                database.updateRoom(currentRoom);
                setRotating(FloorPlanEditorActivity.this, false);
                setLastAngle(FloorPlanEditorActivity.this, 0f);
                getUndoStack(FloorPlanEditorActivity.this).add(action);
            }

            float x = event.getX();
            float y = event.getY();
            PointF point = new PointF(x, y);
            // Rotation routing is skipped while dragging, and until the editor view has drawn its
            // handle icon. The ACTION_UP that ends a rotation has already cleared rotating above,
            // so it reaches the rotate detector only if it lands inside corners.
            if (!isMoved(FloorPlanEditorActivity.this) && FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).iconDrawn) {
                if (isRotating(FloorPlanEditorActivity.this)) {
                    FloorPlanEditorActivity.getRotateDetector(FloorPlanEditorActivity.this).onTouchEvent(event);
                    return true;
                } else if (FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).corners != null &&
                        GeometryUtil.isPointInPolygon(point, FloorPlanEditorActivity.getEditorView(FloorPlanEditorActivity.this).corners)) {
                    FloorPlanEditorActivity.getRotateDetector(FloorPlanEditorActivity.this).onTouchEvent(event);
                    return true;
                }
            }

            // Hit test: the first room in list order whose vertices contain the point wins, or −1
            // when none does.
            setSelectedIndex(FloorPlanEditorActivity.this, -1);
            for (PathAnnotation roomView : (List<PathAnnotation>)getRoomViews(FloorPlanEditorActivity.this)) {
                if (GeometryUtil.isPointInPolygon(point, roomView.getVertices())) {
                    setSelectedIndex(FloorPlanEditorActivity.this, FloorPlanEditorActivity.getRoomViews(FloorPlanEditorActivity.this).indexOf(roomView));
                    break;
                }
            }

            // Both detectors see every event here; the pan listener ignores multi-finger scrolls,
            // so a pinch zooms without panning.
            FloorPlanEditorActivity.getScaleDetector(FloorPlanEditorActivity.this).onTouchEvent(event);
            FloorPlanEditorActivity.getPanDetector(FloorPlanEditorActivity.this).onTouchEvent(event);
            // Once the finger lifts, the tapped selection is again the one that delete, the handle
            // and the next tap act on, not the room the finger last passed over.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                setSelectedIndex(FloorPlanEditorActivity.this, getPrevSelectedIndex(FloorPlanEditorActivity.this));
            }
            return true;
        }
    }
}
