/*
 * Keeps typed, final references to the views of the profile screen, so calling code reaches each
 * widget by field rather than by lookup. The private constructor accepts the root RelativeLayout
 * and fifty-five child views and assigns each once. getRoot returns that root as ViewBinding
 * requires. The fields mix stock platform widgets with the project's own view classes, such as the
 * refresh, slider, thumbnail and figures views, and with androidx's NestedScrollView. Each is
 * declared with its concrete class so callers need no casts, and no field changes after
 * construction.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout;
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;
import cc.join.join_cycling.classes.views.relevantFiguresView.RelevantFiguresView;

/**
 * Final, with no behaviour beyond holding the references and returning the root.
 */
public final class FragmentProfileBinding implements ViewBinding {

    /**
     * Private and returned by getRoot; a plain RelativeLayout, separate from the
     * RelativeLayoutWithStatus held in statusLayout.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ImageView coverImage;

    @NonNull public final ShadeImageButton settingsButton;

    /**
     * First of two RelevantFiguresView fields, with bottomFiguresView as the other; both share a
     * class, so each must be updated through its own field.
     */
    @NonNull public final RelevantFiguresView figuresView;

    @NonNull public final ShadeImageButton shareButton;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final TextView nameText;

    @NonNull public final RelativeLayout avatarLayout;

    /**
     * A plain View, like the several divider fields below; since all share the View type, only the
     * field name separates them at a call site.
     */
    @NonNull public final View avatarOverlay;

    @NonNull public final RelativeLayout infoLayout;

    @NonNull public final TextView locationText;

    /**
     * Declared as RoundedThumbnailView, the project's own class, so callers get that type
     * directly.
     */
    @NonNull public final RoundedThumbnailView thumbnailView;

    @NonNull public final RelativeLayout statsLayout;

    @NonNull public final TextView followersText;

    @NonNull public final TextView followingText;

    @NonNull public final Button followButton;

    @NonNull public final RelativeLayout badgesLayout;

    @NonNull public final TextView badgesText;

    /**
     * A ShadeRelativeLayout, one of two with goalsLayout, typed by the project's class rather than
     * a stock layout.
     */
    @NonNull public final ShadeRelativeLayout recentLayout;

    @NonNull public final TextView recentText;

    @NonNull public final TextView recentDateText;

    @NonNull public final ShadeRelativeLayout goalsLayout;

    @NonNull public final TextView goalsText;

    /**
     * A platform ProgressBar, so callers set its value with setProgress and its range with setMax.
     */
    @NonNull public final ProgressBar goalsProgressBar;

    @NonNull public final Button editButton;

    @NonNull public final RelativeLayout historyLayout;

    @NonNull public final TextView historyText;

    @NonNull public final RelativeLayout trophyLayout;

    @NonNull public final Button moreButton;

    /**
     * A HorizontalSliderView, one of the project's custom controls; sliderTitleText and
     * sliderLayout are separate views held in their own fields.
     */
    @NonNull public final HorizontalSliderView sliderView;

    @NonNull public final TextView sliderTitleText;

    @NonNull public final RelativeLayout sliderLayout;

    @NonNull public final RelativeLayout chartLayout;

    @NonNull public final RelativeLayout summaryLayout;

    @NonNull public final TextView summaryText;

    @NonNull public final View summaryDivider;

    @NonNull public final RelativeLayout contentLayout;

    /**
     * The status-aware layout sits here, inside the tree, not at the root, so status work goes
     * through this field.
     */
    @NonNull public final RelativeLayoutWithStatus statusLayout;

    /**
     * A FrameLayout, typed so callers can add and remove child views on it without a cast.
     */
    @NonNull public final FrameLayout frameContainer;

    @NonNull public final ImageView emptyImage;

    @NonNull public final View emptyDivider;

    @NonNull public final RelativeLayout emptyLayout;

    @NonNull public final TextView emptyTitleText;

    @NonNull public final TextView emptySubtitleText;

    @NonNull public final RelativeLayout refreshLayout;

    @NonNull public final TextView refreshText;

    @NonNull public final View refreshDivider;

    /**
     * A WheelRefreshLayout from the project's custom controls, kept apart from refreshLayout,
     * which is a plain RelativeLayout.
     */
    @NonNull public final WheelRefreshLayout wheelRefreshLayout;

    @NonNull public final Button retryButton;

    /**
     * androidx's NestedScrollView, which can act as both parent and child in nested scrolling; it
     * is typed so callers can scroll it directly.
     */
    @NonNull public final NestedScrollView nestedScrollView;

    @NonNull public final View scrollDivider;

    @NonNull public final ShadeImageButton menuButton;

    @NonNull public final View footerDivider;

    @NonNull public final RelativeLayout footerLayout;

    @NonNull public final View bottomDivider;

    @NonNull public final RelevantFiguresView bottomFiguresView;

