/*
 * Builds the workouts-categories view model from the app's interactor plus two anonymous adapters.
 * One adapter prepares Play Store subscriptions and returns an Intent for the subscriptions
 * activity, and the other reads the session's subscription flag.
 */
package cc.join.join_cycling.viewmodelproviders

import android.content.Intent
import androidx.lifecycle.ViewModel
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.workouts.categories.DefaultWorkoutsCategoriesViewModel
import cc.join.features.workouts.categories.StartSubscriptionManager
import cc.join.features.workouts.categories.UserSubscriptionStatusProvider
import cc.join.features.workouts.categories.WorkoutsCategoriesViewModel
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity

class WorkoutsCategoriesViewModelProviderFactory(
    private val joinApplication: JOINApplication,
    private val listener: WorkoutsCategoriesViewModel.Events
) : ViewModelProviderFactory {

    /**
     * True for WorkoutsCategoriesViewModel or any supertype such as ViewModel;
     * DefaultWorkoutsCategoriesViewModel::class.java gives false, because the interface is not
     * assignable to its implementation.
     */
    override fun supportsModelClass(modelClass: Class<*>) : Boolean {
        return modelClass.isAssignableFrom(WorkoutsCategoriesViewModel::class.java)
    }

    /**
     * modelClass is never read, so every call returns a new DefaultWorkoutsCategoriesViewModel
     * whatever type was asked for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        return DefaultWorkoutsCategoriesViewModel(
            workoutsCategoriesInteractor = joinApplication.dependencies().workoutsCategoriesInteractor(),
            startSubscriptionManager = object : StartSubscriptionManager {
                override fun startSubscription(
                    onSuccess: (Intent) -> Unit,
                    onFailure: (RestError) -> Unit
                ) {
                    // prepare reports through the listener: a null error counts as success, any
                    // non-null error goes to onFailure unchanged, and the response object is
                    // ignored.
                    PlayStoreSubscriptionsManager.prepare(
                        joinApplication.applicationContext,
                        object : OnResponseReceivedListener {
                            override fun onResponseReceived(response: Any?, error: RestError?) {
                                if (error == null) {
                                    // The callback receives an Intent for
                                    // SubscriptionsContainerActivity built on the application
                                    // context; nothing here starts it.
                                    onSuccess(Intent(
                                        joinApplication.applicationContext,
                                        SubscriptionsContainerActivity::class.java
                                    ))
                                } else {
                                    onFailure(error)
                                }
                            }
                        }
                    )
                }
            },
            userSubscriptionStatusProvider = object : UserSubscriptionStatusProvider {
                // The flag is read on each call, so the answer reflects the session when the view
                // model asks, not when the factory was made.
                override fun isUserSubscribed() : Boolean {
                    return DefaultSessionManager.isSubscriptionActive
                }
            },
            listener = listener
        ) as T
    }
}
