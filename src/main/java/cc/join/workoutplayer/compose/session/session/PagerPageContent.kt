/*
 * Maps pager page indices to screens: index 0 shows the data fields page and index 1 the bias
 * page, each padded by 16 dp.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.workoutplayer.compose.session.bias.BiasPage
import cc.join.workoutplayer.compose.session.datafields.dataFieldsPage

internal val pagerPageContent: @Composable (PagerScope.(Int) -> Unit) =  @Composable {
                page ->
                when (page) {
                    0 -> {
                        dataFieldsPage(
                            modifier = Modifier.padding(16.dp),
                        )
                    }

                    1 -> {
                        BiasPage(
                            modifier = Modifier.padding(16.dp),
                        )
                    }
                }
            }
