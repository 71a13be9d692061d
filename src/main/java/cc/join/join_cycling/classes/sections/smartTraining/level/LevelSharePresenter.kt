/*
 * Holds the training level for the share screen, turns it into display text and animation targets,
 * and runs the share flows. The view calls the getters while populating and forwards lifecycle and
 * click events; the presenter calls back initViews, clearViews and navigation. Sharing opens a
 * bottom sheet when the Instagram package is found, otherwise sends a text message with a level
 * link. The story path checks storage permission, captures the card on a background thread, then
 * saves it and launches the story intent on the main thread.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.utils.FilesUtils
import cc.join.join_cycling.classes.utils.FormatUtils
import java.util.regex.Pattern

/**
 * level is null when rebuilt without a saved value; the getters then give empty text and 0.
 */
class LevelSharePresenter(
    mInterface: LevelShareInterface,
    private var level: Float?
) : RestorableInterface {

    private val view: LevelShareInterface? = mInterface

    companion object {
        /**
         * Each sheet choice performs its share and then dismisses the sheet.
         */
        private fun onInstagramClick(presenter: LevelSharePresenter, bottomSheetDialog: ShareLevelBottomDialog) {
            presenter.shareToInstagram()
            bottomSheetDialog.dismiss()
        }

        private fun onMoreClick(presenter: LevelSharePresenter, bottomSheetDialog: ShareLevelBottomDialog) {
            presenter.shareAsText()
            bottomSheetDialog.dismiss()
        }

        /**
         * Returns early when capture gives null, e.g. an unlaid card, so no intent is sent.
         */
        private fun prepareStoryBitmap(presenter: LevelSharePresenter) {
            val bitmap = presenter.view?.captureBitmap() ?: return

            // Switch to UI thread for launching share intent
            Handler(Looper.getMainLooper()).post {
                launchStory(bitmap,presenter)
            }
        }

        /**
         * Saves the image through FilesUtils and grants the receiving app read access to its URI;
         * if no activity resolves the ADD_TO_STORY action, the y8 string is shown as an error.
         * Nothing happens when the view has no host activity.
         */
        private fun launchStory(bitmap: Bitmap,presenter: LevelSharePresenter) {
            val backgroundAssetUri = FilesUtils.saveBitmapToGallery(bitmap)

            val intent = Intent("com.instagram.share.ADD_TO_STORY").apply {
                setDataAndType(backgroundAssetUri, "image/jpeg")
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            val activity = presenter.view?.getHostActivity()
            if (activity != null) {
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, 0)
                } else {
                    presenter.view?.showError(JOINApplication.getAppContext().getString(R.string.y8))
                }
            }
        }
    }

    // Data access methods

    fun getLevelText(): SpannableString {
        // The level is formatted with one decimal, then formatLevelText shrinks the part from the
        // separator on.
        if (level != null) {
            val levelInEuropeString = FormatUtils.formatDecimal(level!!,1)
            return formatLevelText(levelInEuropeString)
        } else {
            return SpannableString("")
        }
    }

    fun getLevelLabel(): SpannableString {
        return getLevelText()
    }

    /**
     * Doubles the level and truncates toward zero: 3.5 gives 7, 2.74 gives 5, null gives 0.
     */
    fun getLevelValue(): Int {
        return ((level?.toFloat() ?: 0f) * 2).toInt()
    }

    /**
     * Scales the value by 100, so 7 becomes 700 on the drawable level range.
     */
    fun getLevelProgress(): Int {
        return getLevelValue() * 100
    }

    /**
     * Finds the first comma or dot and applies a 14 dp size from it to the end, so in a formatted
     * "3,5" the separator and 5 are smaller; text without a separator is returned unstyled.
     */
    private fun formatLevelText(value: String): SpannableString {
        val pattern = Pattern.compile("[,.]")
        val matcher = pattern.matcher(value)

        if (matcher.find()) {
            val floatingPart = SpannableString(value)
            floatingPart.setSpan(
                AbsoluteSizeSpan(DimensionsUtils.dpToPx(14f)),
                matcher.start(),
                value.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return floatingPart
        } else {
            return SpannableString(value)
        }
    }

    // Action methods

    fun goBack() {
        view?.popBackStack()
    }

    fun onDestroyView() {
        view?.clearViews()
    }

    // Lifecycle methods

    fun onResume() {
        view?.applyDarkStatusBar()
    }
    override fun restoreState(savedInstanceState: Bundle) {
        // getFloat returns 0f when the key is absent, so an absent key restores a null level instead.
        level = if (savedInstanceState.containsKey("currentLevelKey")) savedInstanceState.getFloat("currentLevelKey") else null
    }

    fun onViewReady() {
        view?.initViews()
    }

    /**
     * Writing nothing for a null level lets restoreState read it back as null.
     */
    override fun saveState(state: Bundle) {
        level?.let {
            state.putFloat("currentLevelKey", it)
        }
    }

    // MARK: - Share Actions

    fun onShareClicked() {
        // Falls back to plain text sharing when the Instagram package is missing or the lookup
        // fails.
        if (isInstagramInstalled()) {
            showShareDialog()
        } else {
            shareAsText()
        }
    }

    /**
     * getPackageInfo throws for an absent package, which the catch turns into false; no host
     * activity also gives false.
     */
    private fun isInstagramInstalled(): Boolean {
        return try {
            val packageInfo = view?.getHostActivity()?.packageManager?.getPackageInfo("com.instagram.android", 0)
            packageInfo != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The listeners capture both this presenter and the dialog, so each choice can dismiss the
     * sheet after acting.
     */
    private fun showShareDialog() {
        val activity = view?.getHostActivity()
        if (activity != null) {
            val bottomSheetDialog = ShareLevelBottomDialog(activity)
            bottomSheetDialog.setupContent(
                onShareInstagramStoryClickListener = { onInstagramClick(this, bottomSheetDialog) },
                onMoreClickListener = { onMoreClick(this, bottomSheetDialog) }
            )
            bottomSheetDialog.show()
        }
    }

    /**
     * Does nothing unless the view supplies a fragment and PermissionsManager's storage check
     * passes.
     */
    private fun shareToInstagram() {
        val fragment = view?.getFragment()
        if (fragment != null && PermissionsManager.checkStoragePermission(fragment, true)) {

            // Execute bitmap generation in background thread
            AsyncTask.execute { prepareStoryBitmap(this@LevelSharePresenter) }
        }
    }

    /**
     * Commas become dots, so a level shown as "3,5" appears in the link as 3.5; toString drops the
     * size span. The message is the z8 string, a space and the link, offered through a system
     * chooser.
     */
    private fun shareAsText() {
        val level = getLevelText().toString().replace(",",".")
        val shareUrl = "https://app.levelshare.example/level.html?level=%s".format(level)

        val message = JOINApplication.getAppContext().getString(R.string.z8) + " " + shareUrl
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }

        view?.let {
            val chooser = Intent.createChooser(sendIntent, null)
            it.startActivityIfResolvable(chooser)
        }
    }
}
