package com.brarelin.libellis.Utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

public class MyAnimUtils {

    /**
     * Converts density-independent pixels to pixels for this device. Example: 10dp at density 2.0
     * gives 20px.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * percentage must be empty or integer text; other text throws NumberFormatException. Empty,
     * zero or negative values leave the bar untouched. Otherwise the progress animates from 0 over
     * one second, starting after delay milliseconds.
     */
    public static void animateProgressBar(String percentage, ProgressBar progressBar, int delay) {
        if (!(percentage.isEmpty()) && Integer.parseInt(percentage) > 0) {
            ObjectAnimator animation = ObjectAnimator.ofInt (progressBar, "progress", 0, Integer.parseInt(percentage));
            animation.setDuration (1000); //in milliseconds
            animation.setInterpolator (new AccelerateDecelerateInterpolator());
            animation.setStartDelay(delay);
            animation.start();
        }
    }
}
