/*
 * Shows plans in a RecyclerView led by an add card at position 0, with plan i at adapter position
 * i + 1. Each plan card shows the plan's name and a details line built from its address fields.
 * Taps on the add card and on the two action views of a plan card go to the PlanItemListener given
 * at construction; view types 0 and 1 choose the add card and plan card layouts.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import floorplan.Plan;

import java.util.List;

import net.belmerix.arrimone.R;
import net.belmerix.arrimone.fragment.PlanListFragment;

public class PlanListAdapter extends RecyclerView.Adapter {
    /**
     * Kept as passed in and read on every bind and count, so changes by the owner appear once rows
     * are rebound.
     */
    public List<Plan> plans;

    public final PlanListFragment.PlanItemListener listener;

    public PlanListAdapter(List<Plan> plans, PlanListFragment.PlanItemListener listener) {
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from position 0, which matches the cast to PlanAddViewHolder in
        // onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_add_card, parent, false);
            return new PlanAddViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_card, parent, false);
        return new PlanViewHolder(view);
    }

    private void onAddClicked(View v) {
        listener.onNewPlan();
    }

    /**
     * Forwards the adapter position, not the index into plans, to onPlanOpenClicked.
     */
    private void onPlanDeleteClicked(int position, View v) {
        listener.onPlanOpenClicked(position);
    }

    /**
     * Forwards the adapter position to onPlanSelected.
     */
    private void onPlanEditClicked(int position, View v) {
        listener.onPlanSelected(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            PlanAddViewHolder viewHolder = (PlanAddViewHolder) holder;
            viewHolder.addButton.setOnClickListener(v -> onAddClicked(v));
        } else {
            PlanViewHolder viewHolder = (PlanViewHolder) holder;
            Plan plan = plans.get(position - 1);

            viewHolder.nameText.setText(plan.getName());
            // Appends zip, street, city, state and country in that order, skipping any that is
            // null or empty. Each part but country is followed by a space, so zip Z and city C
            // alone give "Z C " with a trailing space, and no parts give an empty line.
            String details = "";
            if (plan.getZip() != null && !plan.getZip().isEmpty()) {
                details += plan.getZip() + " ";
            }
            if (plan.getStreet() != null && !plan.getStreet().isEmpty()) {
                details += plan.getStreet() + " ";
            }
            if (plan.getCity() != null && !plan.getCity().isEmpty()) {
                details += plan.getCity() + " ";
            }
            if (plan.getState() != null && !plan.getState().isEmpty()) {
                details += plan.getState() + " ";
            }
            if (plan.getCountry() != null && !plan.getCountry().isEmpty()) {
                details += plan.getCountry();
            }
            viewHolder.detailsText.setText(details);

            // Listeners receive the adapter position, one more than the plan's index in plans. The
            // card itself has no click handler. Despite its name, the delete view opens the plan's
            // floors; the edit view opens the form, whose Delete button deletes the plan.
            viewHolder.deleteButton.setOnClickListener(v -> onPlanDeleteClicked(position, v));
            viewHolder.editButton.setOnClickListener(v -> onPlanEditClicked(position, v));
        }
    }

    @Override
    public int getItemCount() {
        // One row per plan plus the add card, so an empty list still shows the add card.
        return plans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public class PlanAddViewHolder extends RecyclerView.ViewHolder {
        public final View addButton;

        public PlanAddViewHolder(View addButton) {
            super(addButton);
            this.addButton = addButton;
        }
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView detailsText;
        /**
         * findViewById casts on assignment, so the delete and edit ids in plan_card must be
         * ConstraintLayouts or construction throws ClassCastException.
         */
        public final ConstraintLayout deleteButton;
        public final ConstraintLayout editButton;

        public PlanViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            detailsText = itemView.findViewById(R.id.details);
            deleteButton = itemView.findViewById(R.id.delete);
            editButton = itemView.findViewById(R.id.edit);
        }
    }
}
