/*
 * Declares a chats data provider contract whose only operation is signing out.
 */
package cc.join.join_cycling.classes.managers.dataProviders

interface ChatsDataProvider {

  fun signOut()
}
