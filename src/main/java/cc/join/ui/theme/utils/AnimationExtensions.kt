/*
 * Animates a Float toward whatever value it is called with. Each recomposition passes the receiver
 * as a transition's target, and the function returns the current in-flight value.
 */
package cc.join.ui.theme.utils

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.runtime.Composable

@Composable
fun Float.animated(
    durationMillis: Int = 300,
    animationSpec: @Composable Transition.Segment<Float>.() -> FiniteAnimationSpec<Float> = {
        tween(durationMillis)
    },
    label: String? = null
): Float {
    val transition = updateTransition(targetState = this, label = label)
    return transition.animateFloat(
        transitionSpec = animationSpec,
        label = label ?: "FloatAnimation",
    ) {
        // Identity mapping: the target state itself is the float to animate to.
        it
    }.value
}
