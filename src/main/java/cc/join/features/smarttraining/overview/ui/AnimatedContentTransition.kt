/*
 * Supplies one transition for animated content in which the entering content fades in while the
 * leaving content fades out at the same time, both with default specs.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

/** Cross-fade between Loading / Success / Error variants. */
internal object AnimatedContentTransition {
  operator fun invoke(scope: AnimatedContentTransitionScope<*>): ContentTransform = fadeIn() togetherWith fadeOut()
}
