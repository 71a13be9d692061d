package cc.join.features.readiness.menstrual

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Holds one fixed state and emits no events. Every action does nothing, so the UI renders but
 * never changes.
 */
private class PreviewMenstrualCycleViewModel(
    value: MenstrualCycleViewModel.State,
) : MenstrualCycleViewModel() {

    /**
     * Exposed as read-only, and nothing here writes to it again.
     */
    override val state: StateFlow<State> = MutableStateFlow(value)

    override val events: Flow<Event> = emptyFlow()

    override fun dismissDialog() {}

    override fun updateDiscomfort(
        discomfort: MenstrualDiscomfort,
    ) {}

    override fun updateFlow(
        flow: MenstrualFlow?,
    ) {}

    override fun confirmEndPeriod() {}

    override fun updatePeriodStartDate(
        date: LocalDate?,
    ) {}

    override fun updatePeriodEndDate(
        date: LocalDate?,
    ) {}

    override fun startPeriod() {}

    override fun cancelChanges() {}

    override fun savePeriod(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        periodStartDate: LocalDate?,
        periodEndDate: LocalDate?,
    ) {}
}
