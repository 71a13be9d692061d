/*
 * Checks the write-external-storage and fine-location runtime permissions for a fragment or
 * activity, can also request them, and returns whether the permission is granted at the moment of
 * the call. Each public check passes to a helper that reads the current grant state. When the
 * permission is denied and a request is wanted, the helper either shows a cancelable rationale
 * dialog whose positive button starts the system request, or starts the request directly. Storage
 * requests use code 112 and location requests use code 111, so the caller's permission-result
 * handler must tell them apart by those codes. A false result does not mean the user refused,
 * because the user's answer arrives later through that handler.
 */
package cc.join.join_cycling.classes.managers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cc.join.join_cycling.R

class PermissionsManager {


    companion object {

        /**
         * On API 29 and above this returns true at once without using the fragment, so unlike the
         * other storage checks it returns true even for a detached fragment.
         */
        fun checkStoragePermission(fragment: Fragment, requestIfDenied: Boolean): Boolean {
            return if (Build.VERSION.SDK_INT <= 28) {
                checkStoragePermissionForFragment(fragment, R.string.F, R.string.E, requestIfDenied)
            } else
                true
        }

        /**
         * The helper already counts API levels above 28 as granted, so this check and the next two
         * differ only in the title and message resources of the rationale dialog.
         */
        fun checkStorageAccess(fragment: Fragment, requestIfDenied: Boolean): Boolean {
            return checkStoragePermissionForFragment(fragment, R.string.M, R.string.G, requestIfDenied)
        }

        fun checkStorageMedia(fragment: Fragment, requestIfDenied: Boolean): Boolean {
            return checkStoragePermissionForFragment(fragment, R.string.O, R.string.N, requestIfDenied)
        }

        fun checkStorageBackup(fragment: Fragment, requestIfDenied: Boolean): Boolean {
            return checkStoragePermissionForFragment(fragment, R.string.I, R.string.H, requestIfDenied)
        }


        fun checkLocationPermission(fragment: Fragment, requestIfDenied: Boolean): Boolean {
            // A fragment that is not attached to an activity has no context to check against, so
            // the block is skipped and the method falls through to false.
            fragment.activity?.let {
                if (ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (requestIfDenied) {
                        // The rationale flag is true only after an earlier denial without "don't
                        // ask again". In that case the dialog is shown first and the request waits
                        // for the positive button, and cancelling the dialog requests nothing.
                        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            AlertDialog.Builder(it)
                                    .setCancelable(true)
                                    .setTitle(R.string.K)
                                    .setMessage(R.string.J)
                                    .setPositiveButton(R.string.M0) { dialogInterface: DialogInterface, i: Int -> requestFineLocationFromFragment(fragment, dialogInterface, i)  }
                                    .create().show()
                        } else {
                            fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 111)
                        }
                    }

                    // Returns false even when a request was just started, because the grant is
                    // known only later in the result callback.
                    return false
                } else
                    return true
            }
            return false
        }



        fun checkActivityStoragePermission(activity: Activity, requestIfDenied: Boolean) : Boolean {
            return  checkStoragePermissionForActivity(activity, R.string.M, R.string.L, requestIfDenied)

        }

        // The storage permission is only requested up to API 28; above that it counts as granted.
        private fun checkStoragePermissionForActivity(activity: Activity, titleId: Int, messageId: Int, requestIfDenied: Boolean): Boolean {
            // Example: on API 28 with the permission denied this returns false, while on API 30
            // the SDK test fails and the method returns true whatever the grant state.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= 28) {
                if (requestIfDenied) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                        AlertDialog.Builder(activity)
                                .setCancelable(true)
                                .setTitle(titleId)
                                .setMessage(messageId)
                                .setPositiveButton(R.string.M0) { dialogInterface: DialogInterface, i: Int -> requestStoragePermissionFromActivity(activity, dialogInterface, i)  }.create().show()
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112)
                    }
                }
                return false
            }
            return true
        }

        /**
         * Follows the same flow as the activity version but asks through the fragment, so the
         * result goes to the fragment's permission-result callback rather than the activity's.
         */
        private fun checkStoragePermissionForFragment(fragment: Fragment, titleId: Int, messageId: Int, requestIfDenied: Boolean): Boolean {
            fragment.activity?.let {
                if (ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= 28) {
                    if (requestIfDenied) {
                        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                            AlertDialog.Builder(it)
                                    .setCancelable(true)
                                    .setTitle(titleId)
                                    .setMessage(messageId)
                                    .setPositiveButton(R.string.M0) { dialogInterface: DialogInterface, i: Int -> requestStoragePermissionFromFragment(fragment, dialogInterface, i)  }.create().show()
                        } else {
                            fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112)
                        }
                    }
                    return false
                }
                return true
            }
            // Reached only when the fragment has no activity.
            return false
        }


        /**
         * The dialog and index parameters exist only to match the dialog click listener's
         * signature and are not read.
         */
        private fun requestFineLocationFromFragment(fragment: Fragment, dialogInterface: DialogInterface, i: Int) {
            fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 111)
        }

        private fun requestStoragePermissionFromActivity(activity : Activity, dialogInterface: DialogInterface, i: Int) {
            ActivityCompat.requestPermissions(activity,arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),112)
        }

        private fun requestStoragePermissionFromFragment(fragment: Fragment, dialogInterface: DialogInterface, i: Int) {
            fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112)
        }


    }
}
