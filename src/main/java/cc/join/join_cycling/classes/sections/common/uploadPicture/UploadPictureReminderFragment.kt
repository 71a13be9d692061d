/*
 * Shows a screen where the user picks a profile picture from the camera or the gallery and uploads
 * it. The fragment only renders and forwards events; UploadPictureReminderPresenter holds the
 * state and makes the decisions. onCreateView creates the presenter and binds the views.
 * onViewCreated then hands control to the presenter, which calls bindClickListeners and
 * showPicture back through UploadPictureReminderInterface. Activity results, permission results,
 * state saving and view destruction are all forwarded to the presenter. The presenter is created
 * only while the field is null, so it outlives view recreation; clearViews drops only the view
 * references.
 */
package cc.join.join_cycling.classes.sections.common.uploadPicture

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateSystemBars
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.views.RoundedThumbnailView
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

/**
 * Fragmento que permite editar el perfil del usuario
 */
class UploadPictureReminderFragment : BaseFragment(),
  UploadPictureReminderInterface {

  /*PRIVATE PROPS*/
  private var presenter: UploadPictureReminderPresenter? = null
  /**
   * Kept so bindClickListeners can find the close button and the pick area by id inside the
   * inflated layout.
   */
  private var rootView: View? = null
  private var closeButton: ShadeImageButton? = null
  private var topNavigation: TopNavigationLayout? = null
  private var progressBar: ProgressBar? = null
  private var headerView: View? = null
  private var titleView: TextView? = null
  private var subtitleView: TextView? = null
  private var noteView: TextView? = null
  private var pickLayout: RelativeLayout? = null
  private var placeholderImage: ImageView? = null
  private var thumbnailView: RoundedThumbnailView? = null
  private var pictureView: ImageView? = null
  private var uploadButton: Button? = null

  /**
   * Metodo con el que se realiza el bindeo del view
   */
  private fun bindViews(view: View) {

    // Runs from onCreateView on every view inflation. These references stay valid until clearViews
    // nulls them on view destruction, so every later access is null-safe.
    this.closeButton = view.findViewById(R.id.k0)
    this.topNavigation = view.findViewById(R.id.R9)
    this.headerView = view.findViewById(R.id.ih)
    this.titleView = view.findViewById(R.id.Yg)
    this.subtitleView = view.findViewById(R.id.ng)
    this.noteView = view.findViewById(R.id.g3)
    this.placeholderImage = view.findViewById(R.id.cc)
    this.thumbnailView = view.findViewById(R.id.Mc)
    this.pictureView = view.findViewById(R.id.hh)
    this.progressBar = view.findViewById(R.id.o6)
    this.uploadButton = view.findViewById(R.id.R1)
    this.rootView = view
  }

  /**
   * Metodo para seleccionar la tipografia de los textos
   */
  private fun applyTypefaces() {
    this.titleView?.typeface = JOINApplication.gothamBookTypeface
    this.subtitleView?.typeface = JOINApplication.gothamBookTypeface
    this.noteView?.typeface = JOINApplication.gothamMediumTypeface
    this.uploadButton?.typeface = JOINApplication.gothamMediumTypeface
  }

  /**
   * Se crea el presenter y se restaura su estado guardado
   */
  private fun restorePresenter(savedInstanceState: Bundle?) {
    // When the presenter already exists, it keeps its in-memory state and the bundle is ignored.
    // Saved state is applied only when the presenter is new.
    if (this.presenter == null) {
      this.presenter = UploadPictureReminderPresenter(this).also {
        savedInstanceState?.let { state -> it.restoreState(state) }
      }
    }
  }

  /**
   * Metodo para asociar las acciones a los botones
   */
  override fun bindClickListeners() {

    // Called from the presenter's onViewCreated, which runs after bindViews, so the text views are
    // already bound.
    this.applyTypefaces()

    this.rootView?.findViewById<ImageButton>(R.id.k0)?.setOnClickListener {
      this.presenter?.onCloseRequested()
    }

    this.uploadButton?.setOnClickListener {
      this.presenter?.saveProfile()
    }

    // The tap area that opens the camera or gallery picker. It is looked up here rather than bound
    // in bindViews.
    this.rootView?.findViewById<RelativeLayout>(R.id.Nc)?.setOnClickListener {
      this.presenter?.showPickerDialog()
    }
  }

  /**
   * Metodo del ciclo de vida, cuando se reasocia el fragment
   */
  override fun onResumed() {
    updateSystemBars(true)
  }

  /**
   * Metodo para mostrar la imagen guardada
   */
  override fun showPicture(imageURI: Uri) {

    // Replaces the placeholder with the thumbnail. The upload button becomes visible only once an
    // image URI is shown.
    this.placeholderImage?.visibility = View.GONE
    this.thumbnailView?.visibility = View.VISIBLE
    this.uploadButton?.visibility = View.VISIBLE

    this.pictureView?.setImageResource(R.drawable.f)
    this.thumbnailView?.loadThumbnail(imageURI.toString(), "")

    // A second load decodes the full image into the Bitmap that saveProfile uploads. On a failed
    // decode the upload button is hidden again and an error is shown.
    val request = ImageRequest.Builder(this.requireContext())
        .data(imageURI)
        .target(object : Target {
          override fun onSuccess(result: Drawable) {
            this@UploadPictureReminderFragment.presenter?.setBitmap(result.toBitmap())
          }

          override fun onStart(placeholder: Drawable?) {}

          override fun onError(error: Drawable?) {
            this@UploadPictureReminderFragment.uploadButton?.visibility = View.GONE
            this@UploadPictureReminderFragment.showErrorDialog(null)
          }
        })
        .build()

    // Decoding is asynchronous. Until onSuccess calls setBitmap, the presenter keeps the bitmap it
    // held before, which saveProfile would upload.
    this.context?.let { context ->
      val imageLoader = Coil.imageLoader(context)
      imageLoader.enqueue(request)
    }
  }

  /**
   * Lets back navigation go ahead in every case.
   */
  override fun handleBackPress(): Boolean =
    true

  /**
   * Metodo para mostrar el error
   */
  override fun showErrorDialog(errorMessage: String?) {
    this.activity?.let {
      AlertDialog.Builder(it).also { builder ->
        builder.setTitle(R.string.y)

        // A null message falls back to a generic string resource. This is how the decode failure
        // in showPicture, which passes null, gets its text.
        builder.setMessage(errorMessage ?: JOINApplication.appContext.getString(R.string.A))
        builder.setCancelable(true)
        builder.setPositiveButton(R.string.N0, null)
        builder.create().show()
      }
    }
  }

  override fun clearViews() {

    this.rootView = null
    this.topNavigation = null
    this.headerView = null
    this.closeButton = null
    this.titleView = null
    this.subtitleView = null
    this.noteView = null
    this.pickLayout = null
    this.placeholderImage = null
    this.pictureView = null
    this.thumbnailView = null
    this.uploadButton = null
    this.progressBar = null
  }

  override fun showProgress(visible: Boolean) {

    // INVISIBLE rather than GONE keeps the progress bar's layout space, so the surrounding views
    // do not shift.
    val visibility = when {
      visible -> View.VISIBLE
      else -> View.INVISIBLE
    }

    // While progress is visible, touch is disabled on the hosting activity when it is a
    // BaseActivity, so no further taps reach the screen during an upload.
    this.progressBar?.visibility = visibility

    (this.activity as? BaseActivity).let { baseActivity ->
      baseActivity?.setTouchEnabled(!visible)
    }
  }

  /**
   * Lets the presenter reach fragment APIs, such as the context, the activity and permission
   * checks, through the interface.
   */
  override fun asFragment(): BaseFragment = this

  /**
   * Metodo para el resultado de la actividad lanzada
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The presenter routes by request code, separating the camera result from the gallery result.
    this.presenter?.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Metodo para crear el view
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

    val view = inflater.inflate(R.layout.Q1, container, false)

    // Creating the presenter before bindViews means restoreState's showPicture call meets unbound
    // views on a fresh fragment. The visible update then comes later, from onViewCreated.
    this.restorePresenter(savedInstanceState)

    this.bindViews(view)

    return view
  }

  override fun onDestroyView() {
    // The presenter answers with clearViews, so the view references are released before the base
    // class tears down the view.
    this.presenter?.onViewDestroyed()
    super.onDestroyView()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    // The presenter acts only on its storage-permission request code. On a grant, it retries the
    // last chosen action.
    this.presenter?.onPermissionResult(requestCode, grantResults)
  }

  override fun onResume() {
    super.onResume()
    this.presenter?.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The presenter writes the modified flag and, if one is held, the image URI. The bitmap is not
    // saved and is decoded again on restore.
    this.presenter?.saveState(outState)
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // On every view creation, the presenter rebinds listeners and re-shows any URI it still holds.
    this.presenter?.onViewCreated()
  }

  /**
   * Metodo para mostrar alerta para volver sin guardar
   */
  override fun showExitConfirmation(isModified: Boolean) {
    // isModified chooses the message and the positive label; the positive button always pops the
    // back stack. Only the modified case adds a negative button, whose null listener just closes
    // the dialog.
    AlertDialog.Builder(this.activity).apply {
      this.setTitle(R.string.y)
          ?.setMessage(if (isModified) R.string.g4 else R.string.G4)
          ?.setPositiveButton(if (isModified) R.string.L0 else R.string.N0) { _, _ -> this@UploadPictureReminderFragment.popBackStack() }
      when {
        isModified -> this.setNegativeButton(R.string.C0, null)
        else -> {
        }
      }
    }.create().show()
  }
}
