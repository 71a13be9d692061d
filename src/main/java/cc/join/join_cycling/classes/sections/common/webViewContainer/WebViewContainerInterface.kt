/*
 * Adds loading-indicator control to the navigation calls the web presenter makes.
 */
package cc.join.join_cycling.classes.sections.common.webViewContainer

import cc.join.features.base.NavigationInterface

interface WebViewContainerInterface : NavigationInterface {
    fun showLoading(loading: Boolean)
}
