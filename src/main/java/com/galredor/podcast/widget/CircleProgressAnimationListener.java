/*
 * When the animation it listens to ends, hides the layout's progress view, shows its image view
 * with the stored bitmap, sets the layout state to 3 and starts the image animation, so the bitmap
 * must be set before then.
 */
package com.galredor.podcast.widget;

import android.view.View;
import android.view.animation.Animation;

class CircleProgressAnimationListener implements Animation.AnimationListener {
    final CircleProgressLayout layout;

    CircleProgressAnimationListener(CircleProgressLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        layout.progressView.setVisibility(View.GONE);

        layout.imageView.setVisibility(View.VISIBLE);
        layout.imageView.setImageBitmap(layout.imageBitmap);

        layout.state=3;
        layout.imageView.startAnimation(layout.imageAnimation);

    }
}
