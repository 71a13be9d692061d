/*
 * Builds two composables once and keeps them in static fields, and each wraps a sheet in a Column.
 * One shows every WorkoutExportOption entry, and the other offers only the power and heart rate
 * export modes.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption

internal object ComposableSingletonsBottomSheetKt {
    @JvmField
    val lambda1: Function2<Composer, Int, Any?> = composableLambdaInstance(-721148919, false, @Composable {
        Column {
            BottomSheet(
                WorkoutExportOption.entries,
                onOptionClick = {

                }
            )
        }
    })

    @JvmField
    val lambda2: Function2<Composer, Int, Any?> = composableLambdaInstance(-394745097, false, @Composable {
        Column {
            PartialSelectBottomSheet(listOf(WorkoutExportMode.POWER, WorkoutExportMode.HEART_RATE), {

            })
        }
    })
}
