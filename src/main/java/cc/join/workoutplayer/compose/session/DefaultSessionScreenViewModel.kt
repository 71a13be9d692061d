/*
 * Drives a workout session screen by forwarding each user action to the SessionManager and then
 * playing a matching sound effect. startSession starts the session manager, recorder, resistance
 * controller, countdown listener and auto-pauser, and puts all their handles into one
 * CancellableBag held by a ReplacingCancellable. A later start swaps in a new bag, and onCleared
 * cancels whichever bag is current. The recorder, resistance controller, countdown listener and
 * auto-pauser all run in the shared sessionScope and read the session manager's event or status
 * flows. The companion Factory builds every collaborator from the application's
 * WorkoutPlayerComponent.
 */
package cc.join.workoutplayer.compose.session

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import cc.join.CancellableBag
import cc.join.ReplacingCancellable
import cc.join.connections.data.ResistanceController
import cc.join.sessionmanager.SessionManager
import cc.join.sessionmanager.SessionRecorder
import cc.join.workoutplayer.IntervalResistanceController
import cc.join.workoutplayer.ResistanceControllerProvider
import cc.join.workoutplayer.SessionResistanceController
import cc.join.workoutplayer.WorkoutPlayerComponent
import cc.join.workoutplayer.compose.session.bias.MemoryTrainingBiasInteractor
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.SoundSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.util.asFlow
import cc.join.workoutplayer.workoutPlayerComponent

import join.cc.workoutplayer.sounds.SoundEffectManager
import join.cc.workoutplayer.sounds.SoundSettingProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.newCoroutineContext

/**
 * Default session screen view model.
 */
