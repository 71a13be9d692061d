/*
 * Shows one image, loaded by URL with Coil, in a zoomable view, and lets the user toggle an
 * immersive mode or share the picture. FullScreenImagePresenter reads the URL from the launch
 * extras or from saved state before the views are bound, and the image request then uses it. On
 * load success the drawable is shown and its bitmap is handed to the presenter; the share button
 * does nothing until then. Sharing disables the button and shows the spinner, and onResume undoes
 * both when the screen returns.
 */
package cc.join.join_cycling.classes.sections.common.fullScreenImage

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.WindowInsetsControllerCompat
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.zoomImageView.ZoomImageView
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.logging.logger
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

class FullScreenImageActivity: BaseActivity(), FullScreenImageInterface {
    companion object

    private var progressBar: ProgressBar? = null
    private var imageView: ZoomImageView? = null
    private var controlsLayout: RelativeLayout? = null
    /**
     * True while the navigation bar and controls are hidden; each tap on the image flips it.
     */
    private var fullScreen = false
    /**
     * Created with this activity as its view, so the share task can call back into startIntent.
     */
    private var presenter = FullScreenImagePresenter(this)
    private var shareButton: ImageButton? = null

    /**
     * Lazy so the window is not read during construction, before the activity has one.
     */
    private val windowInsetsController by lazy {
        WindowInsetsControllerCompat(window, window.decorView)
    }

    override val coordinatorLayout: CoordinatorLayout
        get() = findViewById(R.id.se)

    /**
     * No fragments are hosted here, so there is never a current one.
     */
    override fun getCurrentFragment(): BaseFragment? =
        null

    /**
     * Leaves only the stable-layout flag, which brings back the navigation bar that hideSystemUi
     * removed.
     */
    private fun showSystemUi() {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    private fun hideSystemUi() {
        window.decorView.apply {
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Hide the nav bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Keep the nav bar hidden while the user interacts with the content
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun startIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g)
        // Saved state wins over the launch extras, so a recreated screen keeps the URL it already
        // had; both paths read the same key through restoreState.
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState)
        } else {
            intent.extras?.let {
                presenter.restoreState(it)
            }
        }

        // Must follow restoreState, since bindViews ends by loading presenter.imageUrl.
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarColor()
        // Undoes what shareClickListener set, so after returning from the share chooser the button
        // works again and the spinner is gone.
        shareButton?.isClickable = true
        progressBar?.visibility = View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        presenter.restoreState(savedInstanceState)
    }

    private fun applyStatusBarColor() {
        window.statusBarColor = Color.BLACK
        windowInsetsController.isAppearanceLightStatusBars = false
    }

    private fun bindViews() {
        imageView = findViewById(R.id.X5)
        controlsLayout = findViewById(R.id.Pf)
        shareButton = findViewById(R.id.f)
        progressBar = findViewById(R.id.ie)

        imageView?.setOnClickListener(imageClickListener)
        findViewById<ImageButton>(R.id.i0).setOnClickListener(::onBackClick)
        shareButton?.setOnClickListener(shareClickListener)

        loadImage()
    }

    private fun loadImage() {
        val request = ImageRequest.Builder(this@FullScreenImageActivity)
            .data(presenter.imageUrl)
            .target(object : Target {
                override fun onError(errorDrawable: Drawable?) {
                   // Failure is only logged; no bitmap is stored, so sharing stays inert.
                   logger.logDebug("FullScreenImageActivity", "Failed to load bitmap $errorDrawable")
                }

                override fun onStart(placeholderDrawable: Drawable?) {}

                // The bitmap kept here is the only one shareImage uses.
                override fun onSuccess(result: Drawable) {
                    imageView?.setImageDrawable(result)
                    presenter.bitmap = result.toBitmap()
                }
            })
            .crossfade(true)
            .build()
        Coil.imageLoader(this@FullScreenImageActivity).enqueue(request)
    }

    /**
     * Each tap flips fullScreen, then hides the navigation bar and controls together or restores
     * both.
     */
    private val imageClickListener = OnClickListener {
        fullScreen = !fullScreen

        if (fullScreen) {
            hideSystemUi()
            controlsLayout?.visibility = View.GONE
        } else {
            showSystemUi()
            controlsLayout?.visibility = View.VISIBLE
        }
    }
    private val shareClickListener = OnClickListener {
        // If there is no bitmap yet or the check returns false, nothing changes and the button stays clickable.
        if (presenter.bitmap != null && PermissionsManager.checkActivityStoragePermission(this@FullScreenImageActivity, true)) {
            shareButton?.isClickable = false
            progressBar?.visibility = View.VISIBLE

            presenter.shareImage()
        }
    }
    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }
}
