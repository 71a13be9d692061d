/*
 * Hosts the linking screen for one connected service. The presenter chosen from
 * ConnectedAccountType supplies the header texts, icon and layouts. The fragment either swaps
 * those layouts into a container or shows the provider page in an embedded WebView. Tapping the
 * inflated content calls the presenter's connect and the back button calls cancel, while the
 * presenter reports back through the success, failure, web page and error callbacks. Across
 * recreation only the presenter's class name is saved, and a new presenter of that class is built
 * in onCreateView before the views are set up.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.foodcoach.FoodCoachAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo.WahooAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.zwift.ZwiftAuthPresenter
import cc.join.join_cycling.databinding.FragmentAccountAuthBinding

class AccountAuthFragment : BaseFragment(), AccountAuthInterface {

    companion object {
        /**
         * The when over the enum must cover every type, so a new ConnectedAccountType needs a
         * branch here and a matching one in restorePresenter.
         */
        fun newInstance(connectedAccountType: ConnectedAccountType): AccountAuthFragment {
            return AccountAuthFragment().also { fragment ->
                fragment.presenter =
                    when (connectedAccountType) {
                        ConnectedAccountType.ZWIFT -> ZwiftAuthPresenter(fragment)
                        ConnectedAccountType.GARMIN -> GarminAuthPresenter(fragment)
                        ConnectedAccountType.WAHOO -> WahooAuthPresenter(fragment)
                        ConnectedAccountType.STRAVA -> StravaAuthPresenter(fragment)
                        ConnectedAccountType.TRAINING_PEAKS -> TrainingPeaksAuthPresenter(fragment)
                        ConnectedAccountType.FOOD_COACH -> FoodCoachAuthPresenter(fragment)
                    }
            }
        }
    }

    override val activityContext: Context?
        get() = activity
    private lateinit var binding: FragmentAccountAuthBinding
    /**
     * Stays null when the fragment was built without newInstance and no saved class name could be
     * restored, and all presenter calls are then skipped.
     */
    private var presenter: AccountAuthPresenter? = null

    override fun showErrorDialog(title: String?, message: String?) {
        activity?.let { activity ->
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
        }
    }

    override fun showSuccessView() {
        presenter?.run {
            addLayoutView(getSuccessLayout())
        }
    }

    override fun showFailureView() {
        presenter?.run {
            addLayoutView(failureLayout)
        }
    }

    /**
     * Hides the layout container and loads the provider page in the embedded WebView, with the
     * user agent set to Android.
     */
    override fun showWebPage(url: String) {
        binding.webContainer.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        binding.webView.settings.userAgentString = "Android"
        binding.webView.loadUrl(url)
    }

    private fun updateHeader() {
        presenter?.let { presenter ->
            binding.subtitleText.text = getString(presenter.getTitleRes())
            binding.logoImage.setImageResource(presenter.getIconRes())
            binding.titleText.text = getString(presenter.getStatusTextRes())
            binding.webContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the container's content with the given layout and makes the whole layout act as the
     * connect button. After a success, that tap makes connect finish with a success result instead
     * of reopening the page.
     */
    private fun addLayoutView(@LayoutRes layoutResId: Int) {
        binding.webContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        val layoutView = inflater.inflate(layoutResId, binding.webContainer, false)

        binding.webContainer.addView(layoutView)

        layoutView.setOnClickListener {
            presenter?.connect()
        }
        binding.webView.visibility = View.GONE
        binding.webContainer.visibility = View.VISIBLE
        presenter?.run { binding.titleText.text = getString(getStatusTextRes()) }
    }

    private fun setupWebView() {
        // JavaScript and DOM storage are enabled for provider login pages. The presenter's client
        // is attached only when it has one, so that navigations ending in its success or failure
        // path reach it.
        binding.webView.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.web_view_background))
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        presenter?.let { presenter ->
            if(presenter.webViewClient != null){
                binding.webView.webViewClient = presenter.webViewClient
            }
        }
    }

    /**
     * Runs only after recreation when no presenter was set. A missing or unlisted class name
     * leaves presenter null, and Class.forName throws for a name that matches no class.
     */
    private fun restorePresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && presenter == null) {
            val presenterClassName =
                savedInstanceState.getString("presenterFinalClass") ?: return

            presenter = when (Class.forName(presenterClassName)) {
                ZwiftAuthPresenter::class.java -> ZwiftAuthPresenter(this)
                GarminAuthPresenter::class.java -> GarminAuthPresenter(this)
                WahooAuthPresenter::class.java -> WahooAuthPresenter(this)
                StravaAuthPresenter::class.java -> StravaAuthPresenter(this)
                TrainingPeaksAuthPresenter::class.java -> TrainingPeaksAuthPresenter(this)
                FoodCoachAuthPresenter::class.java -> FoodCoachAuthPresenter(this)
                else -> return
            }
        }
    }

    /**
     * Shows the service's starting layout, wires the connect and back clicks, then fills the
     * header and configures the WebView.
     */
    private fun setupViews() {
        presenter?.let { presenter ->
            val contentLayoutRes = presenter.getContentLayoutRes()
            binding.webContainer.removeAllViews()

            val inflater = LayoutInflater.from(context)
            val layoutView = inflater.inflate(contentLayoutRes, binding.webContainer, false)

            binding.webContainer.addView(layoutView)
            layoutView.setOnClickListener { this.presenter?.connect() }
        }

        binding.backButton.setOnClickListener {
                this.presenter?.cancel()
            }
        updateHeader()
        setupWebView()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountAuthBinding.inflate(inflater, container, false)
        // The presenter must exist before setupViews reads its resources.
        restorePresenter(savedInstanceState)
        setupViews()
        return binding.root
    }

    override fun onDestroy() {
        // Releases the broadcast receivers and the Custom Tabs binding that the presenter set up.
        presenter?.unbindReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Soft input is set to resize while the screen is showing, so the keyboard shrinks the
        // layout around login forms, and reset here when the view goes away.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        updateStatusBarAppearance(isLight = true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.run {
            // Only the class name is stored, so state such as a finished authorization is lost and
            // the restored presenter starts over.
            outState.putString("presenterFinalClass", presenter!!::class.java.name)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, but the presenter returns early when Chrome is missing or a
        // connection already exists.
        presenter?.bindCustomTabsService()
    }
}
