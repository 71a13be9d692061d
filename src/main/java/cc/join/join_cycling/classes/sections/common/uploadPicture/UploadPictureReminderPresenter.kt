/*
 * Drives the picture-upload screen through UploadPictureReminderInterface and keeps the chosen
 * image URI, its decoded Bitmap and a modified flag. showPickerDialog leads to onActionSelected,
 * which starts the camera or gallery intent. The fragment forwards onActivityResult back here,
 * where the URI is stored and passed to showPicture. That decode eventually calls setBitmap, and
 * saveProfile uploads the bitmap, broadcasts the returned profile and pops the screen. If storage
 * permission is missing, the chosen action is remembered and retried from onPermissionResult.
 * saveState and restoreState persist only the flag and the URI, so restoreState decodes the bitmap
 * again.
 */
package cc.join.join_cycling.classes.sections.common.uploadPicture

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toBitmap
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.models.user.UserProfile
import cc.join.join_cycling.classes.utils.CameraUtils
import cc.join.logging.logger

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

class UploadPictureReminderPresenter(private val view: UploadPictureReminderInterface?) : RestorableInterface {

  /*PRIVATE PROPS*/
  private var isModified = false
  /**
   * Holds the localized label of the last chosen picker action, so retryPendingAction can relaunch
   * it after a permission grant.
   */
  private var pendingAction: String? = null
  private var imageUri: Uri? = null
  /**
   * The URI held before the last camera launch, restored when the capture does not return
   * RESULT_OK.
   */
  private var previousImageUri: Uri? = null
  private var bitmap: Bitmap? = null

  companion object {
    /**
     * Distinct codes let onActivityResult tell a camera result from a gallery result.
     */
    private const val IMAGE_CAPTURE_REQUEST_CODE = 1000
    private const val IMAGE_PICK_REQUEST_CODE = 2000
    private const val IS_MODIFIED_TAG = "isModified"
    private const val IMAGE_URI_KEY = "imageURI"
    /**
     * Action and extra key of the local broadcast sent after a successful upload.
     */
    private const val INTENT_USER_EDITED = "userEditedLB"
    private const val INTENT_USER_PARAM_NAME = "user"
  }

  private fun onActionSelected(
      pickerAdapterItems: Array<String>,
      dialog: DialogInterface,
      item: Int) {

    this.view?.asFragment()?.let { fragment ->

      val hasPermission = PermissionsManager.checkStoragePermission(fragment, true)

      when {
        // setItems reports only an index, so the chosen entry is matched by label text. The array
        // is built from the same string resources, so the comparison holds in any locale.
        pickerAdapterItems[item] == JOINApplication.appContext.getString(R.string.a4) -> {
          this.pendingAction = JOINApplication.appContext.getString(R.string.a4)
          when {
            // Without permission nothing launches now. pendingAction is already set, so
            // onPermissionResult can launch it once permission is granted.
            hasPermission -> {
              this.launchCamera()
            }
            else -> {
            }
          }
        }

        pickerAdapterItems[item] == JOINApplication.appContext.getString(R.string.b4) -> {
          this.pendingAction = JOINApplication.appContext.getString(R.string.b4)

          when {
            hasPermission -> {
              this.launchGallery()
            }
            else -> {
            }
          }
        }

        pickerAdapterItems[item] == JOINApplication.appContext.getString(R.string.C0) -> {
          dialog.dismiss()
        }

        else -> {
        }
      }
    }
  }

  private fun onCameraResult() {

    // The camera writes into the URI passed as EXTRA_OUTPUT, so no data Intent is read. The image
    // is already at imageUri.
    if (this.imageUri != null) {

      this.isModified = true

      val uri = this.imageUri ?: return

      this.view?.showPicture(imageURI = uri)
    }
  }

  private fun onGalleryResult(data: Intent?) {

    if (data != null) {

      if (data.data != null) {
        // A null Intent or a null data URI leaves imageUri, the flag and the view unchanged.
        this.imageUri = data.data

        this.isModified = true

        val uri = data.data ?: return

        this.view?.showPicture(imageURI = uri)
      }
    }
  }

  /**
   * Metodo para saltar a lanzar camara
   */
  private fun launchCamera() {

    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    // Saved first because the next line overwrites imageUri with a new temp URI, which a cancelled
    // capture would leave empty.
    this.previousImageUri = this.imageUri
    this.imageUri = CameraUtils.createTempUri(context = this.view?.asFragment()?.requireContext())

    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri)

