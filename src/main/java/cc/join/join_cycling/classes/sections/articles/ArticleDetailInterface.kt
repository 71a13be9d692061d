/*
 * What the presenter drives on the article screen: view setup and release, progress, content,
 * error and the status bar.
 */
package cc.join.join_cycling.classes.sections.articles

import cc.join.features.base.NavigationInterface

interface ArticleDetailInterface: NavigationInterface {
    fun setupViews()

    fun releaseViews()

    fun showProgress(show: Boolean)

    fun showContent()

    fun showError()

    fun updateStatusBar()
}
