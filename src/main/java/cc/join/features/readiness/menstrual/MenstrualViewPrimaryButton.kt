/*
 * Draws the screen's primary button as a callable composable that receives the enclosing
 * BoxWithConstraintsScope. It sizes itself from that box's constraints and overrides only the
 * container colour with the menstrual cycle button colour. Clicks go straight to the onClick
 * passed in.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import cc.join.features.readiness.R
import cc.join.ui.theme.widgets.PrimaryButton

/**
 * Shaped as a BoxWithConstraintsScope lambda so the button can size itself from the box
 * constraints.
 */
internal class MenstrualViewPrimaryButton(
    private val onClick: () -> Unit,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
        // Only containerColor is set, so the content and disabled colours keep the ButtonDefaults
        // values.
        val colors = ButtonDefaults
            .buttonColors(
                containerColor = colorResource(R.color.menstrual_cycle_button),
            )

        // The button takes 60% of the box width and its full height. For example, a box with
        // maxWidth 300.dp and maxHeight 48.dp gives a 180.dp by 48.dp button.
        val modifier = Modifier.size(
            width = boxWithConstraints.maxWidth * 0.6f,
            height = boxWithConstraints.maxHeight
        )

        PrimaryButton(
            onClick = onClick,
            modifier = modifier,
            colors = colors,
            content = ComposableSingletonsMenstrualCycleScreenKt.primaryButtonContent,
        )
    }
}
