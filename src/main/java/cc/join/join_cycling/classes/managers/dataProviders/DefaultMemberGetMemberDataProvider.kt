/*
 * Implements MemberGetMemberDataProvider with no members of its own beyond an empty companion
 * object.
 */
package cc.join.join_cycling.classes.managers.dataProviders

class DefaultMemberGetMemberDataProvider : MemberGetMemberDataProvider {
    companion object
}
