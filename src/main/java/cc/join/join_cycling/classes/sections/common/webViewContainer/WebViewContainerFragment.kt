/*
 * Shows one web page inside a fragment with a title bar, a back button and a loading indicator.
 * The companion create builds the fragment and its WebViewContainerPresenter together. The
 * presenter supplies the URL, the title and the WebViewClient whose callbacks drive showLoading.
 * Views are looked up once in onCreateView through bindViews and released in onDestroyView.
 */
package cc.join.join_cycling.classes.sections.common.webViewContainer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class WebViewContainerFragment : BaseFragment(), WebViewContainerInterface {

    /**
     * Set only by create. A fragment rebuilt by the system has none, which onCreateView treats as
     * a restore.
     */
    private var presenter: WebViewContainerPresenter? = null

    override fun isKeyboardAware(): Boolean {
        return true
    }

    private var titleView: TextView? = null
    private var webView: WebView? = null
    private var loadingIndicator: ProgressBar? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var view: View =
            inflater.inflate(R.layout.fragment_web_view_container, container, false) ?: View(activity)

        // After a restore the presenter is gone, so this screen is left
        if (savedInstanceState != null && presenter == null) {
            // With a single back-stack entry the whole host activity is finished instead of
            // popping that last entry.
            if (fragmentManager?.backStackEntryCount == 1) {
                activity?.finish()
            } else {
                popBackStack()
            }
        }

        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        // The fragment can outlive its view while on the back stack, so view references are
        // dropped here.
        titleView = null
        webView = null
        loadingIndicator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.webViewTitle)
        webView = view.findViewById(R.id.webView)
        loadingIndicator = view.findViewById(R.id.loadingIndicator)
        view.findViewById<ShadeImageButton>(R.id.backButton).setOnClickListener { onBackClicked(this, it) }

        // Without a presenter the title gets null and shows empty.
        titleView?.setText(presenter?.title)

        applyTypeface()
        configureWebView()
    }

    private fun applyTypeface() {
        titleView?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun configureWebView() {
        webView?.setBackgroundColor(
            ContextCompat.getColor(
                JOINApplication.getAppContext(), R.color.web_view_background
            )
        )
        webView?.settings?.javaScriptEnabled = true

        // The client is set before loading so the first page's finish or error reaches the
        // presenter. With no presenter, no client is set and nothing is loaded.
        presenter?.let {
            webView?.webViewClient = it.client
            webView?.loadUrl(it.getUrl())
        }
    }

    override fun showLoading(loading: Boolean) {
        // GONE rather than INVISIBLE, so a hidden indicator takes no layout space.
        loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * An omitted title leaves the title bar blank. The presenter keeps the fragment as its
         * view, so the two refer to each other.
         */
        fun create(urlString: String, title: String = ""): WebViewContainerFragment {
            val fragment = WebViewContainerFragment()

            val presenter = WebViewContainerPresenter(fragment, urlString, title)
            fragment.presenter = presenter
            return fragment
        }

        private fun onBackClicked(fragment: WebViewContainerFragment, view: View) {
            fragment.presenter?.goBack()
        }
    }
}
