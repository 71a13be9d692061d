package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceIncrease

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

/**
 * Fragment that shows the user the changes of his athletic profile values and lets him update them
 */
class AthleticProfilePerformanceIncreaseFragment : BaseFragment(), AthleticProfilePerformanceIncreaseInterface {

    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var generalProgressBar: ProgressBar? = null
    private var descriptionTextView: TextView? = null
    private var hrChangeLayout: LinearLayout? = null
    private var ftpChangeLayout: LinearLayout? = null
    private var previousFTPValueTextView: TextView? = null
    private var newFTPValueTextView: TextView? = null
    private var previousHRValueTextView: TextView? = null
    private var newHRValueTextView: TextView? = null
    private var dismissTextView: TextView? = null
    private var updateButton: Button? = null

    private var presenter: AthleticProfilePerformanceIncreasePresenter? = null


    /**
     * Content scrolled below the top gets a visible separator and an opaque white bar. At scrollY
     * 0, or when no scroll view is bound, the bar is transparent and the separator is gone.
     */
    private val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {
        this.navigationSeparator?.visibility = if ((scrollView?.scrollY ?: 0) > 0)
            View.VISIBLE
        else
            View.GONE

        this.topNavigationLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0)
            ContextCompat.getColor(JOINApplication.appContext, R.color.white)
        else
            Color.TRANSPARENT)
    }

    companion object {
        /**
         * Method that instantiates this object
         * @return The created fragment
         */
        fun instantiate(performanceResults: PerformanceResults): AthleticProfilePerformanceIncreaseFragment {
            val fragment = AthleticProfilePerformanceIncreaseFragment()

            // The results are held only by the presenter, not in the fragment arguments. They
            // survive recreation only through saveInstance and loadFromBundle.
            fragment.presenter = AthleticProfilePerformanceIncreasePresenter(fragment, performanceResults)

            return fragment
        }
    }


    /*
        Lifecycle methods
     */

    /**
     * Method that creates the fragment view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val myView = inflater.inflate(R.layout.fragment_athletic_profile_performance_increase, container, false)

        // This has to run before onViewCreated so that the rebuilt presenter can receive the
        // lifecycle calls that are delegated to it.
        this.restoreState(savedInstanceState)

        // Binds the view
        this.bindViews(myView)

        return myView
    }

    /**
     * Method called once the view is created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Delegates to presenter
        this.presenter?.onViewCreated()
    }

    /**
     * Method called when the screen is resumed
     */
    override fun onResume() {
        super.onResume()

        // Delegates to presenter
        this.presenter?.onResume()
    }

    /**
     * Method called when the view is destroyed
     */
    override fun onDestroyView() {
        // Detaches the scroll listener from the window's observer
        val observer = this.activity?.window?.decorView?.viewTreeObserver
        if (observer != null && observer.isAlive)
            observer.removeOnScrollChangedListener(this.scrollChangeListener)

        // Delegates call
        this.presenter?.onDestroyView()

        // The presenter is told before the base class tears down the view, so its cleanup still
        // runs while the views are attached.
        super.onDestroyView()
    }

    /**
     * Method called when the activity requires the info to be saved on the state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Delegates to presenter
        this.presenter?.saveInstance(outState)

        // The presenter writes its state into the bundle first, then the base class saves its own.
        super.onSaveInstanceState(outState)
    }


    /*
        Initialization methods
     */

    /**
     * Method that restores previous fragment state
     */
    private fun restoreState (savedInstanceState: Bundle?) {
        // The presenter is set only by instantiate. When the system recreates this fragment from
        // saved state, it uses the no-argument constructor, so the presenter is null here. It is
        // rebuilt without performance results and filled from the bundle instead. The null check
        // keeps a presenter that still exists from being replaced.
        if (savedInstanceState != null &&
                this.presenter == null) {
            val presenter = AthleticProfilePerformanceIncreasePresenter(this, null)

            this.presenter = presenter

            // Restores from blob
            presenter.loadFromBundle(savedInstanceState)
        }
    }

    /**
     * Method that hooks views from XML layout
     */
    private fun bindViews (rootView: View) {
        this.scrollView = rootView.findViewById(R.id.scroll_view)

        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout)

        this.navigationSeparator = rootView.findViewById(R.id.top_separator_view)

        this.generalProgressBar = rootView.findViewById(R.id.general_progress_bar)

        this.descriptionTextView = rootView.findViewById(R.id.description_text_view)

        this.ftpChangeLayout = rootView.findViewById(R.id.ftp_container_layout)

        this.hrChangeLayout = rootView.findViewById(R.id.heart_rate_container_layout)

        this.previousFTPValueTextView = rootView.findViewById(R.id.previous_ftp_value_text_view)

        this.newFTPValueTextView = rootView.findViewById(R.id.new_ftp_value_text_view)

        this.previousHRValueTextView = rootView.findViewById(R.id.previous_heart_rate_value_text_view)

        this.newHRValueTextView = rootView.findViewById(R.id.new_heart_rate_value_text_view)

        this.dismissTextView = rootView.findViewById(R.id.dismiss_text_view)

        this.updateButton = rootView.findViewById(R.id.update_button)


        // Stores root view
        this.rootView = rootView
    }

    /**
     * Method that configures the views typefaces
     */
    private fun configureTypefaces() {
        this.rootView?.findViewById<TextView>(R.id.title_text_view)?.typeface = JOINApplication.gothamBlackTypeface

        this.rootView?.findViewById<TextView>(R.id.previous_ftp_title_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        this.previousFTPValueTextView?.typeface = JOINApplication.gothamBlackTypeface

        this.rootView?.findViewById<TextView>(R.id.new_ftp_title_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        this.newFTPValueTextView?.typeface = JOINApplication.gothamBlackTypeface

        this.rootView?.findViewById<TextView>(R.id.previous_heart_rate_title_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        this.previousHRValueTextView?.typeface = JOINApplication.gothamBlackTypeface

        this.rootView?.findViewById<TextView>(R.id.new_heart_rate_title_text_view)?.typeface = JOINApplication.gothamBoldTypeface
        this.newHRValueTextView?.typeface = JOINApplication.gothamBlackTypeface

        this.rootView?.findViewById<TextView>(R.id.previous_ftp_value_suffix_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        this.rootView?.findViewById<TextView>(R.id.new_ftp_value_suffix_text_view)?.typeface = JOINApplication.gothamBlackTypeface

        this.descriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        this.dismissTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.updateButton?.typeface = JOINApplication.gothamMediumTypeface
    }


    /*
        BaseView methods
     */

    /**
     * Method that cleans up the view hierarchy
     */
    override fun cleanViewHierarchy() {
        this.rootView = null
        this.scrollView = null
        this.topNavigationLayout = null
        this.navigationSeparator = null
        this.generalProgressBar = null
        this.descriptionTextView = null
        this.hrChangeLayout = null
        this.ftpChangeLayout = null
        this.previousFTPValueTextView = null
        this.newFTPValueTextView = null
        this.previousHRValueTextView = null
        this.newHRValueTextView = null
        this.dismissTextView = null
        this.updateButton = null
    }

    /**
     * Method that sets up the view states once it was created
     */
    override fun setupView() {
        // Typefaces are looked up through rootView and the bound fields, so this must run after
        // bindViews.
        this.configureTypefaces()

        // Adds a scroll listener
        if (this.scrollView != null &&
                this.scrollView!!.viewTreeObserver != null &&
                this.scrollView!!.viewTreeObserver!!.isAlive) {
            // Adding a listener to a ViewTreeObserver that is no longer alive throws
            // IllegalStateException, so the isAlive check above guards this call.
            this.scrollView?.viewTreeObserver?.addOnScrollChangedListener(this.scrollChangeListener)
        }

        this.dismissTextView?.setOnClickListener(object: View.OnClickListener {
            /**
             * Event fired when the view is clicked
             */
            override fun onClick(v: View) {
                // The presenter is read when the click happens, so a presenter rebuilt after setup
                // is still the one called. If there is none, the click does nothing.
                presenter?.dismissAction()
            }
        })

        this.updateButton?.setOnClickListener(object: View.OnClickListener {
            /**
             * Event fired when the update button is clicked
             */
            override fun onClick(v: View) {
                presenter?.updateAction()
            }
        })
    }

    /**
     * Method that sets the status bar appearance
     */
    override fun setupStatusBarAppearance() {
        this.setStatusBarLightMode(true)
    }

    /**
     * Method that shows or hides the general progress bar
     */
    override fun showGeneralProgressBar(show: Boolean) {
        this.generalProgressBar?.visibility = if (show)
            View.VISIBLE
        else
            View.GONE
    }


    /*
        Rendering methods
     */

    /**
     * Method that hydrates views with their data
     */
    override fun hydrateData() {
        // With no presenter, nothing is written and the views keep their layout defaults. Values
        // are set even for a change section that is hidden.
        if (this.presenter != null) {
            this.descriptionTextView?.text = this.presenter!!.descriptionText

            this.ftpChangeLayout?.visibility = if (this.presenter!!.shouldShowFTPChange)
                View.VISIBLE
            else
                View.GONE

            this.hrChangeLayout?.visibility = if (this.presenter!!.shouldShowHRChange)
                View.VISIBLE
            else
                View.GONE

            this.previousFTPValueTextView?.text = this.presenter!!.previousFTP
            this.newFTPValueTextView?.text = this.presenter!!.newFTP

            this.previousHRValueTextView?.text = this.presenter!!.previousHeartRate
            this.newHRValueTextView?.text = this.presenter!!.newHeartRate
        }
    }


    /*
        User interaction methods
     */

    /**
     * Method that displays an error to the user
     * @param message Optional custom error message
     */
    override fun showError(message : String?) {
        // There is no activity while the fragment is detached, and in that case no dialog is
        // shown.
        val activity = this.activity

        if (activity != null) {
            val builder = AlertDialog.Builder(activity)

            builder.setTitle(R.string.ALERT_attention_title)

            // A null message falls back to the generic error text.
            if (message != null)
                builder.setMessage(message)
            else
                builder.setMessage(JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))

            // A cancelable dialog can also be closed with back or by tapping outside it.
            builder.setCancelable(true)

            // A null listener means OK only closes the dialog.
            builder.setPositiveButton(R.string.BUTTON_ok, null)

            builder.create().show()
        }
    }


    /*
        NavigationInterface methods
     */

    /**
     * Method that indicates whether the view can navigate back (or else, we can't go back)
     */
    override fun canGoBack(): Boolean {
        // Returning false reports that back navigation is not available from this screen.
        return false
    }

    /**
     * Method that indicates whether the bottom bar should be hidden in this screen
     */
    override fun shouldHideBottomBar(): Boolean {
        return true
    }
}
