/*
 * Fragment that shows the level accuracy explanation and serves as the CreateLevelInterface view
 * for LevelAccuracyExplanationPresenter. The create factory attaches a presenter on first
 * construction. When the fragment is recreated with saved state, onCreateView rebuilds the
 * presenter from the application's backend services and restores it. Lifecycle callbacks from view
 * creation to destruction are forwarded to the presenter. The interface methods switch the content
 * in, set visibilities and icons from the presenter's answers, and wire clicks back to it. A
 * shared scroll listener shows a header shadow and background once the content leaves the top.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.getJoinApplicationFromActivity

class LevelAccuracyExplanationFragment : BaseFragment(), CreateLevelInterface {
    /**
     * The presenter is nullable, and every use goes through ?., so without a presenter the
     * screen's presenter-driven parts silently do nothing.
     */
    private var presenter: LevelAccuracyExplanationPresenter? = null
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var closeButton: ShadeImageButton? = null
    private var actionContainer: LinearLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var topImage: ImageView? = null
    private var bottomButton: RelativeLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var descriptionText: TextView? = null
    private var secondaryImage: ImageView? = null


    /**
     * A single listener instance is kept in a field so that onDestroyView can remove the same
     * object that setupListeners added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged(this)
    }

    companion object {
        /**
         * The presenter is only set on the instance and is not written to the arguments bundle, so
         * a system-recreated fragment starts without one and relies on createPresenter.
         */
        fun create(
            athleticProfileService: AthleticProfileService,
            thirdPartyConnectionsService: ThirdPartyConnectionsService
        ): LevelAccuracyExplanationFragment {
            val fragment = LevelAccuracyExplanationFragment()
            setPresenter(
                fragment, LevelAccuracyExplanationPresenter(
                    fragment,
                    athleticProfileService,
                    thirdPartyConnectionsService
                )
            )
            return fragment
        }


        private fun setPresenter(
            fragment: LevelAccuracyExplanationFragment,
            presenter: LevelAccuracyExplanationPresenter,
        ) {
            fragment.presenter = presenter
        }
    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.f1, container, false)
        // The presenter is rebuilt before views are bound. On a first creation this step returns
        // at once.
        createPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroy() {
        // Receivers are released in onDestroy, not in onDestroyView, so they outlive view
        // recreation while the fragment instance is kept.
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            // The isAlive check is needed because calling remove on a dead ViewTreeObserver throws
            // IllegalStateException.
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    /**
     * Restore presenter if the fragment is loaded from background.
     *
     * @param savedInstanceState Instance state.
     */
    private fun createPresenter(savedInstanceState: Bundle?) {
        // Rebuilds only when both a saved bundle exists and no presenter is set. For example,
        // after the system recreates the fragment, presenter is null and the bundle is present, so
        // a new presenter is built. On first creation the bundle is null and the presenter from
        // create is kept.
        if (savedInstanceState == null || presenter != null) return

        val athleticProfileService = requireActivity().getJoinApplicationFromActivity()
            .backend
            .athleticProfileService
        val thirdPartyService = requireActivity().getJoinApplicationFromActivity()
            .backend
            .thirdPartyConnectionsService

        presenter = LevelAccuracyExplanationPresenter(
            this,
            athleticProfileService,
            thirdPartyService
        )
        // State is restored after construction, so the saved values replace the presenter's
        // defaults.
        presenter?.restoreState(savedInstanceState)
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        closeButton = view.findViewById(R.id.j0)
        headerContainer = view.findViewById(R.id.p9)
        shadowView = view.findViewById(R.id.Rf)
        actionContainer = view.findViewById(R.id.Y)
        topImage = view.findViewById(R.id.X)
        secondaryImage = view.findViewById(R.id.fg)
        titleText = view.findViewById(R.id.W)
        subtitleText = view.findViewById(R.id.O1)
        bottomButton = view.findViewById(R.id.eg)
        descriptionText = view.findViewById(R.id.gg)
        contentLayout = view.findViewById(R.id.i8)
        rootView = view
    }
    // endregion

    // region CreateLevelInterface

    override fun showContent() {
        // INVISIBLE keeps contentLayout's space in the layout while the scroll view takes over the
        // display.
        contentLayout?.visibility = View.INVISIBLE
        scrollView?.visibility = View.VISIBLE

        presenter?.let {
            // Visibility follows the presenter's answers. When the third party is disconnected,
            // the description is GONE and the bottom button is VISIBLE; when it is connected, the
            // reverse holds, so exactly one of the two shows.
            actionContainer?.visibility = if (it.isAccuracyIncomplete()) View.VISIBLE else View.GONE
            descriptionText?.visibility = if (it.isThirdPartyDisconnected()) View.GONE else View.VISIBLE
            bottomButton?.visibility = if (it.isThirdPartyDisconnected()) View.VISIBLE else View.GONE
            topImage?.setImageResource(it.getStatusIconRes())
            secondaryImage?.setImageResource(it.getThirdPartyIconRes())
        }
    }

    override fun setupListeners() {
        applyTypefaces()

        // The scroll listener is added even without a presenter, because it only touches this
        // fragment's own views.
        scrollView?.viewTreeObserver?.apply {
            if (this.isAlive) {
                this.addOnScrollChangedListener(scrollListener)
            }
        }

        // Click handlers are wired only when a presenter exists, since each of them only forwards
        // to it.
        if (presenter != null) {
            rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener {
                onCloseClicked(this, it)
            }

            rootView?.findViewById<RelativeLayout>(R.id.V)?.setOnClickListener {
                onAthleticProfileClicked(this, it)
            }

            bottomButton?.setOnClickListener {
                onConnectStravaClicked(this, it)
            }
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun clearViews() {
        rootView = null
        scrollView = null
        headerContainer = null
        shadowView = null
        closeButton = null
        actionContainer = null
        contentLayout = null
        titleText = null
        subtitleText = null
        descriptionText = null
    }

    /**
     * This uses the same exclusive pair as showContent: showHint true shows the description and
     * hides the bottom button, and false does the opposite. The secondary icon is replaced by
     * resId in both cases.
     */
    override fun updateHint(showHint: Boolean, resId: Int) {
        descriptionText?.visibility = if (showHint) View.VISIBLE else View.GONE
        bottomButton?.visibility = if (showHint) View.GONE else View.VISIBLE
        secondaryImage?.setImageResource(resId)
    }
    // endregion

    override fun onResume() {
        super.onResume()
        presenter?.let {
            it.onResume()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    private fun onCloseClicked(fragment: LevelAccuracyExplanationFragment, view: View) {
        fragment.presenter?.goBack()
    }

    private fun onAthleticProfileClicked(fragment: LevelAccuracyExplanationFragment, view: View) {
        fragment.presenter?.openAthleticProfile()
    }

    private fun onConnectStravaClicked(fragment: LevelAccuracyExplanationFragment, view: View) {
        fragment.presenter?.openStravaAuth()
    }

    private fun onScrollChanged(fragment: LevelAccuracyExplanationFragment) {
        // A null scroll view counts as not scrolled. Example: at scrollY 0 the shadow is GONE and
        // the header is TRANSPARENT; at scrollY 12 the shadow is VISIBLE and the header takes
        // colour R.color.w.
        val showShadow = fragment.scrollView?.scrollY?.let { it > 0 } ?: false
        fragment.shadowView?.visibility = if (showShadow) View.VISIBLE else View.GONE
        fragment.headerContainer?.setBackgroundColor(
            if (showShadow) ContextCompat.getColor(JOINApplication.getAppContext(), R.color.w) else Color.TRANSPARENT
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into the same bundle that createPresenter later reads
        // back on recreation.
        presenter?.let { it.saveState(outState) }
        super.onSaveInstanceState(outState)
    }

    private fun applyTypefaces() {
        // Each lookup goes through ?., so an id missing from the inflated layout is skipped
        // instead of crashing. Bold and book faces are assigned per id.
        rootView?.findViewById<TextView>(R.id.If)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.a3)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.e)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.c)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.U)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.R)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.T)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.S)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.Q)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.dg)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.ag)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.cg)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.bg)?.setTypeface(JOINApplication.gothamBookTypeface)
        rootView?.findViewById<TextView>(R.id.a0)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.hg)?.setTypeface(JOINApplication.gothamBoldTypeface)
        rootView?.findViewById<TextView>(R.id.Z)?.setTypeface(JOINApplication.gothamBookTypeface)
        descriptionText?.setTypeface(JOINApplication.gothamBookTypeface)
        titleText?.setTypeface(JOINApplication.gothamBoldTypeface)
        subtitleText?.setTypeface(JOINApplication.gothamBoldTypeface)
    }
}
