/*
 * Builds the smart-training overview header inside a ConstraintLayout: a cropped background image
 * sits behind a 16dp-padded column holding a bold 24sp title and a 14sp description. The image's
 * top and bottom are linked to the column's reference and its height fills those constraints, so
 * the column's measured height sets how tall the image is. The column's width is set to
 * fillToConstraints. Constraint and drawing lambdas come from sibling objects, so this block only
 * creates the references and wires them together.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import cc.join.features.smarttraining.R

internal object SmartTrainingHeaderContent {
    /**
     * Extension on ConstraintLayoutScope, so it can only run inside a ConstraintLayout content
     * block, where createRefs and constrainAs are available.
     */
    val content: @Composable ConstraintLayoutScope.() -> Unit = {
        val (imageRef, textRef) = createRefs()
        val imageConstraints = remember(textRef) {
            // Keyed on textRef, so the constraint lambda is rebuilt only when that reference
            // changes rather than on every recomposition.
            SmartTrainingHeaderImageConstraints.coverTextBlock(textRef)
        }
        // Darkened background image sized to the text block below
        Image(
            painter = painterResource(R.drawable.smart_training_header_background),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(imageRef, imageConstraints)
                .drawWithContent(SmartTrainingHeaderImageOverlay.drawTintedOverlay),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .constrainAs(textRef, SmartTrainingHeaderTextConstraints.applyFillWidthConstraint)
                .padding(16.dp),
        ) {
            Text(
                text = stringResource(R.string.smart_training_header_title),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp,
            )
            // The description uses the same onPrimary colour as the title, and its 16dp top
            // padding sets the gap below the title.
            Text(
                text = stringResource(R.string.smart_training_header_description),
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 22.sp,
            )
        }
    }
}
