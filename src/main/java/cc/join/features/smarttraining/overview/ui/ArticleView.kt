/*
 * Renders an article as a clickable card: a header image cropped to 224dp and dimmed by a
 * translucent black overlay, with the title drawn over its lower-left corner. Below it, a row
 * shows a label and the relative publish time, followed by the teaser text built from markdown.
 * Every value comes straight from the parameters and no state is held, so the card recomposes
 * whenever the caller passes new values.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.base.toRelativeTimeString
import cc.join.features.smarttraining.R
import cc.join.ui.theme.typography.fontFamily
import cc.join.ui.theme.utils.annotateMarkdown
import cc.join.ui.theme.widgets.SquircleSurface as ClickableSquircleSurface
import coil.compose.AsyncImage
import java.time.ZonedDateTime

@Composable
internal fun ArticleView(
    title: String,
    publishZonedDateTime: ZonedDateTime,
    highlightedImageUrl: String,
    teaserMarkdown: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The click handler and the caller's modifier go on the outer surface, so the whole card is
    // one tap target that the caller sizes and places.
    ClickableSquircleSurface(
        onClick = onClick,
        modifier = modifier,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Children of a Box are drawn in order, so the title declared after the image is
            // painted on top of it.
            Box(contentAlignment = Alignment.TopStart) {
                // The null contentDescription keeps screen readers on the title text rather than
                // the image, and Crop fills the full-width 224dp area by cutting off whatever
                // overflows.
                AsyncImage(
                    model = highlightedImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .height(224.dp)
                        .fillMaxWidth()
                        // Darken the image so the title on top stays readable
                        .drawWithContent {
                            // The image is drawn before the rectangle so the overlay lands on top
                            // of it; at 0.4 alpha a pure white pixel ends up at about 60%
                            // brightness.
                            drawContent()
                            drawRect(Color.Black.copy(alpha = .4f))
                        },
                    contentScale = ContentScale.Crop,
                )
                // BottomStart alignment inside the image Box, plus 16dp padding, keeps the title
                // inset from the image's lower-left edge.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.BottomStart),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 3,
                )
            }
            // The label and the time share one Box, aligned CenterStart and CenterEnd, which puts
            // them at opposite ends of the same row.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = stringResource(R.string.article_label),
                    modifier = Modifier
                        .alpha(0.5f)
                        .align(Alignment.CenterStart),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                )
                // LocalContext is read during composition and passed to toRelativeTimeString to
                // build the time text.
                Text(
                    text = publishZonedDateTime.toRelativeTimeString(LocalContext.current),
                    modifier = Modifier
                        .alpha(0.5f)
                        .align(Alignment.CenterEnd),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
            // The top padding is zero because the 8dp vertical padding on the row above already
            // separates the teaser from the metadata.
            Text(
                text = teaserMarkdown.annotateMarkdown(),
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 24.dp,
                ),
                fontSize = 14.sp,
                lineHeight = 22.sp,
                fontFamily = fontFamily,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 3,
            )
        }
    }
}
