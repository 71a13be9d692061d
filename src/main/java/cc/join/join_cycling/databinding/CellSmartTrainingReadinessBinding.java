package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * The root is kept as a plain View and never cast, so any container holding these descendants can
 * be bound.
 */
public final class CellSmartTrainingReadinessBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView dataTitle;

  @NonNull
  public final AppCompatImageView imgWarning;

  @NonNull
  public final ConstraintLayout readinessScoreContainer;

  @NonNull
  public final TextView readinessScoreTextView;

  @NonNull
  public final TextView readinessStatusTextView;

  @NonNull
  public final TextView readinessTrendTextView;

  @NonNull
  public final ConstraintLayout readinessWarningContainer;

  @NonNull
  public final TextView readinessWarningTextView;

  @NonNull
  public final LinearLayoutCompat secondaryButtonBar;

  private CellSmartTrainingReadinessBinding(@NonNull final View rootView,
      @NonNull final TextView dataTitle, @NonNull final AppCompatImageView imgWarning,
      @NonNull final ConstraintLayout readinessScoreContainer,
      @NonNull final TextView readinessScoreTextView,
      @NonNull final TextView readinessStatusTextView,
      @NonNull final TextView readinessTrendTextView,
      @NonNull final ConstraintLayout readinessWarningContainer,
      @NonNull final TextView readinessWarningTextView,
      @NonNull final LinearLayoutCompat secondaryButtonBar) {
    this.rootView = rootView;
    this.dataTitle = dataTitle;
    this.imgWarning = imgWarning;
    this.readinessScoreContainer = readinessScoreContainer;
    this.readinessScoreTextView = readinessScoreTextView;
    this.readinessStatusTextView = readinessStatusTextView;
    this.readinessTrendTextView = readinessTrendTextView;
    this.readinessWarningContainer = readinessWarningContainer;
    this.readinessWarningTextView = readinessWarningTextView;
    this.secondaryButtonBar = secondaryButtonBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout straight into parent and binds parent itself, so getRoot() returns parent
   * rather than a new view. Calling this twice on one parent adds a second set of children, but
   * bind finds the first set again.
   */
  @NonNull
  public static CellSmartTrainingReadinessBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here with a named
    // exception instead of failing inside inflate.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.cell_smart_training_readiness, parent);
    return bind(parent);
  }

  @NonNull
  public static CellSmartTrainingReadinessBinding bind(@NonNull final View rootView) {
    // If rootView is not a ViewGroup, findChildViewById finds nothing and dataTitle's ID is
    // reported missing. Otherwise, the first absent view in the order below is named.
    int id;
    missingId: {
      id = R.id.P3;
      final TextView dataTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataTitle == null) {
        break missingId;
      }

      id = R.id.D7;
      final AppCompatImageView imgWarning = ViewBindings.findChildViewById(rootView, id);
      if (imgWarning == null) {
        break missingId;
      }

      id = R.id.dd;
      final ConstraintLayout readinessScoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (readinessScoreContainer == null) {
        break missingId;
      }

      id = R.id.ed;
      final TextView readinessScoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (readinessScoreTextView == null) {
        break missingId;
      }

      id = R.id.fd;
      final TextView readinessStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (readinessStatusTextView == null) {
        break missingId;
      }

      id = R.id.gd;
      final TextView readinessTrendTextView = ViewBindings.findChildViewById(rootView, id);
      if (readinessTrendTextView == null) {
        break missingId;
      }

      id = R.id.hd;
      final ConstraintLayout readinessWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (readinessWarningContainer == null) {
        break missingId;
      }

      id = R.id.id;
      final TextView readinessWarningTextView = ViewBindings.findChildViewById(rootView, id);
      if (readinessWarningTextView == null) {
        break missingId;
      }

      id = R.id.Vg;
      final LinearLayoutCompat secondaryButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonBar == null) {
        break missingId;
      }

      return new CellSmartTrainingReadinessBinding(rootView, dataTitle, imgWarning,
          readinessScoreContainer, readinessScoreTextView, readinessStatusTextView,
          readinessTrendTextView, readinessWarningContainer, readinessWarningTextView,
          secondaryButtonBar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
