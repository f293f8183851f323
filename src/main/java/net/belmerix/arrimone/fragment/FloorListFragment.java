/*
 * Shows the floors of one plan, loaded from PlanDatabase by the plan id in the fragment arguments,
 * as a four-column grid. It swaps the grid for a placeholder form to add a floor or copy one.
 * FloorActions, built in initListeners and passed to FloorListAdapter, is how grid items call
 * back. Add opens the form with a confirm button, select opens it with a save button, and edit and
 * delete act on a floor directly. Confirm opens or creates a floor of the picked type through the
 * host's FloorListener. Save copies the selected floor's rooms into a new floor and puts it first
 * in the list.
 */
package net.belmerix.arrimone.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.ui.adapter.FloorListAdapter;
import app.ui.adapter.GridSpacingItemDecoration;

import es.dmoral.toasty.Toasty;

import floorplan.Floor;
import floorplan.Floor.FloorType;
import floorplan.Plan;
import floorplan.PlanDatabase;
import floorplan.Room;
import floorplan.Room.RoomType;

import java.util.ArrayList;
import java.util.List;

import net.belmerix.arrimone.R;

import stfalcon.universalpickerdialog.UniversalPickerDialog;

/**
 * a fragment representing a list of floors.
 * Activities containing this fragment MUST implement the
 * {@link FloorListener} interface.
 */
public class FloorListFragment extends Fragment {
    private static final String ARG_PLAN_ID = "planId";
    public Plan plan;
    public List<Floor> floors;
    public RecyclerView recyclerView;
    public FloorListAdapter adapter;
    /**
     * Shared by the add and copy forms and kept between them; it defaults to F1 the first time
     * either form opens.
     */
    public FloorType selectedFloorType;
    /**
     * Room kind picked in the add form, defaulting to KITCHEN; its code is what confirmFloor hands
     * to openFloor.
     */
    public RoomType selectedKind;
    public RelativeLayout placeholderLayout;
    /**
     * Source floor for saveNewFloor, set by selectFloor and never cleared here, so save does
     * nothing until a floor has been selected once.
     */
    public Floor selectedFloor;
    public FloorActions floorActions;
    public FloorListener listener;

    public PlanDatabase database;

    public FloorListFragment() {
        // Required empty public constructor
    }

