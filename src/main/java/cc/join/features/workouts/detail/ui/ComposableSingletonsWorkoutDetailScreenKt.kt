/*
 * Keeps eight composable lambdas in static fields so each one is built once and then reused: two
 * icons, a loading-state body, a tooltip and four full detail screens. The four screens differ
 * only in the WorkoutsDetailViewModel.Status passed to PreviewWorkoutDetailViewModel. They cover
 * Success with sample details, NoSubscription, Failed and Loading, so each state of the screen can
 * be rendered without real data.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cc.join.WorkoutId
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.ui.theme.R
import cc.join.ui.theme.widgets.JoinTooltip

internal object ComposableSingletonsWorkoutDetailScreenKt {

    /**
     * Passing null as the content description marks the icon as decorative, so accessibility
     * services do not announce it. The tint comes from a color resource rather than the default
     * content color.
     */
    @JvmField
    val lambda1: Function2<Composer, Int, Any?> = composableLambdaInstance(
        2049117804, false,
        @Composable {
            Icon(
                painterResource(
                    R.drawable.icon_tinted
                ),
                null,
                tint = colorResource(
                    R.color.icon_tint
                )
            )
        }
    )

    /**
     * The AnimatedVisibilityScope parameter lets the lambda fit an animated-content slot, but the
     * body never uses it and only calls showLoadingState.
     */
    @JvmField
    val lambda2: Function3<AnimatedVisibilityScope, Composer, Int, Any?> = composableLambdaInstance(
        700341343,
        false,
        @Composable { it: AnimatedVisibilityScope ->
            showLoadingState()
        }
    )

    /**
     * Unlike lambda1, this icon sets a fixed 24 dp size and passes no tint, so Icon applies its
     * default tint.
     */
    @JvmField
    val lambda3: Function2<Composer, Int, Any?> = composableLambdaInstance(
        -1814858495,
        false,
        @Composable {
            Icon(
                painterResource(
                    R.drawable.icon_sized
                ),
                null,
                Modifier.size(
                    24.dp
                )
            )
        }
    )

    /**
     * The opt-in is required because TooltipScope belongs to the experimental Material3 API. The
     * scope is passed on so JoinTooltip renders inside it with its title and text resources.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmField
    val lambda4: Function3<TooltipScope, Composer, Int, Any?> = composableLambdaInstance(
        -957282978,
        false,
        @Composable { it: TooltipScope ->
            JoinTooltip(
                it,
                R.string.tooltip_title,
                R.string.tooltip_text
            )
        }
    )

    @JvmField
    val lambda5: Function2<Composer, Int, Any?> = composableLambdaInstance(
        +870_205424,
        false,
        @Composable {
            showPreviewWorkoutDetailScreen(
                PreviewWorkoutDetailViewModel(
                    WorkoutsDetailViewModel.Status.Success(
                        sampleWorkoutDetails()
                    )
                )
            )
        }
    )

    @JvmField
    val lambda6: Function2<Composer, Int, Any?> = composableLambdaInstance(
        +613_462054,
        false,
        @Composable {
            showPreviewWorkoutDetailScreen(
                PreviewWorkoutDetailViewModel(
                    WorkoutsDetailViewModel.Status.NoSubscription
                )
            )
        }
    )

    /**
     * The failed state carries a WorkoutId, here 3, and no workout details.
     */
    @JvmField
    val lambda7: Function2<Composer, Int, Any?> = composableLambdaInstance(
        -1_911246578,
        false,
        @Composable {
            showPreviewWorkoutDetailScreen(
                PreviewWorkoutDetailViewModel(
                    WorkoutsDetailViewModel.Status.Failed(
                        WorkoutId(3)
                    )
                )
            )
        }
    )

    @JvmField
    val lambda8: Function2<Composer, Int, Any?> = composableLambdaInstance(
        -1_579393320,
        false,
        @Composable {
            showPreviewWorkoutDetailScreen(
                PreviewWorkoutDetailViewModel(
                    WorkoutsDetailViewModel.Status.Loading
                )
            )
        }
    )
}
