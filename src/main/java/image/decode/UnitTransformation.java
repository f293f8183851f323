/*
 * A pass-through transformation that returns the resource unchanged and adds nothing to Glide's
 * disk cache key. One shared instance serves every type.
 */
package image.decode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

public final class UnitTransformation<T> implements Transformation<T> {
  public static final Transformation<?> EMPTY = new UnitTransformation<>(); // 空实现

  public static <T> UnitTransformation<T> get() {
    // The cast is unchecked; the instance holds no type-specific state, so the same object is
    // handed out for any T.
    return (UnitTransformation<T>) EMPTY;
  }

  /**
   * No bytes are added to the digest, so cache keys match those of untransformed resources.
   */
  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
  }

  @NonNull
  @Override
  public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    return resource;
  }
}
