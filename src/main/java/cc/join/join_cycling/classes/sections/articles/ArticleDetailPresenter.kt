/*
 * Runs the article detail screen. It fetches one article by id through the data provider in a
 * coroutine, keeps the result and copies its blocks into a list that the adapter reads through the
 * ArticleDetailAdapterInterface callbacks. Adapter position 0 is the header, and each later
 * position maps to block index position - 1. Only the article id is written to the saved-state
 * bundle, so after a restore onViewCreated fetches the article again. Share intents and the close
 * analytics event are also built here.
 */
package cc.join.join_cycling.classes.sections.articles

import android.content.Intent
import android.os.Bundle
import android.util.Base64

import cc.join.ArticleId
import cc.join.analytics.ArticleEvents
import cc.join.analytics.ArticleKeys
import cc.join.analytics.manager
import cc.join.backend.ApiResponse
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.ArticlesDataProvider
import cc.join.join_cycling.classes.models.articles.ArticleDetail
import cc.join.join_cycling.classes.sections.common.fullScreenImage.FullScreenImageActivity
import cc.join.join_cycling.classes.views.viewHolders.ArticleDetailHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ArticleHTMLBlockViewHolder

import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlin.time.Duration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ArticleDetailPresenter(
    private val view: ArticleDetailInterface,
    private var articleId: ArticleId? = null,
    private val dataProvider: ArticlesDataProvider,
    private val scope: CoroutineScope = MainScope()
) :
    RestorableInterface, ArticleDetailAdapterInterface {
    companion object

    private var articleDetail: ArticleDetail? = null
    private val adapter: ArticleDetailAdapter = ArticleDetailAdapter(this)
    private var blocks: List<ArticleDetail.ArticleBlock> = listOf()

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun hasDetail(): Boolean {
        return articleDetail != null
    }

    private fun loadDetail() {
        // The progress indicator is hidden after every outcome. If articleId is null, no fetch
        // happens but the indicator still toggles on and off.
        scope.launch {
            view.showProgress(true)
            articleId?.let { articleId ->
                when (val response = dataProvider.fetchArticle(articleId)) {
                    is ApiResponse.Exception -> view.showError()
                    is ApiResponse.Failure -> view.showError()
                    is ApiResponse.Success -> {
                        articleDetail = response.data
                        // Blocks must be refreshed before showContent so the adapter already
                        // reports the new rows when the content becomes visible.
                        updateBlocks()
                        view.showContent()
                    }
                }
            }
            view.showProgress(false)
        }
    }

    private fun updateBlocks() {
        // With no loaded detail, or a detail without blocks, the list is empty and only the header
        // row remains.
        blocks = articleDetail?.blocks.orEmpty()
        adapter.notifyDataSetChanged()
    }

    fun getAdapter(): ArticleDetailAdapter {
        return adapter
    }

    fun blockCount(): Int {
        return blocks.count()
    }

    // ArticleDetailAdapterInterface
    override val blockCount: Int
        get() = blockCount()

    override val headerInfo: ArticleDetailHeaderViewHolder.CellInfo
        get() = ArticleDetailHeaderViewHolder.CellInfo().also { info ->
            info.description = articleDetail?.title
            info.imageUrl = articleDetail?.highlightedImageUrl
        }

    /**
     * View types are 2 for the header, 1 for an image and 0 for a paragraph. Positions beyond the
     * blocks fall back to 1. For example, with blocks [Paragraph, Image], positions 0, 1, 2 and 3
     * give 2, 0, 1 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            2
        } else {
            val index = position - 1
            if (index < blocks.count()) {
                when (blocks[index]) {
                    is ArticleDetail.ArticleBlock.Image -> 1
                    is ArticleDetail.ArticleBlock.Paragraph -> 0
                }
            } else 1
        }
    }

    /**
     * The block is cast to Paragraph, so call this only for positions that getItemViewType reports
     * as 0.
     */
    override fun getHtmlCell(position: Int): ArticleHTMLBlockViewHolder.CellInfo? {
        val index = position - 1
        if (index < blocks.count()) {
            val block = blocks[index]
            return ArticleHTMLBlockViewHolder.CellInfo().also { info ->
                info.html = (block as ArticleDetail.ArticleBlock.Paragraph).html
            }
        }
        return null
    }

    /**
     * The block is cast to Image, so call this only for image positions. An index past the end of
     * the list returns null.
     */
    override fun getImageUrl(position: Int): String? {
        val index = position - 1
        return if (index < blocks.count()) {
            val block = blocks[index]
            (block as ArticleDetail.ArticleBlock.Image).imageUrl
        } else null
    }

    override fun onImageClicked(imageUrl: String) {
        // Nothing is launched if the view cannot create the intent.
        val intent = view.createIntent(FullScreenImageActivity::class.java) ?: return

        intent.putExtra("imageURLKey", imageUrl)
        view.startActivityIfResolvable(intent)
    }

    fun shareArticle() {
        articleId?.let { articleId ->
            val str = articleId.value.toString()
            // The id is encoded as decimal text in UTF-8 and then Base64 with flags 0. For
            // example, id 42 becomes "42", which encodes to "NDI=" plus the line break that these
            // flags append. The trim removes that trailing break from the URL.
            val byteArray = str.toByteArray(Charsets.UTF_8)
            val strBase64 = Base64.encodeToString(byteArray, 0)
            var url = "https://app.example/links/articles/$strBase64"
            url = url.trim()

            val shareText = JOINApplication.appContext.getString(R.string.R)
            val message = "$shareText $url"
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.putExtra(Intent.EXTRA_TEXT, message)
            sendIntent.type = "text/plain"
            // A chooser with no title lets the user pick the target app for the plain-text
            // message.
            val shareIntent = Intent.createChooser(sendIntent, null)
            view.startActivityIfResolvable(shareIntent)
        }
    }

    fun close() {
        view.popBackStack()
    }

    // lifecycle
    override fun saveState(outState: Bundle) {
        val articleId = articleId
        if (articleId != null) {
            outState?.putInt("articleIdKey", articleId.value)
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key yields ArticleId(-1) rather than null, so articleId is always non-null
        // after a restore.
        val articleIdInt = savedInstanceState.getInt("articleIdKey", -1)
        articleId = ArticleId(articleIdInt)
    }

    fun onViewCreated() {
        view.setupViews()
        // A detail that is already loaded is reused when only the view was rebuilt, which avoids a
        // second fetch.
        if (!hasDetail()) {
            loadDetail()
        } else {
            updateBlocks()
            view.showContent()
        }
    }

    fun onDestroyView() {
        view.releaseViews()
    }

    fun onResume() {
        view.updateStatusBar()
    }

    fun reload() {
        loadDetail()
    }

    fun trackClose(timeOnPage: Duration, from: ArticleDetailFragment.From) {
        // No event is sent unless an article has loaded.
        val articleDetail = articleDetail ?: return
        // ViewedAt is the current instant truncated to whole seconds in ISO-8601 form.
        // TimeOnPageSec drops fractions, so 90.7 seconds is sent as "90".
        manager.trackEvent(ArticleEvents.CloseArticle, mapOf(
            ArticleKeys.ArticleId to articleDetail.id.value.toString(),
            ArticleKeys.From to from.label,
            ArticleKeys.ViewedAt to Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(),
            ArticleKeys.TimeOnPageSec to timeOnPage.inWholeSeconds.toString()
        ))
    }

}
