package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import android.os.Bundle
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersListPresenter

internal class RidePhotoLikersPresenter : UsersListPresenter {

    private var pictureId: Int? = null

    private val titleText: String = JOINApplication.getAppContext().getString(R.string.photo_likers)
    private val emptySubtitle = ""
    private val emptyDetail = ""

    constructor(view: UsersListInterface, pictureId: Int? = null) : super(view) {
        this.pictureId = pictureId
    }

    /**
     * With no pictureId, no request is made and listener is never called.
     */
    override fun requestPage(page: Int, listener: OnResponseReceivedListener) {
        pictureId?.let {
            PhotosDataProvider().getPhotoLikers(it, page, listener)
        }
    }

    override val title: String?
        get() = titleText

    companion object

    public override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)

        // as? Int yields null when the key is absent, so a bundle saved without an id leaves
        // requestPage doing nothing.
        pictureId = savedInstanceState.get("pictureIdKey") as? Int
    }

    public override fun saveState(bundle: Bundle) {

        // The id is written only when set, which matches restoreState reading a missing key as
        // null.
        pictureId?.let {
            bundle?.putInt("pictureIdKey", it)
        }

        super.saveState(bundle)

    }
}
