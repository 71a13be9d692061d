/*
 * Constrains a composable to sit below a given reference, centered horizontally in the parent,
 * with its bottom also tied to the parent's bottom.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ExpiredSubscriptionBelowToBottomConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.apply {
            top.linkTo(reference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // Because top and bottom are both linked, the default bias centers it vertically in
            // the gap between the reference's bottom and the parent's bottom.
            bottom.linkTo(parent.bottom)
        }
    }
}
