/*
 * Draws a full-width error screen with a bold title, a body message and one rounded button,
 * stacked top-down below a fixed top gap. The title, message and button label default to string
 * resources, so a caller only has to pass the click handler. Both text blocks use the caller's
 * color, but the button always uses the theme's primary and onPrimary colors. A preview wraps the
 * screen in the app theme.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R

/**
 * The defaults call stringResource and MaterialTheme, so they resolve at composition time from the
 * current locale and theme. The modifier applies only to the outer column. The 32 dp inner padding
 * is fixed and cannot be changed by the caller.
 */
@Composable
fun JoinErrorView(
    title : String = stringResource(R.string.join_error_title),
    message : String = stringResource(R.string.join_error_message),
    buttonText : String = stringResource(R.string.join_error_button),
    onButtonClick : ()-> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    Column (
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ){
        // The arrangement is Top, so this 106 dp spacer sets how far down the content sits; the
        // content is not centered vertically.
        Spacer(modifier = Modifier.size(106.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center
        ){
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The title and message fill the width, so the column's center alignment does not
                // reach them and they wrap at the padded inner width.
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = color,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth(),
                    color = color,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
                Spacer(modifier = Modifier.size(32.dp))
                // The button wraps its label instead of filling the width, so the column's center
                // alignment places it in the middle.
                Button (
                    onClick = onButtonClick,
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ){
                    Text(
                        text = buttonText,
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

}

@Preview(showBackground = true)
@Composable
private fun JoinErrorViewPreview() {
    // Without JoinTheme, the preview would draw with default Material colors instead of the app's.
    JoinTheme {
        JoinErrorView(
            onButtonClick = {  }

        )
    }
}
