/*
 * Hosts a routes list for choosing a route to import, with a title and a back button. newInstance
 * wires the fragment to a CreateRideRoutesContainerPresenter for the Strava list type. initViews
 * asks that presenter to build the list fragment, which returns through showRoutesList and is
 * added to the child container. If that add throws, the fragment is kept and tried again on the
 * next onResume. While resumed, a "garminAuthRequestLB" broadcast closes this screen and opens the
 * Garmin auth activity.
 */
package cc.join.join_cycling.classes.sections.createRide.imported

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListType
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity

class CreateRideRoutesContainerFragment : BaseFragment(), CreateRideRoutesContainerInterface {

    private var titleView: TextView? = null

    /**
     * Together with pendingFragment2, this holds an add that failed, so onResume can repeat it.
     */
    private var pendingTransaction = TransactionType.NONE
    private var pendingFragment2: RoutesListFragment? = null

    private var presenter: CreateRideRoutesContainerPresenter? = null

    companion object {
        /**
         * The only place the presenter is set. A fragment recreated by the system has none.
         */
        fun newInstance(selectionInterface: RouteSelectionInterface): CreateRideRoutesContainerFragment {
            val fragment = CreateRideRoutesContainerFragment()
            val presenter = CreateRideRoutesContainerPresenter(fragment, selectionInterface, RoutesListType.STRAVA)
            fragment.presenter = presenter
            return fragment
        }
    }

    private fun applyTypeface() {
        titleView?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun initViews(view: View) {
        // Runs before the views are looked up; it may call showRoutesList, which only needs
        // childFragmentManager.
        presenter?.initializeFragment()
        titleView = view.findViewById<View?>(R.id.If) as TextView?
        titleView?.text = presenter?.getTitle()

        applyTypeface()

        view.findViewById<ImageButton>(R.id.i0).setOnClickListener { onBackClicked(it) }


    }


    private fun onBackClicked(view: View?) {
        presenter?.navigateBack()
    }

    override fun showRoutesList(fragment: RoutesListFragment?) {
        fragment?.let {

            try {
                childFragmentManager.beginTransaction().add(R.id.T1, it).commit()
                pendingTransaction = TransactionType.NONE
                pendingFragment2 = null
            } catch (ded: Exception) {
                // The transaction could not run now; it is retried in onResume
                pendingTransaction = TransactionType.ATTACH
                pendingFragment2 = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Falls back to an empty View if inflation yields null.
        val view = inflater.inflate(R.layout.K0, container, false) ?: return View(activity)

        // A restored instance has no presenter, so it closes itself. initViews still runs, and its
        // presenter calls do nothing.
        if (savedInstanceState != null && presenter == null) popBackStack()

        initViews(view)
        return view
    }

    /**
     * Paired with the registration in onResume, so broadcasts are handled only while resumed.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(garminAuthReceiver)
        super.onPause()
    }

    override fun onDestroyView() {
        titleView = null
        // The receiver is registered in onResume and removed in onPause and here.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(garminAuthReceiver)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)

        when (pendingTransaction) {
            // Repeats the failed add. A further failure stays pending for the next resume.
            TransactionType.ATTACH -> showRoutesList(pendingFragment2)
            else -> {}
        }

        // Registered on every resume and removed on every pause.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(garminAuthReceiver, IntentFilter("garminAuthRequestLB"))

    }

    private enum class TransactionType {
        NONE, ATTACH
    }

    /**
     * Closes this screen before starting the auth activity, so going back from that activity does
     * not return here.
     */
    private val garminAuthReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            popBackStack()
            startActivityIfResolvable(Intent(JOINApplication.appContext, GarminAuthContainerActivity::class.java))
        }
    }

}
