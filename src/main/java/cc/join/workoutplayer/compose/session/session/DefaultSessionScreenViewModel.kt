/*
 * Builds the session screen's view model from the application's workout player component and maps
 * each user action to a session manager call followed by a sound effect. startSession starts the
 * session manager, recorder, resistance controller, countdown listener, auto-pauser and foreground
 * service. It gathers their cancellables into one CancellableBag stored in replacingCancellable.
 * resumeSession checks that holder to decide whether the parts still need starting, and onCleared
 * cancels it. All background work started here runs in the one sessionScope handed to the
 * constructor.
 */
package cc.join.workoutplayer.compose.session.session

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
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeSessionStatus
import cc.join.workoutplayer.compose.session.bias.MemoryTrainingBiasInteractor
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.SoundSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.util.powerAsFlow
import join.cc.workoutplayer.sounds.SoundEffectManager
import join.cc.workoutplayer.sounds.SoundSettingProvider
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext

internal class DefaultSessionScreenViewModel(
    private val sessionManager: SessionManager,
    private val sessionRecorder: SessionRecorder,
    private val soundEffectManager: SoundEffectManager,
    private val sessionResistanceController: SessionResistanceController,
    private val countDownListener: CountDownListener,
    private val autoPauser: AutoPauser,
    private val foregroundServiceInteractor: ForegroundServiceInteractor,
    private val sessionScope: CoroutineScope
) : SessionScreenViewModel() {

    companion object {
        /**
         * Every dependency is assembled from the workout player component. If the creation extras
         * carry no application, checkNotNull throws IllegalStateException.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SessionScreenViewModel> {
                val context =
                    checkNotNull(get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY))
                val workoutPlayerComponent = context.getWorkoutPlayerComponent()

                // The factory's current session manager is reused when present. Only when it is
                // null does createSessionManager start or resume a session.
                val sessionManager =
                    (workoutPlayerComponent.sessionManagerFactory.currentManager ?: createSessionManager(
                        workoutPlayerComponent
                    ))

                // Each controller the provider creates is an IntervalResistanceController that
                // wraps the component's resistance controller in the scope given to
                // createController.
                val sessionResistanceController = SessionResistanceController(
                    resistanceControllerProvider = object : ResistanceControllerProvider {
                        override fun createController(scope: CoroutineScope): ResistanceController {
                            return IntervalResistanceController(
                                workoutPlayerComponent.resistanceController,
                                scope
                            )
                        }
                    },
                    resistanceModeSettingRepository = ResistanceModeSettingRepository
                        .getInstance(workoutPlayerComponent.context),
                    trainBySettingRepository = TrainBySettingRepository
                        .getRepository(workoutPlayerComponent.context),
                    biasFlow = MemoryTrainingBiasInteractor.updates,
                    sessionStatusFlow = workoutPlayerComponent.sessionManagerFactory.observeSessionStatus()
                )

                // sessionScope is a fresh scope with its own Job and no parent, so it is not bound
                // to the view model's lifecycle. Cancelling the bag held in replacingCancellable
                // is what stops the session parts.
                DefaultSessionScreenViewModel(
                    sessionManager = sessionManager,
                    sessionRecorder = workoutPlayerComponent.sessionRecorder,
                    soundEffectManager = SoundEffectManager.getInstance(
                        workoutPlayerComponent.context,
                        object : SoundSettingProvider {
                            // The repository is looked up once, when the provider object is built.
                            // isEnabled then reads the sound setting on every call.
                            private val soundSettingRepository = SoundSettingRepository.getRepository(
                                workoutPlayerComponent.context
                            )

                            override fun isEnabled(): Boolean {
                                return soundSettingRepository.isSoundEnabled()
                            }
                        }
                    ),
                    sessionResistanceController = sessionResistanceController,
                    countDownListener = CountDownListener(),
                    autoPauser = AutoPauser(
                        trainBySettingRepository = TrainBySettingRepository.getRepository(
                            workoutPlayerComponent.context
                        ),
                        powerAsFlow = workoutPlayerComponent.deviceDataProvider.powerAsFlow(),
                        sessionStatus = sessionManager.statusFlow,
                    ),
                    foregroundServiceInteractor = ForegroundServiceInteractor(workoutPlayerComponent.context),
                    sessionScope = CoroutineScope(EmptyCoroutineContext),
                )
            }
        }

        /**
         * The component's ongoing workout is resumed when it is set. Otherwise a new session
         * starts for the component's workout, and if that is also null, checkNotNull throws
         * IllegalStateException with "No workout set".
         */
        private fun createSessionManager(workoutPlayerComponent: WorkoutPlayerComponent): SessionManager {
            val ongoingWorkout = workoutPlayerComponent.ongoingWorkout
            return if (ongoingWorkout == null) {
                workoutPlayerComponent.sessionManagerFactory.startSession(
                    checkNotNull(workoutPlayerComponent.workout) { "No workout set" }
                )
            } else {
                workoutPlayerComponent.sessionManagerFactory.resumeSession(ongoingWorkout)
            }
        }
    }

    override fun skipToPreviousInterval() {
        sessionManager.skipToPrevious()
        soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalPrevious)
    }

    override fun pauseSession() {
        sessionManager.pause()
        soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalPause)
    }

    /**
     * When replacingCancellable holds nothing, as before the first startSession, resuming also
     * starts every session part. The IntervalFinished sound plays in both cases.
     */
    override fun resumeSession() {
        sessionManager.resume()
        // Start the session if nothing is running yet
        if(replacingCancellable.current == null) {
            startSession()
        }
        soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalFinished)
    }

    /**
     * This only plays the finish sound. Unlike stopWorkout, it does not call finish on the session
     * manager.
     */
    override fun onWorkoutFinished() {
        soundEffectManager.requestSound(SoundEffectManager.Sounds.WorkoutFinished)
    }

    override fun skipToNextInterval() {
        sessionManager.skipToNext()
        soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalNext)
    }

    override fun stopWorkout() {
        sessionManager.finish()
        soundEffectManager.requestSound(SoundEffectManager.Sounds.WorkoutFinished)
    }

    /**
     * Holds the CancellableBag built by startSession. resumeSession reads its current value to see
     * whether startSession has to run.
     */
    private val replacingCancellable = ReplacingCancellable()

    /**
     * This is the same status flow the auto-pauser receives in the factory.
     */
    override val sessionFlow = sessionManager.statusFlow

    /**
     * Each part is started in argument order, and the cancellable it returns goes into one
     * CancellableBag passed to replace, so a single cancel reaches all of them. The countdown and
     * interval-start callbacks only request sounds.
     */
    override fun startSession() {
        replacingCancellable.replace(CancellableBag(
            sessionManager.start(),
            sessionRecorder.start(sessionScope),
            sessionResistanceController.start(sessionManager.workoutFlow, sessionScope),
            countDownListener.start(
                sessionManager.workoutFlow,
                sessionScope,
                onCountDown = {
                    soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalCountdown)
                },
                onIntervalStart = {
                    soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalFinished)
                }
            ),
            autoPauser.start(sessionScope) {
                // An automatic pause goes through pauseSession, so it calls pause on the session
                // manager and also plays the pause sound.
                pauseSession()
            },
            foregroundServiceInteractor.startForeground()
        ))
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the held bag includes the Cancellable from startForeground, which sends the
        // foreground service its Stop action.
        replacingCancellable.cancel()
    }
}
