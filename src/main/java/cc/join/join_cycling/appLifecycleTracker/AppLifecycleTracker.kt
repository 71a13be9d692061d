package cc.join.join_cycling.appLifecycleTracker

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cc.join.join_cycling.classes.managers.dataProviders.StartupMessageHelper
import cc.join.join_cycling.classes.managers.dataProviders.SubscriptionStatusHelper
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity

/**
 * Registered as activity lifecycle callbacks; only onActivityStarted does any work.
 */
class AppLifecycleTracker(
    private val startupMessageHelper: StartupMessageHelper,
    private val subscriptionStatusHelper: SubscriptionStatusHelper
) : Application.ActivityLifecycleCallbacks {
    

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {  }

    override fun onActivityStarted(activity: Activity) {
        // Runs on every activity start, including returns from background. Every start checks the
        // startup message, forced for any activity other than BottomBarActivity, which also marks
        // the subscription status as up to date; only BottomBarActivity asks for a foreground
        // status check.
        val isBottomBarActivity = activity is BottomBarActivity
        startupMessageHelper.checkStartupMessage(!isBottomBarActivity)

        if (isBottomBarActivity) {
            subscriptionStatusHelper.checkStatusOnForeground()
        }
        else {
            subscriptionStatusHelper.markUpToDate()
        }

    }

    override fun onActivityResumed(activity: Activity) {  }

    override fun onActivityPaused(activity: Activity) {  }

    override fun onActivityStopped(activity: Activity) {  }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {  }

    override fun onActivityDestroyed(activity: Activity) {  }

    override fun onActivityPostDestroyed(activity: Activity) {
    }
}
