/*
 * Hosts a titled screen that embeds one RoutesListFragment chosen by a
 * RoutesListContainerPresenter. newInstance installs a clustered presenter holding route IDs.
 * After recreation, onCreateView rebuilds the presenter from the class name saved in
 * onSaveInstanceState and then lets it read its own data from the same Bundle through
 * restoreState. bindViews relies on the presenter already existing, since the presenter creates
 * the child list fragment and supplies the title. The back button forwards to the presenter's
 * navigateBack.
 */
package cc.join.join_cycling.classes.sections.routes.routesListContainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateFragmentState
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerInterface
import cc.join.join_cycling.classes.sections.explore.clusters.rides.ridesClustered.RoutesListContainerPresenter
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment

class RoutesListContainerFragment : BaseFragment(), RoutesListContainerInterface {

    /**
     * Held only in memory: set by newInstance or rebuilt from saved state, and null when neither
     * applies, in which case no list, title or back navigation happens.
     */
    private var presenter: RoutesListContainerPresenter? = null

    private var titleView: TextView? = null
    /**
     * Cached child list, looked up in the child fragment manager first so that a fragment the
     * system restored is reused rather than added a second time.
     */
    private var routesFragment: RoutesListFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If inflation yields null, an empty View is returned and no views are bound.
        val view = inflater.inflate(R.layout.P1, container, false) ?: return View(activity)
        if (savedInstanceState != null) {
            // A presenter that is still in memory keeps its state, so restoring is skipped for it.
            if (this.presenter == null) {
                // Recreate the presenter from the class name stored in onSaveInstanceState
                savedInstanceState.getString(KEY_PRESENTER_CLASS)?.let { name ->
                    this.presenter =
                        when (Class.forName(name)) {
                            ClusteredRoutesListContainerPresenter::class.java -> {
                                ClusteredRoutesListContainerPresenter(this)
                            }
                            UserRoutesListContainerPresenter::class.java -> {
                                UserRoutesListContainerPresenter(this)
                            }
                            else -> null
                        }
                }
                // The presenter was just constructed without data, so this reloads its route IDs
                // or user id from the Bundle.
                presenter?.restoreState(savedInstanceState)
            }
        }
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        this.titleView = view.findViewById(R.id.ui)
        this.attachRoutesFragment()
        this.applyTypeface()

        view.findViewById<ShadeImageButton>(R.id.l0).setOnClickListener {
            onBackButtonClick(it)
        }

        this.presenter?.let {
            this.titleView?.text = it.getTitle()
        }
    }

    override fun onDestroyView() {
        // Drops the view reference so the fragment does not keep the destroyed view hierarchy
        // alive.
        this.titleView = null
        super.onDestroyView()
    }

    private fun applyTypeface() {
        titleView?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun attachRoutesFragment() {
        presenter?.let { routesPresenter ->
            if (this.routesFragment == null) {
                routesFragment = childFragmentManager.findFragmentById(R.id.i2) as? RoutesListFragment
            }
            if (this.routesFragment == null) {
                // If the presenter has no data to build a list from, nothing is added and the
                // method returns.
                routesFragment = routesPresenter.createRoutesListFragment()
                routesFragment?.let {
                    val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                    transaction.add(R.id.i2, it)
                    transaction.commit()
                } ?: run {
                    return
                }
            }
        }
    }

    private fun onBackButtonClick(view: View) {
        presenter?.navigateBack()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The stored class name is what onCreateView matches to choose which presenter to
        // construct, and saveState then writes the presenter's own keys into the same Bundle.
        presenter?.let { p ->
            outState.putString(KEY_PRESENTER_CLASS, p.javaClass.name)
        }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        updateFragmentState(true)
    }

    companion object {

        private const val KEY_PRESENTER_CLASS = "presenterFinalClass"

        fun newInstance(routeIdsArray: Array<Int>): RoutesListContainerFragment =
            RoutesListContainerFragment().also {
                // The fragment itself is passed as the presenter's container interface.
                it.presenter = ClusteredRoutesListContainerPresenter(it, routeIdsArray)
            }
    }

}