    this.view?.startActivityForResultIfResolvable(intent, IMAGE_CAPTURE_REQUEST_CODE)
  }

  /**
   * Metodo para mostrar la galeria
   */
  private fun launchGallery() {

    val intent = Intent()
    intent.type = "image/*"
    intent.action = Intent.ACTION_GET_CONTENT

    // The chooser lets the user pick among every app that handles ACTION_GET_CONTENT for images.
    val pickerIntent = Intent.createChooser(intent, null)

    this.view?.startActivityForResultIfResolvable(pickerIntent, IMAGE_PICK_REQUEST_CODE)
  }

  /**
   * Metodo para volver a pedir la imagen
   */
  private fun retryPendingAction() {
    when {
      // A null or unrecognized pendingAction launches nothing.
      pendingAction == JOINApplication.appContext.getString(R.string.a4) -> {
        this.launchCamera()
      }

      this.pendingAction == JOINApplication.appContext.getString(R.string.b4) -> {
        this.launchGallery()
      }

      else -> {
      }
    }
  }

  /**
   * Metodo para mostrar el picker
   */
  fun showPickerDialog() {

    this.view?.let { view ->

      val pickerAdapterItems = arrayOf(
          JOINApplication.appContext.getString(R.string.a4),
          JOINApplication.appContext.getString(R.string.b4),
          JOINApplication.appContext.getString(R.string.C0)
      )

      // The dialog needs an activity; with no attached fragment activity, no dialog is shown.
      view.asFragment()?.activity?.let {

        AlertDialog.Builder(it).also {

          it.setTitle(R.string.c4)

          it.setItems(pickerAdapterItems) { dialog, item ->
            this.onActionSelected(pickerAdapterItems, dialog, item)
          }

          it.show()
        }
      }
    }
  }

  /**
   * Metodo para pedir la vuelta hacia atras
   */
  fun onCloseRequested() {
    this.view?.showExitConfirmation(this.isModified)
  }

  /**
   * Metodo para guardar la información del perfil
   */
  fun saveProfile() {

    // showProgress(true) also blocks touch on a BaseActivity host until the response callback
    // turns progress off.
    this.view?.showProgress(true)

    DefaultUserDataProvider().also {
      it.uploadProfilePicture(this.bitmap, object : OnResponseReceivedListener {
        override fun onResponseReceived(response: Any?, error: RestError?) {

          // Progress is hidden before branching, so both the error path and the success path end
          // with touch enabled again.
          this@UploadPictureReminderPresenter.view?.showProgress(false)

          when {
            error != null -> {
              this@UploadPictureReminderPresenter.view?.showErrorDialog(error.description)
            }

            else -> {

              (response as? UserProfile)?.let { profile ->

                val gson = GsonHelper.buildSerializerGson(profile.exclusionStrategy)

                // A serialization failure sends the broadcast with a null user extra instead of
                // aborting the success path.
                val userJson: String? = try {
                  gson.toJson(profile)
                } catch (e: Exception) {
                  null
                }

                val intent = Intent(INTENT_USER_EDITED).also { intent ->
                  intent.putExtra(INTENT_USER_PARAM_NAME, userJson)
                }

                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)

                // A response that is neither an error nor a UserProfile only hides progress; the
                // screen stays open.
                this@UploadPictureReminderPresenter.view?.popBackStack()
              }
            }
          }
        }
      })
    }
  }

  /**
   * Metodo para el resultado de la actividad lanzada
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    when {
      resultCode == Activity.RESULT_OK -> {
        when (requestCode) {
          IMAGE_CAPTURE_REQUEST_CODE -> this.onCameraResult()
          IMAGE_PICK_REQUEST_CODE -> this.onGalleryResult(data = data)
          else -> {
          }
        }
      }
      // A non-OK camera result restores the previous URI; a cancelled gallery pick changes
      // nothing.
      requestCode == IMAGE_CAPTURE_REQUEST_CODE -> {
        this.imageUri = this.previousImageUri
      }
    }
  }

  /**
   * Metodo para anular la vista
   */
  fun onViewDestroyed() {
    this.view?.clearViews()
  }

  /**
   * Metodo para el resultado de permisos, que reintenta la accion pendiente
   */
  fun onPermissionResult(requestCode: Int, grantResults: IntArray) {

    when {
      // Only request code 112 is handled. The action is retried only if the first grant result is
      // PERMISSION_GRANTED; an empty array counts as not granted.
      requestCode != 112 -> {}

      else -> {
        when {
          grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
            this.retryPendingAction()
          }
        }
      }
    }
  }

  /**
   * Metodo para continuar
   */
  fun onResume() {
    this.view?.onResumed()
  }

  /**
   * Metodo para asociar los botones y mostrar la imagen guardada
   */
  fun onViewCreated() {

    this.view?.bindClickListeners()

    // Re-shows the held image on each view creation, for example when the view is rebuilt while
    // the presenter survives.
    this.imageUri?.let { uri -> this.view?.showPicture(imageURI = uri) }
  }

  override fun restoreState(savedInstanceState: Bundle) {

    this.isModified = savedInstanceState.getBoolean(IS_MODIFIED_TAG, false)

    // Reads null when saveState stored no URI, and the return inside the let block then ends
    // restoreState early.
    this.imageUri = savedInstanceState.getParcelable(IMAGE_URI_KEY)

    this.imageUri.let { uri ->

      this.view?.showPicture(imageURI = uri ?: return)

      // The decode uses the application context because this runs from onCreateView, before the
      // fragment's views are bound. A failure is only logged, leaving bitmap null.
      val request = ImageRequest.Builder(JOINApplication.appContext)
          .data(uri)
          .target(object : Target {
            override fun onSuccess(result: Drawable) {
              this@UploadPictureReminderPresenter.setBitmap(result.toBitmap())
            }

            override fun onStart(placeholder: Drawable?) {}

            override fun onError(error: Drawable?) {
              logger.logDebug("UploadPictureReminderPresenter", "Failed to load bitmap $error")
            }
          })
          .build()

      val imageLoader = Coil.imageLoader(JOINApplication.appContext)
      imageLoader.enqueue(request)
    }
  }

  override fun saveState(outState: Bundle) {

    // The flag is always written; the URI is written only when one is held, matching the null
    // default read in restoreState.
    outState?.let { outBundle ->
      outBundle.putBoolean(IS_MODIFIED_TAG, this.isModified)
    }

    this.imageUri?.let { uri ->
      outState?.let { outBundle ->
        outBundle.putParcelable(IMAGE_URI_KEY, uri)
      }
    }
  }

  /**
   * Metodo para guardar el bitmap para siguiente uso
   */
  fun setBitmap(bitmap: Bitmap) {
    // Called when an image load succeeds; the last call wins, and saveProfile uploads that bitmap.
    this.bitmap = bitmap
  }

}
