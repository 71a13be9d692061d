/*
 * Holds the logout request payload, which serializes to one field, client, carrying a ClientDto.
 */
package zendesk.conversationkit.android.internal.rest.user.model

import kotlinx.serialization.Serializable
import zendesk.conversationkit.android.internal.rest.model.ClientDto

@Serializable
internal data class LogoutRequestBody(
    val client: ClientDto
)
