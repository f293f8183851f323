/*
 * Lets the user browse plans and their floors, then picks a floor and room type for MainActivity
 * to capture. The plan list is the starting fragment; opening a plan swaps in that plan's floor
 * list on the back stack. The fragments report through the host callbacks, which keep the editing
 * flag up to date so back first closes an open form or panel. Floor editing runs in
 * FloorPlanEditorActivity for a result. A floor chosen here or in the editor goes back to the
 * caller through returnToMain, which also finishes this activity.
 */
package net.belmerix.arrimone;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.belmerix.arrimone.fragment.FloorListFragment;
import net.belmerix.arrimone.fragment.PlanListFragment;

/**
 * Hosts the plans list and a plan's floors. A floor to add a room to goes back to MainActivity
 * as this activity's result.
 */
public class FloorPlanActivity extends AppCompatActivity
        implements PlanListFragment.FragmentHost, FloorListFragment.FloorListener {

    public static final int REQUEST_EDITOR = 273;

    public PlanListFragment planListFragment;
    public FloorListFragment floorListFragment;
    // True while the plan form or a floor panel is open, so that back closes it
    public boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_plan);
        planListFragment = new PlanListFragment();
        // commitNow attaches the plan list at once, and it is not on the back stack, so a back
        // press from it finishes the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, planListFragment)
                .commitNow();
    }

    @Override
    public void onBackPressed() {
        // While a form or panel is open, back only closes it: the floor panel if a plan is open,
        // otherwise the plan form.
        if (editing) {
            editing = false;
            if (floorListFragment != null) {
                floorListFragment.showList();
            } else {
                planListFragment.cancelEdit();
            }
            return;
        }
        // Cleared so that, after leaving a plan, a later back press goes to the plan form again
        // rather than to a detached floor list.
        floorListFragment = null;
        super.onBackPressed();
    }

    @Override
    public void onPlanOpen(int planId) {
        floorListFragment = FloorListFragment.newInstance(planId);
        // The back stack entry lets back return from the floors to the plan list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, floorListFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onPlansChanged() {
        editing = false;
    }

    @Override
    public void onEditorOpened() {
        editing = true;
    }

    @Override
    public void openFloor(int floorId, int roomType) {
        returnToMain(floorId, roomType);
    }

    @Override
    public void onFloorAdded() {
        editing = false;
    }

    @Override
    public void onFloorsChanged() {
        editing = true;
    }

    @Override
    public void onFloorEdit(int id) {
        Intent intent = new Intent(this, FloorPlanEditorActivity.class);
        intent.putExtra("floorId", id);
        intent.putExtra("fromMain", false);
        startActivityForResult(intent, REQUEST_EDITOR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and editor results with no data, are ignored.
        if (requestCode != REQUEST_EDITOR || data == null) {
            return;
        }
        int floorId = data.getIntExtra("addRoomFloorId", -1);
        // With only backMain set, floorId is still -1; MainActivity starts a capture only for ids
        // above 0, so this just returns without one.
        if (floorId > 0 || data.getBooleanExtra("backMain", false)) {
            returnToMain(floorId, data.getIntExtra("addRoomRoomType", -1));
        }
    }

    public void returnToMain(int floorId, int roomType) {
        Intent data = new Intent(this, MainActivity.class);
        data.putExtra("addRoomFloorId", floorId);
        data.putExtra("addRoomRoomType", roomType);
        setResult(RESULT_OK, data);
        finish();
    }
}
