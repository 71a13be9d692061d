/*
 * Keeps two composable lambdas as object properties, so each reference reuses the same instance.
 * The preview draws the athletic profile screen from a fixed, already loaded profile. The button
 * content sets an icon and a text label side by side in one vertically centred row.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.Profile
import cc.join.features.athleticprofile.R
import cc.join.centimeters
import cc.join.kilograms
import cc.join.toHeartRate
import cc.join.toPower

// Shared composable content: the screen preview and the primary button's content
object AthleticProfileScreenSingletons {
    /**
     * The view model starts in a Loaded state with save disabled, so the screen draws filled-in
     * profile values with no loading step and no unsaved changes.
     */
    val previewContent = @Composable {
        AthleticProfileScreen(
            viewModel =
                PreviewAthleticProfileViewModel(
                    AthleticProfileViewModel.State.Loaded(
                        profile =
                            Profile(
                                weight = 68.0.kilograms,
                                height = 180.centimeters,
                                gender = Gender.FEMALE,
                                experienceType = ExperienceType.PRO,
                                hasPowerMeter = true,
                                isPeriodTrackerEnabled = true,
                                thresholdHeartRate = 170.toHeartRate(),
                                restingHeartRate = 50.toHeartRate(),
                                maxHeartRate = 200.toHeartRate(),
                                thresholdPower = 300.toPower(),
                                hasHeartRateMonitor = true,
                            ),
                        isSaveEnabled = false
                    )
                ),
            modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * Typed as a RowScope extension so it can be passed wherever RowScope content is expected; the
     * inner Row keeps icon and label centred together.
     */
    val primaryButtonContent: @Composable RowScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The null contentDescription makes accessibility services skip the icon, leaving the
            // label beside it to carry the meaning; the end padding puts 16 dp between them.
            Icon(
                painter = painterResource(R.drawable.primary_button_icon),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp)
            )
            Text(text = stringResource(R.string.primary_button_label))
        }
    }
}
