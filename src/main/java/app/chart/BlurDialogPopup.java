/*
 * Shows a modal loading popup over a blurred background, inflated from the loading layout.
 * Touching outside cannot dismiss it, and it scales in when shown and scales back out when
 * dismissed.
 */
package app.chart;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import app.R;

import razerdp.basepopup.BasePopupWindow;

public class BlurDialogPopup extends BasePopupWindow {

    public BlurDialogPopup(Activity context ) {
        super( context );
        setBlurBackgroundEnable( true );
        setAllowDismissWhenTouchOutside(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById( R.layout.layout_loading );
    }

    @Override
    public Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation( false );
    }
}
