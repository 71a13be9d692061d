/*
 * Builds a composable lambda that draws the startup screen with a preview view model fixed in the
 * workout-retrieval status and callbacks that do nothing.
 */
package cc.join.workoutplayer.compose.startup

import androidx.compose.runtime.Composable

object ComposableSingletons {

    object StartupScreenKt {

        /**
         * The lambda only forwards to content(), which keeps the preview setup in one private
         * function.
         */
        val startupPreviewLambda: @Composable () -> Unit = {
            content()
        }

        // Preview of the startup screen while a workout is being retrieved, with no-op callbacks.
        @Composable
        private fun content() {
            val viewModel = PreviewStartupViewModel(StartupViewModel.Status.RetrievingWorkout)
            startupScreen(
                startProgramDownload = Noop1,
                startExampleWorkout = Noop2,
                dismissWarning = Noop3,
                viewModel
            )
        }

        /**
         * Each Noop object is a singleton function value whose invoke calls an empty private
         * method, so these startup screen callbacks do nothing in the preview.
         */
        private object Noop1 : () -> Unit {
            private fun noop() {}
            override fun invoke() {
                noop()
            }
        }

        private object Noop2 : () -> Unit {
            private fun noop() {}
            override fun invoke() {
                noop()
            }
        }

        private object Noop3 : () -> Unit {
            private fun noop() {}
            override fun invoke() {
                noop()
            }
        }
    }


}
