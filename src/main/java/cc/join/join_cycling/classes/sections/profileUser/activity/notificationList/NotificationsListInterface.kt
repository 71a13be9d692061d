/*
 * Display operations the fragment implements so a presenter can show state, progress, errors and
 * the end of loading.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

interface NotificationsListInterface {
    fun showErrorDialog(message: String?)
    fun showProgress(show: Boolean)
    fun hideLoading()
    fun showState(
        error: Boolean,
        title: String?,
        subtitle: String?,
        smallRetry: Boolean?,
    )
}
