/*
 * Gives typed, final references to the views of the level-accuracy explanation screen. The private
 * constructor receives the root RelativeLayout and thirty-seven child views and assigns each to
 * its own field. getRoot returns the root to meet the ViewBinding contract. Nothing is reassigned
 * later, so callers can keep any field for as long as the binding lives, and it keeps referring to
 * the same view.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

/**
 * Final and without setters; apart from getRoot, the public fields are its whole interface.
 */
public final class FragmentLevelAccuracyExplanationBinding implements ViewBinding {

    /**
     * The root is a plain RelativeLayout here, while the status-aware layout sits lower in the
     * tree as statusLayout.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final TextView titleText;

    @NonNull public final TextView subtitleText;

    @NonNull public final TextView bodyText;

    @NonNull public final TextView accuracyText;

    @NonNull public final TextView valueText;

    @NonNull public final TextView labelText;

    @NonNull public final LinearLayout contentLayout;

    @NonNull public final TextView footerText;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final TextView captionText;

    @NonNull public final RelativeLayout chartLayout;

    @NonNull public final RelativeLayout detailsLayout;

    @NonNull public final ImageView iconView;

    @NonNull public final LinearLayout buttonLayout;

    @NonNull public final TextView primaryText;

    @NonNull public final TextView secondaryText;

    /**
     * A ShadeImageButton, the project's own button class, rather than a stock ImageButton; it is
     * typed as such so callers get that class directly without casting.
     */
    @NonNull public final ShadeImageButton closeButton;

    @NonNull public final TextView hintText;

    @NonNull public final RelativeLayout leftLayout;

    @NonNull public final RelativeLayout rightLayout;

    @NonNull public final View dividerView;

    @NonNull public final TextView weightText;

    @NonNull public final RelativeLayout bottomLayout;

    /**
     * A RelativeLayoutWithStatus nested inside the tree rather than at its root, so code that
     * needs the status layout must use this field, not getRoot.
     */
    @NonNull public final RelativeLayoutWithStatus statusLayout;

    /**
     * Typed as ScrollView, so callers can scroll it directly through this reference, for example
     * with scrollTo or fullScroll.
     */
    @NonNull public final ScrollView scrollView;

    /**
     * A second title TextView, separate from titleText; the two are distinct views, and setting
     * one does not change the other.
     */
    @NonNull public final TextView titleTextTwo;

    @NonNull public final View separatorView;

    @NonNull public final TextView scoreText;

    @NonNull public final TextView rankText;

    @NonNull public final TextView percentText;

    @NonNull public final LinearLayout summaryLayout;

    @NonNull public final TextView noteText;

    @NonNull public final RelativeLayout extraLayout;

    @NonNull public final ImageView arrowIcon;

    @NonNull public final TextView linkText;

    @NonNull public final TextView actionText;

    @NonNull public final View bottomDividerView;

    private FragmentLevelAccuracyExplanationBinding(
        @NonNull RelativeLayout rootView,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView bodyText,
        @NonNull TextView accuracyText,
        @NonNull TextView valueText,
        @NonNull TextView labelText,
        @NonNull LinearLayout contentLayout,
        @NonNull TextView footerText,
        @NonNull RelativeLayout headerLayout,
        @NonNull TextView captionText,
        @NonNull RelativeLayout chartLayout,
        @NonNull RelativeLayout detailsLayout,
        @NonNull ImageView iconView,
        @NonNull LinearLayout buttonLayout,
        @NonNull TextView primaryText,
        @NonNull TextView secondaryText,
        @NonNull ShadeImageButton closeButton,
        @NonNull TextView hintText,
        @NonNull RelativeLayout leftLayout,
        @NonNull RelativeLayout rightLayout,
        @NonNull View dividerView,
        @NonNull TextView weightText,
        @NonNull RelativeLayout bottomLayout,
        @NonNull RelativeLayoutWithStatus statusLayout,
        @NonNull ScrollView scrollView,
        @NonNull TextView titleTextTwo,
        @NonNull View separatorView,
        @NonNull TextView scoreText,
        @NonNull TextView rankText,
        @NonNull TextView percentText,
        @NonNull LinearLayout summaryLayout,
        @NonNull TextView noteText,
        @NonNull RelativeLayout extraLayout,
        @NonNull ImageView arrowIcon,
        @NonNull TextView linkText,
        @NonNull TextView actionText,
        @NonNull View bottomDividerView) {
        // Assigned in the same order as the parameters. Many neighbouring parameters share the
        // TextView type, for example subtitleText, bodyText and accuracyText, so a caller passing
        // them in a different order would still compile but would bind text to the wrong views.
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bodyText = bodyText;
        this.accuracyText = accuracyText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.contentLayout = contentLayout;
        this.footerText = footerText;
        this.headerLayout = headerLayout;
        this.captionText = captionText;
        this.chartLayout = chartLayout;
        this.detailsLayout = detailsLayout;
        this.iconView = iconView;
        this.buttonLayout = buttonLayout;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.closeButton = closeButton;
        this.hintText = hintText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.dividerView = dividerView;
        this.weightText = weightText;
        this.bottomLayout = bottomLayout;
        this.statusLayout = statusLayout;
        this.scrollView = scrollView;
        this.titleTextTwo = titleTextTwo;
        this.separatorView = separatorView;
        this.scoreText = scoreText;
        this.rankText = rankText;
        this.percentText = percentText;
        this.summaryLayout = summaryLayout;
        this.noteText = noteText;
        this.extraLayout = extraLayout;
        this.arrowIcon = arrowIcon;
        this.linkText = linkText;
        this.actionText = actionText;
        this.bottomDividerView = bottomDividerView;
    }

    /**
     * Returns the root as a RelativeLayout, narrower than the View that ViewBinding declares, so
     * layout-specific calls need no cast.
     */
    @Override @NonNull public RelativeLayout getRoot() {
        return rootView;
    }
}
