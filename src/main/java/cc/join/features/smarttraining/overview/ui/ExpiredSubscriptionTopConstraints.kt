/*
 * Vertically centers an element within a reference by linking its top and bottom to the
 * reference's edges, with no horizontal constraints.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ExpiredSubscriptionTopConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(reference.top)
            bottom.linkTo(reference.bottom)
        }
    }
}
