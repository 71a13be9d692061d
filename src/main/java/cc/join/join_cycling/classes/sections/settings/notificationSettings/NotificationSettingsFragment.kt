/*
 * Hosts the notification settings screen: it inflates the layout, attaches the presenter's adapter
 * to a vertical list and wires the back button to the presenter. The presenter is normally set by
 * create(). When the fragment is rebuilt with saved state and has no presenter, a new one is made
 * and filled from the bundle. Settings are reloaded on every view creation, and the presenter
 * calls back through NotificationsSettingsInterface for errors.
 */
package cc.join.join_cycling.classes.sections.settings.notificationSettings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class NotificationSettingsFragment : BaseFragment(), NotificationsSettingsInterface {

    /**
     * Stays null when the fragment was built without create() and without saved state; the list
     * then has no adapter and the back button does nothing.
     */
    private var presenter: NotificationSettingsPresenter? = null

    private fun setupRecyclerView(view: View) {
        // Nothing is set up while the fragment is not attached to an activity.
        this.activity?.let {
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            view.findViewById<RecyclerView>(R.id.X9).let {
                it.layoutManager = linearLayoutManager
                it.adapter = this.presenter?.getAdapter()
                it.setHasFixedSize(true)
            }
        }
    }

    private fun setupTypeface(view: View) {
        view.findViewById<TextView>(R.id.If).typeface = JOINApplication.gothamBookTypeface
    }

    private fun setupViews(view: View) {
        this.setupTypeface(view)
        this.setupRecyclerView(view)
        view.findViewById<ShadeImageButton>(R.id.i0).setOnClickListener {
            this.presenter?.navigateBack()
        }
    }

    override fun showErrorDialog(description: String?) {
        this.activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.y)
                // A null description falls back to a generic string resource; the positive button
                // has no listener, so it only dismisses the dialog.
                setMessage(description ?: JOINApplication.appContext.getString(R.string.A))
                setCancelable(true)
                setPositiveButton(R.string.M0, null)
                create().show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.j1, container, false)?.let {
            currentView ->
            savedInstanceState?.let { bundle ->
                if (this.presenter == null) {
                    // Made before setupViews so the restored presenter's adapter is the one
                    // attached to the list.
                    this.presenter = NotificationSettingsPresenter(this).apply {
                        this.restoreState(bundle)
                    }
                }
            }
            this.setupViews(currentView)
            this.presenter?.loadSettings()
            currentView
        } ?: View(this.activity)
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes the settings before the superclass stores the rest of the state.
        this.presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    companion object {
        fun create(): NotificationSettingsFragment {
            return NotificationSettingsFragment().apply {
                this.presenter = NotificationSettingsPresenter(this@apply)
            }
        }
    }
}
