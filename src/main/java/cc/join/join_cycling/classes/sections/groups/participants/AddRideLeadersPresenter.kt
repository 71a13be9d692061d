/*
 * Drives a member selection screen that adds ride leaders to a group. It loads the group's members
 * page by page and lets the user pick some. On confirm it sends the picked ids to the server,
 * passes the same ids back to the container and pops the screen. Both the fetch and the confirm
 * depend on groupId, and while it is null no request is made. The id is stored in the Bundle under
 * "groupIdKey" so a recreated presenter can still load and confirm.
 */
package cc.join.join_cycling.classes.sections.groups.participants

import android.os.Bundle
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionPresenter

class AddRideLeadersPresenter(usersSelectionListInterface: UsersSelectionListInterface,
                              containerInterface: UsersSelectionContainerInterface?,
                              private var groupId: Int? = null)
    : UsersSelectionPresenter(usersSelectionListInterface, containerInterface) {

    private val titleString: String = JOINApplication.appContext.getString(R.string.A3)
    private val defaultString: String = JOINApplication.appContext.getString(R.string.A0)
    private val selectedString: String = JOINApplication.appContext.getString(R.string.A0)

    override val title: String get() = titleString
    override val defaultText: String get() = defaultString
    override val selectedText: String get() = selectedString
    override val infoTitle: String
        get() = ""
    override val infoMessage: String
        get() = ""

    override fun onBackPressed() {
        if (isShowAsModal) {
            listener?.finishHostActivity()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Requests the superclass's current page with both extra flags set to true; with a null
     * groupId nothing is requested and the listener is never called.
     */
    override fun fetchUsers(onResponseReceivedListener: OnResponseReceivedListener) {
        groupId?.let {
            GroupsDataProvider().getGroupUsers(it, page, true, true, onResponseReceivedListener)
        }
    }

    override fun onConfirm() {
        groupId?.let {
            // Both the view's loading state and this presenter's own loading state are cleared
            // when the response arrives, whether it succeeded or failed.
            listener?.setLoading(true)
            GroupsDataProvider().addRideLeaders(it, selectedIds.toTypedArray(), object : OnResponseReceivedListener {
                override fun onResponseReceived(o: Any?, e: RestError?) {
                    listener?.setLoading(false)
                    setLoading(false)
                    // Any non-null response counts as success; on failure the dialog gets
                    // e?.description, which is null when no RestError came back.
                    if (o != null) {
                        containerListener?.setSelectedIds(selectedIds.toTypedArray())
                        listener?.popBackStack()
                    } else {
                        listener?.showErrorDialog(e?.description)
                    }

                }
            })
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // The as? cast yields null when the key is absent, so restoring from a Bundle saved
        // without an id clears any id given to the constructor.
        groupId = savedInstanceState.get("groupIdKey") as? Int
    }

    override fun saveState(bundle: Bundle) {
        groupId?.let {
            bundle?.putInt("groupIdKey", it)
        }
        super.saveState(bundle)
    }
}
