/*
 * Reacts to a finished request by showing a snackbar on the hosting BottomBarActivity, without
 * reading the response or the error. It finds the activity by casting the bottom bar view's
 * context. The snackbar's action, its click and its dismissal callback each end in
 * presenter.showSmartTrainingOverview.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.content.Context
import android.view.View

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

class BottomBarErrorListener(private val presenter: BottomBarPresenter) : OnResponseReceivedListener {
    override fun onResponseReceived(response: Any?, error: RestError?) {
        val context: Context? = presenter.bottomBarView.getContext()
        // If the context is any other type this is null, and no snackbar is shown.
        val parentView = context as? BottomBarActivity
        
        if (parentView != null) {
            parentView.showSnackbar(
                JOINApplication.appContext.getString(R.string.M4),
                actionListener = View.OnClickListener { onRetryClick(presenter, it) },
                clickListener = View.OnClickListener { onDismissClick(presenter, it) },
                lifecycleListener = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    // Called however the snackbar goes away; the event code is not checked.
                    override fun onDismissed(
                        transientBottomBar: Snackbar?,
                        event: Int
                    ) {
                        presenter.showSmartTrainingOverview()
                    }
                }
            )
        }
    }

    /**
     * These helpers take the presenter as a parameter instead of reading the field, and ignore the
     * clicked view.
     */
    companion object {
        @JvmStatic
        private fun onDismissClick(presenter: BottomBarPresenter, view: View?) {
            presenter.showSmartTrainingOverview();
        }

        @JvmStatic
        private fun onRetryClick(owner: BottomBarPresenter, view: View?) {
            owner.showSmartTrainingOverview();
        }
    }
}
