package app.fab.lollipop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.a_2;

import java.util.ArrayList;
import java.util.List;

import ripple.RippleColorUtil;
import shadow.ShadowDelegate;

public class LollipopFabImpl extends a_2 {
    @Override
    public void D(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        int sdkInt = Build.VERSION.SDK_INT;
        StateListAnimator stateListAnimator = new StateListAnimator();
        // The last three states share the hovered/focused Z; only the first uses the pressed Z.
        stateListAnimator.addState(a_2.F, this.createElevationAnimator(elevation, pressedTranslationZ));
        stateListAnimator.addState(a_2.G, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(a_2.H, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(a_2.I, this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
        // Played in sequence: elevation is set instantly, then translationZ eases to 0 over 100
        // ms.
        AnimatorSet animator2 = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(x, "elevation", elevation).setDuration(0));
        // On API 24 and below an extra 100 ms step first animates translationZ to its current
        // value, so the drop to 0 starts only after 200 ms there.
        if(sdkInt <= 24){
            ImageButton view = x;
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ()).setDuration(100));
        }
        animators.add(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, 0.0F).setDuration(100));
        animator2.playSequentially(animators.toArray(new Animator[0]));
        animator2.setInterpolator(a_2.E);
        stateListAnimator.addState(a_2.J, animator2);
        stateListAnimator.addState(a_2.K, this.createElevationAnimator(0.0F, 0.0F));
        this.x.setStateListAnimator(stateListAnimator);
        if (this.V()) {
            this.b0();
        }
    }

    @Override
    public float m() {
        return x.getElevation();
    }

    @Override
    public void Z() {
    }

    @Override
    public boolean V() {
        return y.isPaddingEnabled() || !X();
    }

    @Override
    public void y() {
    }

    @Override
    public boolean I() {
        return false;
    }

    public LollipopFabImpl(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public void R(ColorStateList colorStateList) {
        // With a RippleDrawable in place only its ripple color is replaced; any other drawable
        // goes to the superclass.
        if (this.c instanceof RippleDrawable) {
            ((RippleDrawable)this.c).setColor(RippleColorUtil.toRippleColor(colorStateList));
        } else {
            super.R(colorStateList);
        }

    }

    @Override
    public void C(int[] fromState) {
    }

    @Override
    public void r(Rect rect) {
        if (y.isPaddingEnabled()) {
            super.r(rect);
        } else if (this.X()) {
            rect.set(0, 0, 0, 0);
        } else {
            // Half the difference goes on every side, so a difference of 8 gives 4 per side;
            // integer division drops an odd remainder.
            int minSize = (j - x.getSizeDimension()) / 2;
            rect.set(minSize, minSize, minSize, minSize);
        }

    }

    @Override
    public void A() {
        this.b0();
    }

    /**
     * Elevation jumps at once while translationZ animates over 100 ms, both started together; the
     * interpolator applies to the whole set.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(x, "elevation", elevation).setDuration(0)).with(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, translationZ).setDuration(100));
        set.setInterpolator(a_2.E);
        return set;
    }
}
