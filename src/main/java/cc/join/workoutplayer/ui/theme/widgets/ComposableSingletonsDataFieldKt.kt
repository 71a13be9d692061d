/*
 * Builds one sample layout of DataFieldView widgets on the theme's surface colour with 16 dp
 * padding. A full-width field 96 dp high comes first, then a 16 dp gap, then a 96 dp row that
 * splits two more fields evenly. All labels and values are fixed strings. The first two fields
 * pass an icon drawable, while the third passes a unit text and leaves drawable to its default, so
 * the sample shows both ways a field can be decorated.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.workoutplayer.ui.R

/** Sample content showing data fields in a column and in a row. */
object ComposableSingletonsDataFieldKt {
    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                DataFieldView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(96.dp),
                    label = "power",
                    value = "123",
                    drawable = R.drawable.ic_power
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(96.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    content = {
                        DataFieldView(
                            modifier = Modifier
                                .weight(1.0f)
                                .fillMaxHeight(),
                            label = "speed",
                            value = "30.3",
                            drawable = R.drawable.ic_speed
                        )
                        Spacer(modifier = Modifier.width(16.dp))
                        DataFieldView(
                            modifier = Modifier
                                .weight(1.0f)
                                .fillMaxHeight(),
                            label = "distance",
                            value = "11.2",
                            unit = "km"
                        )
                    }
                )
            }
        )
    }
}
