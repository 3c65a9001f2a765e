/*
 * Keeps the owning ExpandableLayout's animationState in step with one animator: while it runs the
 * value is 2 when position is 0 and 1 otherwise, and it goes back to 0 on end or cancel.
 */
package com.zallarix.util.expandablelayout;

import android.animation.Animator;

class ExpandAnimatorListener implements Animator.AnimatorListener {
	final int position;
	final ExpandableLayout layout;

	ExpandAnimatorListener(ExpandableLayout layout, int position) {
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		layout.animationState = position == 0 ? 2 : 1;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		layout.animationState = 0;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		layout.animationState = 0;
	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}
}
