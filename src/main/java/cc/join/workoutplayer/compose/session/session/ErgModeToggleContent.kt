/*
 * Supplies content for an animated-visibility block that shows only ErgModeToggle, with no
 * modifier or arguments passed.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import cc.join.workoutplayer.compose.session.erg.ErgModeToggle

internal val ergModeToggleContent: @Composable AnimatedVisibilityScope.() -> Unit =  @Composable {
                    ErgModeToggle()
                }
