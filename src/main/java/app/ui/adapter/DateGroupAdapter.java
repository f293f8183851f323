/*
 * Feeds a sectioned RecyclerView with photo files grouped by date. Each DateGroup becomes a header
 * row showing its formatted date, followed by one thumbnail row per file. SectionedAdapterBase
 * asks for group and child counts and calls the create and bind methods here. Binding a thumbnail
 * reads the group's parallel files and checked lists and the shared selected list of ItemPosition
 * keys to show or hide a check mark and a selection overlay. Taps and long presses go to the
 * PhotoActionListener, if one is set, with the group index, child index and the holder's adapter
 * position.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sectioned.SectionedAdapterBase;
import image.ThumbnailLoader;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.belmerix.arrimone.R;

public class DateGroupAdapter extends SectionedAdapterBase<DateGroupAdapter.GroupViewHolder,DateGroupAdapter.ChildViewHolder, RecyclerView.ViewHolder> {
    /**
     * The outer list index is the group position and each inner file list gives the child
     * positions; the list is kept as passed in, so the owner's edits show up at the next bind.
     */
    public List<DateGroup> groups;
    public PhotoActionListener listener;
    /**
     * Shared selection state, matched with ItemPosition.equals on group and child index; in this
     * adapter it is only read, during child binding.
     */
    public List<ItemPosition> selected;

    /**
     * Both lists are stored as given. No listener is set until setListener is called, and clicks
     * are dropped while it is null.
     */
    public DateGroupAdapter(List<DateGroup> groups, List<ItemPosition> selected) {
        this.groups = groups;
        this.selected = selected;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The child count is the number of files, so the group's checked list must be at least as
        // long or binding a child fails.
        return groups.get(groupPosition).getFiles().size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout for date groups
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_date_group, parent, false);

        // return new date header view holder
        return new GroupViewHolder(itemView);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition) {
        // Builds a medium-length, date-only formatter for the default locale on every bind, so the
        // time part of the Date is never shown.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        holder.dateText.setText(df.format(groups.get(groupPosition).getDate()));
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // inflate layout for items within a group (images)
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_date, parent, false);

        // return new item view holder for an image
        return new ChildViewHolder(itemView);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition) {
        // This is the position in the whole adapter, header rows included, read once here. The
        // click lambdas capture it with the two section indices, so they describe the item as it
        // was when bound.
        int index = holder.getAdapterPosition();

        File file = groups.get(groupPosition).getFiles().get(childPosition);
        ThumbnailLoader.load(holder.photo.getContext(), file, holder.photo);

        // checked is indexed in step with files: it needs an entry at childPosition, and a null
        // entry fails when unboxed.
        if (groups.get(groupPosition).getChecked().get(childPosition)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }

        // A new key is enough because ItemPosition compares by value; contains scans the list, so
        // its cost grows with the selection size.
        ItemPosition itemPosition = new ItemPosition(groupPosition, childPosition);
        if (this.selected.contains(itemPosition)) {
            holder.selectionOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectionOverlay.setVisibility(View.GONE);
        }

        holder.photo.setOnClickListener(v -> dispatchClick(groupPosition, childPosition, index, v));

        // The long-press handler returns true even with no listener, so the press counts as
        // consumed and no tap follows it.
        holder.photo.setOnLongClickListener(v -> dispatchLongClick(groupPosition, childPosition, index, v));
    }

    @Override
    public boolean isGroupSelectable(int groupPosition) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // there is no footer
        return null;
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // there is no footer, therefore nothing to bind here
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the list reference is swapped; nothing here notifies the RecyclerView, so rows keep
     * their old content until a refresh is requested.
     */
    public void setGroups(List<DateGroup> groups) {
        this.groups = groups;
    }

    private void dispatchClick(int groupPosition, int childPosition, int index, View v) {
        if (listener != null) {
            listener.onPhotoClick(groupPosition, childPosition, index, v);
        }
    }

    private boolean dispatchLongClick(int groupPosition, int childPosition, int index, View v) {
        if (listener != null) {
            listener.onPhotoLongClick(groupPosition, childPosition, index);
        }
        return true;
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public ImageView checkMark;
        public ImageView selectionOverlay;

        public ChildViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            checkMark = itemView.findViewById(R.id.check);
            selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
        }
    }

    /**
     * One date's photos. files and checked are parallel lists that start empty and are filled by
     * whoever builds the group, one flag per file at the same index.
     */
    public static class DateGroup {

        public Date date;
        public List<File> files;
        public List<Boolean> checked;

        public DateGroup(Date date) {
            this.date = date;
            this.files = new ArrayList<>();
            this.checked = new ArrayList<>();
        }

        public Date getDate() {
            return date;
        }

        public List<File> getFiles() {
            return files;
        }

        public List<Boolean> getChecked() {
            return checked;
        }
    }

    /**
     * Value key for one photo, used as the element type of the selected list.
     */
    public static class ItemPosition implements Comparable<ItemPosition> {
        public int groupIndex;
        public int childIndex;

        public ItemPosition(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        public int getChildIndex() {
            return childIndex;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        /**
         * Orders by group, then child: [1, 9] sorts before [2, 0], and [2, 3] before [2, 7].
         */
        @Override
        public int compareTo(ItemPosition o) {
            if (this.groupIndex < o.groupIndex) {
                return -1;
            }
            if (this.groupIndex == o.groupIndex) {
                return Integer.compare(this.childIndex, o.childIndex);
            }
            return 1;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ItemPosition) {
                ItemPosition itemPosition = (ItemPosition) obj;
                return itemPosition.groupIndex == this.groupIndex && itemPosition.childIndex == this.childIndex;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Sum of 119 and both indices, since an Integer's hash is its value: [1, 2] and [2, 1]
            // both give 122, and equals then tells them apart. It stays consistent with equals,
            // which uses the same two fields.
            int hash = 119;
            hash += Integer.valueOf(this.groupIndex).hashCode();
            hash += Integer.valueOf(this.childIndex).hashCode();
            return hash;
        }

        @Override
        public String toString() {
            return "[" + groupIndex + ", " + childIndex + "]";
        }
    }

    /**
     * Both callbacks get the section indices plus the adapter position; only the tap callback also
     * gets the tapped view.
     */
    public interface PhotoActionListener {
        public void onPhotoClick(int groupIndex, int childIndex, int index, View v);

        public void onPhotoLongClick(int groupIndex, int childIndex, int index);
    }
}
