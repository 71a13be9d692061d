/*
 * Hosts the more-menu screen: a vertical list driven by MoreMenuPresenter, a back button, and the
 * support and logout dialogs the presenter asks for. The presenter is created in newInstance or,
 * after restoring from saved state, in onCreateView. It must exist before initViews because the
 * list takes its adapter from it. Dialog buttons call back into the presenter to contact support,
 * open export help or log out.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import android.app.AlertDialog
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSignInDataProvider

class MoreMenuFragment : BaseFragment(), MoreMenuInterface {
    private var presenter: MoreMenuPresenter? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    override val hostActivity: Activity?
        get() = getActivity()

    /**
     * The negative button opens the support chat through the presenter, and the positive button
     * pushes the export help page.
     */
    override fun showSupportDialog() {
        getActivity()?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.o6)
            builder.setMessage(JOINApplication.getAppContext().getString(R.string.n6))
            builder.setCancelable(true)
            builder.setNegativeButton(R.string.l6) { _: DialogInterface, _: Int -> presenter?.contactSupport() }
            builder.setPositiveButton(R.string.m6) { _: DialogInterface, _: Int -> presenter?.openExportHelp() }
            builder.create().show()
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = layoutInflater.inflate(R.layout.h1, viewGroup, false) ?: return View(getActivity())
        // Rebuild the presenter after the fragment was restored from saved state.
        if (savedInstanceState != null && presenter == null) {
            val context = requireContext()
            val zendeskChatHelper = ZendeskChatHelper(context)
            val defaultSignInDataProvider = DefaultSignInDataProvider(DefaultLocaleManager(context))
            this.presenter = MoreMenuPresenter(context, this, zendeskChatHelper, defaultSignInDataProvider)
        }
        // This must come after the presenter is built, because setupRecyclerView reads
        // presenter?.adapter and would otherwise leave the list without an adapter.
        initViews(rootView)
        return rootView
    }

    /**
     * Clears view references so the fragment holds no views between onDestroyView and the next
     * onCreateView.
     */
    override fun onDestroyView() {
        recyclerView = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    /**
     * Only the positive button starts logout; the negative button just closes the dialog.
     */
    override fun showLogoutDialog() {
        getActivity()?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            builder.setMessage(R.string.F5)
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0) { _: DialogInterface, _: Int -> presenter?.logout() }
            builder.setNegativeButton(R.string.B0, null)
            builder.create().show()
        }
    }

    /**
     * Returns false while a logout request is pending, and true otherwise, including when there is
     * no presenter.
     */
    override fun handleBackPress(): Boolean {
        return !(presenter?.isLoggingOut ?: false)
    }

    /**
     * Does nothing when no activity is attached, which leaves the list with no layout manager or
     * adapter.
     */
    private fun setupRecyclerView() {
        getActivity()?.let {
            val linearLayoutManager = LinearLayoutManager(it)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            recyclerView?.setLayoutManager(linearLayoutManager)
            recyclerView?.setAdapter(presenter?.adapter)
            recyclerView?.setHasFixedSize(true)
        }
    }

    private fun applyTypeface(view: View) {
        (view.findViewById<TextView>(R.id.If)).typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * The TextView If and the button i0 are dereferenced without null checks, so both must exist
     * in the layout. Back clicks go to the presenter, which pops the back stack.
     */
    private fun initViews(view: View) {
        this.recyclerView = view.findViewById(R.id.b9)
        this.progressBar = view.findViewById(R.id.b6)
        applyTypeface(view)
        setupRecyclerView()
        view.findViewById<ShadeImageButton>(R.id.i0).setOnClickListener { presenter?.onBackClick() }
    }

    companion object {
        /**
         * A fragment created by the no-argument constructor has no presenter until onCreateView
         * rebuilds it from saved state.
         */
        fun newInstance(context: Context): MoreMenuFragment {
            val moreMenuFragment = MoreMenuFragment()
            val zendeskChatHelper = ZendeskChatHelper(context)
            moreMenuFragment.presenter = MoreMenuPresenter(context, moreMenuFragment, zendeskChatHelper, DefaultSignInDataProvider(DefaultLocaleManager(context)))
            return moreMenuFragment
        }
    }
}
