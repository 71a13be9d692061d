/*
 * Holds optional colour ints for the AI disclaimer's text and image, both null by default; the
 * nested Builder only wraps a state.
 */
package zendesk.ui.android.conversation.aidisclaimer

import androidx.annotation.ColorInt

data class AiDisclaimerState internal constructor(
    @param:ColorInt val textColor: Int? = null,
    @param:ColorInt val imageColor: Int? = null
) {
    internal class Builder internal constructor(internal var state: AiDisclaimerState) {
        internal constructor() : this(
            state = AiDisclaimerState()
        )
    }
}
