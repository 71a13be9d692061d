/*
 * Runs the photo-picking screen for a ride: a three-column grid of pictures with full-width header
 * rows, a progress bar, a close button and a select button that starts the upload. A
 * PictureSelectionPresenter does the work. The fragment forwards button actions to it and takes
 * data from it, and it calls back through PictureSelectionInterface for progress, button state and
 * errors. newInstance normally creates the presenter with the ride and the upload listener.
 * Pictures load once storage permission is granted, either right away or in
 * onRequestPermissionsResult.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateNavigationVisibility
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.models.rides.Ride

class PictureSelectionFragment : BaseFragment(), PictureSelectionInterface {
    private var progressBar: ProgressBar? = null
    private var selectButton: Button? = null
    private var presenter: PictureSelectionPresenter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation gives null, an empty View is returned instead and initViews never runs.
        val view = inflater.inflate(R.layout.F1, container, false) ?: return View(activity)
        // This runs only on recreation from saved state with no presenter yet. The rebuilt
        // presenter has no upload listener and no ride, so its state comes only from restoreState.
        if(savedInstanceState != null && presenter == null) {
            presenter = PictureSelectionPresenter(this, null, null)
            presenter?.restoreState(savedInstanceState)
        }
        // This must run after the presenter is restored, because the button state and the grid
        // adapter are both read from it.
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.M6)
        selectButton = view.findViewById(R.id.Lj)
        applyTypeface(view)
        setupRecyclerView(view)
        view.findViewById<ImageButton>(R.id.l0).setOnClickListener({ view -> on_ImageButton_Click(view) })
        selectButton?.setOnClickListener({ view -> on_SelectButton_Click(view) })
        // The button is disabled until the presenter reports a selection, and also when there is
        // no presenter.
        selectButton?.setEnabled(presenter?.hasSelectedPictures() ?: false)
        // When this check fails, loading is left to onRequestPermissionsResult.
        if (PermissionsManager.checkStorageMedia(this, true)) {
            presenter?.reloadPictures()
        }
    }

    private fun applyTypeface(view: View) {
        val title = view.findViewById<TextView>(R.id.ui)
        title.setTypeface(JOINApplication.gothamBookTypeface)
        selectButton?.setTypeface(JOINApplication.gothamBookTypeface)
    }


    private fun on_ImageButton_Click(view: View) {
        presenter?.exitIfNotUploading()
    }

    private fun on_SelectButton_Click(view: View) {
        presenter?.startUpload();
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only request code 112 is handled, and only the first grant result is checked.
        if(requestCode == 112) {
            if(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter?.reloadPictures()
            }
            else {
                activity?.let{
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.B)
                    builder.setMessage(R.string.H)
                    // The dialog cannot be cancelled, so OK is the only way out, and OK pops this
                    // screen because no pictures can be loaded.
                    builder.setCancelable(false)
                    builder.setPositiveButton(R.string.Y0, { dialogInterface, i -> onPermissionDialogOk(dialogInterface, i) } )
                    builder.create().show()
                }
            }
        }
    }

    private fun onPermissionDialogOk(dialog: DialogInterface, which: Int) {
        popBackStack()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        // Presenter state goes into the same Bundle that onCreateView later passes to
        // restoreState.
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Only the view references are dropped. The presenter field stays and is reused when the
        // view is created again.
        progressBar = null
        selectButton = null
        super.onDestroyView()
    }

    override fun showProgress(show: Boolean) {
        if(show)
            progressBar?.visibility = View.VISIBLE
        else
            progressBar?.visibility = View.GONE
        // While progress shows, the button keeps its enabled state but ignores taps. This is
        // separate from setSelectEnabled.
        selectButton?.setClickable(!show)
    }

    override fun setSelectEnabled(enabled: Boolean) {
        selectButton?.setEnabled(enabled)
    }

    override fun showError(message: String?) {
        activity?.let{
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.B)
            // A null message falls back to a generic string resource.
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.D))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.Y0, null)
            builder.create().show()
        }
    }

    /**
     * Exit is allowed when no upload has started, or when there is no presenter.
     */
    fun canExit(): Boolean {
        return !(presenter?.isUploadStarted() ?: false)
    }


    // RecyclerView

    private fun setupRecyclerView(view: View) {
        val layoutManager = GridLayoutManager(getActivity(), 3)
        // Header rows span the full width of the grid
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A span of 3 equals the column count, so a header fills a whole row and each
                // picture takes one of its three cells.
                return if (presenter?.isHeader(position) == true) 3 else 1
            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.gd)
        recyclerView.layoutManager = layoutManager
        // Without a presenter the grid gets no adapter and stays empty.
        recyclerView.adapter = presenter?.getAdapter()
        recyclerView.setHasFixedSize(true)
        // With no item animator, rebound cells redraw in place without change animations.
        recyclerView.itemAnimator = null
    }

    override fun onResume() {
        super.onResume()
        updateNavigationVisibility(this, true)
    }

    companion object {
        fun newInstance(ride: Ride, uploadListener: PhotosUploadedInterface?): PictureSelectionFragment {
            val fragment = PictureSelectionFragment()
            // A fragment made only through its constructor has no presenter until one is restored
            // from saved state.
            fragment.presenter = PictureSelectionPresenter(fragment, uploadListener, ride)
            return fragment
        }
    }
}
