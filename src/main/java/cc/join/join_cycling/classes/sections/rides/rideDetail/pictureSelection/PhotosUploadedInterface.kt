/*
 * Callback interface that a caller implements so it is told when photos have been uploaded.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

interface PhotosUploadedInterface {
    fun onPhotosUploaded()
}
