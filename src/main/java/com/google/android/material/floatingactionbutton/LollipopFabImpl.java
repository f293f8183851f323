/*
 * Floating action button behaviour that relies on platform elevation instead of a drawn shadow.
 * Elevation values become a StateListAnimator that animates the view's elevation and translationZ
 * per drawable state. Padding is either the base class's shadow padding, zero, or an equal inset
 * of half the gap between the minimum touch target and the button size. Because the platform runs
 * the state animator, the rotation, drawable-state and jump hooks are left empty and no pre-draw
 * listener is requested.
 */
package com.google.android.material.floatingactionbutton;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

public class LollipopFabImpl extends FloatingActionButtonImpl {
    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // States are matched in the order they are added, so pressed beats hovered or focused. The
        // enabled and empty sets come last, as fallbacks.
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, pressedTranslationZ));
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        AnimatorSet enabledAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // The enabled animator runs sequentially. Elevation snaps at once; on API 24 and below
        // translationZ is held at its current value for the delay; then translationZ eases to 0.
        animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0));
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ()).setDuration(FloatingActionButtonImpl.ELEVATION_ANIM_DELAY));
        }
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0.0F).setDuration(FloatingActionButtonImpl.ELEVATION_ANIM_DURATION));
        enabledAnimator.playSequentially(animators.toArray(new Animator[0]));
        enabledAnimator.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        stateListAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, enabledAnimator);
        stateListAnimator.addState(FloatingActionButtonImpl.EMPTY_STATE_SET, this.createElevationAnimator(0.0F, 0.0F));
        this.view.setStateListAnimator(stateListAnimator);
        // When compat padding or the touch-target inset is in use, padding is refreshed for the
        // new values.
        if (this.shouldAddPadding()) {
            this.updatePadding();
        }
    }

    @Override
    public float getElevation() {
        return view.getElevation();
    }

    @Override
    public void updateFromViewRotation() {
    }

    @Override
    public boolean shouldAddPadding() {
        // True exactly when getPadding chooses a branch other than the zero inset.
        return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public boolean requirePreDrawListener() {
        return false;
    }

    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void setRippleColor(ColorStateList colorStateList) {
        // Only a platform RippleDrawable takes the sanitised colour list directly; any other
        // drawable goes through the base implementation.
        if (this.rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable)this.rippleDrawable).setColor(RippleUtils.sanitizeRippleDrawableColor(colorStateList));
        } else {
            super.setRippleColor(colorStateList);
        }

    }

    @Override
    public void onDrawableStateChanged(int[] fromState) {
    }

    @Override
    public void getPadding(Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(rect);
        } else if (this.shouldExpandBoundsForA11y()) {
            rect.set(0, 0, 0, 0);
        } else {
            // With a 48 px target and a 40 px button this gives 4 px per side. Integer division
            // drops an odd remainder, and a button larger than the target gives a negative inset.
            int padding = (minTouchTargetSize - view.getSizeDimension()) / 2;
            rect.set(padding, padding, padding, padding);
        }

    }

    @Override
    public void onCompatShadowChanged() {
        // Toggling compat padding changes which getPadding branch applies, so the padding is
        // recomputed.
        this.updatePadding();
    }

    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        // Elevation jumps immediately (duration 0) while translationZ animates over the standard
        // duration, and both start together.
        set.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0)).with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(FloatingActionButtonImpl.ELEVATION_ANIM_DURATION));
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }
}
