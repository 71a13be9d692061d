/*
 * Carousel listener that also receives the user whose invite card's close action was tapped.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.usersCarousel

import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.explore.cyclists.UsersCarouselInterface

interface InviteUsersCarouselInterface: UsersCarouselInterface {
    fun onInviteUser(user: User?)
}
