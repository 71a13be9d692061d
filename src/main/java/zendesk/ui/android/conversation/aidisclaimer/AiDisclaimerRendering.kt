/*
 * Holds an AiDisclaimerState that cannot be changed once built; toBuilder copies it into a
 * Builder, updateState swaps in a transformed state, and build makes a new rendering.
 */
package zendesk.ui.android.conversation.aidisclaimer

class AiDisclaimerRendering(builder: Builder) {

    val state: AiDisclaimerState = builder.state

    constructor() : this(Builder())

    fun toBuilder(): Builder = Builder(this)

    class Builder() {

        internal var state: AiDisclaimerState = AiDisclaimerState()

        // With no argument this copies the state of a default rendering, which is a default
        // AiDisclaimerState.
        constructor(rendering: AiDisclaimerRendering = AiDisclaimerRendering()) : this() {
            state = rendering.state
        }

        fun build(): AiDisclaimerRendering = AiDisclaimerRendering(this)

        fun updateState(stateUpdate: (AiDisclaimerState) -> AiDisclaimerState) = apply {
            state = stateUpdate(state)
        }
    }
}
