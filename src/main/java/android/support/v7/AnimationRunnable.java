/*
 * Frame callback for AnimatorImpl: sets the owner's fraction from elapsed time, notifies an
 * update, then either ends at 1 or re-posts itself after 16 ms.
 */
package android.support.v7;

class AnimationRunnable implements Runnable {

	AnimationRunnable(AnimatorImpl animator) {
		owner = animator;
	}

	@Override
	public void run() {
		// The 1.0F factor makes the division floating point, so 150 into a duration of 300 gives
		// 0.5, not 0.
		float elapsedFraction = 1.0F * (owner.now() - owner.startTime) / owner.duration;
		float fraction;
		// finish at once when the target view has been detached
		if ((elapsedFraction > 1.0F) || (owner.target.getParent() == null)) {
			fraction = 1.0F;
		} else {
			fraction = elapsedFraction;
		}
		owner.fraction = fraction;
		owner.notifyUpdate();
		if (owner.fraction >= 1.0F) {
			owner.notifyEnd();
			return;

		}
		owner.target.postDelayed(owner.frameRunnable, 16L);
	}

	final AnimatorImpl owner;
}
