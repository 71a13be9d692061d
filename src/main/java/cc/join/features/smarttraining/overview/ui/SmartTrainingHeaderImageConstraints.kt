package cc.join.features.smarttraining.overview.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

/**
 * Each call returns a new lambda. The header remembers it keyed on textRef, so the instance stays
 * stable while the reference is unchanged.
 */
internal object SmartTrainingHeaderImageConstraints {
    // Stretches the image vertically over the text block and horizontally across the parent
    fun coverTextBlock(textBlock: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
        top.linkTo(textBlock.top)
        bottom.linkTo(textBlock.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }
}
