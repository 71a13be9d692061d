/*
 * Holds the URL and loaded bitmap of the full-screen image and shares that bitmap. shareImage
 * saves it to the gallery on a background task and, once that finishes, asks the view to open a
 * chooser for a send intent typed image/jpeg.
 */
package cc.join.join_cycling.classes.sections.common.fullScreenImage

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import cc.join.features.base.CoroutineAsyncTask
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.utils.FilesUtils

class FullScreenImagePresenter(private val view: FullScreenImageInterface?): RestorableInterface {
    var imageUrl: String? = null
        private set
    /**
     * Set by the activity when the image loads; while null, shareImage builds no intent and
     * nothing is started.
     */
    var bitmap:Bitmap? = null

    override fun saveState(outState: Bundle) {
        // Nothing is written when the URL is null, so a later restore yields null.
        imageUrl?.let { outState?.putString("imageURLKey", it) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        imageUrl = savedInstanceState.getString("imageURLKey")
    }

    fun shareImage() {
        object: CoroutineAsyncTask<Unit, Intent?>() {
            override fun doInBackground(params: Unit): Intent? {

                return bitmap?.let {
                    val uri = FilesUtils.saveBitmapToGallery(it)

                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.type = "image/jpeg"
                    intent
                }
            }

            override fun onPostExecute(intent: Intent?) {
                intent?.let {
                    view?.startIntent(Intent.createChooser(it, null))
                }
            }
        }.execute(Unit)
    }
    companion object
}
