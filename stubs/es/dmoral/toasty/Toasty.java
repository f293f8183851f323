// Stand-in for Toasty: error, success and info toasts, each a Toast whose view is its text on a
// coloured background. The caller shows it.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message) {
        return styled(context, message, Toast.LENGTH_SHORT, 0xFFD50000);
    }

    public static Toast success(Context context, CharSequence message) {
        return styled(context, message, Toast.LENGTH_SHORT, 0xFF388E3C);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return styled(context, message, duration, 0xFF3F51B5);
    }

    private static Toast styled(Context context, CharSequence message, int duration, int backgroundColor) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(backgroundColor);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
