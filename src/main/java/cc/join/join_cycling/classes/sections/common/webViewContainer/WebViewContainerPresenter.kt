/*
 * Keeps the URL and title for a web container screen and owns the WebViewClient the fragment
 * installs. Each client callback hides the view's loading indicator, and goBack pops the view off
 * the back stack.
 */
package cc.join.join_cycling.classes.sections.common.webViewContainer

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

open class WebViewContainerPresenter(
    private val view: WebViewContainerInterface,
    private val urlString: String,
    val title: String
) {
    private inner class WebViewContainerClient : WebViewClient() {
        /**
         * This is the older-API signature. Both error variants stop the indicator, so a failed
         * load does not leave it showing.
         */
        @Suppress("deprecation")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            this@WebViewContainerPresenter.view?.showLoading(false)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            this@WebViewContainerPresenter.view?.showLoading(false)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            this@WebViewContainerPresenter.view?.showLoading(false)
        }
    }

    /**
     * One client per presenter, created with it and handed to the WebView by the fragment.
     */
    val client: WebViewClient = WebViewContainerClient()

    fun getUrl(): String {
        return this.urlString
    }

    fun goBack() {
        view?.popBackStack()
    }
}
