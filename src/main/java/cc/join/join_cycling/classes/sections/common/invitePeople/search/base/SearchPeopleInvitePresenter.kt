/*
 * Adds invite selection on top of SearchPeoplePresenter. Subclasses decide through canInvite which
 * users may be toggled. The adapter, built with this presenter as its interface, asks it for the
 * row count and checkbox states, which come from the inherited users list and selectionListener.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.search.base

import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionAdapter
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionAdapterInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeoplePresenter
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder

abstract class SearchPeopleInvitePresenter (
    mInterface: SearchPeopleInterface,
    navigationInterface: NavigationInterface,
    selectionInterface: SearchPeopleSelectionInterface
) : SearchPeoplePresenter(mInterface, navigationInterface, selectionInterface), UsersSelectionAdapterInterface {

    abstract fun canInvite(user: User): Boolean
    /**
     * A tap is dropped when the user is null or canInvite rejects it. Otherwise the selection
     * listener, if set, flips that user's selected state.
     */
    override fun onItemSelected(position: Int, user: User?) {
        user?.let {
            if(canInvite(it)) {
                selectionListener?.toggleSelection(it)
            }
        }
    }

    override fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus {
        // Listed users that aren't selected are shown disabled; positions past the list stay inactive
        if (position < users.size &&
            selectionListener?.isSelected(users[position]) != true) {
            return UserSelectionViewHolder.CheckboxStatus.DISABLED
        }
        return UserSelectionViewHolder.CheckboxStatus.INACTIVE
    }

    override fun getUserCount() = users.size

    /**
     * A single adapter is built per presenter, so adapter always hands out the same instance.
     */
    private val selectionAdapter: RecyclerView.Adapter<*> = UsersSelectionAdapter(this)
    override val adapter: RecyclerView.Adapter<*>
        get() = selectionAdapter

}
