/*
 * Lets the user pick up to five photos from the device gallery for a ride and uploads them one at
 * a time. Pictures are read from MediaStore and split by their added time into those taken within
 * one hour before to six hours after the ride start, and all others. The adapter is built with
 * this presenter as its data source and reads headers, items and the count from it, so the two
 * picture arrays and selectedPositions must be filled by reloadPictures or restoreState before it
 * renders. During upload, selectedPositions also acts as the queue: each task takes its first
 * entry, removes it when finished and starts the next task.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import cc.join.features.base.CoroutineAsyncTask
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.prepareForUpload
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.models.rides.Ride

import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * Selected items are tracked as adapter positions, which include header rows, not as indices into
 * either picture array.
 */
class PictureSelectionPresenter(
    private var view: PictureSelectionInterface?,
    private var uploadListener: PhotosUploadedInterface?,
    private var ride: Ride?
) : RestorableInterface, PictureSelectionAdapterInterface {

    companion object {
        /**
         * Selection cap checked in onPictureClicked; the error text is formatted with this value.
         */
        private const val MAX_PICTURES = 5

        /**
         * This key stores the whole ride serialized as JSON, not only its id.
         */
        private const val IdKey = "IdKey"
        private const val ridePicturesKey = "ridePicturesKey"
        private const val otherPicturesKey = "otherPicturesKey"
        private const val selectedKey = "selectedKey"
    }

    /**
     * Set in startUpload and cleared only when the last upload callback ends with a failure;
     * exitIfNotUploading reads it to block leaving mid-upload.
     */
    private var uploadStarted: Boolean = false
    /**
     * Set by any failed decode, out-of-memory error or empty upload response; it is checked once
     * the queue is empty to choose between the error and the success path.
     */
    private var uploadFailed: Boolean = false

    private var ridePictures: Array<String> = arrayOf()
    private var otherPictures: Array<String> = arrayOf()
    /**
     * Adapter positions, so a value of 1 means the first ride picture when ride pictures exist.
     * They are saved together with both arrays because the positions only have meaning against the
     * same lists.
     */
    private var selectedPositions: MutableList<Int> = arrayListOf()

    private val adapter = PictureSelectionAdapter(this)

    private fun queryPictures(
        selection: String,
        selectionArgs: Array<String>
    ): Array<String> {
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_ADDED
        )

        // Results are sorted newest first by DATE_ADDED, and only the file path column is read
        // back.
        val cursor: Cursor? = JOINApplication.instance.contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
        )

        // A null cursor, or the listed exception, gives an empty array.
        cursor?.let {
            try {
                val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                val list: ArrayList<String> = arrayListOf()
                while (it.moveToNext()) {
                    list.add(it.getString(columnIndex))
                }
                it.close()
                return list.toTypedArray()
            } catch (e: IllegalAccessException) {
                // Falls through to the empty result
            }
        }
        return arrayOf()
    }

    private fun loadOtherPictures(): Array<String> {
        ride?.startDate?.let { startDate ->
            val marginBeforeMillis = 3_600_000L // 1 hour margin
            val marginAfterMillis = 21_600_000L // 6 hours margin
            val startMilliseconds = startDate.time
            val minDate = Date(startMilliseconds - marginBeforeMillis).time / 1_000
            val maxDate = Date(startMilliseconds + marginAfterMillis).time / 1_000

            val selectionParams = arrayOf(minDate.toString(), maxDate.toString())

            // This is the complement of loadRidePictures, so a picture appears in only one list. A
            // photo added exactly at a bound matches neither query.
            return queryPictures(
                "${MediaStore.Images.ImageColumns.DATE_ADDED} < ? or ${MediaStore.Images.ImageColumns.DATE_ADDED} > ?",
                selectionParams
            )
        }

        // Without a ride or a start date, both lists are empty and the adapter shows nothing.
        return arrayOf()
    }

    private fun loadRidePictures(): Array<String> {
        ride?.startDate?.let { startDate ->
            val marginBeforeMillis = 3_600_000L // 1 hour margin
            val marginAfterMillis = 21_600_000L // 6 hours margin
            val startMilliseconds = startDate.time
            val minDate = Date(startMilliseconds - marginBeforeMillis).time / 1_000
            val maxDate = Date(startMilliseconds + marginAfterMillis).time / 1_000

            val selectionParams = arrayOf(minDate.toString(), maxDate.toString())

            // Both bounds are exclusive, so photos added exactly at minDate or maxDate are left
            // out.
            return queryPictures(
                "${MediaStore.Images.ImageColumns.DATE_ADDED} > ? and ${MediaStore.Images.ImageColumns.DATE_ADDED} < ?",
                selectionParams
            )
        }

        return arrayOf()
    }

    override fun isHeader(index: Int): Boolean {
        // Index ridePictures.size + 1 is the second header. When otherPictures is empty,
        // getItemCount stops before it, so only index 0 is shown as a header.
        return ridePictures.isNotEmpty() && (index == 0 || index == ridePictures.size + 1)
    }

    override fun getHeaderTitle(index: Int): String {
        if (ridePictures.isEmpty() && otherPictures.isEmpty()) {
            return ""
        }
        // Any header index other than 0 is the second header, the one above the other pictures.
        val title = if (index == 0) R.string.n6 else R.string.q6
        return JOINApplication.instance.getString(title)
    }

    override fun getPictureInfo(index: Int): Pair<String, Boolean> {
        val selected = selectedPositions.contains(index)
        // With 3 ride and 2 other pictures, index 0 is a header, 1 to 3 map to ridePictures[0..2],
        // 4 is the second header, and 5 and 6 map to otherPictures[0] and [1]. With no ride
        // pictures there are no headers, so the index is used directly.
        return if (ridePictures.isEmpty()) {
            otherPictures[index] to selected
        } else if (index <= ridePictures.size) {
            ridePictures[index - 1] to selected
        } else {
            otherPictures[index - 2 - ridePictures.size] to selected
        }
    }

    override fun onPictureClicked(position: Int, path: String) {
        // Clicking a selected item always deselects it, even when the cap has been reached.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            adapter.notifyItemChanged(position)
        } else {
            if (selectedPositions.size >= MAX_PICTURES) {
                view?.showError(
                    JOINApplication.instance.getString(R.string.p6).format(MAX_PICTURES)
                )
            } else {
                selectedPositions.add(position)
                adapter.notifyItemChanged(position)
            }
        }
        // Runs after every click, including a rejected one, so the select control always matches
        // the current selection.
        view?.setSelectEnabled(hasSelectedPictures())
    }

    /**
     * The count includes the header rows: 2 extra when both lists have items, 1 when only ride
     * pictures exist, and none when only other pictures exist.
     */
    override fun getItemCount(): Int {
        return if (ridePictures.isEmpty() || otherPictures.isEmpty()) {
            if (ridePictures.isEmpty() && otherPictures.isEmpty()) {
                0
            } else {
                if (ridePictures.isEmpty()) {
                    otherPictures.size
                } else {
                    ridePictures.size + 1
                }
            }
        } else {
            ridePictures.size + otherPictures.size + 2
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Restore the previous ride
        val gsonHelper = GsonHelper.buildDeserializerGson()
        // An unreadable or missing ride JSON leaves ride null; a later upload then ends at once
        // with the error string.
        ride = try {
            gsonHelper.fromJson(savedInstanceState.getString(IdKey, ""), Ride::class.java)
        } catch (e: Exception) {
            null
        }

        ridePictures = savedInstanceState.getStringArray(ridePicturesKey) ?: arrayOf()
        otherPictures = savedInstanceState.getStringArray(otherPicturesKey) ?: arrayOf()
        // Positions are restored against the arrays restored just above, so they point at the same
        // items as before.
        selectedPositions = savedInstanceState.getIntArray(selectedKey)?.toMutableList() ?: arrayListOf()

        adapter.notifyDataSetChanged()
        view?.setSelectEnabled(hasSelectedPictures())
    }

    override fun saveState(bundle: Bundle) {
        val gsonHelper = GsonHelper.buildSerializerGson()
        // If serialization fails, no ride entry is written and restoreState falls back to a null
        // ride.
        val idJson = try {
            gsonHelper.toJson(ride)
        } catch (e: Exception) {
            null
        }
        idJson?.let {
            bundle?.putString(IdKey, it)
        }
        bundle?.putStringArray(ridePicturesKey, ridePictures)
        bundle?.putStringArray(otherPicturesKey, otherPictures)
        bundle?.putIntArray(selectedKey, selectedPositions.toIntArray())
    }

    fun exitIfNotUploading() {
        // While uploads are running, this does nothing, so the user stays on the screen until the
        // chain finishes.
        if (!isUploadStarted()) {
            (view as? NavigationInterface)?.popBackStack()
        }
    }

    fun hasSelectedPictures(): Boolean {
        return selectedPositions.isNotEmpty()
    }

    fun reloadPictures() {
        // Both lists are queried again and the adapter fully redrawn; existing selectedPositions
        // are kept as they are.
        ridePictures = loadRidePictures()
        otherPictures = loadOtherPictures()
        adapter.notifyDataSetChanged()
    }

    fun getAdapter(): PictureSelectionAdapter {
        return adapter
    }

    fun isUploadStarted() = uploadStarted

    fun startUpload() {
        view?.showProgress(true)
        uploadStarted = true
        // Sorting makes the uploads follow list order, because each task always takes the first
        // remaining position. At least one position must be selected before this is called.
        selectedPositions.sort()
        uploadFailed = false

        UploadBitmapAsyncTask().execute(Unit)
    }

    private inner class UploadBitmapAsyncTask : CoroutineAsyncTask<Unit, String?>() {

        /**
         * Handles exactly one picture per task. The next task is started from here on a decode
         * failure, or from the upload callback after a response.
         */
        override fun doInBackground(params: Unit): String? {
            if (ride == null) {
                return JOINApplication.instance.getString(R.string.W)
            }
            ride?.let { ride ->
                val selectedPosition = selectedPositions[0]
                var bitmap: Bitmap? = null

                try {
                    val file = File(getPictureInfo(selectedPosition).first)
                    // A file that cannot be decoded is dropped from the queue and counted as a
                    // failure. The chain goes on with the next picture, or returns the error to
                    // onPostExecute if this was the last one.
                    val decodedBitmap = BitmapFactory.decodeFile(file.absolutePath) ?: run {
                        selectedPositions.remove(selectedPosition)
                        this@PictureSelectionPresenter.uploadFailed = true

                        return if (selectedPositions.isNotEmpty()) {
                            UploadBitmapAsyncTask().execute(Unit)
                            null
                        } else {
                            return JOINApplication.instance.getString(R.string.W)
                        }
                    }

                    // The original bitmap is recycled only when prepareForUpload returned a
                    // different instance, so the bitmap being uploaded is never recycled here.
                    val resizedBitmap = decodedBitmap.prepareForUpload(file.absolutePath)
                    bitmap = resizedBitmap

                    if (decodedBitmap !== resizedBitmap) {
                        decodedBitmap.recycle()
                    }
                } catch (e: OutOfMemoryError) {
                    // Recycle
                    bitmap?.recycle()
                    // Remove this position
                    selectedPositions.remove(selectedPosition)
                    this@PictureSelectionPresenter.uploadFailed = true

                    // Same handling as a decode failure; uploadFailed was just set, so the last
                    // picture here always produces the error string.
                    return if (selectedPositions.isNotEmpty()) {
                        UploadBitmapAsyncTask().execute(Unit)
                        null
                    } else {
                        if (this@PictureSelectionPresenter.uploadFailed) {
                            JOINApplication.instance.getString(R.string.W)
                        } else {
                            null
                        }
                    }
                }

                // The result arrives asynchronously, so queue removal, recycling and chaining all
                // happen in this callback rather than in doInBackground.
                PhotosDataProvider().uploadPhoto(bitmap, ride.id, object : OnResponseReceivedListener {
                    override fun onResponseReceived(data: Any?, error: RestError?) {
                        // Remove the position
                        selectedPositions.remove(selectedPosition)
                        bitmap?.recycle()

                        if (data == null) {
                            this@PictureSelectionPresenter.uploadFailed = true
                        }

                        // A failure does not stop the chain; every remaining picture is still
                        // tried before the outcome is reported.
                        if (selectedPositions.isNotEmpty()) {
                            UploadBitmapAsyncTask().execute(Unit)
                        } else {
                            // On failure, uploadStarted is reset and the screen stays open so the
                            // user can retry. Only a fully successful run notifies the listener
                            // and leaves the screen.
                            if (this@PictureSelectionPresenter.uploadFailed) {
                                view?.showProgress(false)
                                uploadStarted = false
                                // Show error
                                view?.showError(
                                    JOINApplication.instance.getString(R.string.W)
                                )
                            } else {
                                // Notify
                                uploadListener?.onPhotosUploaded()
                                // Exit
                                (view as? NavigationInterface)?.popBackStack()
                            }
                        }
                    }
                })
            }

            // Null here means the work continues in the upload callback, so onPostExecute does
            // nothing.
            return null
        }

        override fun onPostExecute(message: String?) {
            super.onPostExecute(message)

            // A message is returned only when there is no ride, or when the last remaining picture
            // failed to decode or ran out of memory. Chained tasks and pending uploads return null.
            message?.let {
                // Unlike the failure path in the upload callback, this path also leaves the screen
                // after showing the error.
                view?.showProgress(false)
                view?.showError(it)
                (view as? NavigationInterface)?.popBackStack()
            }
        }
    }
}
