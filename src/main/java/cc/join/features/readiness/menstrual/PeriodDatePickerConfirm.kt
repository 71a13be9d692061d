/*
 * Confirm callback for a date picker that turns the selected date into a LocalDate and hands it to
 * onDateSelected.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.material3.DatePickerState
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

internal class PeriodDatePickerConfirm(
    private val state: DatePickerState,
    private val onDateSelected: (LocalDate) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // If no date is selected, nothing is reported.
        state.selectedDateMillis?.let {
            // The picker's millis are read in UTC, so 0 maps to 1970-01-01 whatever the device
            // zone is.
            onDateSelected(LocalDate.ofInstant(Instant.ofEpochMilli(it), ZoneOffset.UTC))
        }
    }
}
