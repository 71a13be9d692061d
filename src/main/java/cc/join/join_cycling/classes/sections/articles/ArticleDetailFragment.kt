package cc.join.join_cycling.classes.sections.articles

import android.graphics.Color
import android.graphics.PorterDuff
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
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.ArticleId
import cc.join.backend.services.ArticleService
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.managers.dataProviders.WebArticlesDataProvider
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.getJoinApplicationFromActivity

/**
 * Shows one article as a passive view driven by ArticleDetailPresenter. Lifecycle events and
 * button taps are forwarded to the presenter, which calls back through the ArticleDetailInterface
 * methods to set up views and switch between progress, content and error. The presenter is created
 * in newInstance, or rebuilt from saved state in onCreateView. Views are bound in onCreateView and
 * cleared in releaseViews. A scroll listener moves the toolbar, buttons and status bar through
 * three looks as the list scrolls past the header area.
 */
class ArticleDetailFragment: BaseFragment(), ArticleDetailInterface {

    /**
     * All view fields stay null until bindViews runs and go back to null in releaseViews. Every
     * use goes through ?. so calls made outside that window do nothing.
     */
    private var headerView: View? = null
    private var backButton: ShadeImageButton? = null
    private var contentLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var retryButton: Button? = null
    private var shareButton: ShadeImageButton? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: RelativeLayout? = null
    /**
     * Every presenter call uses ?., so if neither newInstance nor initPresenter has set it, clicks
     * and lifecycle forwarding are silently dropped.
     */
    private var presenter: ArticleDetailPresenter? = null
    private var rootView: View? = null
    private var toolbarContainer: ViewGroup? = null

    /**
     * Needs bindViews to have run first. The back view is looked up again through rootView by the
     * same id that bindViews uses for backButton.
     */
    override fun setupViews() {
        applyTypefaces()
        setupRecyclerView()
        val backView = rootView?.findViewById<ImageButton>(R.id.j0)
        backView?.setOnClickListener { onBackClicked(it) }
        retryButton?.setOnClickListener { onRetryClicked(it) }
        shareButton?.setOnClickListener { onShareClicked(it) }
    }

    /**
     * Uses the same threshold as the scroll listener. For example, if dpToPx gives 720 for 240dp
     * and 120 for 40dp, and R.dimen.b resolves to 72, the limit is 528, so offsets above 528 pass
     * true.
     */
    override fun updateStatusBar() {
        val scrollOffset = recyclerView?.computeVerticalScrollOffset() ?: 0
        val statusbarHeight = resources.getDimension(R.dimen.b)
        val headerHeight = DimensionsUtils.dpToPx(240f)
        val toolbarHeight = DimensionsUtils.dpToPx(40f)
        val maxScrollOffset = headerHeight - statusbarHeight - toolbarHeight
        updateStatusBarAppearance(scrollOffset > maxScrollOffset)
    }

    override fun releaseViews() {
        rootView = null
        backButton = null
        toolbarContainer = null
        headerView = null
        contentLayout = null
        titleView = null
        subtitleView = null
        retryButton = null
        shareButton = null
        recyclerView = null
        progressBar = null
        errorLayout = null
    }

    override fun showProgress(show: Boolean) {
        progressBar?.visibility = if(!show) View.GONE else View.VISIBLE
    }

    /**
     * Shows the inner content
     */
    override fun showContent() {
        updateStatusBarAppearance(true)
        headerView?.visibility = View.GONE
        toolbarContainer?.setBackgroundColor(
            ContextCompat.getColor(JOINApplication.instance, R.color.w)
        )
        backButton?.clearColorFilter()
        shareButton?.clearColorFilter()
        contentLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        shareButton?.visibility = View.VISIBLE
    }

    /**
     * Share is hidden together with the content; only showContent makes it visible again.
     */
    override fun showError() {
        shareButton?.visibility = View.GONE
        contentLayout?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
    }

    /**
     * On close, the "from" argument is mapped back to a From by label, and a missing or unknown
     * label falls back to Feed. requireArguments throws if no arguments were set; newInstance
     * always sets them.
     */
    init {
        setOnCloseCallback { closingDuration ->
            val from = requireArguments().getString("from")?.let { stringFrom ->
                From.entries.firstOrNull { it.label == stringFrom }
            } ?: From.Feed
            presenter?.trackClose(closingDuration, from)
        }
    }

