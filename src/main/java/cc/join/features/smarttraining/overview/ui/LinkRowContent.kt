/*
 * Draws a single tappable-looking row: two one-line texts stacked on the left and a right-pointing
 * arrow on the right, inside an outer column. The texts come from string resources, so the row
 * shows no caller data and takes no parameters.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import cc.join.features.smarttraining.R

/**
 * Being internal, this object is visible only within its module.
 */
internal object LinkRowContent {
    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ConstraintLayout(
                modifier = Modifier
            ) {
            }
            // The 16dp padding surrounds both the text column and the arrow. Vertical centring
            // keeps the arrow level with the middle of the two-line text block.
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text column all width left after the icon, which keeps the
                // arrow at the row's end however long the text is.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title is bold, 16sp and one line, and text that does not fit ends in an
                    // ellipsis.
                    Text(
                        text = stringResource(R.string.H),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The subtitle is drawn at 80% opacity, with a 4dp gap under the title. With
                    // maxLines 1 and no overflow given, Text's default clips the extra text
                    // instead of adding an ellipsis.
                    Text(
                        text = stringResource(R.string.G),
                        modifier = Modifier
                            .alpha(0.8F)
                            .padding(top = 4.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        maxLines = 1
                    )
                }
                // The auto-mirrored arrow flips in right-to-left layouts. A null
                // contentDescription marks it as decorative for accessibility services.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        }
    }
}
