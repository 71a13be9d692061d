/*
 * Constrains a composable to sit directly below a given reference with its start pinned to the
 * parent's start. The end edge is left free, so it stays start-aligned.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ExpiredSubscriptionBelowStartConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
        }
    }
}
