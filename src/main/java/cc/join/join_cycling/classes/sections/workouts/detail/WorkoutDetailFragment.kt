/*
 * Shows one workout's details as a vertical list of blocks and lets the user share it as a single
 * stacked image. A factory method attaches a presenter, which also receives this fragment as its
 * WorkoutDetailInterface and drives the screen through the setup, show, hydrate and refresh
 * overrides below. onCreateView first rebuilds a missing presenter from saved state, then stores
 * references to the views. Lifecycle events, button taps and the permission result are forwarded
 * to the presenter. Scrolling the list fades the top navigation bar from transparent to white, and
 * cleanViewHierarchy drops every view reference once the views are gone.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.sections.workouts.detail.selectFlow.WorkoutDetailForSelectFlowPresenter
import cc.join.join_cycling.classes.utils.BitmapUtils
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout
import cc.join.join_cycling.classes.views.viewHolders.WorkoutBlockViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutDetailHeaderViewHolder

class WorkoutDetailFragment : BaseFragment(), WorkoutDetailInterface {

    companion object {

        // Constants

        private val NAME_TOP_MARGIN = 40f
        /**
         * Margin in dp on each side of the shared image: it is added twice to the width and twice
         * to the height, and every block is drawn this far from the left edge.
         */
        private val SCREENSHOT_DEFAULT_MARGIN = 30f
        private val RECYCLER_DEFAULT_PADDING_BOTTOM_DP = 0f
        /**
         * Bottom list padding in dp used only while shouldShowChooseWorkoutLayout is true;
         * otherwise the default of 0 dp applies.
         */
        private val RECYCLER_SELECT_WORKOUT_PADDING_BOTTOM_DP = 45f

        /**
         * Bundle key for the presenter's class name, so restoreState can rebuild the same
         * presenter subclass after the fragment is recreated.
         */
        private const val PRESENTER_FINAL_CLASS = "presenterFinalClass"

        // Instantiation

        fun instantiate(id: Int): WorkoutDetailFragment {
            val fragment = WorkoutDetailFragment()
            fragment.presenter = WorkoutDetailPresenter(fragment, id)
            return fragment
        }

        /**
         * Same as instantiate, except true is passed as the presenter's third constructor
         * argument.
         */
        fun instantiateFromExternalEvent(id: Int): WorkoutDetailFragment {
            val fragment = WorkoutDetailFragment()
            fragment.presenter = WorkoutDetailPresenter(
                fragment, id, true
            )
            return fragment
        }

        /**
         * Uses the select-flow presenter subclass, which also receives the date string.
         */
        fun instantiateForSelectWorkout(id: Int, date: String): WorkoutDetailFragment {
            val fragment = WorkoutDetailFragment()
            fragment.presenter = WorkoutDetailForSelectFlowPresenter(
                fragment, id, date
            )
            return fragment
        }
    }

    /**
     * Set only by the factory methods or by restoreState. A fragment the system recreates through
     * the no-argument constructor starts with null here until saved state is applied, and every
     * call below uses ?. so it does nothing while this is null.
     */
    private var presenter: WorkoutDetailPresenter? = null

    private var rootView: View? = null
    private var backButton: ShadeImageButton? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null

    private var errorLayout: RelativeLayout? = null
    private var errorTitleTextView: TextView? = null
    private var errorMessageTextView: TextView? = null
    private var retryButton: Button? = null

    private var permissionDeniedLayout: RelativeLayout? = null
    private var permissionDeniedButton: Button? = null

    private var shareButton: ShadeImageButton? = null

    private var blocksRecyclerView: RecyclerView? = null

    private var loadingLayout: RelativeLayout? = null
    private var loaderProgressBar: ProgressBar? = null

    private var chooseWorkoutLayout: RelativeLayout? = null
    private var chooseWorkoutButton: Button? = null
    // Override/Lifecycle functions

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_workout_detail, container, false
    ).also { restoreState(savedInstanceState) }.also { bindViews(it) }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * The class name is written before the presenter's own state, so restoreState knows which
     * subclass to build before handing it the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            outState.putString(PRESENTER_FINAL_CLASS, it.javaClass.name)
            it.saveState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs from onCreateView before bindViews. A presenter that still exists, such as one set by a
     * factory, is kept as it is. If the bundle has no class name, presenter stays null.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && presenter == null) {
            savedInstanceState.getString(PRESENTER_FINAL_CLASS)?.let { presenterFinalClass ->
                presenter = if (Class.forName(presenterFinalClass) ==
                    WorkoutDetailForSelectFlowPresenter::class.java) {
                    WorkoutDetailForSelectFlowPresenter(this@WorkoutDetailFragment)
                } else {
                    WorkoutDetailPresenter(this@WorkoutDetailFragment)
                }
                // The one-argument constructors get no id or date, so the presenter depends on its
                // saved state to rebuild them.
                presenter?.restoreState(savedInstanceState)
            }
        }
    }

    /**
     * Stores references only. Listeners, typefaces and the list are set up later in setupView.
     */
    private fun bindViews(rootView: View) {
        backButton = rootView.findViewById(R.id.back_image_button)
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)

        permissionDeniedLayout = rootView.findViewById(R.id.permission_denied_error_layout)
        permissionDeniedButton = rootView.findViewById(R.id.permission_denied_button)

        errorLayout = rootView.findViewById(R.id.error_layout)
        errorTitleTextView = rootView.findViewById(R.id.error_title_text_view)
        errorMessageTextView = rootView.findViewById(R.id.error_message_text_view)
        retryButton = rootView.findViewById(R.id.retry_button)

        shareButton = rootView.findViewById(R.id.share_button)

        blocksRecyclerView = rootView.findViewById(R.id.workouts_blocks_recycler_view)

        loaderProgressBar = rootView.findViewById(R.id.loader_progress_bar)
        loadingLayout = rootView.findViewById(R.id.loading_layout)

        chooseWorkoutLayout = rootView.findViewById(R.id.choose_workout_layout)
        chooseWorkoutButton = rootView.findViewById(R.id.choose_workout_button)

        this.rootView = rootView
    }

    /**
     * The permission-denied title and message have no fields, so they are looked up through
     * rootView each time.
     */
    private fun configureTypefaces() {
        errorTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        errorMessageTextView?.typeface = JOINApplication.gothamBookTypeface

        retryButton?.typeface = JOINApplication.gothamMediumTypeface
        permissionDeniedButton?.typeface = JOINApplication.gothamMediumTypeface
        chooseWorkoutButton?.typeface = JOINApplication.gothamMediumTypeface

        rootView?.findViewById<TextView>(R.id.permission_denied_error_title)?.let {
            it.typeface = JOINApplication.gothamBoldTypeface
        }
        rootView?.findViewById<TextView>(R.id.permission_denied_error_message)?.let {
            it.typeface = JOINApplication.gothamBookTypeface
        }
    }

    /**
     * Called from setupView, so presenter must already exist for the adapter to be attached. With
     * a null presenter, the adapter is set to null and the padding falls back to 0 dp.
     */
    private fun configureRecyclerViewSpecifics() {
        blocksRecyclerView?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        blocksRecyclerView?.adapter = presenter?.blocksListAdapter
        blocksRecyclerView?.setHasFixedSize(true)
        blocksRecyclerView?.addOnScrollListener(onScrollRecyclerListener)

        // Example: when shouldShowChooseWorkoutLayout is true, the bottom padding is dpToPx(45f).
        // When it is false or unknown, the padding is dpToPx(0f).
        blocksRecyclerView?.setPadding(
            0,
            0,
            0,
            DimensionsUtils.dpToPx(presenter?.shouldShowChooseWorkoutLayout?.let {
                if (it) RECYCLER_SELECT_WORKOUT_PADDING_BOTTOM_DP else RECYCLER_DEFAULT_PADDING_BOTTOM_DP
            } ?: RECYCLER_DEFAULT_PADDING_BOTTOM_DP)
        )

        // Turning off change animations means a rebound item updates in place instead of
        // cross-fading. Other animator types are left untouched.
        when (blocksRecyclerView?.itemAnimator) {
            is SimpleItemAnimator -> blocksRecyclerView?.itemAnimator as? SimpleItemAnimator
            else -> null
        }?. apply {
            supportsChangeAnimations = false
        }
    }

    // Actions

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 112 with a granted first result starts the screenshot export. A denial
        // or any other code is ignored here.
        if (requestCode == 112 && (grantResults.isNotEmpty()) &&
            (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            presenter?.generateAndExportScreenshotAction()
        }
    }

    // Utility

    override fun getCurrentFragment(): BaseFragment = this

    override fun getCurrentActivity(): Activity? = activity

    /**
     * After this runs, every ?. call on these fields is a no-op, so presenter callbacks that
     * arrive late do not touch views that have been destroyed.
     */
    override fun cleanViewHierarchy() {
        rootView = null
        backButton = null
        topNavigationLayout = null
        navigationSeparator = null

        errorLayout = null
        errorTitleTextView = null
        errorMessageTextView = null

        permissionDeniedLayout = null
        permissionDeniedButton = null

        retryButton = null

        shareButton = null

        blocksRecyclerView = null

        loaderProgressBar = null
        loadingLayout = null

        chooseWorkoutLayout = null
        chooseWorkoutButton = null
    }

    // Setup

    override fun setupView() {
        topNavigationLayout?.setDetailMode(true)
        // The result of let is not null-checked here: a null presenter gives it == null, so the
        // layout is hidden.
        chooseWorkoutLayout?.visibility = presenter?.shouldShowChooseWorkoutLayout.let {
            if (it == true) View.VISIBLE else View.GONE
        }

        configureTypefaces()
        configureRecyclerViewSpecifics()

        // Each button only forwards its tap to the matching presenter action. The back button is
        // looked up again rather than read from backButton.
        rootView?.findViewById<ImageButton>(R.id.back_image_button)?.let {
            it.setOnClickListener {
                presenter?.backAction()
            }
        }

        retryButton?.setOnClickListener {
            presenter?.retryAction()
        }

        shareButton?.setOnClickListener {
            presenter?.shareAction()
        }

        permissionDeniedButton?.setOnClickListener {
            presenter?.permissionDeniedAction()
        }

        chooseWorkoutButton?.setOnClickListener {
            presenter?.chooseWorkoutAction()
        }
    }

    /**
     * Uses the same point where the scroll listener starts its fade: light status bar mode turns
     * on once the offset passes nameTopMargin - navigationHeight - dp(40). Example: with 300 px,
     * 150 px and 120 px, the mode switches once the offset is above 30.
     */
    override fun setupStatusBarAppearance() {
        val scrollOffset = blocksRecyclerView?.computeVerticalScrollOffset() ?: 0

        val navigationHeight = resources.getDimension(R.dimen.navigation_height)

        // The header at adapter position 0 supplies the margin only while it is laid out.
        // Otherwise dp(40) is used as the fallback.
        val nameTopMargin: Int = ((blocksRecyclerView?.findViewHolderForAdapterPosition(0) as?
            WorkoutDetailHeaderViewHolder)?.nameTopMargin) ?: (DimensionsUtils.dpToPx(NAME_TOP_MARGIN))

        this@WorkoutDetailFragment.setStatusBarLightMode(
            scrollOffset > nameTopMargin - navigationHeight - DimensionsUtils.dpToPx(NAME_TOP_MARGIN))
    }

    // Listeners

    private val onScrollRecyclerListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Three zones based on the scroll offset. Example: with nameTopMargin 300 px,
        // navigationHeight 150 px and a 120 px fade, the zones are below 30 (transparent,
        // separator hidden), 30 to 150 (blending), and 150 or more (solid white).
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val navigationHeight = resources.getDimension(R.dimen.navigation_height)

            val nameTopMargin: Int = ((recyclerView.findViewHolderForAdapterPosition(0) as?
                WorkoutDetailHeaderViewHolder)?.nameTopMargin) ?: (DimensionsUtils.dpToPx(NAME_TOP_MARGIN))

            // Length of the fade zone, in pixels. It reuses the same dp constant as the margin
            // fallback.
            val fadeOutDeltaY = DimensionsUtils.dpToPx(NAME_TOP_MARGIN)

            if (recyclerView.computeVerticalScrollOffset() <
                nameTopMargin - navigationHeight - fadeOutDeltaY) {
                navigationSeparator?.visibility = View.GONE
                topNavigationLayout?.setBackgroundColor(Color.TRANSPARENT)
            } else if (recyclerView.computeVerticalScrollOffset() < nameTopMargin -
                navigationHeight) {
                // Colors need a context. If the fragment is detached, the middle zone makes no
                // changes.
                activity?.let { safeActivity ->

                    navigationSeparator?.visibility = View.VISIBLE
                    topNavigationLayout?.setBackgroundColor(Color.TRANSPARENT)

                    // Fraction from 0 to 1 through the fade zone. Example: an offset of 90 gives
                    // (90 - 30) / 120 = 0.5, so the separator is half-opaque gray and the bar is
                    // halfway from mint to white.
                    val currentFadePercentage = ((recyclerView
                        .computeVerticalScrollOffset() - (nameTopMargin - navigationHeight - fadeOutDeltaY)) /
                        fadeOutDeltaY.toFloat())

                    val separatorColorEnd = ContextCompat.getColor(
                        safeActivity,
                        R.color.separator_gray
                    )

                    val separatorColorStart = ColorUtils.blendARGB(
                        Color.TRANSPARENT,
                        separatorColorEnd,
                        currentFadePercentage
                    )

                    val navigationColorStart = ColorUtils.blendARGB(
                        ContextCompat.getColor(
                            safeActivity,
                            R.color.mint
                        ), ContextCompat.getColor(
                            safeActivity,
                            R.color.white
                        ), currentFadePercentage
                    )

                    navigationSeparator?.setBackgroundColor(separatorColorStart)
                    topNavigationLayout?.setBackgroundColor(navigationColorStart)
                }
            } else {
                navigationSeparator?.visibility = View.VISIBLE
                // Uses the application context, so this branch runs even without an attached
                // activity.
                topNavigationLayout?.setBackgroundColor(ContextCompat.getColor(
                    JOINApplication.appContext,
                    R.color.white
                ))
            }
        }
    }

    // Others

    override fun showErrorView() {
        // Loading and share are hidden. The permission-denied layout is not touched here.
        errorLayout?.visibility = View.VISIBLE

        loadingLayout?.visibility = View.GONE

        shareButton?.visibility = View.GONE
    }

    /**
     * Also paints the top bar solid white, whatever the current scroll position.
     */
    override fun showPermissionDeniedView() {
        errorLayout?.visibility = View.GONE
        permissionDeniedLayout?.visibility = View.VISIBLE

        loadingLayout?.visibility = View.GONE

        shareButton?.visibility = View.GONE

        topNavigationLayout?.setBackgroundColor(ContextCompat.getColor(
            JOINApplication.appContext,
            R.color.white
        ))
    }

    override fun showProgressBar(show: Boolean) {
        // Only the progress bar changes. The loading layout is shown and hidden by the other state
        // methods.
        loaderProgressBar?.visibility = show.let { if (it) View.VISIBLE else View.GONE }
    }

    /**
     * Reveals the loaded content state by hiding all three overlay layouts and showing share.
     */
    override fun hydrateGeneralInfo() {
        shareButton?.visibility = View.VISIBLE

        errorLayout?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
        permissionDeniedLayout?.visibility = View.GONE
    }

    /**
     * A null title or message falls back to generic strings. The OK button has no listener, so it
     * only dismisses the dialog. Nothing is shown if the fragment is detached.
     */
    override fun showAlert(title: String?, message: String?) {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(title ?: JOINApplication.appContext.getString(R.string.ALERT_attention_title))
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.BUTTON_ok, null)
            builder.create().show()
        }
    }

    // Image generation

    private fun calculateBitmapHeight(): Int {
        var totalHeight = DimensionsUtils.dpToPx(SCREENSHOT_DEFAULT_MARGIN) * 2

        val vh = if (blocksRecyclerView?.adapter != null) blocksRecyclerView?.adapter?.
            createViewHolder(blocksRecyclerView as RecyclerView, 0) else null

        (1..presenter?.getNumBlocks()!!).forEach { blockIndex ->
            (blocksRecyclerView?.adapter as WorkoutDetailAdapter).onBindViewHolder(
                vh as WorkoutBlockViewHolder, blockIndex)
            vh.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    blocksRecyclerView
                        ?.width ?: 0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED ))

            // Laying out the detached view gives it its measured bounds. Without that, it would be
            // drawn with no size.
            vh.itemView.layout(
                0, 0, vh.itemView.measuredWidth,
                vh.itemView.measuredHeight)

            totalHeight += vh.itemView.measuredHeight
        }

        return totalHeight
    }

    /**
     * Binds position 1 first to learn the block width, then sizes the bitmap as that width plus
     * two margins by the height from calculateBitmapHeight. Blocks are stacked from top = margin,
     * each placed below the last. Any exception here, including one from calculateBitmapHeight,
     * prints a stack trace and returns null.
     */
    override fun generateScreenshot(): Bitmap? {
        try {
            val vh = if (blocksRecyclerView?.adapter != null) blocksRecyclerView?.adapter?.
                createViewHolder(blocksRecyclerView as RecyclerView, 0) else null
            (blocksRecyclerView?.adapter as WorkoutDetailAdapter).onBindViewHolder(
                vh as WorkoutBlockViewHolder, 1
            )
            (vh as WorkoutBlockViewHolder).itemView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    blocksRecyclerView?.width ?: 0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED ))

            vh.itemView.layout(
                0, 0, vh.itemView.measuredWidth,
                vh.itemView.measuredHeight)

            val bitmap = Bitmap.createBitmap(
                vh.itemView.measuredWidth + (DimensionsUtils.dpToPx(SCREENSHOT_DEFAULT_MARGIN) * 2),
                calculateBitmapHeight(), Bitmap.Config.ARGB_8888)

            val bitmapCanvas = Canvas(bitmap)
            bitmapCanvas.drawColor(Color.WHITE)

            val paint = Paint()

            var top = DimensionsUtils.dpToPx(SCREENSHOT_DEFAULT_MARGIN).toFloat()

            bitmapCanvas.drawBitmap(
                BitmapUtils.createBitmapFromView(vh.itemView),
                DimensionsUtils.dpToPx(SCREENSHOT_DEFAULT_MARGIN).toFloat(),
                top, paint
            )

            // Moves the drawing position down by the block just drawn, so the next one starts
            // directly beneath it.
            top += vh.itemView.measuredHeight.toFloat()

            (2..presenter?.getNumBlocks()!!).forEach { blockIndex ->
                val newVh = if (blocksRecyclerView?.adapter != null) blocksRecyclerView?.adapter?.createViewHolder(
                    blocksRecyclerView as RecyclerView, 0
                ) else null
                (blocksRecyclerView?.adapter as WorkoutDetailAdapter).onBindViewHolder(
                    newVh as WorkoutBlockViewHolder, blockIndex)

                (newVh as WorkoutBlockViewHolder).itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        blocksRecyclerView
                            ?.width ?: 0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED ))

                newVh.itemView.layout(
                    0, 0, newVh.itemView.measuredWidth,
                    newVh.itemView.measuredHeight)

                bitmapCanvas.drawBitmap(
                    BitmapUtils.createBitmapFromView(newVh.itemView),
                    DimensionsUtils.dpToPx(SCREENSHOT_DEFAULT_MARGIN).toFloat(),
                    top, paint
                )

                top += newVh.itemView.measuredHeight.toFloat()
            }

            return bitmap
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    // Market

    override fun getLaunchIntentForPackage(namePackage: String): Intent? {
        return with(activity as? BaseActivity) {
            this?.packageManager?.getLaunchIntentForPackage(namePackage)
        }
    }

    /**
     * Starts whatever intent the presenter passes, without checking it.
     */
    override fun startGarminConnectIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * The action callback passes the snackbar's own message back, so the presenter can tell which
     * snackbar was tapped. Nothing is shown if the activity is not a BaseActivity.
     */
    override fun showSnackbar(message: String, actionTitle: String?) {
        with(activity as? BaseActivity) {
            this?.showSnackbar(message, actionTitle, {
                presenter?.snackbarActionTapped(message)
            })
        }
    }

    override fun refreshRecyclerView() {
        // Posting defers the notify until after the current layout or scroll pass, when
        // RecyclerView allows adapter changes. If the list view is already cleared, no refresh is
        // scheduled.
        blocksRecyclerView?.post {
            presenter?.blocksListAdapter?.notifyDataSetChanged()
        }
    }
}
