/*
 * Hosts a rides list under a title bar with a back button, delegating the choice of title and list
 * fragment to a RidesListContainerPresenter. A newInstance factory sets either a group presenter
 * or a presenter for given ride ids. After recreation, onCreateView rebuilds the presenter from
 * the class name saved in onSaveInstanceState and restores its state. bindViews then attaches the
 * child list fragment and sets the title. Back clicks go to the presenter, which pops the back
 * stack.
 */
package cc.join.join_cycling.classes.sections.rides.ridesListContainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListType
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.external.ExternalRidesContainerPresenter
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.groupRides.GroupRidesContainerPresenter

class RidesListContainerFragment: BaseFragment(), RidesListContainerInterface {

    /**
     * Set by newInstance, or rebuilt from the saved bundle when the system recreates the fragment
     * without it.
     */
    private var presenter: RidesListContainerPresenter? = null
    private var listFragment: RidesListFragment? = null
    private var titleView: TextView? = null

    companion object {

        fun newInstance(groupId: Int, ridesListType: RidesListType): RidesListContainerFragment {
            val fragment = RidesListContainerFragment()
            fragment.presenter = GroupRidesContainerPresenter(fragment, ridesListType, groupId)
            return fragment
        }

        /**
         * The rides of a map cluster, by id.
         */
        fun newInstance(rideIds: Array<Int>): RidesListContainerFragment {
            val fragment = RidesListContainerFragment()
            fragment.presenter = ExternalRidesContainerPresenter(fragment, rideIds)
            return fragment
        }
    }

    // Functions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If inflation yields null, an empty View is returned and nothing is bound.
        val view = inflater.inflate(R.layout.t1, container, false) ?: return View(activity)

        savedInstanceState?.let {
            if (this.presenter == null) {
                // Any saved class name other than the external presenter's, including a missing
                // one, falls back to GroupRidesContainerPresenter.
                this.presenter = if (it.getString("presenterFinalClass") == ExternalRidesContainerPresenter::class.java.name) {
                    ExternalRidesContainerPresenter(this)
                } else {
                    GroupRidesContainerPresenter(this)
                }
                // Fills in the fields that the short constructors above left unset, such as
                // groupId and listType.
                this.presenter?.restoreState(it)
            }
        }

        this.bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // Only the title view is released; listFragment stays referenced across view recreation.
        this.titleView = null
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        this.titleView = view.findViewById(R.id.If)
        attachListFragment()
        applyTypeface()

        val fragment = this
        view.findViewById<ShadeImageButton>(R.id.i0).setOnClickListener { button ->
            this@RidesListContainerFragment.onBackClick(fragment, button)
        }

        this.presenter?.let {
            this.titleView?.text = it.title
        }
    }
    private fun applyTypeface() {
        titleView?.typeface = JOINApplication.gothamBookTypeface
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The class name is written before the presenter state so that onCreateView can pick which
        // presenter to rebuild.
        this.presenter?.let { outState.putString("presenterFinalClass", it.javaClass.name) }
        this.presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun attachListFragment() {
        if (this.listFragment == null) {
            // After recreation the child manager has already restored the list fragment, so
            // looking it up by container id avoids adding a second copy.
            this.listFragment = childFragmentManager.findFragmentById(R.id.T1) as? RidesListFragment
        }
        if (this.presenter != null && this.listFragment == null) {
            // A null list fragment, such as from a group presenter missing groupId or listType,
            // returns before any transaction.
            this.listFragment = this.presenter?.createListFragment() ?: return
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.T1, this.listFragment!!)
            fragmentTransaction.commit()
        }
    }

    // Button listeners

    private fun onBackClick(fragment: RidesListContainerFragment, button: View) {
        fragment.presenter?.navigateBack()
    }
}
