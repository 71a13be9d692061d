/*
 * Holds the editable state of a menstrual-cycle form and turns user input into state updates and
 * one-off UI events. setInitialMenstrualCycle records the baseline data and seeds the state. Each
 * edit handler copies state.value, changes some fields and re-emits the result, with
 * withHasChanges comparing the new state against that baseline. onSaveClicked passes the current
 * values to the interactor and reports the outcome as an event.
 */
package cc.join.features.readiness.menstrual

import androidx.lifecycle.viewModelScope
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class DefaultMenstrualCycleViewModel(private val interactor: MenstrualCycleInteractor) : MenstrualCycleViewModel() {
    /**
     * This is the baseline for change detection. It stays null until setInitialMenstrualCycle
     * runs, so earlier edits are compared against all-null fields.
     */
    private var periodData: MenstrualPeriodData? = null

    private val mutableState = MutableSharedFlow<State>(replay = 1)
    /**
     * Handlers read state.value, which follows mutableState only while the UI collects. Once 5000
     * ms pass with no subscribers, the value falls back to this all-null initial State.
     */
    override val state = mutableState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(replayExpirationMillis = 5000),
        State(null, null, null, null, false, false)
    )

    /**
     * There is no replay or buffer, so an event emitted while nothing collects is dropped rather
     * than kept for a later collector.
     */
    private val mutableEvents = MutableSharedFlow<Event>()
    override val events: Flow<Event> = mutableEvents

    // Flags whether the state differs from the initially set period data.
    private fun State.withHasChanges() = this@DefaultMenstrualCycleViewModel.periodData.let { initial ->
        copy(
            hasInputChanged = discomfort != initial?.discomfort
                || flow != initial?.flow
                || periodStartDate != initial?.periodStartDate
                || periodEndDate != initial?.periodEndDate
        )
    }

    override fun onBackPressed() {
        viewModelScope.launch {
            // This reads the flag as computed by the last edit that went through withHasChanges.
            if (state.value.hasInputChanged) {
                mutableEvents.emit(Event.ShowUnsavedChangesDialog)
            } else {
                mutableEvents.emit(Event.Cancelled)
            }
        }
    }

    override fun onDiscomfortChanged(discomfort: MenstrualDiscomfort) {
        viewModelScope.launch { mutableState.emit(state.value.copy(discomfort = discomfort).withHasChanges()) }
    }

    override fun onFlowValueChanged(flow: MenstrualFlow?) {
        viewModelScope.launch { mutableState.emit(state.value.copy(flow = flow).withHasChanges()) }
    }

    override fun onLogPeriodClicked() {
        viewModelScope.launch {
            // A period logged this way starts today, and any existing end date is left unchanged.
            mutableState.emit(state.value.copy(periodStartDate = LocalDate.now()).withHasChanges())
        }
    }

    override fun onPeriodEndDateChanged(date: LocalDate?) {
        viewModelScope.launch {
            mutableState.emit(state.value.copy(periodEndDate = date).withHasChanges())
            // The confirm dialog is requested on every end-date change, including a change to
            // null.
            mutableEvents.emit(Event.ShowConfirmEndPeriodDialog)
        }
    }

    override fun onPeriodStartDateChanged(date: LocalDate?) {
        viewModelScope.launch {
            // Clear the end date when it would fall before the new start date.
            val newEndDate =
                if (date != null && state.value.periodEndDate != null && state.value.periodEndDate!!.toEpochDay() < date.toEpochDay()) {
                    // The comparison is strict. With an end on epoch day 100 and a new start on
                    // day 102, the end is cleared; a new start on day 100 keeps it.
                    null
                } else state.value.periodEndDate
            mutableState.emit(state.value.copy(periodStartDate = date, periodEndDate = newEndDate).withHasChanges())
        }
    }

    override fun onRemovePeriod() {
        viewModelScope.launch {
            mutableState.emit(
                state.value.copy(flow = null, periodStartDate = null, periodEndDate = null).withHasChanges()
            )
        }
    }

    override fun onSaveClicked() {
        viewModelScope.launch {
            // hasInputChanged is carried over unchanged, because this copy skips withHasChanges.
            mutableState.emit(state.value.copy(showIsLoading = true))
            // The coroutine suspends here until the interactor answers. The values sent are those
            // in state.value after the loading emission.
            val result = interactor.confirmCycle(
                state.value.discomfort,
                state.value.flow,
                state.value.periodStartDate,
                state.value.periodEndDate,
            )
            mutableState.emit(state.value.copy(showIsLoading = false))
            when (result) {
                MenstrualCycleInteractor.ConfirmResult.Failure -> mutableEvents.emit(Event.ShowErrorDialog)
                // The Finished event is emitted only on Success; a Failure leaves the form in
                // place and asks for the error dialog instead.
                MenstrualCycleInteractor.ConfirmResult.Success -> mutableEvents.emit(Event.Finished)
            }
        }
    }

    override fun setInitialMenstrualCycle(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        startDate: LocalDate?,
        endDate: LocalDate?,
    ) {
        // The baseline is stored synchronously, before the state emission runs, so withHasChanges
        // sees it right away.
        periodData = MenstrualPeriodData(discomfort, flow, startDate, endDate)
        viewModelScope.launch {
            mutableState.emit(
                State(
                    discomfort = discomfort,
                    flow = flow,
                    periodStartDate = startDate,
                    periodEndDate = endDate,
                    showIsLoading = false,
                    hasInputChanged = false
                )
            )
        }
    }
}
