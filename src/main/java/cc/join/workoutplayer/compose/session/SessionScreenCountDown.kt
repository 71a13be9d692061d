/*
 * Full-screen count-down content shaped as an AnimatedVisibilityScope lambda so it can serve as an
 * animated visibility body. Dismissing the count-down asks the view model to skip it.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import cc.join.workoutplayer.compose.session.countdown.CountDownView

private class SessionScreenCountDown(private val model: SessionScreenViewModel) :
    @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    private fun AnimatedVisibilityScope.content() {
        // A black backdrop at 0.95 alpha almost fully hides the session behind the count-down.
        CountDownView(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.95f)),
            onDismiss = { model.skipCountdown() }
        )
    }

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        with(animatedVisibilityScope) {
            content()
        }
    }
}