    /**
     * The plan id travels in the argument bundle, which Android restores when it recreates the
     * fragment; onCreate reads it back.
     */
    public static FloorListFragment newInstance(int planId) {
        FloorListFragment fragment = new FloorListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PLAN_ID, planId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs placeholderLayout and recyclerView already looked up, and must run before
     * setupRecyclerView, which hands floorActions to the adapter.
     */
    public final void initListeners() {
        placeholderLayout.findViewById(R.id.button_confirm).setOnClickListener(this::onConfirmClick);
        placeholderLayout.findViewById(R.id.button_save).setOnClickListener(this::onSaveClick);
        floorActions = new FloorActions() {
            @Override
            public void showAddView() {
                placeholderLayout.findViewById(R.id.button_add).setVisibility(View.VISIBLE);
                placeholderLayout.findViewById(R.id.button_save).setVisibility(View.GONE);
                placeholderLayout.findViewById(R.id.button_confirm).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
                // Only the first opening picks a default; later openings show whatever was last
                // picked in either form.
                if (selectedFloorType == null) {
                    selectedFloorType = FloorType.F1;
                }
                TextView textView = placeholderLayout.findViewById(R.id.text_floor_type);
                textView.setText(selectedFloorType.toString());
                textView.setOnClickListener(view-> {
                    showFloorTypePicker(textView, view);
                });
                if (selectedKind == null) {
                    selectedKind = RoomType.KITCHEN;
                }
                TextView textRoomType = placeholderLayout.findViewById(R.id.text_room_type);
                textRoomType.setText(selectedKind.toString());
                textRoomType.setOnClickListener(view-> {
                    showRoomTypePicker(textRoomType, view);
                });
                // Called after the form is shown, while listener is set only between onAttach and
                // onDetach.
                listener.onFloorsChanged();
            }

            private void showRoomTypePicker(TextView textView, View view) {
                ArrayList<RoomType> inputs = RoomType.getAll();
                // The current choice preselects the picker; positions[0] is the index picked in its
                // single input column.
                int selectedIndex = inputs.indexOf(selectedKind);
                new UniversalPickerDialog.Builder(getContext())
                        .setBackgroundColor(Color.WHITE)
                        .setListener((positions, key) -> {
                            selectedKind = inputs.get(positions[0]);
                            textView.setText(selectedKind.toString());
                        })
                        .setInputs(new UniversalPickerDialog.Input(selectedIndex, inputs))
                        .setPositiveButtonText(R.string.title_ok)
                        .setNegativeButtonText(R.string.title_cancel)
                        .show();
            }

            @Override
            public void confirmDelete(int position) {
                if (getContext() == null) {
                    return;
                }
                // Adapter positions are one ahead of list indexes: position 1 maps to
                // floors.get(0), so position must be at least 1.
                Floor floor = floors.get(position - 1);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("Delete this floor?");
                sweetAlertDialog.setConfirmText(getString(R.string.delete));
                sweetAlertDialog.setCancelText(getString(R.string.title_cancel));
                // The floor and position are captured when the dialog opens. Confirming deletes
                // the database row and the list entry together, then redraws the whole grid.
                sweetAlertDialog.setConfirmClickListener(dialog -> {
                    dialog.dismiss();
                    database.deleteFloor(floor.getId());
                    floors.remove(position - 1);
                    adapter.notifyDataSetChanged();
                });
                sweetAlertDialog.show();
            }

            @Override
            public void selectFloor(int position) {
                placeholderLayout.findViewById(R.id.button_add).setVisibility(View.GONE);
                placeholderLayout.findViewById(R.id.button_confirm).setVisibility(View.GONE);
                placeholderLayout.findViewById(R.id.button_save).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
                // Same one-off mapping as delete; the picked floor becomes the source that save
                // copies.
                selectedFloor = floors.get(position - 1);
                if (selectedFloorType == null) {
                    selectedFloorType = FloorType.F1;
                }
                TextView textView = placeholderLayout.findViewById(R.id.text_floor_type);
                textView.setText(selectedFloorType.toString());
                textView.setOnClickListener(view-> {
                    showFloorTypeChooser(textView, view);
                });
                listener.onFloorsChanged();
            }

            @Override
            public void editFloor(int position) {
                // Called by a floor card's edit button: only reports the floor's id to the host,
                // which opens it in the editor.
                listener.onFloorEdit(floors.get(position - 1).getId());
            }

            private void showFloorTypePicker(TextView textView, View view) {
                ArrayList<FloorType> inputs = FloorType.getAll();
                int selectedIndex = inputs.indexOf(selectedFloorType);
                new UniversalPickerDialog.Builder(getContext())
                        .setBackgroundColor(Color.WHITE)
                        .setListener((positions, key) -> {
                            selectedFloorType = inputs.get(positions[0]);
                            textView.setText(selectedFloorType.toString());
                        })
                        .setInputs(new UniversalPickerDialog.Input(selectedIndex, inputs))
                        .setPositiveButtonText(R.string.title_ok)
                        .setNegativeButtonText(R.string.title_cancel)
                        .show();
            }

            // Picker for the copy form; like the add form's picker, it writes the pick into the
            // shared selectedFloorType and updates the label.
            private void showFloorTypeChooser(TextView textView, View view) {
                ArrayList<FloorType> inputs = FloorType.getAll();
                int selectedIndex = inputs.indexOf(selectedFloorType);
                new UniversalPickerDialog.Builder(getContext())
                        .setBackgroundColor(Color.WHITE)
                        .setListener((positions, key) -> {
                            selectedFloorType = inputs.get(positions[0]);
                            textView.setText(selectedFloorType.toString());
                        })
                        .setInputs(new UniversalPickerDialog.Input(selectedIndex, inputs))
                        .setPositiveButtonText(R.string.title_ok)
                        .setNegativeButtonText(R.string.title_cancel)
                        .show();
            }

        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener is set here and cleared in onDetach, so callbacks that use it rely on the
        // fragment still being attached.
        if (context instanceof FloorListener) {
            listener = (FloorListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = PlanDatabase.getInstance(getContext());
        // With no arguments, plan and floors stay null; newInstance always supplies the plan id.
        if (getArguments() != null) {
            int planId = getArguments().getInt(ARG_PLAN_ID);
            plan = database.getPlan(planId);
            floors = database.getFloorsByPlanId(planId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_list, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(plan.getName());
        recyclerView = view.findViewById(R.id.recycler_view);
        placeholderLayout = view.findViewById(R.id.layout_placeholder);
        initListeners();
        setupRecyclerView();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void setupRecyclerView() {
        // The adapter is given the fragment's floors list and the FloorActions built in
        // initListeners; deletes and saves change floors and then call notifyDataSetChanged.
        adapter = new FloorListAdapter(floors, floorActions);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
        layoutManager.scrollToPositionWithOffset(0,0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 15, false));
    }


    private void onSaveClick(View view) {
        saveNewFloor();
    }
    /**
     * Copies selectedFloor into a new floor numbered by selectedFloorType. For example, selecting
     * a floor and picking F2 creates floor F2.getNumber(), with a duplicate of each room's
     * position, type, rotation and data. It stops with no change if no floor was selected or the
     * fragment is detached. It also stops, with a centered error toast, if the plan already has a
     * floor with that number.
     */
    public final void saveNewFloor() {
        if (selectedFloor == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (database.getFloorByNumber(plan.getId(), selectedFloorType.getNumber()) != null) {
            Toast toast = Toasty.error(getContext(), "Floor exists.");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Floor floor = new Floor();
        floor.setPlanId(plan.getId());
        floor.setNumber(selectedFloorType.getNumber());
        // The new floor's id is taken from the insert before any room is copied, because each copy
        // must point at it through setFloorId.
        int floorId = database.insertFloor(floor);
        floor.setId(floorId);

        List<Room> rooms = database.getRoomsByFloorId(selectedFloor.getId());
        for (Room room: rooms) {
            Room newRoom = new Room();
            // The plan id comes from the source room rather than from plan, so copies keep
            // whatever plan the source rooms carry.
            newRoom.setPlanId(room.getPlanId());
            newRoom.setFloorId(floorId);
            newRoom.setX(room.getX());
            newRoom.setY(room.getY());
            newRoom.setType(room.getType());
            newRoom.setRotate(room.getRotate());
            newRoom.setData(room.getData());
            // Each copy is inserted as a new row; the source floor and its rooms are left
            // untouched.
            newRoom.setId(database.insertRoom(newRoom));
        }
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The form is closed and the host told before the list changes. The new floor goes in at
        // index 0, which is adapter position 1 under the one-off mapping.
        listener.onFloorAdded();
        floors.add(0, floor);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns from either form to the grid without saving; the picked floor type and room kind are
     * kept for the next form.
     */
    public void showList() {
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the floor with the picked number, creating it first if the plan has none, and passes
     * the picked room kind's code. Relies on showAddView having set both selections.
     */
    public final void confirmFloor() {
        // Reuses an existing floor with the picked number, so confirming the same type twice opens
        // the same floor instead of inserting another.
        Floor floor = database.getFloorByNumber(plan.getId(), selectedFloorType.getNumber());
        if (floor == null) {
            floor = new Floor();
            floor.setPlanId(plan.getId());
            floor.setNumber(selectedFloorType.getNumber());
            // The inserted row's id is stored on the floor because openFloor is called with it.
            floor.setId(database.insertFloor(floor));
        }
        listener.openFloor(floor.getId(), selectedKind.getCode());
    }
    private void onConfirmClick(View view) {
        confirmFloor();
    }

    /**
     * Implemented by the host activity; openFloor receives the floor's id and the RoomType code
     * from confirmFloor.
     */
    public interface FloorListener {
        public void openFloor(int floorId, int roomType);

        public void onFloorAdded();

        public void onFloorsChanged();

        public void onFloorEdit(int id);
    }

    /**
     * Callbacks for the grid, given to FloorListAdapter. The position arguments of the first three
     * are mapped to floors.get(position - 1) by the implementation in initListeners.
     */
    public interface FloorActions {
        void selectFloor(int position);

        void editFloor(int position);

        void confirmDelete(int position);

        public void showAddView();
    }
}