class DefaultSessionScreenViewModel(
    private val sessionManager: SessionManager,
    private val sessionRecorder: SessionRecorder,
    private val soundEffectManager: SoundEffectManager,
    private val sessionResistanceController: SessionResistanceController,
    private val countDownListener: CountDownListener,
    private val autoPauser: AutoPauser,
    private val sessionScope: CoroutineScope
) : SessionScreenViewModel() {
    /**
     * Holds the bag from the latest startSession; current() stays null until the first start, and
     * finishInterval relies on that to know whether a session still has to be started.
     */
    private val cancellables = ReplacingCancellable()

    override val sessionFlow = sessionManager.sessionStatusFlow

    override fun previousInterval() {
        sessionManager.previousInterval()
        soundEffectManager.play(SoundEffectManager.Sounds.IntervalPrevious)
    }

    override fun pauseInterval() {
        sessionManager.pause()
        soundEffectManager.play(SoundEffectManager.Sounds.IntervalPause)
    }

    /**
     * Finishing an interval also acts as the start trigger: the manager is told to finish first,
     * then the session starts if none is running.
     */
    override fun finishInterval() {
        sessionManager.finishInterval()
        if (cancellables.current() == null) {
            // No session is running: start one
            startSession()
        }
        // The IntervalFinished sound plays in both cases, and also at each interval start from the
        // countdown listener.
        soundEffectManager.play(SoundEffectManager.Sounds.IntervalFinished)
    }

    override fun onWorkoutFinished() {
        soundEffectManager.play(SoundEffectManager.Sounds.WorkoutFinished)
    }

    override fun nextInterval() {
        sessionManager.nextInterval()
        soundEffectManager.play(SoundEffectManager.Sounds.IntervalNext)
    }

    override fun stopWorkout() {
        sessionManager.stop()
        soundEffectManager.play(SoundEffectManager.Sounds.WorkoutFinished)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every handle in the current bag at once, including the recorder and the
        // countdown and auto-pause work.
        cancellables.cancel()
    }

    /**
     * Every start call begins its work at once and returns a handle. Calling startSession again
     * builds a fresh set of handles that replaces the current bag.
     */
    override fun startSession() {
        cancellables.replace(
            CancellableBag(
                sessionManager.start(),
                sessionRecorder.startRecording(
                    coroutineScope = sessionScope
                ),
                sessionResistanceController.start(
                    ongoingWorkoutFlow = sessionManager.sessionEventFlow,
                    scope = sessionScope
                ),
                countDownListener.start(
                    ongoingWorkout = sessionManager.sessionEventFlow,
                    scope = sessionScope,
                    onCountDown = {
                        soundEffectManager.play(SoundEffectManager.Sounds.IntervalCountdown)
                    },
                    onIntervalStart = {
                        soundEffectManager.play(SoundEffectManager.Sounds.IntervalFinished)
                    }
                ),
                autoPauser.start(
                    scope = sessionScope,
                    onTriggerPause = {
                        pauseInterval()
                    }
                )
            )
        )
    }

    companion object {
        /**
         * Resumes the component's ongoing workout if there is one, otherwise creates a
         * [SessionManager] for the component's workout.
         */
        private fun sessionManagerFor(component: WorkoutPlayerComponent): SessionManager {
            // An ongoing workout takes priority over component.workout. Only when neither exists
            // does this throw IllegalStateException("No workout set").
            return component.ongoingWorkout?.let { session ->
                component.sessionManagerFactory.resume(session)
            } ?: run {
                val sessionManagerFactory = component.sessionManagerFactory
                val workout = component.workout
                    ?: throw IllegalStateException("No workout set")

                sessionManagerFactory.create(workout)
            }
        }

        val Factory = viewModelFactory {
            initializer<SessionScreenViewModel> {
                // Throws if the creation extras have no application, so the factory works only
                // where ViewModelProvider supplies APPLICATION_KEY.
                val application = checkNotNull(
                    this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                val component = application.workoutPlayerComponent
                // Lookup order: the factory's active session manager, then a resumed ongoing
                // workout, then a new manager for component.workout.
                val sessionManager = component.sessionManagerFactory.activeSessionManager
                    ?: sessionManagerFor(component)
                // The AutoPauser reads the status flow of the same manager chosen above, so
                // auto-pause follows the session that this screen controls.
                DefaultSessionScreenViewModel(
                    sessionManager = sessionManager,
                    sessionResistanceController = SessionResistanceController(
                        resistanceControllerProvider = object : ResistanceControllerProvider {

                            // Builds a fresh IntervalResistanceController for each scope it is
                            // given; every controller shares the component's controllable devices
                            // interactor.
                            override fun create(
                                scope: CoroutineScope
                            ): ResistanceController {
                                return IntervalResistanceController(
                                    controllableDevicesInteractor = component.controllableDevicesInteractor,
                                    scope = scope
                                )
                            }
                        },
                        resistanceModeSetting = ResistanceModeSettingRepository.getInstance(
                            component.context
                        ),
                        trainBySetting = TrainBySettingRepository.getInstance(component.context),
                        selectHighestTargetZone = MemoryTrainingBiasInteractor.getInstance()
                    ),
                    sessionRecorder = component.sessionRecorder,
                    soundEffectManager = SoundEffectManager.getInstance(
                        component.context,
                        soundSettingProvider = object : SoundSettingProvider {
                            // Fetched once per provider; isSoundEnabled asks it again on every
                            // call, so a changed setting affects the next sound.
                            private val soundSettingRepository = SoundSettingRepository
                                .getInstance(component.context)

                            override fun isSoundEnabled(): Boolean {
                                return soundSettingRepository.isEnabled()
                            }
                        }
                    ),
                    countDownListener = CountDownListener(),
                    autoPauser = AutoPauser(
                        trainBySetting = TrainBySettingRepository
                            .getInstance(component.context),
                        sessionStatusFlow = sessionManager
                            .sessionStatusFlow,
                        deviceDataFlow = component.deviceDataProvider.asFlow()
                    ),
                    sessionScope = CoroutineScope(GlobalScope.newCoroutineContext(Dispatchers.b()))
                )
            }
        }
    }
}
