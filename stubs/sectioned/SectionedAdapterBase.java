// Stand-in for a sectioned RecyclerView adapter base: each group is laid out as its header (H) then
// its children (VH), made and bound by the subclass. Footer rows (F) are not laid out: its only
// subclass, DateGroupAdapter, has none, so the footer create/bind methods are only declared.
package sectioned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapterBase<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract H onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(H holder, int groupPosition);

    public abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition);

    public abstract boolean isGroupSelectable(int groupPosition);

    public abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterViewHolder(F holder, int groupPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] groupAndChild = locate(position);
        if (groupAndChild[1] < 0) {
            onBindGroupViewHolder((H) holder, groupAndChild[0]);
        } else {
            onBindChildViewHolder((VH) holder, groupAndChild[0], groupAndChild[1]);
        }
    }

    // {group, child} of an adapter position; child is -1 for the group's header
    private int[] locate(int position) {
        int group = 0;
        while (position > getChildCount(group)) {
            position -= 1 + getChildCount(group);
            group++;
        }
        return new int[]{group, position - 1};
    }
}
