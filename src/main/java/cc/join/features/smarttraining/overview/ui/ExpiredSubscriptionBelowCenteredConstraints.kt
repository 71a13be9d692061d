/*
 * Constrains a composable to sit directly below a given reference. Both horizontal edges are
 * linked to the parent's edges, so it is centered horizontally in the parent.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ExpiredSubscriptionBelowCenteredConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