    private FragmentProfileBinding(
        @NonNull RelativeLayout rootView,
        @NonNull ImageView coverImage,
        @NonNull ShadeImageButton settingsButton,
        @NonNull RelevantFiguresView figuresView,
        @NonNull ShadeImageButton shareButton,
        @NonNull RelativeLayout headerLayout,
        @NonNull TextView nameText,
        @NonNull RelativeLayout avatarLayout,
        @NonNull View avatarOverlay,
        @NonNull RelativeLayout infoLayout,
        @NonNull TextView locationText,
        @NonNull RoundedThumbnailView thumbnailView,
        @NonNull RelativeLayout statsLayout,
        @NonNull TextView followersText,
        @NonNull TextView followingText,
        @NonNull Button followButton,
        @NonNull RelativeLayout badgesLayout,
        @NonNull TextView badgesText,
        @NonNull ShadeRelativeLayout recentLayout,
        @NonNull TextView recentText,
        @NonNull TextView recentDateText,
        @NonNull ShadeRelativeLayout goalsLayout,
        @NonNull TextView goalsText,
        @NonNull ProgressBar goalsProgressBar,
        @NonNull Button editButton,
        @NonNull RelativeLayout historyLayout,
        @NonNull TextView historyText,
        @NonNull RelativeLayout trophyLayout,
        @NonNull Button moreButton,
        @NonNull HorizontalSliderView sliderView,
        @NonNull TextView sliderTitleText,
        @NonNull RelativeLayout sliderLayout,
        @NonNull RelativeLayout chartLayout,
        @NonNull RelativeLayout summaryLayout,
        @NonNull TextView summaryText,
        @NonNull View summaryDivider,
        @NonNull RelativeLayout contentLayout,
        @NonNull RelativeLayoutWithStatus statusLayout,
        @NonNull FrameLayout frameContainer,
        @NonNull ImageView emptyImage,
        @NonNull View emptyDivider,
        @NonNull RelativeLayout emptyLayout,
        @NonNull TextView emptyTitleText,
        @NonNull TextView emptySubtitleText,
        @NonNull RelativeLayout refreshLayout,
        @NonNull TextView refreshText,
        @NonNull View refreshDivider,
        @NonNull WheelRefreshLayout wheelRefreshLayout,
        @NonNull Button retryButton,
        @NonNull NestedScrollView nestedScrollView,
        @NonNull View scrollDivider,
        @NonNull ShadeImageButton menuButton,
        @NonNull View footerDivider,
        @NonNull RelativeLayout footerLayout,
        @NonNull View bottomDivider,
        @NonNull RelevantFiguresView bottomFiguresView) {
        // Copies each argument to the field of the same name in parameter order. The list has
        // seven View parameters, such as summaryDivider, emptyDivider and scrollDivider, and two
        // RelevantFiguresViews. Swapping arguments at a call site would therefore still compile
        // and bind the wrong views.
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.settingsButton = settingsButton;
        this.figuresView = figuresView;
        this.shareButton = shareButton;
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.avatarLayout = avatarLayout;
        this.avatarOverlay = avatarOverlay;
        this.infoLayout = infoLayout;
        this.locationText = locationText;
        this.thumbnailView = thumbnailView;
        this.statsLayout = statsLayout;
        this.followersText = followersText;
        this.followingText = followingText;
        this.followButton = followButton;
        this.badgesLayout = badgesLayout;
        this.badgesText = badgesText;
        this.recentLayout = recentLayout;
        this.recentText = recentText;
        this.recentDateText = recentDateText;
        this.goalsLayout = goalsLayout;
        this.goalsText = goalsText;
        this.goalsProgressBar = goalsProgressBar;
        this.editButton = editButton;
        this.historyLayout = historyLayout;
        this.historyText = historyText;
        this.trophyLayout = trophyLayout;
        this.moreButton = moreButton;
        this.sliderView = sliderView;
        this.sliderTitleText = sliderTitleText;
        this.sliderLayout = sliderLayout;
        this.chartLayout = chartLayout;
        this.summaryLayout = summaryLayout;
        this.summaryText = summaryText;
        this.summaryDivider = summaryDivider;
        this.contentLayout = contentLayout;
        this.statusLayout = statusLayout;
        this.frameContainer = frameContainer;
        this.emptyImage = emptyImage;
        this.emptyDivider = emptyDivider;
        this.emptyLayout = emptyLayout;
        this.emptyTitleText = emptyTitleText;
        this.emptySubtitleText = emptySubtitleText;
        this.refreshLayout = refreshLayout;
        this.refreshText = refreshText;
        this.refreshDivider = refreshDivider;
        this.wheelRefreshLayout = wheelRefreshLayout;
        this.retryButton = retryButton;
        this.nestedScrollView = nestedScrollView;
        this.scrollDivider = scrollDivider;
        this.menuButton = menuButton;
        this.footerDivider = footerDivider;
        this.footerLayout = footerLayout;
        this.bottomDivider = bottomDivider;
        this.bottomFiguresView = bottomFiguresView;
    }

    /**
     * Overrides ViewBinding's View-returning getRoot with the narrower RelativeLayout type, so
     * callers need no cast.
     */
    @Override @NonNull public RelativeLayout getRoot() {
        return rootView;
    }
}
