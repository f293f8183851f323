package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads a picture file's thumbnail into an ImageView through Glide.
 */
public class ThumbnailLoader {

    public static void load(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }
}
