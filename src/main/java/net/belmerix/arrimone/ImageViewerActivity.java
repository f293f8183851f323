/*
 * Shows the app's saved JPEG pictures from the public Pictures/FloorSketch folder, grouped by the
 * day they were last modified. loadGroups fills groups once in onCreate, and the adapter gets the
 * same groups and selected lists that the click handlers later read and change. Each group keeps
 * its files and a matching list of flags from GeometryUtil.isValidMeasurementFile, one per file. A
 * tap zooms the picture into the preview from its cell; back or a finished zoom-out hides it
 * again.
 */
package net.belmerix.arrimone;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ar.AesStringCipher;
import app.ar.GeometryUtil;
import app.ui.adapter.DateGroupAdapter;

import net.belmerix.arrimone.view.PreviewImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The saved pictures of Pictures/FloorSketch grouped by day, newest first. A tap previews a
 * picture, a long press selects it.
 */
public class ImageViewerActivity extends AppCompatActivity
        implements DateGroupAdapter.PhotoActionListener, PreviewImageView.TransformListener {

    public RecyclerView photoList;
    public PreviewImageView preview;
    public DateGroupAdapter adapter;
    public List<DateGroupAdapter.DateGroup> groups = new ArrayList<>();
    public List<DateGroupAdapter.ItemPosition> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        photoList = findViewById(R.id.photo_list);
        preview = findViewById(R.id.preview);
        preview.setOnTransformListener(this);
        loadGroups(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FloorSketch"));
        adapter = new DateGroupAdapter(groups, selected);
        adapter.setListener(this);
        photoList.setLayoutManager(new LinearLayoutManager(this));
        photoList.setAdapter(adapter);
    }

    public void loadGroups(File folder) {
        // The suffix test ignores case, so ".JPG" files are listed too. listFiles returns null
        // when the folder is missing or unreadable, which leaves groups empty.
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files == null) {
            return;
        }
        // Newest first, so files from the same day sit next to each other; the grouping loop below
        // depends on this order.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        AesStringCipher cipher;
        try {
            // A cipher that cannot be built stops onCreate with an IllegalStateException.
            cipher = new AesStringCipher(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        DateGroupAdapter.DateGroup group = null;
        for (File file : files) {
            // The day is the modification time cut back to local midnight, so pictures saved at
            // 09:10 and at 14:35 on one day give equal Dates.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(file.lastModified());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            Date date = day.getTime();
            // Because of the sort, each day starts exactly one group. Comparing only with the last
            // group would split a day if the files were out of order.
            if (group == null || !group.getDate().equals(date)) {
                group = new DateGroupAdapter.DateGroup(date);
                groups.add(group);
            }
            group.getFiles().add(file);
            // The flag is added at the same index as its file, keeping the two lists parallel.
            group.getChecked().add(GeometryUtil.isValidMeasurementFile(file, cipher));
        }
    }

    @Override
    public void onPhotoClick(int groupIndex, int childIndex, int index, View v) {
        File file = groups.get(groupIndex).getFiles().get(childIndex);
        preview.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        int[] cell = new int[2];
        int[] frame = new int[2];
        v.getLocationInWindow(cell);
        preview.getLocationInWindow(frame);
        // The preview zooms from the tapped cell. Its offset is taken relative to the preview: a
        // cell at (300, 800) in a preview at (0, 200) gives (300, 600).
        preview.setZoomFrame(v.getWidth(), v.getHeight(), cell[0] - frame[0], cell[1] - frame[1]);
        preview.setVisibility(View.VISIBLE);
        preview.animateIn();
    }

    @Override
    public void onPhotoLongClick(int groupIndex, int childIndex, int index) {
        DateGroupAdapter.ItemPosition position = new DateGroupAdapter.ItemPosition(groupIndex, childIndex);
        // List.remove uses equals, so a second long press on the same position removes it, and the
        // first one adds it.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        adapter.notifyItemChanged(index);
    }

    @Override
    public void onBackPressed() {
        if (preview.getVisibility() == View.VISIBLE) {
            // The view is set to GONE only when the zoom-out ends, in onTransformFinished.
            preview.animateOut();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTransformFinished(int state) {
        if (state == PreviewImageView.ZOOM_OUT) {
            preview.setVisibility(View.GONE);
        }
    }
}
