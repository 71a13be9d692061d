package cc.join.join_cycling.classes.sections.workouts.detail.explanation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.join_cycling.classes.extensions.zoneLabelRes
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.GradientColorSlider

@Composable
private fun SliderView(state: WorkoutExplanationSliderViewModel.State, onValueChange: (Float) -> Unit) {
    // valueRange 2..10 with steps = 7 gives nine stops, one per whole level 2, 3, ... 10. Keep
    // this range in step with the coerceIn(2, 10) in WorkoutExplanationSliderViewModel.
    JoinTheme { GradientColorSlider(
        onValueChange = onValueChange,
        value = state.sliderValue,
        valueRange = 2f..10f,
        steps = 7,
        label = state.label,
        text = stringResource(id = state.zone.zoneLabelRes()),
        htmlText = state.getDescription(),
        brush = state.createBrush(),
        modifier = Modifier
            .size(306.dp)
            .padding(0.dp)
    )}
}
