/*
 * Supplies ValueAnimator-based animators and resets a view's animation interpolator to the one a
 * fresh ValueAnimator starts with.
 */
package android.support.v7;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 基于ValueAnimator的animator处理
 */
class AnimatorCompatImpl implements AnimatorCompatProvider {

    private TimeInterpolator interpolator;

    @Override
    public AnimatorCompat createAnimator() {
        // The wrapped animator yields fractions from 0 to 1.
        return new ValueAnimatorWrapper(ValueAnimator.ofFloat(0, 1));
    }

    @Override
    public void resetInterpolator(View view) {
        // Looked up once, on the first call; later calls reuse the cached instance.
        if (interpolator == null) {
            interpolator = new ValueAnimator().getInterpolator();
        }
        view.animate().setInterpolator(interpolator);
    }

}
