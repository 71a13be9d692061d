/*
 * Collects typed, final references to the views of the level-share screen, so calling code can
 * work with them without repeated lookups. The private constructor takes the root RelativeLayout
 * and forty-one child views and stores each in a field. getRoot returns the root as the
 * ViewBinding interface requires. Beneath the root, two fields hold the project's status and
 * navigation layout classes and two hold ShadeImageButtons. Each reference is set once and never
 * changed.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithNavigation;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

/**
 * Final; all of its state is the root and the public view fields set in the constructor.
 */
public final class FragmentLevelShareBinding implements ViewBinding {

    /**
     * Held privately and reached through getRoot; it is a plain RelativeLayout, distinct from
     * statusLayout and navigationLayout further down.
     */
    @NonNull private final RelativeLayout rootView;

    /**
     * One of two ShadeImageButton fields, the other being menuButton; both have the same type, so
     * only the field tells them apart.
     */
    @NonNull public final ShadeImageButton backButton;

    @NonNull public final ImageView logoImage;

    @NonNull public final RelativeLayout previewLayout;

    @NonNull public final RelativeLayout cardLayout;

    @NonNull public final TextView levelNameText;

    @NonNull public final TextView levelValueText;

    @NonNull public final LinearLayout statsLayout;

    /**
     * One of several ImageView fields, together with logoImage, trophyImage, starImage, medalImage
     * and the three icon fields below; each refers to a different view.
     */
    @NonNull public final ImageView badgeImage;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final TextView dateText;

    @NonNull public final TextView durationText;

    @NonNull public final LinearLayout footerLayout;

    @NonNull public final RelativeLayout rankLayout;

    @NonNull public final TextView rankText;

    @NonNull public final RelativeLayout trophyLayout;

    @NonNull public final ImageView trophyImage;

    @NonNull public final ImageView starImage;

    @NonNull public final ImageView medalImage;

    @NonNull public final RelativeLayout leftLayout;

    @NonNull public final RelativeLayout rightLayout;

    @NonNull public final TextView distanceText;

    @NonNull public final RelativeLayout speedLayout;

    @NonNull public final TextView speedText;

    @NonNull public final LinearLayout detailsLayout;

    @NonNull public final TextView elevationText;

    /**
     * Typed as ScrollView, so callers can scroll the content directly through this field.
     */
    @NonNull public final ScrollView scrollView;

    @NonNull public final RelativeLayout contentLayout;

    @NonNull public final TextView captionText;

    @NonNull public final RelativeLayout chartLayout;

    @NonNull public final ImageView shareIcon;

    @NonNull public final ImageView facebookIcon;

    @NonNull public final ImageView twitterIcon;

    @NonNull public final RelativeLayout bottomLayout;

    @NonNull public final TextView hintText;

    /**
     * The status-aware RelativeLayoutWithStatus sits inside the tree here, not at its root, so
     * status handling goes through this field rather than getRoot.
     */
    @NonNull public final RelativeLayoutWithStatus statusLayout;

    @NonNull public final RelativeLayout overlayLayout;

    @NonNull public final TextView noteText;

    @NonNull public final LinearLayout buttonLayout;

    @NonNull public final TextView actionText;

    /**
     * A RelativeLayoutWithNavigation, held apart from statusLayout; the two are different custom
     * classes and different views.
     */
    @NonNull public final RelativeLayoutWithNavigation navigationLayout;

    @NonNull public final ShadeImageButton menuButton;

    private FragmentLevelShareBinding(
        @NonNull RelativeLayout rootView,
        @NonNull ShadeImageButton backButton,
        @NonNull ImageView logoImage,
        @NonNull RelativeLayout previewLayout,
        @NonNull RelativeLayout cardLayout,
        @NonNull TextView levelNameText,
        @NonNull TextView levelValueText,
        @NonNull LinearLayout statsLayout,
        @NonNull ImageView badgeImage,
        @NonNull RelativeLayout headerLayout,
        @NonNull TextView dateText,
        @NonNull TextView durationText,
        @NonNull LinearLayout footerLayout,
        @NonNull RelativeLayout rankLayout,
        @NonNull TextView rankText,
        @NonNull RelativeLayout trophyLayout,
        @NonNull ImageView trophyImage,
        @NonNull ImageView starImage,
        @NonNull ImageView medalImage,
        @NonNull RelativeLayout leftLayout,
        @NonNull RelativeLayout rightLayout,
        @NonNull TextView distanceText,
        @NonNull RelativeLayout speedLayout,
        @NonNull TextView speedText,
        @NonNull LinearLayout detailsLayout,
        @NonNull TextView elevationText,
        @NonNull ScrollView scrollView,
        @NonNull RelativeLayout contentLayout,
        @NonNull TextView captionText,
        @NonNull RelativeLayout chartLayout,
        @NonNull ImageView shareIcon,
        @NonNull ImageView facebookIcon,
        @NonNull ImageView twitterIcon,
        @NonNull RelativeLayout bottomLayout,
        @NonNull TextView hintText,
        @NonNull RelativeLayoutWithStatus statusLayout,
        @NonNull RelativeLayout overlayLayout,
        @NonNull TextView noteText,
        @NonNull LinearLayout buttonLayout,
        @NonNull TextView actionText,
        @NonNull RelativeLayoutWithNavigation navigationLayout,
        @NonNull ShadeImageButton menuButton) {
        // Each parameter is copied to the field of the same name, in order. Adjacent parameters
        // often share a type; trophyImage, starImage and medalImage are all ImageView, for
        // instance. Passing them out of order would therefore compile and bind the wrong images.
        this.rootView = rootView;
        this.backButton = backButton;
        this.logoImage = logoImage;
        this.previewLayout = previewLayout;
        this.cardLayout = cardLayout;
        this.levelNameText = levelNameText;
        this.levelValueText = levelValueText;
        this.statsLayout = statsLayout;
        this.badgeImage = badgeImage;
        this.headerLayout = headerLayout;
        this.dateText = dateText;
        this.durationText = durationText;
        this.footerLayout = footerLayout;
        this.rankLayout = rankLayout;
        this.rankText = rankText;
        this.trophyLayout = trophyLayout;
        this.trophyImage = trophyImage;
        this.starImage = starImage;
        this.medalImage = medalImage;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.distanceText = distanceText;
        this.speedLayout = speedLayout;
        this.speedText = speedText;
        this.detailsLayout = detailsLayout;
        this.elevationText = elevationText;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.captionText = captionText;
        this.chartLayout = chartLayout;
        this.shareIcon = shareIcon;
        this.facebookIcon = facebookIcon;
        this.twitterIcon = twitterIcon;
        this.bottomLayout = bottomLayout;
        this.hintText = hintText;
        this.statusLayout = statusLayout;
        this.overlayLayout = overlayLayout;
        this.noteText = noteText;
        this.buttonLayout = buttonLayout;
        this.actionText = actionText;
        this.navigationLayout = navigationLayout;
        this.menuButton = menuButton;
    }

    /**
     * Overrides ViewBinding's getRoot with the narrower RelativeLayout return type, so callers
     * need no cast.
     */
    @Override @NonNull public RelativeLayout getRoot() {
        return rootView;
    }
}
