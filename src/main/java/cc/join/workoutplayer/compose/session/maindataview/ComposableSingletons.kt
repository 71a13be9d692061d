/*
 * Holds three composable lambdas that each draw MainDataView at full width inside a Box filling
 * all available space, fed by PreviewMainDataViewModel.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletons {
    object MainDataViewKt {

        /**
         * The three lambdas are identical, so a layout change made to one must be repeated in
         * lambda2 and lambda3 to keep them matching.
         */
        val lambda1: @Composable () -> Unit = {
            Box(Modifier.fillMaxSize()) {
                // With fillMaxWidth and no height modifier, MainDataView takes its own height
                // within the full-size Box.
                MainDataView(
                    Modifier
                        .fillMaxWidth(),
                    PreviewMainDataViewModel
                )
            }
        }

        val lambda2: @Composable () -> Unit = {
            Box(Modifier.fillMaxSize()) {
                MainDataView(
                    Modifier
                        .fillMaxWidth(),
                    PreviewMainDataViewModel
                )
            }
        }

        val lambda3: @Composable () -> Unit = {
            Box(Modifier.fillMaxSize()) {
                MainDataView(
                    Modifier
                        .fillMaxWidth(),
                    PreviewMainDataViewModel
                )
            }
        }
    }
}
