/*
 * Holds the editable state behind a group configuration screen and drives its view through
 * ConfigureGroupInterface. Edits to the name, description, location, privacy and photos update a
 * private copy of the group and set the modified flag that handleBack checks. Photo picking runs
 * from the source dialog through the permission check to a camera or gallery activity, and
 * onActivityResult routes the returned URI into the cover or icon slot chosen by photoType. Saving
 * waits for the keyboard to close, uploads any pending bitmaps through PhotosDataProvider, and
 * calls the onSave hook only once isPhotosReady holds. saveState and restoreState carry this state
 * across recreation through a Bundle.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.base

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.dispatchGroup.DispatchGroup
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.groups.PrivacyBottomDialog
import cc.join.join_cycling.classes.utils.CameraUtils
import com.google.android.gms.maps.model.LatLng

/**
 * Subclasses supply the actual save by overriding onSave and may override the title and
 * save-requested accessors; when group is null, every edit written through group?. is dropped and
 * the getters fall back to null or defaults.
 */
open class ConfigureGroupPresenter (mInterface: ConfigureGroupInterface, group: Group? = null) : SelectLocationInterface, RestorableInterface {

    private val view: ConfigureGroupInterface = mInterface

    // 1. Variables de estado
    // Works on a copy of the given group; the last constructor field is left at its default
    private var group: Group? = group?.let {
        Group(it.id, it.name, it.description, it.address, it.location, it.dateCreation, it.coverPhotoURL,
            it.iconPhotoURL, it.privacyType, it.owners, it.numMembers, it.numRides)
    }
    private var coverBitmap: Bitmap? = null
    private var iconBitmap: Bitmap? = null
    private var coverUrl: String? = null
    private var iconUrl: String? = null
    /**
     * The JvmName renames the generated setter so it does not clash on the JVM with the explicit
     * open setSaveRequested below.
     */
    @set:JvmName("assignSaveRequested") protected var saveRequested: Boolean = false
    /**
     * Output URI handed to the camera in openCamera and read back in handleCameraResult; the
     * gallery path also overwrites it with the picked URI.
     */
    private var cameraUri: Uri? = null
    private var coverUri: Uri? = null
    private var iconUri: Uri? = null
    /**
     * Which slot the next picked image fills; onCoverClicked and onIconClicked set it before
     * opening the dialog, so a result lands in the slot clicked last.
     */
    private var photoType: PhotoType? = null
    /**
     * Label of the chosen dialog option, kept so onPermissionGranted can resume the camera or
     * gallery action after the permission prompt.
     */
    private var selectedAction: String? = null
    private var modified = false
    private var location: LatLng? = null
    private var title = ""

    companion object

    // 2. Public Methods
    fun handleBack() {
        // While a save is in progress, back is ignored entirely.
        if (isSaveRequested()) return
        // With unsaved edits, back asks before discarding them and the screen stays open.
        if (modified) {
            view.showDiscardDialog()
        } else {
            view.finishHostActivity()
        }
    }

    /**
     * Called only once every pending photo has an uploaded URL; the base implementation does
     * nothing.
     */
    protected open fun onSave() {}

    open fun setSaveRequested(saved: Boolean) {
        saveRequested = saved
    }

    fun onCoverClicked() {
        photoType = PhotoType.COVER
        showPhotoSourceDialog()
    }

    fun onIconClicked() {
        photoType = PhotoType.ICON
        showPhotoSourceDialog()
    }

    open fun setTitle(title: String) {
        this.title = title
    }

