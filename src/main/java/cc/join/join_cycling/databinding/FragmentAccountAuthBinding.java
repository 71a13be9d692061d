/*
 * Builds a typed holder for an account-authentication screen whose root is a
 * RelativeLayoutWithStatus. inflate() creates layout R.layout.B0, attaches it if asked, and passes
 * it to bind(). bind() resolves the back button, a FrameLayout, a WebView, a logo, a header, a
 * progress bar, a scroll container and two texts by ID, stopping at the first absent one with a
 * NullPointerException that names it. The constructed object keeps final references to these
 * views, and getRoot() returns the root in its custom type.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

public final class FragmentAccountAuthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout webContainer;

  @NonNull
  public final WebView webView;

  /**
   * Parameter order matches the lookup order in bind() rather than the field order.
   * headerContainer and webContainer share no position rule, so arguments must follow this list
   * exactly.
   */
  private FragmentAccountAuthBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull ShadeImageButton backButton, @NonNull FrameLayout webContainer,
      @NonNull WebView webView, @NonNull ImageView logoImage,
      @NonNull RelativeLayout headerContainer, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollContainer, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerContainer = headerContainer;
    this.logoImage = logoImage;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.webContainer = webContainer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }

  /**
   * A non-null parent is required whenever attachToParent is true. Inflation itself is always
   * detached so that bind() receives the layout root and not parent.
   */
  @NonNull
  public static FragmentAccountAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.B0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountAuthBinding bind(@NonNull View rootView) {
    // id holds the most recently attempted ID, so after a break it names exactly the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.i0;
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.C0;
      // For example, if the back button resolves but no view has R.id.C0, the break leaves id at
      // R.id.C0 and the exception names that resource; no later lookup runs.
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.m2;
      // The WebView is a required child like the others. bind() only finds it and does not
      // configure it, so settings and page loading are left to the caller.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.p8;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.ec;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.Je;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.If;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This cast needs rootView to be a RelativeLayoutWithStatus; any other type throws
      // ClassCastException after all lookups have succeeded.
      return new FragmentAccountAuthBinding((RelativeLayoutWithStatus) rootView, backButton,
          webContainer, webView, logoImage, headerContainer, progressBar, scrollContainer,
          subtitleText, titleText);
    }
    // The thrown message joins a fixed prefix with the resource name, so a failure report shows
    // which required ID was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
