/*
 * Holds typed references to the views of a create-route layout whose root is a
 * RelativeLayoutWithStatusAndNavigation. Each view comes in through one private constructor and is
 * stored in a final field: pickers, buttons, labels, icons, the page control and the layouts that
 * group them. Other code reads the public fields to drive the screen and calls getRoot for the top
 * view. No field changes after construction, so every reference stays fixed for the binding's
 * lifetime.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;
import cc.join.join_cycling.classes.customControls.pageControl.PageControl;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

import me.grantland.widget.AutofitTextView;

/**
 * View binding for the create route fragment layout.
 */
public final class FragmentCreateRouteBinding implements ViewBinding {

    /**
     * Kept private and returned by getRoot typed as the custom layout, so callers can use that
     * class's own methods without a cast.
     */
    @NonNull
    private final RelativeLayoutWithStatusAndNavigation rootView;

    /**
     * Public final fields are set once in the constructor and never reassigned. They hold the
     * views of the live tree, not copies, so changes made through them show on screen.
     */
    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final Button actionButton;

    /**
     * pickerView and secondPickerView share the HorizontalPickerView type and differ only by the
     * constructor position they were passed in.
     */
    @NonNull
    public final HorizontalPickerView pickerView;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final RelativeLayout topLayout;

    /**
     * backButton, nextButton, doneButton and menuButton are all ShadeImageButton. Only the
     * constructor's parameter order decides which view lands in which of these fields.
     */
    @NonNull
    public final ShadeImageButton backButton;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final HorizontalPickerView secondPickerView;

    /**
     * titleText, endText, footerText, errorText, summaryText and pageTitle are AutofitTextView
     * rather than plain TextView, unlike the label fields.
     */
    @NonNull
    public final AutofitTextView titleText;

    @NonNull
    public final RelativeLayout startLayout;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final TextView startLabel;

    @NonNull
    public final AutofitTextView endText;

    @NonNull
    public final RelativeLayout endLayout;

    @NonNull
    public final ImageView endIcon;

    @NonNull
    public final TextView endLabel;

    @NonNull
    public final RelativeLayout middleLayout;

    @NonNull
    public final TextView middleLabel;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final TextView bottomLabel;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final AutofitTextView footerText;

    @NonNull
    public final ShadeImageButton nextButton;

    @NonNull
    public final RelativeLayout buttonLayout;

    @NonNull
    public final ShadeImageButton doneButton;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final RelativeLayout errorLayout;

    @NonNull
    public final AutofitTextView errorText;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final ImageView mapIcon;

    @NonNull
    public final RelativeLayout mapLayout;

    @NonNull
    public final TextView mapLabel;

    @NonNull
    public final AutofitTextView summaryText;

    /**
     * Typed as the custom PageControl, so page-indicator calls go through that class rather than a
     * standard widget.
     */
    @NonNull
    public final PageControl pageIndicator;

    @NonNull
    public final RelativeLayout pageLayout;

    @NonNull
    public final AutofitTextView pageTitle;

    /**
     * Typed as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View separatorView;

    @NonNull
    public final ShadeImageButton menuButton;

    private FragmentCreateRouteBinding(
            @NonNull RelativeLayoutWithStatusAndNavigation rootView,
            @NonNull ImageView backgroundImage,
            @NonNull Button actionButton,
            @NonNull HorizontalPickerView pickerView,
            @NonNull Button secondaryButton,
            @NonNull RelativeLayout topLayout,
            @NonNull ShadeImageButton backButton,
            @NonNull ImageButton imageButton,
            @NonNull HorizontalPickerView secondPickerView,
            @NonNull AutofitTextView titleText,
            @NonNull RelativeLayout startLayout,
            @NonNull ImageView startIcon,
            @NonNull TextView startLabel,
            @NonNull AutofitTextView endText,
            @NonNull RelativeLayout endLayout,
            @NonNull ImageView endIcon,
            @NonNull TextView endLabel,
            @NonNull RelativeLayout middleLayout,
            @NonNull TextView middleLabel,
            @NonNull RelativeLayout bottomLayout,
            @NonNull TextView bottomLabel,
            @NonNull RelativeLayout footerLayout,
            @NonNull AutofitTextView footerText,
            @NonNull ShadeImageButton nextButton,
            @NonNull RelativeLayout buttonLayout,
            @NonNull ShadeImageButton doneButton,
            @NonNull FrameLayout frameContainer,
            @NonNull ProgressBar progressBar,
            @NonNull RelativeLayout loadingLayout,
            @NonNull RelativeLayout errorLayout,
            @NonNull AutofitTextView errorText,
            @NonNull RelativeLayout emptyLayout,
            @NonNull RelativeLayout listLayout,
            @NonNull ImageView mapIcon,
            @NonNull RelativeLayout mapLayout,
            @NonNull TextView mapLabel,
            @NonNull AutofitTextView summaryText,
            @NonNull PageControl pageIndicator,
            @NonNull RelativeLayout pageLayout,
            @NonNull AutofitTextView pageTitle,
            @NonNull View separatorView,
            @NonNull ShadeImageButton menuButton) {
        // Assignments follow the parameter order. Swapping two parameters of the same type, such
        // as two RelativeLayouts or two ShadeImageButtons, still compiles but binds the wrong
        // views, so keep the parameter list and this list aligned.
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.actionButton = actionButton;
        this.pickerView = pickerView;
        this.secondaryButton = secondaryButton;
        this.topLayout = topLayout;
        this.backButton = backButton;
        this.imageButton = imageButton;
        this.secondPickerView = secondPickerView;
        this.titleText = titleText;
        this.startLayout = startLayout;
        this.startIcon = startIcon;
        this.startLabel = startLabel;
        this.endText = endText;
        this.endLayout = endLayout;
        this.endIcon = endIcon;
        this.endLabel = endLabel;
        this.middleLayout = middleLayout;
        this.middleLabel = middleLabel;
        this.bottomLayout = bottomLayout;
        this.bottomLabel = bottomLabel;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.nextButton = nextButton;
        this.buttonLayout = buttonLayout;
        this.doneButton = doneButton;
        this.frameContainer = frameContainer;
        this.progressBar = progressBar;
        this.loadingLayout = loadingLayout;
        this.errorLayout = errorLayout;
        this.errorText = errorText;
        this.emptyLayout = emptyLayout;
        this.listLayout = listLayout;
        this.mapIcon = mapIcon;
        this.mapLayout = mapLayout;
        this.mapLabel = mapLabel;
        this.summaryText = summaryText;
        this.pageIndicator = pageIndicator;
        this.pageLayout = pageLayout;
        this.pageTitle = pageTitle;
        this.separatorView = separatorView;
        this.menuButton = menuButton;
    }

    @Override
    @NonNull
    public RelativeLayoutWithStatusAndNavigation getRoot() {
        // Returns the same root on every call. This overrides ViewBinding.getRoot with a narrower
        // return type, which Java allows as a covariant override.
        return rootView;
    }

}
