/*
 * Lets the presenter ask its screen to start an intent, such as the share chooser.
 */
package cc.join.join_cycling.classes.sections.common.fullScreenImage

import android.content.Intent

interface FullScreenImageInterface {
    fun startIntent(intent: Intent)
}