    /**
     * The presenter is restored before the views are bound, so it exists by the time setupViews
     * asks it for the adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Create view
        val layout = inflater.inflate(R.layout.C0, container, false)
        // Init presenter and restore
        initPresenter(savedInstanceState = savedInstanceState)
        // Locate views
        bindViews(layout)

        return layout
    }

    /**
     * The presenter is notified before the superclass tears the view down.
     */
    override fun onDestroyView() {
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * The presenter writes its state into outState before super saves it. initPresenter reads it
     * back later.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    /**
     * Runs only when there is saved state and no presenter. That is the case for a fragment
     * instance the framework recreates without going through newInstance. No article id is passed
     * here, so the presenter depends on restoreState to get it back.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        if(savedInstanceState != null && presenter == null) {
            val activity = requireActivity()
            val backend = activity.getJoinApplicationFromActivity().backend
            val webArticlesDataProvider = WebArticlesDataProvider(backend.articleService)
            presenter = ArticleDetailPresenter(this, dataProvider = webArticlesDataProvider)
            presenter?.restoreState(savedInstanceState)
        }
    }

    /**
     * rootView is stored last; setupViews reads the back button through it.
     */
    private fun bindViews(layout: View) {
        backButton = layout.findViewById(R.id.j0)
        toolbarContainer = layout.findViewById(R.id.p9)
        headerView = layout.findViewById(R.id.Rf)
        contentLayout = layout.findViewById(R.id.f4)
        titleView = layout.findViewById(R.id.j4)
        subtitleView = layout.findViewById(R.id.h4)
        retryButton = layout.findViewById(R.id.Ic)
        shareButton = layout.findViewById(R.id.he)
        recyclerView = layout.findViewById(R.id.y0)
        progressBar = layout.findViewById(R.id.h8)
        errorLayout = layout.findViewById(R.id.i8)
        rootView = layout
    }

    private fun onBackClicked(view: View) {
        presenter?.close()
    }

    private fun onRetryClicked(view: View) {
        presenter?.reload()
    }

    private fun onShareClicked(view: View) {
        presenter?.shareArticle()
    }

    /**
     * Item animations are turned off and the size is marked as fixed. The adapter comes from the
     * presenter, so it is null if the presenter is missing.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = presenter?.getAdapter()
        recyclerView?.setHasFixedSize(true)
        // Three zones based on scroll offset. Below headerHeight - statusbar - toolbar, the
        // toolbar is transparent and the buttons are tinted with R.color.w. Between that and
        // headerHeight - statusbar, both colors fade across one toolbar height. Beyond that, the
        // toolbar is opaque, the tint is cleared and headerView is shown.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Change toolbar color if list scrolled
                val activity = activity ?: return
                val statusbarHeight = resources.getDimension(R.dimen.b)
                val headerHeight = DimensionsUtils.dpToPx(240f)
                val toolbarHeight = DimensionsUtils.dpToPx(40f)
                val headerShrinkingDistance =  headerHeight - statusbarHeight - toolbarHeight
                val maxScrollOffset = headerShrinkingDistance

                if(recyclerView.computeVerticalScrollOffset() < headerShrinkingDistance) {
                    updateStatusBarAppearance(false)
                    headerView?.visibility = View.GONE
                    toolbarContainer?.setBackgroundColor(Color.TRANSPARENT)
                    backButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    shareButton?.setColorFilter(
                        ContextCompat.getColor(activity, R.color.w),
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else if(recyclerView.computeVerticalScrollOffset() < headerHeight - statusbarHeight) {
                    updateStatusBarAppearance(false)
                    headerView?.visibility = View.GONE
                    toolbarContainer?.setBackgroundColor(Color.TRANSPARENT)
                    // The offset is 0 at the start of the fade zone and close to 1 at its end.
                    // With a limit of 528 and a toolbar of 120 px, an offset of 588 gives 0.5, an
                    // even blend.
                    val offsetAlpha: Float = (recyclerView.computeVerticalScrollOffset() - maxScrollOffset) / toolbarHeight
                    val buttonColor = ColorUtils.blendARGB(
                        ContextCompat.getColor(activity, R.color.w),
                        ContextCompat.getColor(activity, R.color.j),
                        offsetAlpha
                    )
                    val backgroundColor = ColorUtils.blendARGB(
                        Color.TRANSPARENT,
                        ContextCompat.getColor(activity, R.color.w),
                        offsetAlpha
                    )
                    backButton?.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP)
                    shareButton?.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP)
                    toolbarContainer?.setBackgroundColor(backgroundColor)
                } else {
                    updateStatusBarAppearance(true)
                    headerView?.visibility = View.VISIBLE
                    toolbarContainer?.setBackgroundColor(
                        ContextCompat.getColor(JOINApplication.instance, R.color.w)
                    )
                    backButton?.clearColorFilter()
                    shareButton?.clearColorFilter()
                }
            }
        })
        recyclerView?.itemAnimator = null
    }

    /**
     * Needs bindViews to have run first, or each assignment is skipped.
     */
    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamMediumTypeface
        subtitleView?.typeface = JOINApplication.gothamLightTypeface
        retryButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * label is the string stored in the "from" argument and matched back in the close callback.
     */
    enum class From(val label: String) {
        DeepLink("DeepLink"),
        Notification("Notification"),
        Feed("Feed")
    }

    companion object {
        /**
         * The presenter is built right away with the article id and the service, so a fresh
         * fragment never goes through initPresenter's restore path.
         */
        fun newInstance(
            id: ArticleId,
            articleService: ArticleService,
            from: From
        ) =
            ArticleDetailFragment().apply {
                arguments = bundleOf("from" to from.label)
                presenter = ArticleDetailPresenter(
                    view = this,
                    articleId = id,
                    dataProvider = WebArticlesDataProvider(articleService)
                )
            }
    }

}
