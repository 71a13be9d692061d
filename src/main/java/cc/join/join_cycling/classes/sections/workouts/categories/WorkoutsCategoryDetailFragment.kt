/*
 * A fragment that shows one workout category: a header photo, a name, short and long descriptions,
 * and a list of workouts. It implements WorkoutsCategoriesDetailInterface, and a
 * WorkoutsCategoryDetailPresenter drives it: lifecycle events and button, retry and
 * pull-to-refresh actions are forwarded to the presenter, which supplies the texts, photo URL and
 * list adapter. The views are bound in onCreateView and stay nullable, so every access goes
 * through safe calls. After hydrateGeneralInfo fills the texts, a one-shot layout listener waits
 * for the photo container to be measured and then loads the photo cropped to that size. From then
 * on the scroll listener moves the photo with a parallax and blends the bar, back button and dim
 * overlay from the over-photo look to a white bar.
 */
package cc.join.join_cycling.classes.sections.workouts.categories

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import jp.wasabeef.glide.transformations.CropTransformation

import me.grantland.widget.AutofitTextView

class WorkoutsCategoryDetailFragment : BaseFragment(), WorkoutsCategoriesDetailInterface {

    /**
     * View references filled by bindViews from the inflated layout; they are null before
     * onCreateView runs.
     */
    internal var topNavigationLayout       : TopNavigationLayout?      = null
    internal var navigationSeparator       : View?                     = null
    internal var backButton                : ShadeImageButton?          = null
    internal var scrollView                : NestedScrollView?         = null
    internal var nameTextView              : AutofitTextView?          = null
    internal var descriptionTextView       : TextView?                 = null
    private var longDescriptionTextView    : TextView?                 = null
    internal var dimPhotoView              : View?                     = null

    private var rootView                   : View?                     = null
    private var photoContentLayout         : RelativeLayout?           = null
    private var photoImageView             : ImageView?                = null
    private var workoutsRecyclerView       : RecyclerView?             = null
    private var loaderProgressBar          : ProgressBar?              = null
    private var loadingLayout              : RelativeLayout?           = null
    private var errorLayout                : RelativeLayout?           = null
    private var errorTitleTextView         : TextView?                 = null
    private var errorMessageTextView       : TextView?                 = null
    private var retryButton                : Button?                   = null
    private var refreshLayout              : WheelRefreshLayout?       = null

    /**
     * Set by one of the factory methods, or by restoreState when the system recreates the fragment
     * from a saved bundle.
     */
    private var presenter                  : WorkoutsCategoryDetailPresenter? = null

