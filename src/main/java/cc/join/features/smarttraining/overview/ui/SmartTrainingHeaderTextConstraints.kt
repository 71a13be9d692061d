/*
 * Sets only the width to fillToConstraints and leaves all links and the height to the caller.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object SmartTrainingHeaderTextConstraints {
    val applyFillWidthConstraint: ConstrainScope.() -> Unit = {
        width = Dimension.fillToConstraints
    }
}
