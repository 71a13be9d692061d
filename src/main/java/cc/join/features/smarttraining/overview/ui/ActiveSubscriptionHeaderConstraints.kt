/*
 * Pins a composable to its parent's top edge, stretched from start to end.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope

private object ActiveSubscriptionHeaderConstraints {

	fun ConstrainScope.constrainHeader() {
		top.linkTo(parent.top)
		start.linkTo(parent.start)
		end.linkTo(parent.end)
	}
}
