// Stand-in for BasePopup's BasePopupWindow: a popup over android.widget.PopupWindow. The subclass
// gives its content in onCreateContentView (usually through createPopupById); showPopupWindow shows
// it in the middle of the activity's window, with the subclass's show and dismiss animations.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    public final Context context;
    public final View contentView;
    public final PopupWindow popupWindow;
    public boolean blurBackground;
    public boolean allowDismissWhenTouchOutside = true;
    public OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        // Focusable, so the back key dismisses it
        popupWindow = new PopupWindow(contentView, contentView.getLayoutParams().width, contentView.getLayoutParams().height, true);
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        // While outside dismissal is off, touches outside the content are swallowed before the
        // PopupWindow would dismiss on them
        popupWindow.setTouchInterceptor((v, event) -> !allowDismissWhenTouchOutside
                && (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getX() < 0 || event.getY() < 0
                || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()));
    }

    public abstract View onCreateContentView();

    public Animation onCreateShowAnimation() {
        return null;
    }

    public Animation onCreateDismissAnimation() {
        return null;
    }

    // Inflated into a throwaway parent so that the layout's own width and height are kept
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    // No blur renderer here: the window behind the popup is dimmed instead
    public void setBlurBackgroundEnable(boolean blurBackground) {
        this.blurBackground = blurBackground;
    }

    public void setAllowDismissWhenTouchOutside(boolean allow) {
        this.allowDismissWhenTouchOutside = allow;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the popup centred over the activity's window (the context must be an Activity). Before
     * that window is attached, the popup is shown once it is.
     */
    public void showPopupWindow() {
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (decorView.getWindowToken() == null) {
            decorView.post(this::showPopupWindow);
            return;
        }
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        if (blurBackground) {
            View popupRoot = contentView.getRootView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) popupRoot.getLayoutParams();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(popupRoot, params);
        }
        Animation animation = onCreateShowAnimation();
        if (animation != null) {
            contentView.startAnimation(animation);
        }
    }

    /**
     * Runs the dismiss animation, then closes the window (after the animation's duration, on the
     * main looper) and tells the dismiss listener.
     */
    public void dismiss() {
        Animation animation = onCreateDismissAnimation();
        if (animation == null || !popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        contentView.startAnimation(animation);
        contentView.postDelayed(popupWindow::dismiss, animation.getDuration());
    }

    public Animation getDefaultScaleAnimation() {
        return getDefaultScaleAnimation(true);
    }

    // Scales the content about its centre: from nothing to full size when in, back to nothing when out
    public Animation getDefaultScaleAnimation(boolean in) {
        float from = in ? 0f : 1f;
        float to = in ? 1f : 0f;
        Animation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
