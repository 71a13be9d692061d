/*
 * Sealed set of tags for a stretch of text (URL, email, phone or plain), each passing its string
 * to the shared value.
 */
package zendesk.ui.compose.android.common.model

internal sealed class LinkAnnotation(val value: String) {

    data class Url(val url: String) : LinkAnnotation(url)
    data class Email(val emailAddress: String) : LinkAnnotation(emailAddress)
    data class Phone(val phoneNumber: String) : LinkAnnotation(phoneNumber)
    data class None(val normalText: String) : LinkAnnotation(normalText)
}
