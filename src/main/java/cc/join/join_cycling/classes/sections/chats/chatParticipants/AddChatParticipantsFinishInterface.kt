/*
 * Callback run once new chat participants have been added.
 */
package cc.join.join_cycling.classes.sections.chats.chatParticipants

interface AddChatParticipantsFinishInterface {

    fun onParticipantsAdded()
}
