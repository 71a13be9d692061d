/*
 * Hosts a Garmin or Strava routes list as a full-screen step of ride creation. newInstance
 * attaches the presenter. When the view is created, the presenter builds the list fragment and
 * calls showRoutesList, which adds that fragment as a child. If adding the child throws, the
 * fragment is kept and added again on the next resume. Between onResume and onDestroyView this
 * screen listens for the local Garmin-auth broadcast, then closes itself and opens the Garmin auth
 * activity.
 */
package cc.join.join_cycling.classes.sections.createRide.step1Account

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
import cc.join.features.base.setFullScreenMode
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListFragment
import cc.join.join_cycling.classes.sections.routes.routesList.RoutesListType
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity

class CreateRideRoutesContainerFragment : BaseFragment(), CreateRideRoutesContainerInterface {

    /**
     * Only newInstance sets this field. A fragment that the system recreates through the
     * no-argument constructor starts with null here.
     */
    private var presenter: CreateRideRoutesContainerPresenter? = null
    /**
     * Holds a list fragment only while its add is pending, and is cleared once the add succeeds.
     */
    private var routesFragment: RoutesListFragment? = null

    private var titleView: TextView? = null

    companion object {
        fun newInstance(routesListType: RoutesListType, selectionInterface: RouteSelectionInterface): CreateRideRoutesContainerFragment {
            val fragment = CreateRideRoutesContainerFragment()
            fragment.presenter = CreateRideRoutesContainerPresenter(fragment, selectionInterface, routesListType)

            return fragment
        }
    }

    /**
     * ATTACH means an earlier showRoutesList failed, so onResume must retry it with
     * routesFragment.
     */
    private var pendingTransaction = TransactionType.NONE

    private enum class TransactionType {
        NONE, ATTACH
    }

    /*
     * Setup view
     */

    private val garminAuthReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The screen goes back before the auth activity opens, so the user returns to the ride
            // flow and not to this list.
            this@CreateRideRoutesContainerFragment.goBack()
            val intent = Intent(JOINApplication.appContext, GarminAuthContainerActivity::class.java)
            openActivity(intent)
        }
    }


    private fun updateTypeface() {
        titleView?.typeface = JOINApplication.gothamBoldTypeface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the layout cannot be inflated, an empty View is shown and no views are set up.
        val v = inflater.inflate(R.layout.Y0, container, false) ?: return View(activity)

        // Restored state with no presenter means this instance did not come from newInstance and
        // cannot rebuild its list, so it leaves. initViews still runs, but each of its presenter
        // calls is skipped on null.
        if (savedInstanceState != null && presenter == null){
            goBack()
        }
        initViews(v)

        return v
    }

    override fun onDestroyView() {

        titleView = null
        // This pairs with the registration in onResume, so a destroyed view no longer reacts to
        // auth broadcasts.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(garminAuthReceiver)

        super.onDestroyView()
    }

    private fun initViews(v: View) {
        // This must run before the title is set; the presenter builds the child list only once, so
        // a recreated view does not get a second list.
        presenter?.initRoutes()

        titleView = v.findViewById(R.id.ui)

        titleView?.text = presenter?.getTitle()

        updateTypeface()

        val backButton = v.findViewById<ImageButton>(R.id.l0)
        // Back is routed through the presenter, which forwards it to this fragment's goBack.
        backButton.setOnClickListener { presenter?.goBack() }

    }


    /*
     * CreateRideRoutesContainerInterface
     */

    override fun showRoutesList(fragment: RoutesListFragment?) {
        if (fragment != null){
            // Any exception from beginning, adding or committing the transaction is caught, for
            // example commit throwing after the state has been saved.
            try {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(R.id.i2, fragment)
                transaction.commit()
                pendingTransaction = TransactionType.NONE
                routesFragment = null
            } catch (e: Exception) {
                pendingTransaction = TransactionType.ATTACH
                // The failed fragment is kept for a retry; if the retry throws again, it stays
                // pending.
                routesFragment = fragment
            }
        }
    }

    /*
     * Lifecycle
     */

    override fun onResume() {
        super.onResume()
        setFullScreenMode(this, true)

        // The retry happens after super.onResume, when the child fragment manager can commit
        // again.
        when (pendingTransaction) {
            TransactionType.NONE -> Unit
            TransactionType.ATTACH -> showRoutesList(routesFragment)
        }
        // The receiver is registered on every resume, replacing any earlier registration, and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(garminAuthReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(garminAuthReceiver, IntentFilter("garminAuthRequestLB"))
    }
}
