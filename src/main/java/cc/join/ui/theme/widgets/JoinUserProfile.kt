/*
 * Draws a circular avatar that shows an optional name, an optional remotely loaded image, or a
 * placeholder icon when both are null. The Box centers its children and stacks them in declaration
 * order, so when both values are given, the image is drawn over the name text.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R
import coil.compose.AsyncImage

@Composable
fun JoinUserProfile(
    imageUrl: String?,
    name: String?,
    modifier: Modifier = Modifier,
) {
    // aspectRatio(1f) keeps the box square, so the CircleShape background forms a true circle; the
    // caller's modifier sets the size.
    Box(
        modifier = modifier.aspectRatio(1f).background(
            color = MaterialTheme.colorScheme.surfaceVariant, shape = CircleShape
        ), contentAlignment = Alignment.Center
    ) {
        if (name != null) {
            Text(
                name,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        if (imageUrl != null) {
            // fillMaxSize with clip(CircleShape) makes the cropped image cover the whole circle.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
            )
        }
        // placeholder icon when neither a name nor an image is available
        if (name == null && imageUrl == null) {
            // fillMaxSize(0.5f) sizes the icon to half the box's width and height.
            Icon(
                painterResource(R.drawable.ic_profile_placeholder),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.5f),
                tint = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

@Preview
@Composable
private fun JoinUserProfilePreview() {
    JoinTheme {
        // Both values are set, so this preview layers the image over the name.
        JoinUserProfile(
            imageUrl = "https://images.example/avatar.png",
            name = "Sam"
        )
    }
}
