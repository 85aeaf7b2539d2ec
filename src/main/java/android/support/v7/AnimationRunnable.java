package android.support.v7;

class AnimationRunnable implements Runnable {

	AnimationRunnable(q animator) {
		owner = animator;
	}

	@Override
	public void run() {
		float f1 = 1.0F * (owner.now() - owner.startTime) / owner.duration;
		float f2;
		// finish at once when the target view has been detached
		if ((f1 > 1.0F) || (owner.target.getParent() == null)) {
			f2 = 1.0F;
		} else {
			f2 = f1;
		}
		owner.fraction = f2;
		owner.notifyUpdate();
		if (owner.fraction >= 1.0F) {
			owner.notifyEnd();
			return;

		}
		owner.target.postDelayed(owner.frameRunnable, 16L);
	}

	final q owner;
}
