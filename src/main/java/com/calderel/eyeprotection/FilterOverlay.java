/*
 * Draws a full-screen, non-touchable tinted window whose color comes from FilterPrefs. The
 * constructor inflates the view and builds the window parameters once. show adds the view, hide
 * removes it, updateColor recolors it in place, and setShown removes or re-adds it while the
 * overlay stays marked as shown. computeColor turns the stored opacity percent and color index
 * into the ARGB value that show and updateColor apply.
 */
package com.calderel.eyeprotection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FilterOverlay {

    private Context context;

    private LinearLayout overlayView = null;
    private WindowManager.LayoutParams layoutParams = null;

    private LayoutInflater layoutInflater = null;
    private WindowManager windowManager = null;

    /**
     * True from a successful addView in show until hide removes the view; show, hide, updateColor
     * and setShown all check it first.
     */
    private boolean attached = false;

    /**
     * Maps an opacity, clamped to 0 through 90, and a color index to an ARGB int by moving each
     * channel linearly with rate = opacity / 90; the int casts drop any fraction. Example: opacity
     * 45 with color 0 gives rate 0.5, alpha 90, red (10 - 200) * 0.5 + 200 = 105, green 95 and
     * blue 30. Opacity 0 gives alpha 0, a fully clear overlay.
     */
    private int computeColor(int opacity, int color) {
        float alphaEnd;
        float redStart;
        float redEnd;
        float greenStart;
        float greenEnd;
        float blueStart;

        // Limit the darkest
        int darkest = 90;
        // So 120 acts as 90 (rate 1, full alpha and end colors), and -5 acts as 0.
        if (opacity > darkest) {
            opacity = darkest;
        } else if (opacity < 0) {
            opacity = 0;
        }

        // Cases 1 to 4 each pick fixed start and end values; 0 and any other value use the default
        // case.
        switch (color) {
            case 1: {
                alphaEnd = 180.0F;
                redStart = 120.0F;
                redEnd = 60.0F;
                greenStart = 0.0F;
                greenEnd = 0.0F;
                blueStart = 0.0F;
                break;
            }
            case 2: {
                alphaEnd = 180.0F;
                redStart = 180.0F;
                redEnd = 90.0F;
                greenStart = 180.0F;
                greenEnd = 90.0F;
                blueStart = 0.0F;
                break;
            }
            case 3: {
                alphaEnd = 180.0F;
                redStart = 180.0F;
                redEnd = 90.0F;
                greenStart = 120.0F;
                greenEnd = 60.0F;
                blueStart = 60.0F;
                break;
            }
            case 4: {
                alphaEnd = 200.0F;
                redStart = 50.0F;
                redEnd = 0.0F;
                greenStart = 50.0F;
                greenEnd = 0.0F;
                blueStart = 0.0F;
                break;
            }
            default: { // 0
                alphaEnd = 180.0F;
                redStart = 200.0F;
                redEnd = 10.0F;
                greenStart = 180.0F;
                greenEnd = 10.0F;
                blueStart = 60.0F;
                break;
            }
        }

        // Each channel moves linearly from its start value to its end value as the opacity grows;
        // alpha starts at 0 and blue ends at 0
        double rate = (double) opacity / darkest;
        return Color.argb((int) (alphaEnd * rate), (int) ((redEnd - redStart) * rate + redStart),
                (int) ((greenEnd - greenStart) * rate + greenStart), (int) (blueStart - rate * blueStart));
    }

    private void initLayout() {
        layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view can be added straight to the window manager.
        overlayView = (LinearLayout) layoutInflater.inflate(R.layout.layout_filter_overlay, null);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // Apps use TYPE_APPLICATION_OVERLAY from API 26 on; older levels use the system overlay
        // type.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touchable, so key and touch input go to the windows beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Shifts the window up 10 pixels from the top edge.
        layoutParams.y = - 10;
        // From API 31 on, the system passes touches through an untrusted overlay only when its
        // alpha is at most 0.8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            layoutParams.alpha = 0.8f;
        }
    }

    public void updateColor() {
        // Recolors only a view that show has already added; otherwise the next show applies the
        // stored color.
        if (!attached) {
            return;
        }

        try {
            int opacity = FilterPrefs.getFilterPercent(context);
            int color = FilterPrefs.getFilterColor(context);
            int argb = computeColor(opacity, color);
            overlayView.setBackgroundColor(argb);

            // Failures while reading prefs or updating the window are swallowed, and the old color
            // stays.
            windowManager.updateViewLayout(overlayView, layoutParams);
        } catch (Exception e) {}
    }

    /**
     * Takes the overlay off the screen first; later show or hide calls will hit null fields.
     */
    public void release() {
        hide();
        layoutInflater = null;
        windowManager = null;
        layoutParams = null;

        attached = false;
    }

    /**
     * attached is set only after addView returns, so a failed add leaves the overlay hidden and a
     * later show tries again.
     */
    public void show() {
        if (attached) {
            return;
        }

        try {
            int opacity = FilterPrefs.getFilterPercent(context);
            int color = FilterPrefs.getFilterColor(context);
            int argb = computeColor(opacity, color);
            overlayView.setBackgroundColor(argb);

            windowManager.addView(overlayView, layoutParams);
            attached = true;
        } catch (Exception e) {}
    }

    public void hide() {
        if (!attached) {
            return;
        }

        windowManager.removeView(overlayView);
        attached = false;
    }

    /**
     * Adds or removes the view without changing attached; the view's parent tells whether it is
     * in the window already.
     */
    public void setShown(boolean shown) {
        // Returns when the overlay was never shown or the view is already in the asked-for state,
        // so repeated calls add or remove at most once.
        if (!attached || shown == (overlayView.getParent() != null)) {
            return;
        }

        if (shown) {
            windowManager.addView(overlayView, layoutParams);
        } else {
            windowManager.removeView(overlayView);
        }
    }

    /**
     * The view and window parameters are built here once and reused by every later show.
     */
    public FilterOverlay(Context context) {
        this.context = context;
        initLayout();
    }
}
