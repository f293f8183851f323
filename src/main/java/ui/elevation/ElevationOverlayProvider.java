/*
 * Tints surface-colored backgrounds according to elevation. The overlay color, surface color,
 * enabled flag and display density are read once, when the object is built. applyElevationOverlay
 * blends only colors that match the surface color after their alpha is ignored. The overlay
 * strength grows logarithmically with elevation in dp, and the input's original alpha is put back
 * on the result.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlayProvider {

    @ColorInt public final int overlayColor; // surface上覆盖的颜色

    @ColorInt
    public final int surfaceColor; // surface颜色

    public final float displayDensity;

    public final boolean enabled; // 是否可用

    public ElevationOverlayProvider(@NonNull Context context) {
        // Missing theme attributes fall back to disabled and fully transparent colors.
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled,
                false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor,
                Color.TRANSPARENT);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface,
                Color.TRANSPARENT);
        // The density converts pixel elevations to dp in calculateOverlayAlpha.
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public int applyElevationOverlay(@ColorInt int backgroundColor,
                                     @Dimension float elevation) {
        // Colors other than the surface, or any color while disabled, pass through unchanged.
        if (enabled && isSurfaceColor(backgroundColor)) {
            return blendWithOverlay(backgroundColor, elevation);
        }
        return backgroundColor;
    }

    // 颜色叠加预计算
    public int blendWithOverlay(@ColorInt int backgroundColor,
                                 @Dimension float elevation) {

        // 1 计算叠加透明度(0到1)
        float overlayAlpha = calculateOverlayAlpha(elevation);
        // The input alpha is saved, the blend is done on a fully opaque copy, and the saved alpha
        // is restored afterwards.
        int alpha = Color.alpha(backgroundColor);

        // 2 设置原始背景颜色(alpha:255)和ElevationColorOverlay透明混合, blendAlpha取值[0f,1f]
        backgroundColor = MaterialColors.layer(
                ColorUtils.setAlphaComponent(backgroundColor, 255),
                overlayColor,
                overlayAlpha
        );

        // Only the alpha is restored; the RGB channels keep the blended values.
        return ColorUtils.setAlphaComponent(backgroundColor, alpha);
    }

    /**
     * 根据给定的{@code elevation}计算叠加的{@link ElevationOverlayProvider#overlayColor}透明度。{@code elevation}的透明度被提高到一个由{@code elevation}决定的值(最大不超过100%)
     */
    public float calculateOverlayAlpha(float elevation) {
        // Zero or negative elevation, or unknown density, yields no overlay at all.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        }

        float elevationDp = elevation / displayDensity;
        // Example: 8 px at density 2 is 4 dp; log1p(4) ≈ 1.609, so (4.5 × 1.609 + 2) / 100 ≈
        // 0.092. The cap of 1 applies only at very large elevations.
        return Math.min(((4.5f * (float) Math.log1p(elevationDp)) + 2f) / 100f, 1f);

    }

    public final boolean isSurfaceColor(@ColorInt int color) {
        // The candidate's alpha is forced to 255 before an exact integer comparison with the
        // stored surface color.
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
