package cc.join.join_cycling.classes.sections.common.uploadPicture

import android.net.Uri

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface

/**
 * Contract the presenter uses to drive this screen. startActivityForResultIfResolvable and popBackStack come from
 * NavigationInterface.
 */
interface UploadPictureReminderInterface : NavigationInterface {

  /**
   * Metodo para mostar la imagen
   */
  fun showPicture(imageURI: Uri)

  /**
   * Metodo para asociar a los botones
   */
  fun bindClickListeners()

  /**
   * Metodo para avisar de que el fragmento se ha reanudado
   */
  fun onResumed()

  /**
   * Metodo para mostrar el error
   */
  fun showErrorDialog(errorMessage: String?)

  /**
   * Metodo para borrar todos los views
   */
  fun clearViews()

  /**
   * Metodo para mostrar el progreso
   */
  fun showProgress(visible: Boolean)

  /**
   * Metodo para transformar en un fragmento
   */
  fun asFragment(): BaseFragment

  /**
   * Metodo para mostrar el error de volver sin guardar
   */
  fun showExitConfirmation(isModified: Boolean)
}
