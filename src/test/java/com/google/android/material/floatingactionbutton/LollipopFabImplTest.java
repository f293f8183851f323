/*
 * Swaps a LollipopFabImpl into a FloatingActionButton's private impl field by reflection, seeded
 * from the impl the button built for itself, and then drives it only through the button's public
 * setters. The checks cover the replaced StateListAnimator, the resting and pressed translationZ,
 * and the shadow padding a mini button gets to reach the minimum touch target.
 */
package com.google.android.material.floatingactionbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** LollipopFabImpl put in a FloatingActionButton, driven through the button's own setters. */
@RunWith(RobolectricTestRunner.class)
public class LollipopFabImplTest {

    @Test
    public void elevationSetsAnimatorsAndPadsMiniFabToTouchTarget() throws Exception {
        FloatingActionButton fab = new FloatingActionButton(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light));
        // impl is private, so it is reached by reflection, and setAccessible must come before get
        // and set.
        Field implField = FloatingActionButton.class.getDeclaredField("impl");
        implField.setAccessible(true);
        FloatingActionButtonImpl old = (FloatingActionButtonImpl) implField.get(fab);
        // Reuses the old impl's shadow delegate, shape and minimum touch target so the new impl
        // starts from the button's own settings; the background gets a blue fill, a white ripple
        // and a border width of 0.
        LollipopFabImpl impl = new LollipopFabImpl(fab, old.shadowViewDelegate);
        impl.setShapeAppearance(old.getShapeAppearance());
        impl.initializeBackgroundDrawable(ColorStateList.valueOf(Color.BLUE), null, ColorStateList.valueOf(Color.WHITE), 0);
        impl.setMinTouchTargetSize(old.minTouchTargetSize);
        // The new impl is installed only after it is configured, so every setter below reaches it.
        implField.set(fab, impl);
        // Kept so the test can show that the elevation setters build a new animator instead of
        // keeping this one.
        StateListAnimator before = fab.getStateListAnimator();

        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setEnsureMinTouchTargetSize(true);
        fab.setCompatPressedTranslationZ(9f);
        fab.setCompatElevation(12f);
        assertNotNull(fab.getStateListAnimator());
        assertNotSame(before, fab.getStateListAnimator());
        // refreshDrawableState applies the current unpressed state, and
        // jumpDrawablesToCurrentState ends any running state animation at once, so translationZ
        // can be read without waiting.
        fab.refreshDrawableState();
        fab.jumpDrawablesToCurrentState();
        assertEquals(12f, fab.getCompatElevation(), 0f);
        assertEquals(0f, fab.getTranslationZ(), 0f);
        fab.setPressed(true);
        fab.jumpDrawablesToCurrentState();
        assertEquals(9f, fab.getTranslationZ(), 0f);
        // a mini button below the touch target is padded by half the difference on each side
        int pad = (old.minTouchTargetSize - fab.getSizeDimension()) / 2;
        assertTrue(pad > 0);
        assertEquals(pad, fab.shadowPadding.left);
        assertEquals(pad, fab.shadowPadding.bottom);
    }
}
