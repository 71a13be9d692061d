/*
 * Pages a ride's photos into a list adapter, with each subclass fetching one page through
 * fetchPage. The fields total, page, loading and photos are shared by every path:
 * requestRidePhotos checks them to skip duplicate or exhausted loads, shows a null placeholder row
 * while a later page loads, and onPhotosLoaded appends the results and advances page. Like and
 * unlike update a photo in place after the server answers. A local broadcast reloads from page one
 * when a listed photo belongs to the current user. Paging state and the list round-trip through a
 * Bundle as JSON.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.PhotosDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.photo.Photo
import cc.join.join_cycling.classes.models.photo.RidePhoto
import cc.join.join_cycling.classes.sections.common.fullScreenImage.FullScreenImageActivity

abstract class RidePhotosPresenter(protected val view: RidePhotosListInterface?) :
    RestorableInterface, RidePhotosAdapterInterface {

    companion object {
        private const val TOTAL_KEY = "totalKey"
        private const val PAGE_KEY = "pageKey"
        private const val PHOTOS_KEY = "picturesKey"
    }

    //Photos.
    private var total: Int? = null
    private var loading = false
    private var page = 1
    /**
     * Null entries are the loading-footer placeholder row, and getItem hands them out as null.
     */
    private var photos: MutableList<RidePhoto?> = mutableListOf()
    internal val adapter: RidePhotosAdapter = RidePhotosAdapter(this)

    //Receiver.
    private val userEditedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Returns early unless some listed photo's user is the current session user.
            photos.find { it?.user != null && it.user!!.id == DefaultSessionManager.currentUserId }
                ?: return
            resetPaging()
            requestRidePhotos(true)
        }
    }

    /**
     * Registered on construction, so unregister must be called, or LocalBroadcastManager keeps
     * holding the receiver and, through it, this presenter.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(userEditedReceiver, IntentFilter("userEditedLB"))
    }

    /**
     * The listener must get a Pair of total and page items on success; any other data shows the
     * error screen and sets total to 0.
     */
    abstract fun fetchPage(page: Int, listener: OnResponseReceivedListener)

    //Paging
    fun requestRidePhotos(pullToRefresh: Boolean = false) {
        // Parsed as (all loaded and not refreshing) or loading, so a request in flight blocks even
        // a refresh. An unknown total counts as 1: an empty adapter gives 0 >= 1, which is false,
        // so the first page loads.
        if (this.adapter.itemCount >= (this.total ?: 1) && !pullToRefresh || this.loading) {
            this.view?.hideLoading()
            return
        }
        if (pullToRefresh) {
            resetPaging()
        }
        loading = true
        // Only later pages get the footer row; the first page relies on the view's own loading
        // indicator.
        if (this.page > 1) updateLoadingItem(true)
        fetchPage(page, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                // Clearing waits for the response, so the old list stays visible during a refresh.
                if (pullToRefresh) {
                    photos.clear()
                    adapter.notifyDataSetChanged()
                }
                view?.hideLoading()
                // page still holds the requested page here, because onPhotosLoaded increments it
                // only later, so this removes the footer added before the fetch.
                if (page > 1) updateLoadingItem(false)
                (data as? Pair<Int, Array<RidePhoto>>)?.let { pair ->
                    onPhotosLoaded(pair.first, pair.second)
                } ?: run {
                    view?.showContent(
                        showEmptyScreen = true,
                        title = JOINApplication.getAppContext().getString(R.string.C),
                        message = JOINApplication.getAppContext().getString(R.string.Z1),
                        showAction = true
                    )
                    setLoading(false)
                    // With total 0, itemCount >= 0 always holds, so further non-refresh requests
                    // stop until a pull-to-refresh.
                    total = 0
                }
            }
        })
    }

    /**
     * Removal assumes the last element is the placeholder. After removeAt, photos.size equals the
     * removed index.
     */
    private fun updateLoadingItem(showLoadingItem: Boolean) {
        if (showLoadingItem) {
            photos.add(null)
            adapter.notifyItemInserted(photos.size - 1)
        } else if (photos.size > 0) {
            photos.removeAt(photos.size - 1)
            adapter.notifyItemRemoved(photos.size)
        }
    }

    fun refresh() {
        view?.showProgress(true)
        requestRidePhotos(true)
    }

    private fun onPhotosLoaded(total: Int, photos: Array<RidePhoto>) {
        this.loading = false
        // page now names the next page to fetch.
        this.page++
        this.total = total
        this.photos.addAll(photos)
        // page 2 means the first page just arrived, so the whole set is redrawn. Otherwise the new
        // range goes at the old end: 20 existing plus 20 new inserts at 20, count 20.
        if (this.page == 2) adapter.notifyDataSetChanged() else adapter.notifyItemRangeInserted(
            this.photos.size - photos.size,
            photos.size
        )
        this.view?.showContent(
            showEmptyScreen = this.total == 0,
            title = JOINApplication.getAppContext().getString(R.string.m6),
            message = JOINApplication.getAppContext().getString(R.string.l6),
            showAction = false
        )
    }

    /**
     * Leaves photos and loading untouched; the list is cleared when the refresh response arrives.
     */
    private fun resetPaging() {
        total = null
        page = 1
    }

    //Liking.
    private fun likePhoto(photo: Photo, position: Int) {
        PhotosDataProvider().like(photo.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                if (data == null) view?.showError(error?.description) else {
                    photo.isLiked = 1
                    photo.numLikers = (photo.numLikers ?: 0) + 1
                }
                // Runs on failure as well, so the row redraws with its unchanged state.
                this@RidePhotosPresenter.adapter.notifyItemChanged(position)
            }
        })
    }

    private fun unlikePhoto(photo: Photo, position: Int) {
        PhotosDataProvider().unlike(photo.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, error: RestError?) {
                if (data == null) view?.showError(error?.description) else {
                    photo.isLiked = 0
                    // Defaults to 1, so a missing count ends at 0 rather than -1.
                    photo.numLikers = (photo.numLikers ?: 1) - 1
                }
                this@RidePhotosPresenter.adapter.notifyItemChanged(position)
            }
        })
    }

    //RidePhotosAdapterInterface.
    override fun onItemClicked(position: Int) {
        val photo = getItem(position)
        val intent = view?.createIntent(FullScreenImageActivity::class.java)
        // getItem also yields null for the loading placeholder row.
        if (photo == null || intent == null) return
        intent.putExtra("imageURLKey", photo.getBigUrl())
        view?.startActivityIfResolvable(intent)
    }

    override fun onLikeClicked(position: Int) {
        val ridePhoto = getItem(position) ?: return
        // Any value other than exactly 1, null included, counts as not liked.
        if (ridePhoto.isLiked == null || ridePhoto.isLiked != 1) likePhoto(
            ridePhoto,
            position
        ) else unlikePhoto(ridePhoto, position)
    }

    override fun getPhotoCount(): Int = photos.size

    override fun getItem(position: Int): RidePhoto? {
        return if (position >= photos.size) null else photos[position]
    }

    //RestorableInterface.
    override fun restoreState(savedInstanceState: Bundle) {
        // An unsaved total restores as null, so paging can still start.
        total = if (savedInstanceState.containsKey(TOTAL_KEY)) savedInstanceState.getInt(TOTAL_KEY) else null
        page = savedInstanceState.getInt(PAGE_KEY, 1)
        var arrayPhotos: Array<RidePhoto>? = null
        val gson = GsonHelper.buildDeserializerGson()
        try {
            // Gson may throw on bad input or return null; either way the current list is kept.
            arrayPhotos = gson.fromJson(
                savedInstanceState.getString(PHOTOS_KEY, ""),
                Array<RidePhoto>::class.java
            )
        } catch (e: Exception) {
            // Unparseable state keeps the current list.
        }
        if (arrayPhotos != null) {
            // Replaces the list wholesale; the loading flag is not restored.
            photos = arrayPhotos.toMutableList<RidePhoto?>()
            this.adapter.notifyDataSetChanged()
        }
    }

    override fun saveState(outState: Bundle) {
        // total is written only when known, so restoreState can bring back null.
        if (total != null) outState?.putInt(TOTAL_KEY, total!!)
        outState?.putInt(PAGE_KEY, page)
        var arrayPhotos: String? = null
        val gson = GsonHelper.buildSerializerGson()
        try {
            arrayPhotos = gson.toJson(photos)
        } catch (e: Exception) {
            // Photos are simply not saved when serialization fails.
        }
        if (arrayPhotos != null) outState?.putString(PHOTOS_KEY, arrayPhotos)
    }

    //Util.
    fun dismiss() {
        view?.popBackStack()
    }

    fun hasPhotos(): Boolean {
        // True only once a total is known, after a page loads or state is restored, and the list
        // is non-empty.
        return total != null && photos.size > 0
    }

    /**
     * Lets subclasses clear the in-flight flag.
     */
    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    open fun unregister() {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).unregisterReceiver(userEditedReceiver)
    }
}
