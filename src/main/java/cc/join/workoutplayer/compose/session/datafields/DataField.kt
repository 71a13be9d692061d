/*
 * Describes one displayed metric as composable label, value and optional unit text, plus an
 * optional drawable resource id.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

interface DataField {
    @Composable fun key(): String
    @Composable fun value(): String
    @Composable fun unit(): String?
    @DrawableRes fun icon(): Int?
}
