/*
 * Shows a status line in the child TextView R.id.status: either an icon with two resource strings,
 * or a plain message with no icon. Children of an inflated layout are added after its constructor,
 * so the constructor's lookup can return null, and both setters look the view up again.
 */
package net.belmerix.arrimone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.belmerix.arrimone.R;

public class StatusView extends LinearLayout {

    public TextView statusText;
    public Context context;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        statusText = findViewById(R.id.status);
    }

    /**
     * The icon is set to 80x80 pixels at the start side and is cleared when getDrawable returns
     * null. The text is the model string, three spaces, a bar, three spaces and the mode string.
     */
    public void setStatus(int resId,  int modelResId, int modeResId) {
        if( statusText == null) {
            statusText = findViewById(R.id.status);
        }

        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
        if(drawable != null) {
            drawable.setBounds( 0, 0, 80, 80);
            statusText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            statusText.setCompoundDrawablesRelative(null, null, null, null);
        }

        String info = String.format("%s%s%s",
                getContext().getString(modelResId),
                "   |   ",
                getContext().getString(modeResId));

        statusText.setText(info);
    }

    /**
     * Removes any icon left by setStatus before showing the text.
     */
    public void setMessage(String info) {
        if( statusText == null) {
            statusText = findViewById(R.id.status);
        }

        statusText.setCompoundDrawablesRelative(null, null, null, null);
        statusText.setText(info);
    }
}
