/*
 * Lists floors in a RecyclerView with an extra add card at position 0, so floor i sits at adapter
 * position i + 1. getItemViewType, onCreateViewHolder and onBindViewHolder all depend on this
 * split: type 0 builds and binds the add card, type 1 a floor card. Taps on the add card, and on a
 * floor card, its delete icon or its edit icon, go to the FloorActions listener given at
 * construction.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import floorplan.Floor;
import net.belmerix.arrimone.R;
import net.belmerix.arrimone.fragment.FloorListFragment;

public class FloorListAdapter extends RecyclerView.Adapter {
    public List<Floor> floors;
    public final FloorListFragment.FloorActions listener;

    public FloorListAdapter(List<Floor> floors, FloorListFragment.FloorActions listener) {
        this.floors = floors;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the holder class by position rather than by view type; the cast holds because
        // getItemViewType returns 0 only at position 0.
        if (position == 0) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.addButton.setOnClickListener(v -> onAddClicked(v));
        } else {
            FloorViewHolder viewHolder = (FloorViewHolder) holder;
            Floor floor = floors.get(position - 1);
            Floor.FloorType floorType = Floor.FloorType.fromCode(floor.getNumber());

            // If fromCode finds no FloorType for the stored number, the raw number is shown
            // instead.
            viewHolder.titleText.setText(floorType != null ? floorType.toString() : String.valueOf(floor.getNumber()));

            // All three handlers pass the adapter position captured at bind time, not the index
            // into floors, so the matching Floor is floors.get(position - 1).
            viewHolder.itemLayout.setOnClickListener(v -> onFloorClicked(position, v));
            viewHolder.deleteButton.setOnClickListener(v -> onFloorDeleteClicked(position, v));
            viewHolder.editButton.setOnClickListener(v -> onFloorEditClicked(position, v));
        }
    }

    private void onFloorEditClicked(int position, View v) {
        listener.editFloor(position);
    }


    private void onFloorDeleteClicked(int position, View v) {
        listener.confirmDelete(position);
    }

    private void onFloorClicked(int position, View v) {
        listener.selectFloor(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.floor_add_card, parent, false);
            return new AddViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.floor_card, parent, false);
        return new FloorViewHolder(view);
    }

    private void onAddClicked(View v) {
        listener.showAddView();
    }

    @Override
    public int getItemCount() {
        // One row per floor plus the add card, so an empty list still shows one row.
        return floors.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        public final View addButton;

        /**
         * The whole inflated card is used as the add button.
         */
        public AddViewHolder(View addButton) {
            super(addButton);
            this.addButton = addButton;
        }
    }

    public class FloorViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        /**
         * findViewById casts on assignment, so these ids in floor_card must be views of the
         * declared types or construction throws ClassCastException.
         */
        public final ConstraintLayout itemLayout;
        public final ImageView deleteButton;
        public final ImageView editButton;

        public FloorViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            editButton = itemView.findViewById(R.id.editButton);
        }
    }
}
