/*
 * Presenter for a workout detail screen: it fetches one workout by id through
 * WorkoutsDataProvider, keeps it in memory and feeds the header and block rows to
 * WorkoutDetailAdapter through the adapter-interface callbacks, while every view action goes
 * through the nullable mInterface. It also drives a multi-step export flow whose state
 * (exportPlatform, workoutExportMode, userDataHasBeenSent, proceedWithAccountExport) survives
 * leaving and returning to the screen. The order is: pick a platform, authorise the account if it
 * is not connected, pick power or heart-rate mode, review the athletic data, then a local
 * broadcast marks the data as sent. onResume then reloads, and getDetail runs the pending Garmin
 * or TrainingPeaks export. Broadcast receivers are registered in init and must be released through
 * onDestroy, and all of this state round-trips through a Bundle in saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.workouts.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.AnalyticsManager
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.WorkoutsDataProvider
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.models.workouts.Workout
import cc.join.join_cycling.classes.models.workouts.WorkoutBlock
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.join_cycling.classes.sections.workouts.detail.explanation.WorkoutExplanationFragment
import cc.join.join_cycling.classes.sections.workouts.detail.explanation.WorkoutExplanationType
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.utils.FilesUtils
import cc.join.join_cycling.classes.views.viewHolders.WorkoutBlockViewHolder
import cc.join.join_cycling.classes.views.viewHolders.WorkoutDetailHeaderViewHolder
import com.google.gson.Gson

/**
 * Every view call is skipped while mInterface is null, and network calls are skipped while
 * workoutId is null. isFromExternal only suppresses the first-time edit screen. Subclasses may
 * override chooseWorkoutAction and shouldShowChooseWorkoutLayout.
 */
open class WorkoutDetailPresenter(protected var mInterface: WorkoutDetailInterface?, protected var workoutId: Int? = null, private val isFromExternal: Boolean = false) : RestorableInterface, WorkoutDetailAdapterInterface {

    /**
     * Null until getDetail succeeds or restoreState decodes a saved copy. The header, the blocks
     * and every export fragment read their values from here.
     */
    private var workout: Workout? = null

    /**
     * The adapter is given this presenter as its data source and pulls header and row data back
     * through the overridden interface methods below.
     */
    val blocksListAdapter = WorkoutDetailAdapter(this)

    /**
     * Replaced by the workout's blocks in hydrateBlocks and can become null there, so every count
     * falls back to 0.
     */
    private var blocksArray: ArrayList<WorkoutBlock>? = ArrayList()

    /**
     * Records which account export is in progress. Wahoo is exported straight from the mode
     * dialog, while Garmin and TrainingPeaks go through the data review and a reload first. Enum
     * values are Serializable, which lets saveState store them.
     */
    private enum class ExportPlatform {
        GARMIN, WAHOO, TRAINING_PEAKS
    }

