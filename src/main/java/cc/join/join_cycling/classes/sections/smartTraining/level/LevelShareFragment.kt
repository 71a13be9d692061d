/*
 * Shows a share screen for a training level and leaves the decisions to LevelSharePresenter,
 * acting as its LevelShareInterface view. The presenter is attached in newInstance, or rebuilt
 * from saved state in onCreateView when none is attached; onCreateView then binds every view
 * field. onViewCreated asks the presenter to call back initViews, which sets fonts, click handlers
 * and texts and, half a second later, animates the level. The presenter's onDestroyView calls
 * clearViews to drop the view references, and captureBitmap renders the share card for the story
 * share.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class LevelShareFragment : BaseFragment(), LevelShareInterface {
    /**
     * Null only when the fragment was made without newInstance and has no saved state; every
     * presenter call here is null-checked, so the screen then stays unpopulated.
     */
    private var presenter: LevelSharePresenter? = null

    // Views
    private var rootView: View? = null
    /**
     * Bound in bindViews, but the close click handler is attached by looking up the same id again
     * from rootView.
     */
    private var closeButton: ShadeImageButton? = null
    private var headerLayout: RelativeLayout? = null
    private var levelTitleText: TextView? = null
    private var subtitleText: TextView? = null
    private var captionText: TextView? = null
    private var levelImage: ImageView? = null
    private var animatedValueText: TextView? = null
    private var secondaryText: TextView? = null
    private var titleText: TextView? = null
    private var contentScroll: ScrollView? = null
    /**
     * The view that captureBitmap draws into the shared image; its width and height at capture
     * time set the bitmap size.
     */
    private var shareCardContainer: RelativeLayout? = null
    private var levelLabelText: TextView? = null
    private var levelDetailText: TextView? = null
    private var levelNoteText: TextView? = null
    /**
     * Its drawable level is set at once in populateViews, without animation, unlike levelImage.
     */
    private var levelBadgeImage: ImageView? = null
    private var footerText: TextView? = null
    private var levelValueText: TextView? = null
    private var footerTitleText: TextView? = null

    /**
     * The private extension helpers here can be called with the fragment as receiver from its own
     * members, so the listeners and the delayed runnable reach presenter and view fields through
     * them.
     */
    companion object {
        /**
         * The presenter holds this fragment as its view, e.g. newInstance(3.5f) gives value 7 and
         * progress 700. The presenter lives only in memory; after the system recreates the
         * fragment it returns through restorePresenter.
         */
        fun newInstance(level: Float): LevelShareFragment {
            return LevelShareFragment().apply {
                attachPresenter(LevelSharePresenter(this, level))
            }
        }

        private fun LevelShareFragment.attachPresenter(levelSharePresenter: LevelSharePresenter) {
            presenter = levelSharePresenter
        }

        private fun LevelShareFragment.onCloseClick(view: View) {
            presenter?.goBack()
        }

        private fun LevelShareFragment.onShareClick(view: View) {
            presenter?.onShareClicked()
        }

        /**
         * animatedValue is the Int made by ValueAnimator.ofInt, so for level 3.5 the text counts
         * up from 0 to 7.
         */
        private fun LevelShareFragment.updateAnimatedText(animator: ValueAnimator, result: ValueAnimator) {
            animatedValueText?.text = animator.animatedValue.toString()
        }

        private fun LevelShareFragment.runLevelAnimation() {
            startLevelAnimation()
        }
    }

    // Setup methods
    override fun isKeyboardAware(): Boolean { return true }
    /**
     * Called by the presenter from onViewReady, after bindViews has filled the fields; called
     * earlier, every null-checked call would do nothing.
     */
    override fun initViews() {
        applyTypefaces()
        setClickListeners()
        populateViews()
    }
    /**
     * Draws the share card into a new ARGB_8888 bitmap of its current size. If the card is unbound
     * or not yet laid out, so width or height is zero, the !! or createBitmap throws and null is
     * returned, which makes the presenter skip the story share.
     */
    override fun captureBitmap(): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                shareCardContainer!!.width,
                shareCardContainer!!.height,
                Bitmap.Config.ARGB_8888
            )
            shareCardContainer!!.draw(Canvas(bitmap))
            return bitmap
        } catch (e: Exception) {}

        return null
    }

    /**
     * Does nothing without a presenter. For level 3.5 the value text shows 7 and the badge
     * drawable gets level 700 at once; levelImage and animatedValueText are only animated after
     * the delay below.
     */
    private fun populateViews() {
        presenter?.let {
            levelTitleText?.text = it.getLevelText()
            levelLabelText?.text = it.getLevelLabel()
            levelValueText?.text = it.getLevelValue().toString()
            // Drawable levels run from 0 to 10000, so the progress value is used directly on that
            // scale.
            levelBadgeImage?.drawable?.level = it.getLevelProgress()

            // If the view is destroyed before this runs, the null fields make both animations
            // change nothing visible.
            Handler(Looper.getMainLooper()).postDelayed({
                runLevelAnimation()
            }, 500L)
        }
    }
    /**
     * Both buttons are looked up from rootView, so this must run after bindViews; a missing button
     * is skipped.
     */
    private fun setClickListeners() {
        rootView?.findViewById<ImageButton>(R.id.j0)?.apply {
            setOnClickListener { onCloseClick(it) }
        }
        rootView?.findViewById<ImageButton>(R.id.he)?.apply {
            setOnClickListener { onShareClick(it) }
        }

    }
    private fun applyTypefaces() {
        levelTitleText?.typeface = JOINApplication.getNeueMachinaRegular()
        subtitleText?.typeface = JOINApplication.getNeueMachinaRegular()
        captionText?.typeface = JOINApplication.getNeueMachinaRegular()
        animatedValueText?.typeface = JOINApplication.getNeueMachinaRegular()
        secondaryText?.typeface = JOINApplication.getNeueMachinaRegular()
        titleText?.typeface = JOINApplication.getNeueMachinaUltrabold()
        levelLabelText?.typeface = JOINApplication.getNeueMachinaRegular()
        levelDetailText?.typeface = JOINApplication.getNeueMachinaRegular()
        levelNoteText?.typeface = JOINApplication.getNeueMachinaRegular()
        levelValueText?.typeface = JOINApplication.getNeueMachinaRegular()
        footerText?.typeface = JOINApplication.getNeueMachinaRegular()
        footerTitleText?.typeface = JOINApplication.getNeueMachinaUltrabold()
    }
    /**
     * Rebuilds the presenter only when a saved bundle exists and newInstance did not attach one;
     * the level then comes from what saveState wrote.
     */
    private fun restorePresenter(savedInstanceState: Bundle?) {
        savedInstanceState?.takeIf { presenter == null }?.let { bundle ->
            presenter = LevelSharePresenter(this, null).also { it.restoreState(bundle) }
        }
    }
    /**
     * Called from the presenter's onResume, so it is reapplied on every resume.
     */
    override fun applyDarkStatusBar() {
        updateStatusBarAppearance(false)
    }

    /**
     * Does nothing once the fragment has no activity. The positive button has no listener, so it
     * only dismisses the dialog.
     */
    override fun showError(message: String) {
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .apply {
                    setTitle(R.string.y)
                    setMessage(message)
                    setCancelable(true)
                    setPositiveButton(R.string.M0, null)
                    create().show()
                }
        }
    }

    /**
     * Both animators start at 0 and run 1500 ms with deceleration, so the image level (through
     * Drawable.setLevel by property name) and the counter reach their targets together, e.g. 700
     * and 7 for level 3.5; without a presenter both targets are 0.
     */
    private fun startLevelAnimation() {
        // Animate drawable level
        levelImage?.let { image ->
            ObjectAnimator.ofInt(image.drawable, "level", 0, presenter?.getLevelProgress() ?: 0).apply {
                duration = 1500
                interpolator = DecelerateInterpolator()
                start()
            }
        }

        // Animate text value
        ValueAnimator.ofInt(0, presenter?.getLevelValue() ?: 0).apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                updateAnimatedText(it, this)
            }
            start()
        }
    }


    /**
     * Reached through the presenter's onDestroyView before super.onDestroyView, so no bound view
     * is kept after the fragment's view is gone.
     */
    override fun clearViews() {
        rootView = null
        closeButton = null
        headerLayout = null
        levelTitleText = null
        subtitleText = null
        captionText = null
        levelImage = null
        animatedValueText = null
        secondaryText = null
        titleText = null
        contentScroll = null
        shareCardContainer = null
        levelLabelText = null
        levelDetailText = null
        levelNoteText = null
        levelBadgeImage = null
        footerText = null
        levelValueText = null
        footerTitleText = null
    }

    // Fragment Lifecycle
    override fun getHostActivity(): Activity? { return activity }
    override fun getFragment(): BaseFragment { return this }

    /**
     * restorePresenter must run before onViewCreated, which relies on the presenter to trigger
     * initViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.g1, container, false)
        restorePresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    /**
     * The presenter clears the view fields before the base class tears down.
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
     * Only the level is saved, and only when it is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The fields were bound in onCreateView, so initViews can now use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewReady()
    }


    /**
     * A lookup returns null if the layout lacks the id; later uses are null-checked, except the
     * share card's !! inside captureBitmap's try.
     */
    private fun bindViews(view: View) {
        closeButton = view.findViewById(R.id.j0)
        headerLayout = view.findViewById(R.id.n2)
        levelTitleText = view.findViewById(R.id.o2)
        subtitleText = view.findViewById(R.id.p2)
        captionText = view.findViewById(R.id.A8)
        levelImage = view.findViewById(R.id.P7)
        titleText = view.findViewById(R.id.R5)
        animatedValueText = view.findViewById(R.id.Ua)
        secondaryText = view.findViewById(R.id.Ta)
        contentScroll = view.findViewById(R.id.c5)
        shareCardContainer = view.findViewById(R.id.Y4)
        levelLabelText = view.findViewById(R.id.U4)
        levelDetailText = view.findViewById(R.id.V4)
        levelNoteText = view.findViewById(R.id.Z4)
        levelBadgeImage = view.findViewById(R.id.X4)
        footerTitleText = view.findViewById(R.id.W4)
        levelValueText = view.findViewById(R.id.b5)
        footerText = view.findViewById(R.id.a5)

        // Set last; setClickListeners finds the buttons through it.
        rootView = view
    }

}
