package net.belmerix.arrimone.glide;

import android.content.Context;

import com.bumptech.glide.d_2;

import q1.a_2;

public final class CusGlideApp extends a_2 {
    /**
     * Overrides b only to call the superclass; adds no behaviour.
     */
    @Override
    public void b(Context context, d_2 builder) {
        super.b(context, builder);
    }
}
