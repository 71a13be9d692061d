/*
 * Paused overlay content shaped as an AnimatedVisibilityScope lambda. Resume goes to the passed
 * callback, while restart and quit are forwarded to the view model.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class SessionScreenPausedOverlay(
    private val onResume: () -> Unit,
    private val model: SessionScreenViewModel
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    private fun AnimatedVisibilityScope.content() {
        PausedOverlay(
            modifier = Modifier.fillMaxSize(),
            onResume = onResume,
            onRestart = { model.restart() },
            onQuit = { model.quit() }
        )
    }

    /**
     * Runs content with the animated visibility scope as receiver so the instance fits the lambda
     * type.
     */
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        with(animatedVisibilityScope) {
            content()
        }
    }
}
