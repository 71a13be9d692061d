/*
 * Binds ten views of R.layout.view_organized_ride, including a button, three layouts, an image, a
 * custom squircle view and three text views, into final fields on a RelativeLayout root. inflate
 * creates the tree and passes its root to bind. bind looks up each id in a fixed order and stops
 * at the first absent one, throwing with its resource name. Only after all ten are found does bind
 * cast the root and call the private constructor, so a binding is never built from a partial tree.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.views.organizedRideView.OrganizedRideSquircleView;

public final class ViewOrganizedRideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button externalPlatformFeedbackButton;

  /**
   * Found under id P0, the first id checked, so a missing header is reported before any other gap.
   */
  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView platformBadgeImageView;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final OrganizedRideSquircleView squircleView;

  /**
   * A RelativeLayout, not a Button, found under id F7. Code that needs clicks on it must set a
   * listener on this layout.
   */
  @NonNull
  public final RelativeLayout openExternalPlatformButtonLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so whatever view class sits at id g5 passes the lookup.
   */
  @NonNull
  public final View externalPlatformBottomSeparatorView;

  /**
   * Parameter order is root, feedback button, headerLayout, badge image, infoLayout, squircle,
   * openExternalPlatformButtonLayout, subtitleText, timeText, titleText, separator. Any call must
   * match this exactly.
   */
  private ViewOrganizedRideBinding(@NonNull RelativeLayout rootView, @NonNull Button externalPlatformFeedbackButton,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView platformBadgeImageView,
      @NonNull RelativeLayout infoLayout, @NonNull OrganizedRideSquircleView squircleView,
      @NonNull RelativeLayout openExternalPlatformButtonLayout, @NonNull TextView subtitleText,
      @NonNull TextView timeText, @NonNull TextView titleText, @NonNull View externalPlatformBottomSeparatorView) {
    this.rootView = rootView;
    this.externalPlatformFeedbackButton = externalPlatformFeedbackButton;
    this.headerLayout = headerLayout;
    this.platformBadgeImageView = platformBadgeImageView;
    this.infoLayout = infoLayout;
    this.squircleView = squircleView;
    this.openExternalPlatformButtonLayout = openExternalPlatformButtonLayout;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.titleText = titleText;
    this.externalPlatformBottomSeparatorView = externalPlatformBottomSeparatorView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, the root is added to parent, which must then be non-null. Binding
   * happens in both cases.
   */
  @NonNull
  public static ViewOrganizedRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_organized_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, and its children, not rootView itself, are searched by id.
   * Example: if P0 and If are both absent, the lookup stops at P0 and only P0 is named. If is
   * reported only once P0 is present.
   */
  @NonNull
  public static ViewOrganizedRideBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // Each step reassigns id before its lookup, so the message after the block names the id that
      // failed.
      id = R.id.P0;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.g5;
      View externalPlatformBottomSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (externalPlatformBottomSeparatorView == null) {
        break missingId;
      }

      id = R.id.h5;
      Button externalPlatformFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (externalPlatformFeedbackButton == null) {
        break missingId;
      }

      id = R.id.F7;
      RelativeLayout openExternalPlatformButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (openExternalPlatformButtonLayout == null) {
        break missingId;
      }

      id = R.id.da;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.ea;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.wb;
      ImageView platformBadgeImageView = ViewBindings.findChildViewById(rootView, id);
      if (platformBadgeImageView == null) {
        break missingId;
      }

      id = R.id.Sc;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The lookup result is cast to OrganizedRideSquircleView at this assignment. A view of
      // another class under Ae throws ClassCastException here rather than reaching the missing-id
      // message.
      id = R.id.Ae;
      OrganizedRideSquircleView squircleView = ViewBindings.findChildViewById(rootView, id);
      if (squircleView == null) {
        break missingId;
      }

      id = R.id.If;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // Constructor order differs from lookup order. titleText, subtitleText and timeText are all
      // TextViews, and headerLayout, openExternalPlatformButtonLayout and infoLayout are all RelativeLayouts, so a
      // swap among them compiles.
      return new ViewOrganizedRideBinding((RelativeLayout) rootView, externalPlatformFeedbackButton, headerLayout,
          platformBadgeImageView, infoLayout, squircleView, openExternalPlatformButtonLayout, subtitleText, timeText, titleText,
          externalPlatformBottomSeparatorView);
    }
    // Reached only by a break. getResourceName gives the package:type/entry name of the failing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException carrying that name. No partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
