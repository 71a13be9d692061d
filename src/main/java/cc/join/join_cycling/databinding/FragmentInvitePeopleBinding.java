/*
 * Holds fixed, typed references to the views of the invite-people screen, so calling code can
 * reach each widget through a field instead of looking it up. The private constructor takes the
 * root layout and twenty-nine child views and stores each in a final field. getRoot returns the
 * stored root, which is what the ViewBinding interface asks for. Nothing is changed after
 * construction, so a binding keeps pointing at the one view tree it was built from.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;

import me.grantland.widget.AutofitTextView;

/**
 * Final, so no subclass can add or replace fields; calling code reads the public fields directly
 * and calls getRoot for the top-level view.
 */
public final class FragmentInvitePeopleBinding implements ViewBinding {

    /**
     * Private and read only through getRoot; its declared type is the custom layout class, which
     * lets getRoot return that type rather than a plain View.
     */
    @NonNull private final RelativeLayoutWithStatusAndNavigation rootView;

    @NonNull public final ImageButton backButton;

    @NonNull public final View shadowView;

    @NonNull public final View separatorView;

    @NonNull public final ImageButton clearButton;

    @NonNull public final Button inviteButton;

    @NonNull public final RelativeLayout emptyStateLayout;

    /**
     * Typed as RecyclerView, so callers can set an adapter and layout manager on it without a
     * cast; the same holds for selectedList and suggestionList.
     */
    @NonNull public final RecyclerView contactsList;

    @NonNull public final ProgressBar loadingIndicator;

    @NonNull public final EditText searchInput;

    @NonNull public final Button doneButton;

    @NonNull public final RelativeLayout contactsLayout;

    @NonNull public final RelativeLayout permissionLayout;

    @NonNull public final TextView titleText;

    @NonNull public final RelativeLayout statusLayout;

    @NonNull public final TextView messageText;

    @NonNull public final TextView emptyText;

    @NonNull public final TextView counterText;

    @NonNull public final RelativeLayout bottomLayout;

    @NonNull public final RelativeLayout headerLayout;

    @NonNull public final EditText emailInput;

    @NonNull public final RelativeLayout progressLayout;

    @NonNull public final ProgressBar sendProgressBar;

    @NonNull public final RelativeLayout listLayout;

    @NonNull public final RecyclerView selectedList;

    /**
     * An AutofitTextView from the me.grantland autofit library, which adjusts its text size to fit
     * the space it has; callers set text on it as on any TextView.
     */
    @NonNull public final AutofitTextView nameText;

    @NonNull public final Button actionButton;

    @NonNull public final View dimOverlay;

    @NonNull public final RelativeLayout footerLayout;

    @NonNull public final RecyclerView suggestionList;

    private FragmentInvitePeopleBinding(
        @NonNull RelativeLayoutWithStatusAndNavigation rootView,
        @NonNull ImageButton backButton,
        @NonNull View shadowView,
        @NonNull View separatorView,
        @NonNull ImageButton clearButton,
        @NonNull Button inviteButton,
        @NonNull RelativeLayout emptyStateLayout,
        @NonNull RecyclerView contactsList,
        @NonNull ProgressBar loadingIndicator,
        @NonNull EditText searchInput,
        @NonNull Button doneButton,
        @NonNull RelativeLayout contactsLayout,
        @NonNull RelativeLayout permissionLayout,
        @NonNull TextView titleText,
        @NonNull RelativeLayout statusLayout,
        @NonNull TextView messageText,
        @NonNull TextView emptyText,
        @NonNull TextView counterText,
        @NonNull RelativeLayout bottomLayout,
        @NonNull RelativeLayout headerLayout,
        @NonNull EditText emailInput,
        @NonNull RelativeLayout progressLayout,
        @NonNull ProgressBar sendProgressBar,
        @NonNull RelativeLayout listLayout,
        @NonNull RecyclerView selectedList,
        @NonNull AutofitTextView nameText,
        @NonNull Button actionButton,
        @NonNull View dimOverlay,
        @NonNull RelativeLayout footerLayout,
        @NonNull RecyclerView suggestionList) {
        // Plain assignments in parameter order. Several parameters share a type, such as
        // backButton and clearButton (both ImageButton) or the three RecyclerViews, so swapping
        // two arguments at a call site would still compile and would bind the wrong views.
        this.rootView = rootView;
        this.backButton = backButton;
        this.shadowView = shadowView;
        this.separatorView = separatorView;
        this.clearButton = clearButton;
        this.inviteButton = inviteButton;
        this.emptyStateLayout = emptyStateLayout;
        this.contactsList = contactsList;
        this.loadingIndicator = loadingIndicator;
        this.searchInput = searchInput;
        this.doneButton = doneButton;
        this.contactsLayout = contactsLayout;
        this.permissionLayout = permissionLayout;
        this.titleText = titleText;
        this.statusLayout = statusLayout;
        this.messageText = messageText;
        this.emptyText = emptyText;
        this.counterText = counterText;
        this.bottomLayout = bottomLayout;
        this.headerLayout = headerLayout;
        this.emailInput = emailInput;
        this.progressLayout = progressLayout;
        this.sendProgressBar = sendProgressBar;
        this.listLayout = listLayout;
        this.selectedList = selectedList;
        this.nameText = nameText;
        this.actionButton = actionButton;
        this.dimOverlay = dimOverlay;
        this.footerLayout = footerLayout;
        this.suggestionList = suggestionList;
    }

    /**
     * Narrows the View return type that ViewBinding declares, so callers get a
     * RelativeLayoutWithStatusAndNavigation without casting.
     */
    @Override @NonNull public RelativeLayoutWithStatusAndNavigation getRoot() {
        return rootView;
    }
}
