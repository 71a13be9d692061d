/*
 * Backs the edit-profile screen. It keeps a private working copy of the user profile, updates it
 * from the view's setters, and flags any change in isModified, so that leaving with unsaved edits
 * asks for confirmation. Camera and gallery picks, and permission results, come back through
 * onActivityResult and onRequestPermissionsResult. saveState and restoreState carry the draft
 * across recreation. save checks the names, writes the menstrual-tracking setting, then uploads
 * the profile and announces the result with a local broadcast.
 */
package cc.join.join_cycling.classes.sections.profileUser.editProfile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateFormat

import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toBitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.Gender
import cc.join.analytics.SearchLocationEvents
import cc.join.analytics.SearchLocationKeys
import cc.join.analytics.manager
import cc.join.backend.services.FeatureSettingService
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.EmailType
import cc.join.join_cycling.classes.helpers.FirebaseRemoteConfigHelper
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.helpers.RemoteConfigHelper
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.models.user.UserProfile
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.utils.CameraUtils
import cc.join.logging.logger

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view supplies mInterface and receives every UI update. The scope runs the feature-settings
 * and save coroutines, and ioDispatcher moves the service calls off it, so tests can replace both.
 */
class EditProfilePresenter(
        private val mInterface: EditProfileInterface,
        private var userProfile: UserProfile? = null,
        private val supportChatHelper: SupportChatHelper,
        private val remoteConfigHelper: RemoteConfigHelper = FirebaseRemoteConfigHelper(),
        private val scope: CoroutineScope = MainScope(),
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val featureSettingsService: FeatureSettingService
) : SelectLocationInterface, RestorableInterface {

  /**
   * Set only by location selection or restore and cleared by clearCity. save sends it to
   * updateProfile together with the profile.
   */
  private var cityLatLng: LatLng? = null

  /**
   * Sticky flag: each setter ORs its own comparison into it, so once true it stays true for the
   * life of the presenter unless restoreState overwrites it.
   */
  private var isModified = false

  private var isSaving = false

  private var genderWarningShown = false

  /**
   * Holds the dialog label of the chosen source, so the action can be replayed after a permission
   * grant.
   */
  private var pendingAction: String? = null

  private var imageUri: Uri? = null

  /**
   * Public and written inside this presenter only by restoreState; save uploads whatever it holds.
   */
  var profileBitmap: Bitmap? = null

  private val menstrualTrackingEnabled = remoteConfigHelper.isMenstruationEnabled()

  private val currentYear
    get() = ZonedDateTime.now().year

  /**
   * Both bounds are fixed at construction. If the current year is Y, the allowed range is Y - 100
   * to Y - 16.
   */
  val minBirthYear = currentYear - 100

  val maxBirthYear = currentYear - 16

  /**
   * Stays true until the feature-settings response arrives, or forever when the remote flag is off
   * or the gender is not FEMALE.
   */
  private var isMenstrualTrackingOn = true

  /**
   * True only while training advice is on and the warning has not been shown yet, so it fires at
   * most once per presenter.
   */
  private val needsGenderWarning
    get() =
            userProfile?.athleticProfile?.hasTrainingAdvice == true && genderWarningShown == false

  /**
   * A failed or empty settings fetch yields null and turns the switch off (false). The view is
   * told only after the IO call returns on the scope.
   */
  private fun configureMenstrualTracking() {
    if (menstrualTrackingEnabled && gender == Gender.FEMALE) {
      scope.launch {
        val featureSettings =
                withContext(ioDispatcher) {
                  featureSettingsService.getFeatureSettings().getOrNull()
                }

        isMenstrualTrackingOn = featureSettings?.isMenstrualTrackingEnabled ?: false
        mInterface.setMenstrualTrackingChecked(isMenstrualTrackingOn)
      }
    }
  }

  fun onDoneClicked() {
    // Ignored while an upload is running, so the user cannot leave or open the changed-data dialog
    // mid-save.
    if (isSaving) return
    if (isModified) mInterface.showDataChangedDialog() else mInterface.popBackStack()
  }

  private fun onCameraResult() {
    // The camera writes to the URI chosen in launchCamera, so the result intent is not read; only
    // that stored URI is shown.
    imageUri?.let {
      isModified = true
      mInterface.setAvatarImage(it)
    }
  }

  private fun onGalleryResult(data: Intent?) {
    if (data != null) {
      val uri = data.data
      if (uri != null) {
        imageUri = uri
        isModified = true
        mInterface.setAvatarImage(uri)
      }
    }
  }

  private fun launchCamera() {
    val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // Stored before launching because the camera returns no URI. restoreState brings it back if
    // the screen is recreated in the meantime.
    imageUri = CameraUtils.createTempUri(context = mInterface.fragment?.requireContext())
    camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
    mInterface.startActivityForResultIfResolvable(camera, CAMERA_REQUEST_CODE)
  }

  private fun onActionSelected(items: Array<String>, dialog: DialogInterface, index: Int) {
    // Without an attached fragment the tap is dropped. The pending action is recorded before the
    // permission check, so a later grant can start it.
    val fragment = mInterface.fragment ?: return
    val permissionGranted = PermissionsManager.checkStorageMedia(fragment, true)
    val appContext = JOINApplication.appContext
    when {
      items[index] == appContext.getString(R.string.Z3) -> {
        pendingAction = appContext.getString(R.string.Z3)
        if (permissionGranted) launchCamera()
      }
      items[index] == appContext.getString(R.string.a4) -> {
        pendingAction = appContext.getString(R.string.a4)
        if (permissionGranted) launchGallery()
      }
      // Choosing the R.string.B0 item only dismisses the dialog; no pending action is kept.
      items[index] == appContext.getString(R.string.B0) -> dialog.dismiss()
    }
  }

  private fun launchGallery() {
    val intent = Intent()
    intent.type = "image/*"
    intent.action = Intent.ACTION_GET_CONTENT
    val chooser = Intent.createChooser(intent, null)
    mInterface.startActivityForResultIfResolvable(chooser, GALLERY_REQUEST_CODE)
  }

  private fun launchPendingAction() {
    val appContext = JOINApplication.appContext

    // Matched against the same string resources that onActionSelected stored. Any other value,
    // including null, does nothing.
    when (pendingAction) {
      appContext.getString(R.string.Z3) -> launchCamera()
      appContext.getString(R.string.a4) -> launchGallery()
    }
  }

  fun setFirstName(name: String) {
    // The comparison uses the untrimmed input while the trimmed value is stored. For example, a
    // stored "Ann" with input " Ann" marks the profile modified even though the saved value is
    // unchanged.
    isModified = isModified || userProfile?.name != name
    userProfile?.name = name.trim()
  }

  fun setLastName(surname: String) {
    isModified = isModified || userProfile?.surname != surname
    userProfile?.surname = surname.trim()
  }

  fun setBirthYear(year: Int) {
    // The date is built at midnight GMT, with milliseconds cleared so the comparison below is not
    // thrown off by the current time's milliseconds. Calendar months start at 0, so month 1 here
    // is February; birthYear then formats only the year.
    val calendar = Calendar.getInstance()
    calendar.timeZone = TimeZone.getTimeZone("GMT")
    calendar.set(year, 1, 1, 0, 0, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    isModified = isModified || userProfile?.birthday != calendar.time
    userProfile?.birthday = calendar.time
    mInterface.showBirthYear(birthYear)
  }

  fun setMenstrualTracking(bool: Boolean) {
    isModified = isModified || isMenstrualTrackingOn != bool
    isMenstrualTrackingOn = bool
  }

  fun openBirthYearPicker() {
    val calendar: Calendar = Calendar.getInstance()
    // With no birthday, epoch 0 is read in the device zone. That is 1970, or the last day of 1969
    // west of GMT.
    calendar.timeInMillis = userProfile?.birthday?.time ?: 0
    mInterface.openDateDialog(calendar[Calendar.YEAR])
  }

  fun showPhotoSourceDialog() {
    val items: Array<String> =
            arrayOf(
                    JOINApplication.appContext.getString(R.string.Z3),
                    JOINApplication.appContext.getString(R.string.a4),
                    JOINApplication.appContext.getString(R.string.B0)
            )
    // The dialog needs an activity; when the fragment is detached, nothing is shown.
    mInterface.fragment
            ?.activity
            ?.let {
              AlertDialog.Builder(it)
                      .setTitle(R.string.b4)
                      .setItems(items) { dialog, index -> onActionSelected(items, dialog, index) }
                      .show()
            }
  }

  fun onViewCreated() {
    mInterface.setUpViews()
  }

  /**
   * Only locationName is kept as the city; the address text is unused. The coordinates wait in
   * cityLatLng until save.
   */
  override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
    isModified = isModified || userProfile?.city != locationName
    userProfile?.city = locationName
    cityLatLng = latLng
    mInterface.showCity(locationName)
  }

  override fun saveState(outState: Bundle) {
    // A serialization failure stores null. restoreState then gets its "" default and keeps the
    // current profile.
    val userJson =
            GsonHelper.buildSerializerGson(userProfile?.exclusionStrategy)
                    .runCatching { toJson(userProfile) }
                    .getOrNull()
    outState?.putString(USER, userJson)

    imageUri?.let { outState?.putParcelable(IMAGE_URI, it) }

    outState?.putBoolean("isModified", isModified)

    // The key spelling must match the one read in restoreState.
    cityLatLng?.let { outState?.putParcelable("cityLanLng", it) }
  }

  fun clearCity() {
    cityLatLng = null
    userProfile?.city = null
    // Marked modified even when no city was set before.
    isModified = true
    mInterface.showCity(null)
  }

  fun save() {
    // Only empty names are rejected. The setters trim input, so whitespace-only names also end up
    // empty. The first-name check wins when both are empty.
    if (userProfile?.name?.isEmpty() == true) {
      mInterface.markFirstNameMissing()
    } else if (userProfile?.surname?.isEmpty() == true) {
      mInterface.markLastNameMissing()
    } else {
      mInterface.setSaving(true)
      isSaving = true
      userProfile?.let {
        scope.launch {
          // Runs and finishes before the profile upload, and its outcome is not checked.
          persistMenstrualTracking()
          DefaultUserDataProvider()
                  .updateProfile(
                          it,
                          profileBitmap,
                          cityLatLng,
                          listener =
                                  object : OnResponseReceivedListener {
                                    override fun onResponseReceived(`object`: Any?, error: RestError?) {
                                      // The saving state is cleared on both success and error,
                                      // before the result is examined.
                                      mInterface.setSaving(false)
                                      isSaving = false
                                      if (error != null) {
                                        mInterface.showError(error.description)
                                      } else {
                                        (`object` as? UserProfile)?.let {
                                          val intent = Intent("userEditedLB")
                                          val json: String? =
                                                  GsonHelper.buildSerializerGson(it.exclusionStrategy)
                                                          .runCatching { toJson(it) }
                                                          .getOrNull()
                                          intent.putExtra("user", json)
                                          LocalBroadcastManager.getInstance(JOINApplication.appContext)
                                                  .sendBroadcast(intent)
                                          mInterface.popBackStack()
                                        }
                                      }
                                    }
                                  }
                  )
        }
      }
    }
  }

  fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Only request code 112 is handled. A denial or empty result leaves pendingAction unused.
    if (requestCode == 112) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        launchPendingAction()
      }
    }
  }

  fun openSupportChat() {
    supportChatHelper.openSupportChat()
  }

  fun cancelScope() {
    // After this, later launches on the scope do not run, including the one that save
    // starts.
    scope.cancel()
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Cancelled or failed results are dropped; the two request codes in the companion object pick
    // the handler.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        CAMERA_REQUEST_CODE -> onCameraResult()
        GALLERY_REQUEST_CODE -> onGalleryResult(data)
      }
    }
  }

  val isMenstrualTrackingEnabled
    get() = menstrualTrackingEnabled

  private suspend fun persistMenstrualTracking() {
    // Same condition as configureMenstrualTracking, so the setting is written only for users who
    // could see the switch.
    if (menstrualTrackingEnabled && gender == Gender.FEMALE) {
      withContext(ioDispatcher) {
        featureSettingsService.updateFeatureSettings(
                FeatureSettingService.PatchMenstrualTracking(isMenstrualTrackingOn)
        )
      }
    }
  }

  val firstName: String?
    get() = userProfile?.name

  val lastName: String?
    get() = userProfile?.surname

  val birthYear: String
    get() {
      // Formatted in GMT, the zone setBirthYear stores in, so the year does not shift with the
      // device zone. The pattern is the locale's preferred form of a year alone.
      if (userProfile?.birthday == null) return ""
      val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy")
      val cal = SimpleDateFormat(pattern, Locale.getDefault())
      cal.timeZone = TimeZone.getTimeZone("GMT")
      return cal.format(userProfile!!.birthday!!)
    }

  val profileImageUrl: String?
    get() = imageUri?.toString() ?: userProfile?.getThumbnailUrl()

  val location: String?
    get() = userProfile?.city

  val biography: String?
    get() = userProfile?.biography

  /**
   * Missing profile or athletic profile reads as UNSPECIFIED.
   */
  val gender: Gender
    get() = userProfile?.athleticProfile?.gender ?: Gender.UNSPECIFIED

  fun setGender(gender: Gender) {
    isModified = isModified || userProfile?.athleticProfile?.gender != gender
    userProfile?.athleticProfile?.gender = gender
    // isModified may already be true from other fields. Re-selecting the same gender after editing
    // a name can still trigger the one-time warning when training advice is on.
    if (isModified && needsGenderWarning) {
      genderWarningShown = true
      mInterface.showAlert(
              JOINApplication.appContext.getString(R.string.h4),
              JOINApplication.appContext.getString(R.string.g4)
      )
    }
  }

  val initials: String?
    get() = userProfile?.getInitials()

  val loginEmail
    get() =
            when (userProfile?.emailType) {
              EmailType.EMAIL -> userProfile?.email
              EmailType.APPLE_SIGN_IN -> EmailType.APPLE_SIGN_IN.label
              else -> "-"
            }

  fun setBiography(biography: String) {
    isModified = isModified || userProfile?.biography != biography
    userProfile?.biography = biography.trim()
  }

  val hasBiographyOrPhoto
    get() = userProfile?.photoURL.isNullOrEmpty().not() || profileBitmap != null

  fun openLocationSearch() {
    manager.trackEvent(
            SearchLocationEvents.PageLoad,
            SearchLocationKeys.From to "EditProfile",
    )
    // The presenter passes itself as the selection callback, so the chosen place comes back
    // through onLocationSelected.
    mInterface.pushFragment(SearchLocationFragment.newInstance(this))
  }

  override fun restoreState(savedInstanceState: Bundle) {
    val userJson = savedInstanceState.getString(USER, "")
    val gson: Gson = GsonHelper.buildDeserializerGson()
    // An empty or invalid JSON string yields null. The existing profile then stays in place rather
    // than being cleared.
    val userProfile: UserProfile? =
            try {
              gson.runCatching { fromJson(userJson, UserProfile::class.java) }.getOrNull()
            } catch (e: Exception) {
              null
            }
    if (userProfile != null) {
      this.userProfile = userProfile
    }
    isModified = savedInstanceState.getBoolean("isModified", false)
    cityLatLng = savedInstanceState.getParcelable("cityLanLng")
    // The restored URI is loaded again through Coil, so save can upload the bitmap once loading
    // finishes. profileBitmap is set only on success; a failure is just logged.
    imageUri = savedInstanceState.getParcelable(IMAGE_URI)
    Coil.imageLoader(JOINApplication.appContext)
            .enqueue(
                    ImageRequest.Builder(JOINApplication.appContext)
                            .data(imageUri)
                            .target(
                                    object : Target {
                                      override fun onSuccess(result: Drawable) {
                                        profileBitmap = result.toBitmap()
                                      }

                                      override fun onStart(placeholder: Drawable?) {}

                                      override fun onError(error: Drawable?) {
                                        logger.logDebug(
                                                "EditProfilePresenter",
                                                "Failed to load bitmap $error"
                                        )
                                      }
                                    }
                            )
                            .build()
            )
  }

  init {
    // Builds a new UserProfile from the given fields, so the setters' field assignments land on
    // this instance instead of the one passed in. Fields not listed take the constructor's
    // defaults.
    userProfile =
            userProfile?.run {
              UserProfile(
                      id,
                      this.name,
                      this.surname,
                      this.photoURL,
                      email = this.email,
                      locale = locale,
                      emailType = this.emailType,
                      biography = biography,
                      city = this.city,
                      birthday = this.birthday,
                      athleticProfile = this.athleticProfile
              )
            }
    // Runs after every property initializer above. menstrualTrackingEnabled and the copied
    // profile's gender are already set when it is read.
    configureMenstrualTracking()
  }

  companion object {
    /**
     * Bundle keys shared by saveState and restoreState. The request codes tell camera results
     * apart from gallery results in onActivityResult.
     */
    private const val USER = "user"
    private const val IMAGE_URI = "imageURI"
    private const val CAMERA_REQUEST_CODE = 1000
    private const val GALLERY_REQUEST_CODE = 2000
  }
}
