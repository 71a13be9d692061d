/*
 * Shows the settings screen for one ride and hands every button press to a RideSettingsPresenter,
 * which does the work and calls back into the fragment to show errors, switch loading on or off
 * and navigate. Views are looked up in onCreateView and dropped in onDestroyView, while the
 * presenter outlives the view and leaves its broadcasts only in onDestroy. When the fragment is
 * rebuilt from saved state without a presenter, it creates one with no ride and has it read the
 * ride back from the bundle before the views are bound.
 */
package cc.join.join_cycling.classes.sections.rides.rideSettings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.rides.Ride

/**
 * Settings screen for one ride. The presenter is created by newInstance or when restoring from saved
 * state, and every action goes through it, so with no presenter the buttons do nothing.
 */
class RideSettingsFragment : BaseFragment(), RideSettingsInterface {

    private var rideDataButton: Button? = null
    private var progressBar: ProgressBar? = null

    private var presenter: RideSettingsPresenter? = null

    private var deleteButton: Button? = null
    private var editButton: Button? = null

    private fun setupTypefaces(view: View) {
        // Must run after bindViews has looked up the buttons; before that, the safe calls would
        // leave them on their default typeface.
        val headerText = view.findViewById<TextView>(R.id.If)
        headerText.typeface = JOINApplication.gothamMediumTypeface
        editButton?.typeface = JOINApplication.gothamBookTypeface
        rideDataButton?.typeface = JOINApplication.gothamBookTypeface
        deleteButton?.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Asks for confirmation before deleting: the positive button leads to the presenter's delete
     * call, and the negative one only dismisses the dialog. Nothing is shown while the fragment
     * has no activity.
     */
    private val deleteClickListener = View.OnClickListener { view ->
        val activity = activity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.y)
            builder.setMessage(R.string.N4)
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0) { _, _ ->
                onDeleteConfirmed()
            }
            builder.setNegativeButton(R.string.B0, null)
            builder.create().show()
        }
    }

    private fun onDeleteConfirmed() {
        presenter?.deleteRide()
    }


    private fun bindViews(view: View) {
        deleteButton = view.findViewById(R.id.P2)
        editButton = view.findViewById(R.id.Pc)
        rideDataButton = view.findViewById(R.id.Jc)
        progressBar = view.findViewById(R.id.j8)

        setupTypefaces(view)

        val backButton = view.findViewById<ImageButton>(R.id.i0)
        backButton.setOnClickListener {
            onBackClicked()
        }

        editButton?.setOnClickListener {
            onEditClicked()
        }

        rideDataButton?.setOnClickListener {
            onRideDataClicked()
        }

        deleteButton?.setOnClickListener(deleteClickListener)
    }

    private fun onBackClicked() {
        presenter?.goBack()
    }

    private fun onEditClicked() {
        presenter?.openEditRide()
    }

    private fun onRideDataClicked() {
        presenter?.openRideData()
    }

    fun showError(errorMessage: String?) {
        val activity = activity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.y)
            // A null message falls back to a generic string resource.
            builder.setMessage(errorMessage ?: JOINApplication.appContext.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            builder.create().show()
        }
    }

    /**
     * Also turns off touches across the hosting activity, when it is a BaseActivity, so input is
     * blocked while a request runs.
     */
    fun setLoading(isLoading: Boolean) {
        progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!isLoading)
    }

    companion object {
        /**
         * The presenter is attached before the fragment is shown, so its broadcast receivers are
         * registered from this moment.
         */
        fun newInstance(ride: Ride): RideSettingsFragment {
            val fragment = RideSettingsFragment()
            fragment.presenter = RideSettingsPresenter(fragment, ride)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.s1, container, false)
        // A null inflation result is replaced by an empty View, so the caller always gets a view.
        if (view == null) {
            return View(activity)
        }

        // A presenter is rebuilt only when it is missing. If the instance kept its presenter, the
        // ride it holds stays as it is and is not overwritten from the bundle.
        if (savedInstanceState != null && presenter == null) {
            presenter = RideSettingsPresenter(this)
            presenter?.restoreState(savedInstanceState)
        }

        bindViews(view)
        return view
    }

    /**
     * Receivers are removed here and not in onDestroyView, because the presenter stays alive while
     * the view is recreated.
     */
    override fun onDestroy() {
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Once these are cleared, presenter callbacks such as setLoading reach no views, because
        // of the safe calls.
        deleteButton = null
        editButton = null
        rideDataButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns false while the presenter has a delete request in flight. Returns true otherwise,
     * including when there is no presenter.
     */
    override fun handleBackPress(): Boolean {
        val isLoading = presenter?.isLoading() ?: false
        return !isLoading
    }
}