    fun validateFieldsAfterKeyboard() {
        view.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Only the first missing field is reported, in the order name, location,
                // description, cover; for example, a group with a name but no location shows only
                // the location message.
                when {
                    getGroupName().isNullOrEmpty() -> getView().showNameRequired()
                    getGroup()?.location.isNullOrEmpty() -> getView().showLocationRequired()
                    getGroup()?.description.isNullOrEmpty()-> getView().showDescriptionRequired()
                    // A cover counts as present if either a stored URL or a not-yet-uploaded
                    // bitmap exists.
                    getGroup()?.coverPhotoURL.isNullOrEmpty() && getCoverBitmap() == null -> { getView().showError(
                        JOINApplication.appContext.getString(R.string.G3)) }
                }
            }
        })
    }


    /**
     * The group is stored as JSON; if serialization throws, null is stored, and restoreState then
     * keeps the group copy it already holds.
     */
    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var jsonGroup: String? = null

        try {
            jsonGroup = gson.toJson(group)
        } catch (ignored: Exception) {
        }

        bundle?.putString("groupKey", jsonGroup)
        bundle?.putString("titleKey", getTitle())
        bundle?.putSerializable("photoType", photoType)
        bundle?.putBoolean("isModified", modified)

        if (location != null && bundle != null) {
            bundle.putParcelable("locationLanLng", location)
        }
        // The cover and icon URIs are written only when getCoverImageUrl or getIconImageUrl
        // resolves, from either a picked URI or the group's stored photo.
        if (getCoverImageUrl() != null && bundle != null) {
            bundle.putParcelable("coverImageURI", coverUri)
        }
        if (getIconImageUrl() != null && bundle != null) {
            bundle.putParcelable("iconImageURI", iconUri)
        }

    }


    override fun restoreState(savedInstanceState: Bundle) {
        val gson = GsonHelper.buildDeserializerGson()
        val jsonGroup = savedInstanceState.getString("groupKey", "")

        val restoredGroup: Group? = try {
            gson.fromJson(jsonGroup, Group::class.java)
        } catch (ignored: Exception) {
            null
        }

        // A missing or unparsable group leaves the current copy in place rather than clearing it.
        restoredGroup?.let {
            group = it
        }

        val savedTitle = savedInstanceState.getString("titleKey", "")
        setTitle(savedTitle)

        // photoType is restored so a gallery result delivered after recreation still fills the
        // slot chosen before.
        photoType = savedInstanceState.getSerializable("photoType") as PhotoType?
        modified = savedInstanceState.getBoolean("isModified", false)
        location = savedInstanceState.getParcelable<LatLng>("locationLanLng")
        // Restoring through the setters also writes each non-null URI back into the group's photo
        // URL fields.
        setCoverImageUri(savedInstanceState.getParcelable<Uri>("coverImageURI"))
        setIconImageUri(savedInstanceState.getParcelable<Uri>("iconImageURI"))
    }


    /**
     * Does nothing when the view has no host activity.
     */
    fun showPrivacyDialog() {
        (view.getHostActivity() ?: return).let { activity ->
            PrivacyBottomDialog(activity).also { bottomSheetDialog ->
                bottomSheetDialog.apply {
                    setupButtons(
                        { onPrivateSelected(bottomSheetDialog) },
                        { onPublicSelected(bottomSheetDialog) }
                    )
                    show()
                }
            }
        }
    }


    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        // Once modified is true it stays true; otherwise it becomes true only if the location name
        // differs, so reselecting the current location leaves it false.
        modified = if (!modified) {
            group?.location != locationName
        } else {
            true
        }
        group?.address = address
        group?.location = locationName
        location = latLng
        view.showLocation(address)
    }

    /**
     * Always marks the form as modified, even when no location was set.
     */
    fun clearLocation() {
        location = null
        group?.location = null
        modified = true
        view.showLocation(null)
    }


    // 3. Activity Result Methods
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so the earlier image stays.
        if (resultCode != Activity.RESULT_OK) return

        // 1000 and 2000 are the request codes passed by openCamera and openGallery respectively.
        when (requestCode) {
            1000 -> handleCameraResult()
            2000 -> handleGalleryResult(data)
        }
    }

    // 4. Permission Methods
    fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
        // Only request code 112 is handled, and only the first grant result is checked.
        if (requestCode != 112 || grantResults.isEmpty()) return

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()
        }
    }

    /**
     * Compares against the same localized labels stored in selectedAction; with no pending action,
     * nothing opens.
     */
    fun onPermissionGranted() {
        when {
            selectedAction == JOINApplication.appContext.getString(R.string.Z3) -> openCamera()
            selectedAction == JOINApplication.appContext.getString(R.string.a4) -> openGallery()
        }
    }

    // 5. UI Methods
    fun saveOnKeyboardClosed() {
        // The save starts only when the keyboard-closed callback fires; loading and saveRequested
        // are set first so handleBack ignores back while uploads run.
        view.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                getView().setLoading(true)
                setSaveRequested(true)
                when {
                    !isPhotosReady() -> uploadPendingPhotos()
                    else -> onSave()
                }
            }
        })
    }


    /**
     * Uploads the bitmap for the current group and stores the returned URL in the cover or icon
     * slot; no request is made when group is null, and a non-String response stores null.
     */
    fun showPhotoSourceDialogForType(bitmap: Bitmap?, type: PhotoType) {
        group?.let {
            PhotosDataProvider().addGroupPhoto(bitmap, it.id, object : OnResponseReceivedListener {
                override fun onResponseReceived(r: Any?, error: RestError?) {
                    if (error != null) {
                        getView().showError(error.description)
                    } else {
                        val url = r as? String
                        if (type == PhotoType.COVER) {
                            setCoverUrl(url)
                        } else {
                            setIconUrl(url)
                        }
                    }
                }
            })
        }
    }


    /**
     * With EXTRA_OUTPUT the camera writes the photo to cameraUri instead of returning it in the
     * result intent, which is why handleCameraResult reads cameraUri and ignores the intent data.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = view.getFragment()?.requireContext()
        cameraUri = CameraUtils.createTempUri(context = context)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        view.startActivityForResultIfResolvable(intent, 1000)
    }

    private fun openGallery() {
        val IMAGE_GALLERY_REQUEST = 2000
        val galleryIntent = Intent()
        galleryIntent.type = "image/*"
        galleryIntent.action = Intent.ACTION_GET_CONTENT

        val intent = Intent.createChooser(galleryIntent, null)
        view.startActivityForResultIfResolvable(intent, IMAGE_GALLERY_REQUEST)
    }

    private fun handleGalleryResult(data: Intent?) {
        data?.data?.let { uri ->
            cameraUri = uri
            modified = true
            // Any photoType other than COVER, including null, fills the icon slot and updates the
            // avatar.
            if (photoType == PhotoType.COVER) {
                setCoverImageUri(uri)
                view.showImage(uri)
            } else {
                setIconImageUri(uri)
                group?.iconPhotoURL = cameraUri.toString()
                view.setAvatar(uri)
            }
        }
    }

    private fun handleCameraResult() {
        cameraUri?.let { uri ->
            modified = true
            // As with the gallery, any photoType other than COVER goes to the icon slot.
            if (photoType == PhotoType.COVER) {
                setCoverImageUri(uri)
                view.showImage(uri)
            } else {
                setIconImageUri(uri)
                group?.iconPhotoURL = cameraUri.toString()
                view.setAvatar(uri)
            }
        }
    }

    private fun showPhotoSourceDialog() {
        // The options are localized labels, and the chosen one is matched by string equality; the
        // third option only closes the dialog.
        val options = arrayOf(JOINApplication.appContext.getString(R.string.Z3), JOINApplication.appContext.getString(R.string.a4), JOINApplication.appContext.getString(R.string.B0))

        view.getFragment()?.activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.b4)

            builder.setItems(options) { dialog, item ->
                val fragment = view.getFragment() ?: return@setItems
                // The permission check runs for every option, including the dismiss option; when
                // it reports not granted, the action is only recorded in selectedAction, and
                // onPermissionGranted opens it after the prompt.
                val permissionsGranted = PermissionsManager.checkStorageMedia(fragment, true)

                when {
                    options[item] == JOINApplication.appContext.getString(R.string.Z3) -> {
                        selectedAction = JOINApplication.appContext.getString(R.string.Z3)
                        if (permissionsGranted) openCamera()
                    }
                    options[item] == JOINApplication.appContext.getString(R.string.a4) -> {
                        selectedAction = JOINApplication.appContext.getString(R.string.a4)
                        if (permissionsGranted) openGallery()
                    }
                    options[item] == JOINApplication.appContext.getString(R.string.B0) -> dialog.dismiss()
                }
            }.show()
        }
    }


    private fun uploadPendingPhotos() {
        view.setMenuButtonEnabled(false)
        // Runs off the main thread because each upload thread is joined below.
        // setMenuButtonEnabled(false) here is paired with setMenuButtonEnabled(true) in the
        // completion.
        AsyncTask.execute {
            // One thread is created per pending bitmap, so with only a cover bitmap a single
            // upload runs.
            val dispatchGroup = DispatchGroup()
            val threads = arrayListOf<Thread>()

            if (coverBitmap != null) {
                val runnable = Runnable {
                    // The bitmap field is read when the thread runs, not when the runnable is
                    // built.
                    uploadPhoto(coverBitmap, PhotoType.COVER, dispatchGroup)
                }
                threads.add(Thread(runnable))
            }

            if (iconBitmap != null) {
                val uploadIcon = Runnable {
                    uploadPhoto(iconBitmap, PhotoType.ICON, dispatchGroup)
                }
                threads.add(Thread(uploadIcon))
            }

            for (thread in threads) {
                try {
                    thread.start()
                } catch (ignored: Exception) {
                }
            }

            for (thread in threads) {
                try {
                    thread.join()
                } catch (ignored: Exception) {
                }
            }

            // Registered only after every upload thread has been joined; the block re-enables the
            // menu button and rechecks readiness through validateForm.
            dispatchGroup.setCompletion {
                view.setMenuButtonEnabled(true)
                validateForm()
            }

        }
    }

    /**
     * If an upload returned an error, its URL stays null, so isPhotosReady is false and loading is
     * cleared with an error message instead of saving.
     */
    private fun validateForm() {
        when {
            !isPhotosReady() -> {
                view.setLoading(false)
                view.showError(JOINApplication.appContext.getString(R.string.A))
            }
            else -> onSave()
        }
    }


    private fun uploadPhoto(bitmap: Bitmap?, type: PhotoType, dispatchGroup: DispatchGroup) {
        // Each upload enters the dispatch group; the response callback leaves it before storing
        // the URL, on both success and error.
        dispatchGroup.enter()
        group?.let {
            PhotosDataProvider().addGroupPhoto(bitmap, it.id, object : OnResponseReceivedListener {
                override fun onResponseReceived(r: Any?, error: RestError?) {
                    dispatchGroup.leave()
                    if (error != null) {
                        getView().showError(error.description)
                    } else {
                        val url = r as? String
                        if (type == PhotoType.COVER) {
                            setCoverUrl(url)
                        } else {
                            setIconUrl(url)
                        }
                    }
                }
            })
        }
    }

    private fun isPhotosReady(): Boolean {
        // A slot is ready when it has no pending bitmap or its upload URL is set; for example, a
        // cover bitmap with coverUrl null gives false whatever the icon state.
        return (coverBitmap == null || coverUrl != null) && (iconBitmap == null || iconUrl != null)
    }


    fun setDescription(description: String) {
        // The comparison uses the untrimmed text, so typing "Ride " over a stored "Ride" counts as
        // a change even though the stored value ends up identical.
        modified = if (!modified) {
            group?.description != description
        } else {
            true
        }
        group?.description = description.trim()
    }

    fun openLocationSearch() {
        val fragment = SearchLocationFragment.newInstance(this)
        view.pushFragment(fragment)
    }

    fun navigateBack() {
        view.finishHostActivity()
    }

    fun setGroupName(groupName: String) {
        // As with the description, the untrimmed input is compared and the trimmed input is
        // stored.
        modified = if (!modified) {
            group?.name != groupName
        } else {
            true
        }

        group?.name = groupName.trim()

        // A name that is empty after trimming, such as "   ", leaves the icon as it is.
        if (group?.name.isNullOrEmpty()) return

        // The icon is redrawn with the formatted name, passing the picked or stored icon URL when
        // one exists.
        when {
            hasIconImage() -> view.loadIcon(getIconImageUrl(), getFormattedGroupName())
            else -> view.loadIcon(null, getFormattedGroupName())
        }
    }


    /**
     * A null URI clears only the local field; the group's stored cover URL stays.
     */
    private fun setCoverImageUri(uri: Uri?) {
        coverUri = uri
        if (uri != null) group?.coverPhotoURL = uri.toString()
    }

    /**
     * A null URI clears only the local field; the group's stored icon URL stays.
     */
    private fun setIconImageUri(uri: Uri?) {
        iconUri = uri
        if (uri != null) group?.iconPhotoURL = uri.toString()
    }

    /**
     * Only the in-memory group and the label change; nothing is sent until the save.
     */
    private fun onPrivateSelected(bottomSheetDialog: PrivacyBottomDialog) {
        group?.privacyType = PrivacyType.PRIVATE
        view.setPrivacyText(R.string.f1)
        bottomSheetDialog.dismiss()
    }

    private fun onPublicSelected(bottomSheetDialog: PrivacyBottomDialog) {
        group?.privacyType = PrivacyType.PUBLIC
        view.setPrivacyText(R.string.g1)
        bottomSheetDialog.dismiss()
    }

    /**
     * Getters
     */
    protected fun getLocation(): LatLng? {
        return location
    }

    protected fun getView(): ConfigureGroupInterface {
        return view
    }

    protected fun getGroup(): Group? {
        return group
    }

    fun getPrivacyType(): PrivacyType {
        // Falls back to PUBLIC when there is no group.
        return group?.privacyType ?: PrivacyType.PUBLIC
    }

    fun getGroupName(): String? {
        return group?.name
    }

    fun getDescription(): String? {
        return group?.description
    }

    fun setCoverBitmap(bitmap: Bitmap?) {
        coverBitmap = bitmap
    }

    fun getCoverBitmap(): Bitmap? {
        return coverBitmap
    }

    fun setCoverUrl(s: String?) {
        coverUrl = s
    }

    fun getCoverUrl(): String? {
        return coverUrl
    }

    fun setIconUrl(s: String?) {
        iconUrl = s
    }

    fun getIconUrl(): String? {
        return iconUrl
    }

    fun setIconBitmap(bitmap: Bitmap?) {
        iconBitmap = bitmap
    }

    fun getIconImageUrl(): String? {
        // An icon URI picked in this session wins over the group's stored thumbnail URL.
        return iconUri?.toString() ?: group?.getIconThumbUrl()
    }

    fun getCoverImageUrl(): String? {
        // A cover URI picked in this session wins over the group's stored full-size URL.
        return coverUri?.toString() ?: group?.getCoverPhotoFullUrl()
    }

    open fun getTitle(): String {
        return title
    }

    fun getLocationName(): String? {
        return group?.location
    }

    fun getLocationText(): String? {
        // Prefers the address; a null or empty address falls back to the location name.
        return if (group?.address.isNullOrEmpty()){
            getLocationName()
        } else {
            group?.address
        }
    }

    fun getFormattedGroupName(): String? {
        return group?.getFormattedName()
    }

    /**
     * Checks the same four fields as validateFieldsAfterKeyboard, but rejects only a null
     * location, so an empty location string passes here.
     */
    fun isFormValid(): Boolean? {
        if (group?.name.isNullOrBlank()) return false
        if ((group?.coverPhotoURL == null && coverBitmap == null)) return false
        if (group?.location == null) return false
        if (group?.description.isNullOrBlank()) return false

        return true
    }

    open fun isSaveRequested(): Boolean = saveRequested

    /*
    get Image
     */
    fun hasIconImage(): Boolean {
        // True with either a stored thumbnail URL or a pending icon bitmap.
        return !group?.getIconThumbUrl().isNullOrEmpty() || iconBitmap != null
    }

    fun hasCoverImage(): Boolean {
        // Looks at the group's raw coverPhotoURL rather than the full URL that getCoverImageUrl
        // returns.
        return !group?.coverPhotoURL.isNullOrEmpty() || coverBitmap != null
    }

    enum class PhotoType {
        COVER, ICON
    }
}