    companion object {
        /**
         * Measured in dp; it sets the height of the scroll band just above the bar line in which
         * the back button and the dim overlay blend toward their light-bar colours.
         */
        private const val IMAGE_TRANSITION_THRESHOLD = 40f

        /**
         * The presenter is attached directly instead of through fragment arguments, so a fragment
         * recreated by the system has no presenter until restoreState builds one from the saved
         * bundle.
         */
        fun instantiate(categoryId: Int): WorkoutsCategoryDetailFragment {
            val fragment = WorkoutsCategoryDetailFragment()
            fragment.presenter = WorkoutsCategoryDetailPresenter(fragment, categoryId)
            return fragment
        }

        /**
         * Same as instantiate, except that the date string is also passed to the presenter.
         */
        fun instantiateForSelectWorkout(categoryId: Int, date: String): WorkoutsCategoryDetailFragment {
            val fragment = WorkoutsCategoryDetailFragment()
            fragment.presenter = WorkoutsCategoryDetailPresenter(fragment, categoryId, date)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val currentView= inflater.inflate(R.layout.fragment_workouts_category_detail, container, false) as View
        // Runs before onViewCreated, so a presenter rebuilt from the saved bundle already exists
        // when presenter.onViewCreated is called.
        restoreState(savedInstanceState)
        bindViews(currentView)
        return currentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // The presenter is notified before the base class tears the view down, so it can still act
        // while the views exist.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into this bundle, and restoreState reads it back when the
        // fragment is recreated.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /// Initialization

    private fun restoreState(savedInstanceState: Bundle?) {
        // A presenter is rebuilt only when there is saved state and none is attached yet. An
        // instance that keeps its presenter across a view recreation reuses it. With no bundle and
        // no factory call, presenter stays null and every presenter call is skipped.
        if (savedInstanceState != null && presenter == null) {
            val myPresenter = WorkoutsCategoryDetailPresenter(this)
            presenter = myPresenter
            myPresenter.restoreState(savedInstanceState)
        }
    }

    /**
     * The root is kept too, because setupView looks up the back button from it again.
     */
    private fun bindViews(rootView: View) {

        this.photoContentLayout = rootView.findViewById(R.id.photo_content_layout)
        this.backButton = rootView.findViewById(R.id.back_image_button)
        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        this.navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        this.errorLayout = rootView.findViewById(R.id.error_layout)
        this.errorTitleTextView = rootView.findViewById(R.id.error_title_text_view)
        this.errorMessageTextView = rootView.findViewById(R.id.error_message_text_view)
        this.retryButton = rootView.findViewById(R.id.retry_button)
        this.scrollView = rootView.findViewById(R.id.scroll_view)
        this.refreshLayout = rootView.findViewById(R.id.refresh_layout)
        this.workoutsRecyclerView = rootView.findViewById(R.id.workouts_recycler_view)
        this.photoImageView = rootView.findViewById(R.id.photo_image_view)
        this.dimPhotoView = rootView.findViewById(R.id.dimm_photo_view)
        this.nameTextView = rootView.findViewById(R.id.name_text_view)
        this.descriptionTextView = rootView.findViewById(R.id.description_text_view)
        this.longDescriptionTextView = rootView.findViewById(R.id.long_description_text_view)
        this.loaderProgressBar = rootView.findViewById(R.id.loader_progress_bar)
        this.loadingLayout = rootView.findViewById(R.id.loading_layout)
        this.rootView = rootView
    }

    private fun configureTypefaces() {
        nameTextView?.typeface = JOINApplication.gothamBlackTypeface
        descriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        longDescriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        errorTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        errorMessageTextView?.typeface = JOINApplication.gothamBookTypeface
        retryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun configureRecyclerViewSpecifics() {
        val linearLayoutManager = LinearLayoutManager(this.activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL

        workoutsRecyclerView?.layoutManager = linearLayoutManager
        // The adapter belongs to the presenter, so the list contents are managed there and not in
        // this fragment.
        workoutsRecyclerView?.adapter = presenter?.workoutsListAdapter
        workoutsRecyclerView?.setHasFixedSize(true)

        val animator = workoutsRecyclerView?.itemAnimator
        // With change animations off, an updated row is rebound in place instead of cross-fading
        // between its old and new content.
        if (animator is SimpleItemAnimator) {
            (animator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun configurePhoto() {

        // White text is for a header shown over a photo and charcoal gray for the plain header.
        // onResourceReady switches the text to white again once a photo has actually loaded.
        val textColorId = if (presenter?.getHasImage() == true) android.R.color.white else R.color.charcoal_gray
        nameTextView?.setTextColor(ContextCompat.getColor(JOINApplication.appContext, textColorId))
        descriptionTextView?.setTextColor(ContextCompat.getColor(JOINApplication.appContext, textColorId))

        photoImageView?.let { imageView ->
            try {
                val activity = getActivity()
                if (activity != null) {

                    // The crop size is the photo container's measured size, which is why this runs
                    // only from the global layout listener: before layout both sizes would be 0. A
                    // null URL shows the fallback drawable, and CropType.TOP keeps the top part of
                    // the image.
                    Glide.with(activity)
                        .load(presenter?.getPhotoURL())
                        .fallback(R.drawable.seg_cycling)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.bitmapTransform(CropTransformation(
                            photoContentLayout?.width ?: 0,
                            photoContentLayout?.height ?: 0,
                            CropTransformation.CropType.TOP)))
                        .listener(object : RequestListener<Drawable> {

                            override fun onLoadFailed(e: GlideException?,
                                                      model: Any?,
                                                      target: Target<Drawable>,
                                                      isFirstResource: Boolean): Boolean {
                                // A failed load shows the same seg_cycling drawable that is used
                                // for a null URL. Returning true tells Glide the failure is
                                // handled, so Glide does not apply its own error handling to the
                                // target.
                                imageView.setImageResource(R.drawable.seg_cycling)
                                return true
                            }

                            override fun onResourceReady(resource: Drawable,
                                                         model: Any,
                                                         target: Target<Drawable>,
                                                         dataSource: DataSource,
                                                         isFirstResource: Boolean): Boolean {

                                // Once a real photo is shown, the back button, name and
                                // description switch to white so they read over the image.
                                backButton?.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_ATOP)
                                nameTextView?.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                descriptionTextView?.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                // The status bar and bar are set from whether the view is scrolled
                                // past the photo, so the look is right before the first scroll event.
                                val scrolledPastPhoto = (scrollView?.scrollY ?: 0).toFloat() >= (imageView.height - activity.resources.getDimension(R.dimen.navigation_height))
                                this@WorkoutsCategoryDetailFragment.setStatusBarLightMode(scrolledPastPhoto)
                                navigationSeparator?.visibility = if (scrolledPastPhoto) View.VISIBLE else View.GONE
                                topNavigationLayout?.setBackgroundColor(if (scrolledPastPhoto) ContextCompat.getColor(JOINApplication.appContext, R.color.white) else Color.TRANSPARENT)
                                // The dim overlay appears only after a photo has loaded, so a
                                // header without a photo is never darkened.
                                dimPhotoView?.visibility = View.VISIBLE

                                // Returning false lets Glide put the drawable into imageView
                                // itself, with the cross-fade transition set above.
                                return false
                            }
                        } ).into(imageView)
                }
            }
            catch (e: IllegalArgumentException) {
                // Glide.with throws IllegalArgumentException when the activity is already
                // destroyed, and in that case the image view is simply cleared.
                photoImageView?.setImageDrawable(null)
            }
        }
    }

    /**
     * Drops the references to the destroyed view tree. After this, the view calls made by the
     * presenter or the listeners pass through the safe calls and do nothing for these fields.
     */
    override fun cleanViewHierarchy() {
        rootView                   = null
        photoContentLayout         = null
        topNavigationLayout        = null
        navigationSeparator        = null
        backButton                 = null
        errorTitleTextView         = null
        errorMessageTextView       = null
        errorLayout                = null
        retryButton                = null
        scrollView                 = null
        refreshLayout              = null
        nameTextView               = null
        descriptionTextView        = null
        longDescriptionTextView    = null
        workoutsRecyclerView       = null
        loaderProgressBar          = null
        loadingLayout              = null
    }

    /**
     * Each control only forwards to the presenter, so the actions themselves live in the
     * presenter.
     */
    override fun setupView() {

        topNavigationLayout?.setDetailMode(true)
        configureTypefaces()
        configureRecyclerViewSpecifics()

        // The same back_image_button view as backButton, fetched again here as an ImageButton from
        // the stored root.
        val backImageButton = this.rootView?.findViewById<ImageButton>(R.id.back_image_button)
        backImageButton?.setOnClickListener {
            presenter?.backAction()
        }

        retryButton?.setOnClickListener {
            presenter?.retryAction()
        }

        refreshLayout?.setOnRefreshListener {
            presenter?.refreshAction()
        }

        scrollView?.setOnScrollChangeListener(scrollChangeListener)
    }

    /**
     * The status bar is light when there is no photo, or when the scroll has passed the start of
     * the transition band. Example: with a photo height of 600 px, a bar of 150 px and a threshold
     * that converts to 120 px, it turns light once scrollY passes 330.
     */
    override fun setupStatusBarAppearance() {
        val scrollY = scrollView?.scrollY ?: 0
        val photoImageViewHeight = photoImageView?.height ?: 0
        val barHeight = resources.getDimension(R.dimen.navigation_height)
        val paddingHeight = DimensionsUtils.dpToPx(IMAGE_TRANSITION_THRESHOLD)
        val shouldBeLight = photoImageView?.drawable == null || scrollY > photoImageViewHeight - barHeight - paddingHeight
        setStatusBarLightMode(shouldBeLight)
    }

    /**
     * Also ends any pull-to-refresh spinner and hides the loading overlay, so only the error
     * layout with its retry button is left.
     */
    override fun showErrorView() {
        refreshLayout?.isRefreshing = false
        scrollView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.GONE
    }


    /**
     * Any progress change also ends the pull-to-refresh spinner, so the two indicators never show
     * together.
     */
    override fun showProgressBar(show: Boolean) {

        refreshLayout?.isRefreshing = false
        loaderProgressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun hydrateGeneralInfo() {

        // Inside apply, this is the presenter, while the view fields are still read from the
        // fragment.
        presenter?.apply {

            errorLayout?.visibility = View.GONE
            nameTextView?.text = this.getName()
            descriptionTextView?.text = this.getDescription()
            longDescriptionTextView?.text = this.getLongDescription()
            scrollView?.visibility = View.VISIBLE

            // The listener loads the photo only after the container has been laid out with its new
            // content. invalidate and requestLayout force a layout pass so that the listener
            // fires.
            photoContentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(onPhotoContentGlobalLayoutListener)
            photoContentLayout?.invalidate()
            photoContentLayout?.requestLayout()
        }
    }

    ///

    private val scrollChangeListener = NestedScrollView.OnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->

        activity?.apply {
            // There are three bands, measured from the photo's height minus the bar height.
            // Example: photo 600 px, bar 150 px, threshold 120 px gives a begin of 330 and an end
            // of 450. Below 330 the look stays over-photo; between 330 and 450 it blends; from 450
            // on the bar is white.
            if (photoImageView?.drawable != null) {
                // Moving the photo and the overlay down by half the scroll makes them scroll at
                // half speed, which gives the parallax.
                photoImageView?.translationY = scrollY * 0.5f
                dimPhotoView?.translationY = scrollY * 0.5f
                val barHeight = resources.getDimension(R.dimen.navigation_height)
                val imageTranslateBegin = (photoImageView?.height ?: 0) - barHeight - DimensionsUtils.dpToPx(IMAGE_TRANSITION_THRESHOLD).toFloat()
                val imageTranslateEnd = (photoImageView?.height ?: 0) - barHeight

                if (scrollY < imageTranslateBegin) {
                    this@WorkoutsCategoryDetailFragment.setStatusBarLightMode(false)
                    navigationSeparator?.visibility = View.GONE
                    // A colour value of 0 is fully transparent, so the photo shows behind the bar.
                    topNavigationLayout?.setBackgroundColor(0)

                    backButton?.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
                    dimPhotoView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black_alpha_40))
                } else if (scrollY < imageTranslateEnd) {
                    this@WorkoutsCategoryDetailFragment.setStatusBarLightMode(false)
                    navigationSeparator?.visibility = View.GONE
                    topNavigationLayout?.setBackgroundColor(0)

                    // This is the fraction through the band, from 0 to 1. Example: at scrollY 390
                    // with a begin of 330 and a 120 px band, (390 - 330) / 120 = 0.5, so the
                    // colours are half blended.
                    val ratio = (scrollY - imageTranslateBegin) / DimensionsUtils.dpToPx(IMAGE_TRANSITION_THRESHOLD)
                    backButton?.setColorFilter(ColorUtils.blendARGB(ContextCompat.getColor(this, R.color.white),
                        ContextCompat.getColor(this, R.color.charcoal_gray),
                        ratio), PorterDuff.Mode.SRC_ATOP)
                    dimPhotoView?.setBackgroundColor(ColorUtils.blendARGB(ContextCompat.getColor(this, R.color.black_alpha_40),
                        ContextCompat.getColor(this, R.color.white),
                        ratio))

                } else {
                    this@WorkoutsCategoryDetailFragment.setStatusBarLightMode(true)
                    navigationSeparator?.visibility = View.VISIBLE
                    topNavigationLayout?.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.white))

                    // Clearing the filter returns the back icon to its own drawable colours, which
                    // suit the white bar.
                    backButton?.clearColorFilter()
                }
            } else {
                // Without a photo, the bar stays mint at the very top and turns white with a
                // separator as soon as the content is scrolled at all.
                navigationSeparator?.visibility = if ((this@WorkoutsCategoryDetailFragment.scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
                topNavigationLayout?.setBackgroundColor(if ((this@WorkoutsCategoryDetailFragment.scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.white) else ContextCompat.getColor(JOINApplication.appContext, R.color.mint))
            }

        }
    }

    private val onPhotoContentGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The listener removes itself first, so later layout passes do not reload the photo.
        photoContentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(onPhotoContentGlobalLayoutListener)
        photoContentLayout?.invalidate()
        photoContentLayout?.requestLayout()
        loadingLayout?.visibility = View.GONE
        // By now the container has its size, so configurePhoto crops the image to real dimensions.
        configurePhoto()
    }

    ///

    override fun scrollToTop() {
        // Jumps instantly to the top, without a smooth scroll.
        scrollView?.scrollTo(0, 0)
    }

    override fun showError(message: String?) {

        activity?.apply {
            val alert = AlertDialog.Builder(this)
            alert.setTitle(R.string.ALERT_attention_title)
            // A null message falls back to the generic error text. The OK button has no listener
            // and only dismisses the dialog.
            alert.setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
            alert.setCancelable(true)
            alert.setPositiveButton(R.string.BUTTON_ok, null)
            alert.create().show()
        }
    }

    override fun showConsentAlert() {
        // requireActivity throws IllegalStateException if the fragment is not attached. Only the
        // positive button calls the presenter. Because the dialog stays cancelable by default,
        // dismissing it with back or an outside tap does not call the presenter.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.WORKOUTS_workout_disclamer_title)
            .setMessage(R.string.WORKOUTS_workout_disclamer_message)
            .setPositiveButton(R.string.BUTTON_understand) { dialog, _ ->
                presenter?.disclaimerPositiveAction()
            }
            .create()
            .show()
    }
}
