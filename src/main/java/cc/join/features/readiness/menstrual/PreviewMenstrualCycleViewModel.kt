/*
 * A fixed-state implementation of MenstrualCycleViewModel. state holds the State passed to the
 * constructor and never changes, because every callback, setInitialMenstrualCycle included, does
 * nothing.
 */
package cc.join.features.readiness.menstrual

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

internal class PreviewMenstrualCycleViewModel(
    value: MenstrualCycleViewModel.State,
) : MenstrualCycleViewModel() {

    /**
     * The MutableStateFlow is exposed only as StateFlow, and nothing in this class writes to it.
     */
    override val state: StateFlow<State> = MutableStateFlow(value)

    /**
     * An empty flow completes at once, so collectors never receive a dialog, finish or cancel
     * event.
     */
    override val events: Flow<Event> = emptyFlow()

    override fun onBackPressed() {}

    override fun onDiscomfortChanged(
        discomfort: MenstrualDiscomfort,
    ) {}

    override fun onFlowValueChanged(
        flow: MenstrualFlow?,
    ) {}

    override fun onSaveClicked() {}

    override fun onPeriodStartDateChanged(
        date: LocalDate?,
    ) {}

    override fun onPeriodEndDateChanged(
        date: LocalDate?,
    ) {}

    override fun onLogPeriodClicked() {}

    override fun onRemovePeriod() {}

    override fun setInitialMenstrualCycle(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        startDate: LocalDate?,
        endDate: LocalDate?,
    ) {}
}