    /**
     * Only raises a flag. The mode dialog is opened from onResume, the next time this screen comes
     * back to the front.
     */
    private val authCompletedSuccessReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            proceedWithAccountExport = true
        }
    }

    /**
     * Shared by two broadcast actions. The value of workoutExportMode decides whether this is a
     * plain refresh or the confirmation that the reviewed data for a pending export was sent.
     */
    private val refreshSpecificWorkoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (workoutExportMode == null) {
                // Refresh the workout when the subscription status or the athletic profile changes
                getDetail()
            } else {
                // onResume sees this flag, calls getDetail, and getDetail then performs the export
                // with the freshly loaded workout.
                userDataHasBeenSent = true
            }
        }
    }

    /**
     * Each presenter registers these receivers once. onDestroy must unregister them, because
     * LocalBroadcastManager keeps references to registered receivers and would otherwise keep
     * delivering to this presenter.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(refreshSpecificWorkoutReceiver, IntentFilter("smartTrainingSubscriptionStatusReceivedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(refreshSpecificWorkoutReceiver, IntentFilter("athleticProfileEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(authCompletedSuccessReceiver, IntentFilter("authCompletedSuccessLB"))
    }

    /**
     * onResume uses this to choose between redrawing the cached workout and fetching it again.
     */
    val isInfoAlreadyAvailable: Boolean
        get() = workout != null


    // -----------------------------------------------------------------------------------------------------------------
    // region GET/SET
    // -----------------------------------------------------------------------------------------------------------------

    private var graphHeight: Int? = ((JOINApplication.appContext.resources.displayMetrics.widthPixels.toFloat() - DimensionsUtils.dpToPx(GRAPH_SIDES_MARGIN_DP)) * GRAPH_HEIGHT_ASPECT_RATIO).toInt()

    /**
     * Same value as getWorkoutBlocksCount. It is used to mark the last block row.
     */
    fun getNumBlocks(): Int {
        return blocksArray?.size ?: 0
    }

    /**
     * Empty strings while no workout is loaded, so the view can bind them without null checks.
     */
    val name: String
        get() = workout?.name ?: ""

    val description: String
        get() = workout?.description ?: ""

    /**
     * Stays null until a workout is loaded.
     */
    val duration: String?
        get() = workout?.formattedDuration

    /**
     * Read from the default shared preferences on every access. It stays false until
     * showEditUserDataScreenIfNeeded stores true.
     */
    private val workoutDetailHasBeenShown: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).getBoolean("sharedPreferencesHasWorkoutDetailBeenShown", false)

    /**
     * False only when both power and heart rate equal 0. With no workout, both comparisons are
     * null != 0, so the value is true.
     */
    private val hasUserData: Boolean
        get() = (this.workout?.power != 0) || this.workout?.heartRate != 0


    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Lifecycle Management
    // -----------------------------------------------------------------------------------------------------------------


    fun onResume() {
        // The view is rebuilt on every resume, before any data decision is made.
        mInterface?.setupView()
        mInterface?.setupStatusBarAppearance()

        // Check if it should proceed with account export
        val accountExportDialogShown = proceedWithAccountExport
        // The flag has already been copied into accountExportDialogShown because it is cleared
        // here, and the branch below still needs to know that the dialog was just opened.
        if (proceedWithAccountExport) {
            proceedWithAccountExport = false
            showExportModeDialog()
        }

        // Three outcomes: a cached workout with no data sent is redrawn locally, a cached workout
        // whose data was sent is refetched so the export can run, and no workout at all is
        // fetched.
        if (this.isInfoAlreadyAvailable) {
            if (!userDataHasBeenSent) {
                // Leaving and returning without confirming data abandons the chosen platform and
                // mode, unless the export dialog was just shown after account auth.
                if (!accountExportDialogShown) {
                    // With the mode cleared, a later profile broadcast triggers a plain refresh
                    // instead of marking the data as sent.
                    workoutExportMode = null
                    exportPlatform = null
                }

                // Reload the list with the current information
                hydrateBlocks()
                mInterface?.hydrateGeneralInfo()
            } else {
                // getDetail consumes userDataHasBeenSent once the reload succeeds.
                getDetail()
            }
        } else {
            getDetail()
        }
    }

    fun onDestroyView() {
        mInterface?.cleanViewHierarchy()
    }

    fun onDestroy() {
        // Pairs with the registrations made in init.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(refreshSpecificWorkoutReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(authCompletedSuccessReceiver)
    }


    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Actions
    // -----------------------------------------------------------------------------------------------------------------


    fun backAction() {
        mInterface?.popFragment()
    }

    fun retryAction() {
        this.getDetail()
    }

    fun permissionDeniedAction() {
        val intent = this.mInterface?.createSubscriptionIntent()
        intent?.let {
            // When createSubscriptionIntent returns null, no screen is opened.
            this.mInterface?.openIntentForResult(it, 15555)
        }
    }

    fun shareAction() {
        // Nothing is shared without an id. The id's decimal text is Base64-encoded with NO_WRAP so
        // no line break ends up in the link; for example, id 42 becomes "42" and then "NDI=".
        workoutId?.let { workoutId ->
            AnalyticsManager.trackEvent("JOIN_WORKOUTDETAIL_CLICK_Share", mapOf("locale" to JOINApplication.locale.language, "workoutId" to workoutId.toString()))

            // Encode the workout id to generate the share url
            val encodedWorkoutId =
                    Base64.encodeToString(workoutId.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            val url = "https://app.example/workouts/$encodedWorkoutId/"

            val shareMessage = JOINApplication.appContext.getString(R.string.WORKOUTS_workout_share_text) + " " + url

            val intent = Intent(android.content.Intent.ACTION_SEND)
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage)
            intent.type = "text/plain"

            // A null chooser title lets the system use its default title.
            mInterface?.openIntent(Intent.createChooser(intent, null))
        }
    }

    fun generateAndExportScreenshotAction() {
        // When no workout is loaded, the tracked id is the text "null".
        AnalyticsManager.trackEvent("JOIN_WORKOUTDETAIL_CLICK_Export", mapOf("locale" to JOINApplication.locale.language, "workoutId" to workout?.id.toString()))

        // Check export permissions
        mInterface?.getCurrentFragment()?.let {
            // The screenshot is produced only when the permission check returns true; otherwise
            // the action ends here.
            if (PermissionsManager.checkStoragePermission(it, true)) {

                // generateScreenshot runs on a background thread. Its result is posted back to the
                // main looper before exportScreenshot builds and starts the intent through the
                // view. A null bitmap ends the action without any message.
                AsyncTask.execute {
                    val screenshot: Bitmap? = mInterface?.generateScreenshot()

                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        screenshot?.let {
                            exportScreenshot(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Identifies which snackbar's action was tapped by comparing its text with the localized
     * strings passed to showSnackbar in exportToGarmin and exportToFileResponseListener. Any other
     * text does nothing.
     */
    fun snackbarActionTapped(message: String) {
        if (message == JOINApplication.appContext.getString(R.string.WORKOUTS_export_garmin_success)) {
            // If the Garmin Connect app is not installed, the fallback intent opens its store
            // listing instead.
            var launchIntent = mInterface?.getLaunchIntentForPackage("com.garmin.android.apps.connectmobile")

            if (launchIntent == null) {
                launchIntent = Intent(Intent.ACTION_VIEW)
                launchIntent.data = Uri.parse("market://details?id=com.garmin.android.apps.connectmobile")
            }

            // The launch intent is non-null at this point, because either the view returned one or
            // the store intent was built above.
            launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mInterface?.startGarminConnectIntent(launchIntent)
        } else if (message == JOINApplication.appContext.getString(R.string.WORKOUTS_export_file_success)) {
            // After a file export, this offers a chooser of email apps.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_APP_EMAIL)
            mInterface?.openIntent(Intent.createChooser(intent, JOINApplication.appContext.getString(R.string.COMMON_choose_email_client)))
        }
    }


    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Workout info
    // -----------------------------------------------------------------------------------------------------------------


    private fun getDetail(listener: OnResponseReceivedListener? = null) {
        // The progress bar is hidden only inside the response callback below.
        mInterface?.showProgressBar(true)

        workoutId?.let { workoutId ->
            val dataProvider = WorkoutsDataProvider()
            dataProvider.getWorkoutDetail(workoutId, object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.showProgressBar(false)

                    // A null response, or a response of another type, counts as a failed load.
                    val workout = responseObject as? Workout
                    if (workout == null) {
                        // The workout could not be loaded
                        var responseCode = 400
                        // A missing error or status code keeps the default 400. Only exactly 403
                        // selects the permission view; for example, a 500 shows the generic error
                        // view.
                        error?.statusCode?.let {
                            responseCode = it
                        }

                        // Check if the user didn't have permissions for this workout and obtained a 403 code
                        if (responseCode == 403) {
                            mInterface?.showPermissionDeniedView()
                        } else {
                            mInterface?.showErrorView()
                        }

                        return
                    }

                    // The field must be set before hydrateBlocks and hydrateGeneralInfo run,
                    // because both read from it.
                    this@WorkoutDetailPresenter.workout = workout

                    this@WorkoutDetailPresenter.hydrateBlocks()
                    mInterface?.hydrateGeneralInfo()

                    // Called on every successful load, but it acts at most once per install.
                    showEditUserDataScreenIfNeeded()

                    // The flag is cleared before the export request, so a later reload does not
                    // export a second time. Wahoo has no branch here because it is exported
                    // directly from the mode dialog.
                    if (userDataHasBeenSent) {
                        userDataHasBeenSent = false
                        when (exportPlatform) {
                            ExportPlatform.GARMIN -> exportToGarmin()
                            ExportPlatform.TRAINING_PEAKS -> exportToTrainingPeaks()
                            else -> {}
                        }
                    }

                    // Called only on success; the failure paths return earlier without notifying
                    // the listener.
                    listener?.responseReceived("", null)
                }
            })
        }
    }

    private fun hydrateBlocks() {
        blocksArray = workout?.blocks
        // The adapter pulls rows through the interface methods, so it has to be told that the
        // backing list changed.
        blocksListAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the edit screen when power and heart rate are 0 (not fulfilled by the user)
     */
    private fun showEditUserDataScreenIfNeeded() {
        // On the first ever display reached from an external entry, this returns without storing
        // the flag, so the edit screen can still appear on a later non-external first display.
        if (!workoutDetailHasBeenShown) {
            if (isFromExternal) {
                return
            }

            // Save that the workout detail and its editing screen have already been shown
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
            sharedPrefs.edit().putBoolean("sharedPreferencesHasWorkoutDetailBeenShown", true).apply()
        } else {
            return
        }

        // Opens only when both power and heart rate are 0.
        if (!hasUserData) {
            openEditUserDataScreen()
        }
    }

    private fun exportScreenshot(screenshot: Bitmap) {
        val uri = FilesUtils.createBitmapSharingUri(screenshot)

        val intent = Intent(Intent.ACTION_SEND)
        intent.action = Intent.ACTION_VIEW
        intent.setDataAndType(uri, "image/*")

        mInterface?.openIntent(Intent.createChooser(intent, null))
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Training Peaks Export
    // -----------------------------------------------------------------------------------------------------------------


    private var exportPlatform: ExportPlatform? = null
    /**
     * Set by the mode dialog and passed to the export APIs as a heart-rate flag. While it is
     * non-null, the refresh receiver treats a broadcast as confirmation of sent data.
     */
    private var workoutExportMode: WorkoutExportMode? = null
    /**
     * Set by the refresh receiver and consumed by onResume and getDetail to start the pending
     * export.
     */
    private var userDataHasBeenSent: Boolean = false
    /**
     * Set by the auth receiver and consumed by onResume, which then opens the mode dialog. It is
     * saved so it survives recreation.
     */
    private var proceedWithAccountExport = false

    private fun exportToTrainingPeaksAction() {
        // The platform is stored before authorisation, so the dialog and the export after the
        // reload still know the target.
        exportPlatform = ExportPlatform.TRAINING_PEAKS

        if (SessionManager.isTrainingPeaksConnected()) {
            showExportModeDialog()
        } else {
            // The auth screen's success broadcast brings the flow back through
            // proceedWithAccountExport in onResume.
            val intent = Intent(JOINApplication.appContext, TrainingPeaksAuthContainerActivity::class.java)
            mInterface?.openIntent(intent)
        }
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Garmin Export
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToGarminAction() {
        // Same pattern as TrainingPeaks, but checked against the Garmin connection.
        exportPlatform = ExportPlatform.GARMIN

        if (SessionManager.isGarminConnected()) {
            showExportModeDialog()
        } else {
            val intent = Intent(JOINApplication.appContext, GarminAuthContainerActivity::class.java)
            mInterface?.openIntent(intent)
        }
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Wahoo Export
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToWahooAction() {
        // No account check is made for Wahoo; the mode choice leads straight to the file export.
        exportPlatform = ExportPlatform.WAHOO
        showExportModeDialog()
    }

    private fun otherExportAction() {
        val link = "https://support.example/hc/en-150/articles/4406891923601"

        // Shows a help article inside the app's web view container.
        val fragment = WebViewContainerFragment.create(link)
        mInterface?.pushToFragment(fragment)
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region User input
    // -----------------------------------------------------------------------------------------------------------------


    private fun updateUserInputExportData() {
        // The review fragment's variant follows the chosen mode, and both variants receive the
        // workout's current power and heart rate.
        val fragment = if (workoutExportMode == WorkoutExportMode.HEART_RATE) AthleticProfileReviewFragment.newHeartRateExportInstance(workout?.power, workout?.heartRate)
        else AthleticProfileReviewFragment.newPowerExportInstance(workout?.power, workout?.heartRate)
        mInterface?.pushToFragment(fragment)
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Export APIs
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToGarmin() {
        mInterface?.showProgressBar(true)

        workoutId?.let { workoutId ->
            val dataProvider = WorkoutsDataProvider()
            // The boolean is true only for heart-rate mode, so a null mode exports as power.
            dataProvider.exportWorkoutToGarmin(workoutId, workoutExportMode == WorkoutExportMode.HEART_RATE, object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.showProgressBar(false)

                    // On error the platform and mode are kept, so the user stays in the same
                    // export context.
                    error?.let {
                        mInterface?.showAlert(null, it.description)
                        return
                    }

                    // A successful export clears all export state, so the next resume or broadcast
                    // behaves normally.
                    proceedWithAccountExport = false
                    exportPlatform = null
                    workoutExportMode = null

                    mInterface?.showSnackbar(JOINApplication.appContext.getString(R.string.WORKOUTS_export_garmin_success), JOINApplication.appContext.getString(R.string.WORKOUTS_export_garmin_success_action_title))
                }
            })
        }
    }

    private fun exportToTrainingPeaks() {
        mInterface?.showProgressBar(true)

        workoutId?.let { workoutId ->
            val dataProvider = WorkoutsDataProvider()
            dataProvider.exportWorkoutToTrainingPeaks(workoutId, workoutExportMode == WorkoutExportMode.HEART_RATE, object : OnResponseReceivedListener {
                override fun responseReceived(responseObject: Any?, error: RestError?) {
                    mInterface?.showProgressBar(false)

                    error?.let {
                        mInterface?.showAlert(null, it.description)
                        return
                    }

                    proceedWithAccountExport = false
                    exportPlatform = null
                    workoutExportMode = null

                    // TrainingPeaks success is reported with an alert instead of a snackbar, so
                    // snackbarActionTapped is never involved.
                    mInterface?.showAlert(
                            JOINApplication.appContext.getString(R.string.WORKOUTS_export_training_peaks_success_alert_title),
                            JOINApplication.appContext.getString(R.string.WORKOUTS_export_training_peaks_success_alert_message))
                }
            })
        }
    }


    // endregion
    // -----------------------------------------------------------------------------------------------------------------


    private fun showExportModeDialog() {
        // Both buttons set the mode and then branch on the platform: Wahoo exports immediately,
        // while the others push the review screen. The dialog is dismissed after that work starts.
        this.mInterface?.getCurrentActivity()?.let {
            val dialog = ExportModeBottomDialog(it)
            dialog.setup({
                workoutExportMode = WorkoutExportMode.POWER
                if (exportPlatform == ExportPlatform.WAHOO) {
                    this.exportToWahoo()
                } else {
                    this.updateUserInputExportData()
                }
                dialog.dismiss()
            }, {
                workoutExportMode = WorkoutExportMode.HEART_RATE
                if (exportPlatform == ExportPlatform.WAHOO) {
                    this.exportToWahoo()
                } else {
                    this.updateUserInputExportData()
                }
                dialog.dismiss()
            })
            dialog.show()
        }
    }


    // -----------------------------------------------------------------------------------------------------------------
    // region Wahoo Export
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToWahoo() {
        mInterface?.showProgressBar(true)

        workoutId?.let { workoutId ->
            val responseListener = exportToFileResponseListener()
            val dataProvider = WorkoutsDataProvider()
            dataProvider.exportWorkoutToWahoo(workoutId, workoutExportMode == WorkoutExportMode.HEART_RATE, responseListener)
        }
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Zwift Export
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToZwift() {
        mInterface?.showProgressBar(true)

        // Zwift sets neither platform nor mode, and the shared listener still clears both on
        // success.
        workoutId?.let { workoutId ->
            val responseListener = exportToFileResponseListener()
            val dataProvider = WorkoutsDataProvider()
            dataProvider.exportWorkoutToZwift(workoutId, responseListener)
        }
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region Common
    // -----------------------------------------------------------------------------------------------------------------


    private fun exportToFileResponseListener(): OnResponseReceivedListener {
        // A new listener is built for each request. On error the mode and platform are left as
        // they were, and on success the snackbar text is the one snackbarActionTapped later
        // matches.
        return object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                mInterface?.showProgressBar(false)

                error?.let {
                    mInterface?.showAlert(null, it.description)
                    return
                }

                workoutExportMode = null
                exportPlatform = null

                mInterface?.showSnackbar(JOINApplication.appContext.getString(R.string.WORKOUTS_export_file_success), JOINApplication.appContext.getString(R.string.WORKOUTS_export_file_success_action_title))
            }
        }
    }


    override fun getWorkoutBlockInfoAtPosition(position: Int): WorkoutBlockViewHolder.CellInfo? {
        // Position 0 is the header, so blocks are offset by one; for example, position 1 reads
        // blocksArray[0]. With 3 blocks, position 3 is flagged as the last item. A null list
        // yields null.
        blocksArray?.get(position - 1)?.let { workoutBlock ->
            val cellInfo = WorkoutBlockViewHolder.CellInfo()
            cellInfo.name = workoutBlock.name
            cellInfo.intervals = workoutBlock.intervals ?: ArrayList()
            cellInfo.repetitions = workoutBlock.numRepetitions
            cellInfo.showExtendedVersion = shouldShowExtendedVersion
            cellInfo.showRealValues = shouldShowRealValues
            cellInfo.isLastItem = (position == getNumBlocks())
            return cellInfo
        }

        return null
    }

    override fun getWorkoutHeaderInfo(): WorkoutDetailHeaderViewHolder.HeaderInfo {
        // A fresh header is built on every call. Missing numbers fall back to 0, and the graph
        // height falls back to 0 px.
        val headerInfo = WorkoutDetailHeaderViewHolder.HeaderInfo()
        headerInfo.name = workout?.name
        headerInfo.description = workout?.description
        headerInfo.duration = workout?.formattedDuration
        headerInfo.intensityIcon = workout?.intensity?.imageResource
        headerInfo.stressIcon = workout?.stress?.imageResource
        headerInfo.graphUrl = workout?.imageUrl
        // graphHeight is the screen width minus the side margin, scaled by
        // GRAPH_HEIGHT_ASPECT_RATIO and truncated. For example, a 1080 px width with a 180 px
        // margin gives 900 × 0.27294686 ≈ 245.6, which becomes 245.
        headerInfo.graphHeightPx = graphHeight ?: 0
        headerInfo.power = workout?.power ?: 0
        headerInfo.heartRate = workout?.heartRate ?: 0
        headerInfo.shouldShowExtendedVersion = shouldShowExtendedVersion
        headerInfo.showRealValues = shouldShowRealValues
        return headerInfo
    }

    /**
     * The header row is not counted here.
     */
    override fun getWorkoutBlocksCount(): Int {
        return blocksArray?.size ?: 0
    }

    /**
     * Also reached from showEditUserDataScreenIfNeeded, so the event is tracked for automatic
     * openings as well as taps.
     */
    override fun openEditUserDataScreen() {
        AnalyticsManager.trackEvent("JOIN_WORKOUTDETAIL_CLICK_Edit")
        val fragment = AthleticProfileReviewFragment.newWorkoutDetailInstance(workout?.power, workout?.heartRate)
        mInterface?.pushToFragment(fragment)
    }

    /**
     * Hook for subclasses, paired with shouldShowChooseWorkoutLayout.
     */
    open fun chooseWorkoutAction() {
        // No-op by default
    }

    override fun onClickExpandAction(isExtendedChecked: Boolean) {
        val showOption = if (isExtendedChecked) "Yes" else "No"
        AnalyticsManager.trackEvent("JOIN_WORKOUTDETAIL_TOGGLE_Show", mapOf("Show" to showOption, "locale" to JOINApplication.locale.language, "workoutId" to workout?.id.toString()))

        // Both the header and the rows read this flag, so the whole list is redrawn.
        shouldShowExtendedVersion = isExtendedChecked
        blocksListAdapter.notifyDataSetChanged()
    }

    override fun onClickValuesFormatSelectorAction(buttonId: Int) {
        // Any button id other than real_values switches to the other value format.
        shouldShowRealValues = buttonId == R.id.real_values

        mInterface?.refreshRecyclerView()
    }

    override fun onClickExplanationAction() {
        AnalyticsManager.trackEvent("JOIN_WORKOUTUSERINPUT_CLICK_Explanation", mapOf("from" to "WorkoutDetail"))
        val fragment = WorkoutExplanationFragment.newInstance(WorkoutExplanationType.WORKOUT_DETAIL_CYCLING)
        mInterface?.pushToFragment(fragment)
    }

    /**
     * The six lambdas are passed by position, so their order decides which button triggers which
     * export. Each one dismisses the dialog after starting its action.
     */
    override fun onClickExportAction() {
        this.mInterface?.getCurrentActivity()?.let {
            val dialog = ExportOptionsBottomDialog(it)
            dialog.setup({
                this.exportToTrainingPeaksAction()
                dialog.dismiss()
            }, {
                this.exportToWahooAction()
                dialog.dismiss()
            }, {
                this.exportToGarminAction()
                dialog.dismiss()
            }, {
                this.exportToZwift()
                dialog.dismiss()
            }, {
                this.generateAndExportScreenshotAction()
                dialog.dismiss()
            }, {
                this.otherExportAction()
                dialog.dismiss()
            })
            dialog.show()
        }
    }

    // endregion
    // -----------------------------------------------------------------------------------------------------------------
    // region State Restoring
    // -----------------------------------------------------------------------------------------------------------------


    override fun saveState(outState: Bundle) {
        // Besides the flags and the id, the workout itself is stored as JSON, so a restored screen
        // can redraw without a network call.
        outState?.putBoolean(SHOULD_SHOW_REAL_VALUES, shouldShowRealValues)
        outState?.putBoolean(SHOULD_SHOW_EXTENDED_KEY, shouldShowExtendedVersion)
        outState?.putBoolean(PROCEED_WITH_ACCOUNT_EXPORT_KEY, proceedWithAccountExport)
        outState?.putBoolean(USER_DATA_SENT_KEY, userDataHasBeenSent)
        workoutId?.let {
            outState?.putInt(WORKOUT_ID_KEY, it)
        }

        var stringWorkout: String? = null
        val serializer: Gson = GsonHelper.buildSerializerGson()
        // If serialization throws, the stored string is null and the restored workout will be
        // null, which makes onResume fetch the workout again.
        try {
            stringWorkout = serializer.toJson(workout)
        } catch (ignored: Exception) {
        }
        outState?.putString(WORKOUT_KEY, stringWorkout)

        // Keys are written only for non-null values. restoreState leaves a field unchanged when
        // its key is absent.
        exportPlatform?.let { outState?.putSerializable(EXPORT_PLATFORM_KEY, it) }
        workoutExportMode?.let { outState?.putSerializable(EXPORT_MODE_KEY, it) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        shouldShowRealValues = savedInstanceState.getBoolean(SHOULD_SHOW_REAL_VALUES)
        shouldShowExtendedVersion = savedInstanceState.getBoolean(SHOULD_SHOW_EXTENDED_KEY)
        proceedWithAccountExport = savedInstanceState.getBoolean(PROCEED_WITH_ACCOUNT_EXPORT_KEY)
        userDataHasBeenSent = savedInstanceState.getBoolean(USER_DATA_SENT_KEY)
        // When the key was not saved, the id falls back to -1 instead of null.
        workoutId = savedInstanceState.getInt(WORKOUT_ID_KEY, -1)

        var stringPlan = savedInstanceState.getString(WORKOUT_KEY, "")
        var workout: Workout? = null
        val deserializer: Gson = GsonHelper.buildDeserializerGson()
        // Any decoding failure leaves the workout null, so onResume takes the fetch path.
        try {
            workout = deserializer.fromJson(stringPlan, Workout::class.java)
        } catch (ignored: Exception) {
        }
        this@WorkoutDetailPresenter.workout = workout

        // The casts mirror the enum types written by saveState.
        savedInstanceState.getSerializable(EXPORT_PLATFORM_KEY)?.let { exportPlatform = it as ExportPlatform }
        savedInstanceState.getSerializable(EXPORT_MODE_KEY)?.let { workoutExportMode = it as WorkoutExportMode }
    }


    // endregion
    // -----------------------------------------------------------------------------------------------------------------


    private var shouldShowExtendedVersion = true

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the header at position 0 and type 0 marks a block row, which matches the
        // one-position offset in getWorkoutBlockInfoAtPosition.
        return if (position == 0) 1 else 0
    }


    private var shouldShowRealValues = true

    /**
     * False here; subclasses that offer chooseWorkoutAction can override it.
     */
    open val shouldShowChooseWorkoutLayout = false


    companion object {
        // -----------------------------------------------------------------------------------------------------------------
        // region Constants
        // -----------------------------------------------------------------------------------------------------------------

        private const val GRAPH_SIDES_MARGIN_DP = 60f
        /**
         * Factor applied to the screen width minus the margin when computing graphHeight.
         */
        private const val GRAPH_HEIGHT_ASPECT_RATIO = 0.27294686f
        /**
         * These keys are shared by saveState and restoreState, and each must stay unique within
         * the Bundle.
         */
        private const val WORKOUT_KEY = "workoutKey"
        private const val WORKOUT_ID_KEY = "workoutIdKey"
        private const val SHOULD_SHOW_EXTENDED_KEY = "extendedKey"
        private const val PROCEED_WITH_ACCOUNT_EXPORT_KEY = "proceedAccountExportKey"
        private const val USER_DATA_SENT_KEY = "userDataKey"
        private const val SHOULD_SHOW_REAL_VALUES = "realValuesKey"
        private const val EXPORT_PLATFORM_KEY = "exportPlatformKey"
        private const val EXPORT_MODE_KEY = "exportModeKey"


        // endregion
        // -----------------------------------------------------------------------------------------------------------------
    }
}
