/*
 * Holds one shared keyboard configuration for the message composer's text input.
 */
package zendesk.ui.compose.android.composer

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

/**
 * Internal attributes for the message composer.
 */
internal object ComposerAttributes {
    /**
     * Capitalizes sentences and turns on autocorrect for plain text; ImeAction.Default lets the
     * keyboard choose its own action key.
     */
    val keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        autoCorrect = true,
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Default
    )
}
