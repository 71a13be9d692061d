package zendesk.messaging.android.internal.conversationscreen.compose

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import zendesk.conversationkit.android.model.MessageAction
import zendesk.messaging.android.internal.model.MessageLogEntry
import zendesk.ui.compose.android.conversation.quickreply.QuickReplyOption

/**
 * Map the [MessageLogEntry.QuickReply.options] to [QuickReplyOption]s for display in Compose.
 *
 * @return list of compose [QuickReplyOption]s that represent options of the given [MessageLogEntry.QuickReply].
 */
internal val MessageLogEntry.QuickReply.quickReplyOptions: ImmutableList<QuickReplyOption>
    get() = options.map { QuickReplyOption(label = it.text, value = it.id) }.toImmutableList()
