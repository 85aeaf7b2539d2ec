/*
 * Runs a value animation whose frames are scheduled on a target view's message queue rather than
 * on a separate timer. start() marks the animator started, notifies start listeners, resets the
 * fraction to 0, records the start time from the view's drawing time and posts frameRunnable to
 * the view after 16ms. frameRunnable is built with a reference to this animator. setTarget must be
 * called before start(), since start() reads and posts to the target. Each listener list is
 * notified from the last registered entry to the first.
 */
package android.support.v7;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Animator whose frames are driven by a runnable posted on the target view.
class AnimatorImpl implements ValueAnimatorCompat {
    List listeners = new ArrayList();
    View target;
    List updateListeners = new ArrayList();
    long startTime;
    // default 200ms
    long duration = 200L;
    /**
     * Reset to 0 by start() and returned as is by getAnimatedFraction().
     */
    float fraction = 0.0F;
    /**
     * Never cleared, so an animator starts at most once, and setDuration has no effect after that.
     */
    private boolean started = false;
    /**
     * Never cleared, so only the first cancel() call notifies anyone.
     */
    private boolean canceled = false;
    Runnable frameRunnable = new AnimationRunnable(this);

    public AnimatorImpl() {
        super();
    }

    // Listeners are notified in reverse order of registration.
    final void notifyUpdate() {
        for (int i = updateListeners.size() - 1; i >= 0; --i) {
            ((AnimatorUpdateListenerCompat) updateListeners.get(i))
                    .onAnimationUpdate(this);
        }
    }

    @Override
    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    public void addListener(AnimatorListenerCompat listener) {
        listeners.add(listener);
    }

    @Override
    public void setDuration(long duration) {
        // A duration set after start() is ignored, so the running animation keeps the value read
        // at start.
        if (!started)
            this.duration = duration;
    }

    @Override
    public void start() {
        if (!started) {
            // Set before the start listeners run, so a listener that calls start() again returns
            // at once instead of starting twice.
            started = true;
            notifyStart();
            fraction = 0.0F;
            // Reads the target's drawing time, so a null target throws here.
            startTime = now();
            // first frame after 16ms
            target.postDelayed(frameRunnable, 16L);
        }
    }

    // current drawing time of the target view
    final long now() {
        return target.getDrawingTime();
    }

    private void notifyStart() {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            ((AnimatorListenerCompat) listeners.get(i))
                    .onAnimationStart(this);
        }

    }

    final void notifyEnd() {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            ((AnimatorListenerCompat) listeners.get(i))
                    .onAnimationEnd(this);
        }
    }

    private void notifyCancel() {
        for (int i = listeners.size() - 1; i >= 0; --i) {
            ((AnimatorListenerCompat) listeners.get(i))
                    .onAnimationCancel(this);
        }

    }

    // Cancel listeners are only told if the animation was started; end listeners always.
    @Override
    public void cancel() {
        // A second cancel() does nothing. Cancelling before start() still notifies the end
        // listeners but not the cancel listeners.
        if (!canceled) {
            canceled = true;
            if (started)
                notifyCancel();
            notifyEnd();
        }
    }

    @Override
    public void addUpdateListener(AnimatorUpdateListenerCompat listener) {
        updateListeners.add(listener);
    }

    @Override
    public float getAnimatedFraction() {
        return fraction;
    }
}
