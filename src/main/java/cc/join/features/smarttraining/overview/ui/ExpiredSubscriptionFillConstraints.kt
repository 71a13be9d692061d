/*
 * Stretches an element from the parent's top down to the reference's bottom edge, across the full
 * parent width.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ExpiredSubscriptionFillConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(reference.bottom)
            // fillToConstraints sizes the element by these links instead of by its measured
            // content.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
