package net.belmerix.arrimone.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;

import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class CusGlideApp extends AppGlideModule {
    /**
     * Overrides applyOptions only to call the superclass; adds no behaviour.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }
}
