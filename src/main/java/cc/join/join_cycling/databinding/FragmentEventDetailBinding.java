/*
 * Binds the views of the fragment_event_detail layout to typed, final fields, so callers reach
 * them without calling findViewById themselves. Callers use one of the two static entry points.
 * inflate builds the layout, can add it to a parent, and then hands the root to bind. bind looks
 * up every child ID in turn, stops at the first one it cannot find and throws, and otherwise
 * passes all the views to the private constructor. No instance exists unless every lookup returned
 * a view, so every public field is non-null for the life of the object.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.multiplePicturesView.MultiplePicturesView;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithNavigation;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.gridButtonsView.GridButtonsView;

/**
 * Holds the root and its child views, with one final field per bound view and no other state. The
 * constructor is private, so bind is the only way to get an instance, and bind only builds one
 * after every lookup succeeds. A caller that keeps this object keeps the whole view tree alive.
 * The caller should drop the object when the view tree is destroyed.
 */
public final class FragmentEventDetailBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to RelativeLayout, and callers reach it only through
   * getRoot. It is the view a fragment returns as its content. Every other field points into the
   * tree below it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each field below has its own lookup in bind. Two things must agree for that lookup: the layout
   * ID, and the Java type written at the lookup. If the element in the layout is of some other
   * class, the assignment in bind fails with ClassCastException. Use the field names exactly as
   * they are written, including the capital in Img.
   */
  @NonNull
  public final ImageView Img;

  @NonNull
  public final ShadeImageButton addToCal;

  /**
   * Field names are not always the layout IDs. This field is filled from tblayerLayout, so a
   * search in the layout by field name finds nothing.
   */
  @NonNull
  public final GridButtonsView bikeTypesView;

  @NonNull
  public final RelativeLayout evtContact;

  @NonNull
  public final TextView evtContactHead;

  @NonNull
  public final RelativeLayout evtDbg;

  @NonNull
  public final Button evtGps;

  @NonNull
  public final RelativeLayout evtHeader;

  @NonNull
  public final TextView evtHeaderText;

  @NonNull
  public final RelativeLayout evtInfo;

  @NonNull
  public final TextView evtInfoHead;

  @NonNull
  public final Button evtLapbg;

  @NonNull
  public final RelativeLayout evtLoading;

  @NonNull
  public final RelativeLayoutWithNavigation evtView;

  @NonNull
  public final ImageView goBack;

  @NonNull
  public final RelativeLayout imgLayout;

  @NonNull
  public final TextView location;

  /**
   * The field is typed as plain View, so the layout element may be any view class without breaking
   * the cast in bind. Callers only get View methods on it unless they cast it themselves.
   */
  @NonNull
  public final View locationBigFlagBg;

  @NonNull
  public final MaterialEditText locdate;

  @NonNull
  public final RelativeLayout locflg;

  /**
   * The field name and the layout ID differ here. bind fills this field from m_horizontal_picker.
   */
  @NonNull
  public final HorizontalPickerView distancePickerView;

  @NonNull
  public final TextView mHorizontalPickerText;

  @NonNull
  public final MaterialEditText maleClassName;

  @NonNull
  public final MaterialEditText maleClassPrice;

  @NonNull
  public final RelativeLayout maleClassStart;

  @NonNull
  public final TextView maleStr;

  @NonNull
  public final TextView maleStr2;

  @NonNull
  public final Button moreInfo;

  @NonNull
  public final RelativeLayout mrgLayout;

  @NonNull
  public final TextView noEvtWarn;

  @NonNull
  public final LinearLayout pickViewLayout;

  /**
   * The field name matches the layout ID loaderProgressBar exactly. The separate loading
   * containers evtLoading and loading_layout have their own fields and their own lookups.
   */
  @NonNull
  public final ProgressBar loaderProgressBar;

  @NonNull
  public final RelativeLayout rl5;

  @NonNull
  public final TextView tbp;

  @NonNull
  public final TextView tbpval;

  @NonNull
  public final TextView tbpval2;

  @NonNull
  public final RelativeLayout tbpview;

  /**
   * The type is the custom RelativeLayoutWithStatus, not the platform RelativeLayout. Changing the
   * element in the layout to a plain RelativeLayout would make the cast in bind fail.
   */
  @NonNull
  public final RelativeLayoutWithStatus tbpview2;

  @NonNull
  public final View tbpview3;

  @NonNull
  public final MultiplePicturesView participantsPicturesView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView titleText2;

  /**
   * The field is filled from the layout ID tmp_view1. The field name comes from that ID with the
   * underscore dropped and the next letter capitalised.
   */
  @NonNull
  public final Button tmpView1;

  @NonNull
  public final RelativeLayout walkButton;

  @NonNull
  public final TextView walkClassContact;

  @NonNull
  public final TextView walkClassDistTitle;

  @NonNull
  public final TextView walkClassFreeTitle;

  @NonNull
  public final TextView walkClassTitle;

  @NonNull
  public final Button walkWaypoints;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout weatherMgmnt;

  @NonNull
  public final MaterialEditText weatherMgmntContact;

  @NonNull
  public final TextView weatherMgmntContactTitle;

  @NonNull
  public final LinearLayoutCompat weatherMgmntForm;

  @NonNull
  public final TextView weatherMgmntTitle;

  @NonNull
  public final View weatherdays;

  @NonNull
  public final TextView weatherdaystitle;

  @NonNull
  public final RelativeLayout weekdayLayout1;

  @NonNull
  public final RelativeLayout weekdayLayout2;

  @NonNull
  public final TextView weekdaytitle1;

  /**
   * The fields from here on come from snake_case layout IDs. For example, subtitleTextView is
   * bound from subtitle_text_view and confirmButton from confirm_button. Search the layout under
   * the snake_case form.
   */
  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final RelativeLayout photoContentLayout;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final View dimmPhotoView;

  @NonNull
  public final RelativeLayout navigationBarLayout;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final View navigationTopSeparatorView;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final Button linkButton;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ShadeImageButton trainingStatisticsInfoButton;

  @NonNull
  public final RelativeLayout startTrainingTitleLayout;

  @NonNull
  public final TextView startTrainingDescriptionTextView;

  @NonNull
  public final Button phasesOverviewButton;

  @NonNull
  public final RelativeLayout standaloneEventContainerLayout;

  @NonNull
  public final MaterialEditText startDateEditText;

  @NonNull
  public final MaterialEditText endDateEditText;

  @NonNull
  public final RelativeLayout changeDateLayout;

  @NonNull
  public final Button changeDateButton;

  @NonNull
  public final RelativeLayout changeGoalLayout;

  @NonNull
  public final RelativeLayout distanceLayout;

  @NonNull
  public final TextView distanceTitleTextView;

  @NonNull
  public final MaterialEditText distanceEditText;

  @NonNull
  public final MaterialEditText elevationEditText;

  @NonNull
  public final TextView valueRangeTextView;

  @NonNull
  public final TextView minValueTextView;

  @NonNull
  public final TextView maxValueTextView;

  /**
   * This container and bikeTypesView are separate views with separate IDs, bike_types_layout and
   * tblayerLayout. Each has its own lookup, so removing one from the layout does not remove the
   * other from bind.
   */
  @NonNull
  public final LinearLayout bikeTypesLayout;

  @NonNull
  public final TextView bikeTypesTitleTextView;


  @NonNull
  public final RelativeLayout participantsLayout;

  @NonNull
  public final TextView participantsNamesTextView;

  @NonNull
  public final TextView participantsExplanationTextView;

  @NonNull
  public final RelativeLayout confirmButtonLayout;

  @NonNull
  public final Button confirmButton;

  /**
   * The parameter order must match the argument order of the single call in bind, argument by
   * argument. Many parameters share a type such as TextView or RelativeLayout, so a swap would
   * still compile and would silently bind the wrong view to a field. Add or remove a view in all
   * four places together: the field, this parameter list, the assignment and the argument in bind.
   */
  private FragmentEventDetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView Img,
      @NonNull ShadeImageButton addToCal, @NonNull GridButtonsView bikeTypesView,
      @NonNull RelativeLayout evtContact, @NonNull TextView evtContactHead,
      @NonNull RelativeLayout evtDbg, @NonNull Button evtGps, @NonNull RelativeLayout evtHeader,
      @NonNull TextView evtHeaderText, @NonNull RelativeLayout evtInfo,
      @NonNull TextView evtInfoHead, @NonNull Button evtLapbg, @NonNull RelativeLayout evtLoading,
      @NonNull RelativeLayoutWithNavigation evtView, @NonNull ImageView goBack,
      @NonNull RelativeLayout imgLayout, @NonNull TextView location,
      @NonNull View locationBigFlagBg, @NonNull MaterialEditText locdate,
      @NonNull RelativeLayout locflg, @NonNull HorizontalPickerView distancePickerView,
      @NonNull TextView mHorizontalPickerText, @NonNull MaterialEditText maleClassName,
      @NonNull MaterialEditText maleClassPrice, @NonNull RelativeLayout maleClassStart,
      @NonNull TextView maleStr, @NonNull TextView maleStr2, @NonNull Button moreInfo,
      @NonNull RelativeLayout mrgLayout, @NonNull TextView noEvtWarn,
      @NonNull LinearLayout pickViewLayout, @NonNull ProgressBar loaderProgressBar,
      @NonNull RelativeLayout rl5, @NonNull TextView tbp, @NonNull TextView tbpval,
      @NonNull TextView tbpval2, @NonNull RelativeLayout tbpview,
      @NonNull RelativeLayoutWithStatus tbpview2, @NonNull View tbpview3,
      @NonNull MultiplePicturesView participantsPicturesView, @NonNull RelativeLayout titleLayout,
      @NonNull TextView titleText, @NonNull TextView titleText2, @NonNull Button tmpView1,
      @NonNull RelativeLayout walkButton, @NonNull TextView walkClassContact,
      @NonNull TextView walkClassDistTitle, @NonNull TextView walkClassFreeTitle,
      @NonNull TextView walkClassTitle, @NonNull Button walkWaypoints,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout weatherMgmnt,
      @NonNull MaterialEditText weatherMgmntContact, @NonNull TextView weatherMgmntContactTitle,
      @NonNull LinearLayoutCompat weatherMgmntForm, @NonNull TextView weatherMgmntTitle,
      @NonNull View weatherdays, @NonNull TextView weatherdaystitle,
      @NonNull RelativeLayout weekdayLayout1, @NonNull RelativeLayout weekdayLayout2,
      @NonNull TextView weekdaytitle1, @NonNull TextView subtitleTextView, @NonNull TextView titleTextView, @NonNull RelativeLayout photoContentLayout, @NonNull ImageView photoImageView, @NonNull View dimmPhotoView, @NonNull RelativeLayout navigationBarLayout, @NonNull ShadeImageButton backButton, @NonNull View navigationTopSeparatorView, @NonNull RelativeLayout loadingLayout, @NonNull LinearLayout errorLayout, @NonNull Button retryButton, @NonNull TextView descriptionTextView, @NonNull Button linkButton, @NonNull Button actionButton, @NonNull ShadeImageButton trainingStatisticsInfoButton, @NonNull RelativeLayout startTrainingTitleLayout, @NonNull TextView startTrainingDescriptionTextView, @NonNull Button phasesOverviewButton, @NonNull RelativeLayout standaloneEventContainerLayout, @NonNull MaterialEditText startDateEditText, @NonNull MaterialEditText endDateEditText, @NonNull RelativeLayout changeDateLayout, @NonNull Button changeDateButton, @NonNull RelativeLayout changeGoalLayout, @NonNull RelativeLayout distanceLayout, @NonNull TextView distanceTitleTextView, @NonNull MaterialEditText distanceEditText, @NonNull MaterialEditText elevationEditText, @NonNull TextView valueRangeTextView, @NonNull TextView minValueTextView, @NonNull TextView maxValueTextView, @NonNull LinearLayout bikeTypesLayout, @NonNull TextView bikeTypesTitleTextView, @NonNull RelativeLayout participantsLayout, @NonNull TextView participantsNamesTextView, @NonNull TextView participantsExplanationTextView, @NonNull RelativeLayout confirmButtonLayout, @NonNull Button confirmButton) {
    // Each assignment only copies a reference; no view is changed here. Java requires every final
    // field to be assigned exactly once in the constructor. A missing or duplicated assignment is
    // a compile error rather than a null at run time.
    this.rootView = rootView;
    this.Img = Img;
    this.addToCal = addToCal;
    this.bikeTypesView = bikeTypesView;
    this.evtContact = evtContact;
    this.evtContactHead = evtContactHead;
    this.evtDbg = evtDbg;
    this.evtGps = evtGps;
    this.evtHeader = evtHeader;
    this.evtHeaderText = evtHeaderText;
    this.evtInfo = evtInfo;
    this.evtInfoHead = evtInfoHead;
    this.evtLapbg = evtLapbg;
    this.evtLoading = evtLoading;
    this.evtView = evtView;
    this.goBack = goBack;
    this.imgLayout = imgLayout;
    this.location = location;
    this.locationBigFlagBg = locationBigFlagBg;
    this.locdate = locdate;
    this.locflg = locflg;
    this.distancePickerView = distancePickerView;
    this.mHorizontalPickerText = mHorizontalPickerText;
    this.maleClassName = maleClassName;
    this.maleClassPrice = maleClassPrice;
    this.maleClassStart = maleClassStart;
    this.maleStr = maleStr;
    this.maleStr2 = maleStr2;
    this.moreInfo = moreInfo;
    this.mrgLayout = mrgLayout;
    this.noEvtWarn = noEvtWarn;
    this.pickViewLayout = pickViewLayout;
    this.loaderProgressBar = loaderProgressBar;
    this.rl5 = rl5;
    this.tbp = tbp;
    this.tbpval = tbpval;
    this.tbpval2 = tbpval2;
    this.tbpview = tbpview;
    this.tbpview2 = tbpview2;
    this.tbpview3 = tbpview3;
    this.participantsPicturesView = participantsPicturesView;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.titleText2 = titleText2;
    this.tmpView1 = tmpView1;
    this.walkButton = walkButton;
    this.walkClassContact = walkClassContact;
    this.walkClassDistTitle = walkClassDistTitle;
    this.walkClassFreeTitle = walkClassFreeTitle;
    this.walkClassTitle = walkClassTitle;
    this.walkWaypoints = walkWaypoints;
    this.scrollView = scrollView;
    this.weatherMgmnt = weatherMgmnt;
    this.weatherMgmntContact = weatherMgmntContact;
    this.weatherMgmntContactTitle = weatherMgmntContactTitle;
    this.weatherMgmntForm = weatherMgmntForm;
    this.weatherMgmntTitle = weatherMgmntTitle;
    this.weatherdays = weatherdays;
    this.weatherdaystitle = weatherdaystitle;
    this.weekdayLayout1 = weekdayLayout1;
    this.weekdayLayout2 = weekdayLayout2;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.photoContentLayout = photoContentLayout;
    this.photoImageView = photoImageView;
    this.dimmPhotoView = dimmPhotoView;
    this.navigationBarLayout = navigationBarLayout;
    this.backButton = backButton;
    this.navigationTopSeparatorView = navigationTopSeparatorView;
    this.loadingLayout = loadingLayout;
    this.errorLayout = errorLayout;
    this.retryButton = retryButton;
    this.descriptionTextView = descriptionTextView;
    this.linkButton = linkButton;
    this.actionButton = actionButton;
    this.trainingStatisticsInfoButton = trainingStatisticsInfoButton;
    this.startTrainingTitleLayout = startTrainingTitleLayout;
    this.startTrainingDescriptionTextView = startTrainingDescriptionTextView;
    this.phasesOverviewButton = phasesOverviewButton;
    this.standaloneEventContainerLayout = standaloneEventContainerLayout;
    this.startDateEditText = startDateEditText;
    this.endDateEditText = endDateEditText;
    this.changeDateLayout = changeDateLayout;
    this.changeDateButton = changeDateButton;
    this.changeGoalLayout = changeGoalLayout;
    this.distanceLayout = distanceLayout;
    this.distanceTitleTextView = distanceTitleTextView;
    this.distanceEditText = distanceEditText;
    this.elevationEditText = elevationEditText;
    this.valueRangeTextView = valueRangeTextView;
    this.minValueTextView = minValueTextView;
    this.maxValueTextView = maxValueTextView;
    this.bikeTypesLayout = bikeTypesLayout;
    this.bikeTypesTitleTextView = bikeTypesTitleTextView;
    this.participantsLayout = participantsLayout;
    this.participantsNamesTextView = participantsNamesTextView;
    this.participantsExplanationTextView = participantsExplanationTextView;
    this.confirmButtonLayout = confirmButtonLayout;
    this.confirmButton = confirmButton;
    // This assignment sits last instead of in field order. The order does not matter, because the
    // assignments are independent of each other. Each one only has to exist once.
    this.weekdaytitle1 = weekdaytitle1;
  }

  /**
   * Returns the root that bind received, already cast to RelativeLayout when the object was built.
   * The ViewBinding interface requires this method, so callers that only know the interface get
   * the same view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: if attachToParent is true, parent must be non-null. Otherwise the addView call
   * below throws NullPointerException. With attachToParent false, parent may be null.
   */
  @NonNull
  public static FragmentEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the root of this layout and
    // not the parent. bind needs that root. When parent is non-null, LayoutInflater still uses it
    // to create layout params for the root. That lets the root be sized correctly once it is
    // added.
    View root = inflater.inflate(R.layout.fragment_event_detail, parent, false);
    // When attachToParent is true, the root is attached here, after inflation, using the layout
    // params created above. When it is false, attaching the root is left to the caller, such as a
    // fragment returning it from its view callback.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens only after any attach. If a lookup fails, bind throws, and by then the root
    // is already a child of parent.
    return bind(root);
  }

  /**
   * Gets its result in three stages. First it looks up each required ID below rootView, in field
   * order. Next it leaves the labelled block at the first miss. Last it either returns a new
   * binding or throws. No partial binding is ever returned. Throws NullPointerException for a
   * missing view, ClassCastException for a view of the wrong class, and ClassCastException at the
   * final cast when rootView is not a RelativeLayout.
   */
  @NonNull
  public static FragmentEventDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that its value survives a break. After a break
    // it holds the ID of the lookup that failed, which the error message uses.
    int id;
    // Every lookup follows the same three steps: set id, fetch the view, break on null. A break
    // skips the return at the end of the block and lands on the throw below it. This labelled
    // block is the only exit for a failed lookup.
    missingId: {
      id = R.id.Img;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself. The returned view is cast to the declared type at this assignment. If the
      // layout element is of another class, ClassCastException is thrown here, not the
      // missing-view error.
      ImageView Img = ViewBindings.findChildViewById(rootView, id);
      if (Img == null) {
        break missingId;
      }

      id = R.id.addToCal;
      ShadeImageButton addToCal = ViewBindings.findChildViewById(rootView, id);
      if (addToCal == null) {
        break missingId;
      }

      // The field is bikeTypesView but the layout ID is tblayerLayout. Renaming either one does not
      // rename the other, and this line must follow the layout ID.
      id = R.id.tblayerLayout;
      GridButtonsView bikeTypesView = ViewBindings.findChildViewById(rootView, id);
      if (bikeTypesView == null) {
        break missingId;
      }

      id = R.id.evtContact;
      RelativeLayout evtContact = ViewBindings.findChildViewById(rootView, id);
      if (evtContact == null) {
        break missingId;
      }

      id = R.id.evtContactHead;
      TextView evtContactHead = ViewBindings.findChildViewById(rootView, id);
      if (evtContactHead == null) {
        break missingId;
      }

      id = R.id.evtDbg;
      RelativeLayout evtDbg = ViewBindings.findChildViewById(rootView, id);
      if (evtDbg == null) {
        break missingId;
      }

      id = R.id.evtGps;
      Button evtGps = ViewBindings.findChildViewById(rootView, id);
      if (evtGps == null) {
        break missingId;
      }

      id = R.id.evtHeader;
      RelativeLayout evtHeader = ViewBindings.findChildViewById(rootView, id);
      if (evtHeader == null) {
        break missingId;
      }

      id = R.id.evtHeaderText;
      TextView evtHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (evtHeaderText == null) {
        break missingId;
      }

      id = R.id.evtInfo;
      RelativeLayout evtInfo = ViewBindings.findChildViewById(rootView, id);
      if (evtInfo == null) {
        break missingId;
      }

      id = R.id.evtInfoHead;
      TextView evtInfoHead = ViewBindings.findChildViewById(rootView, id);
      if (evtInfoHead == null) {
        break missingId;
      }

      id = R.id.evtLapbg;
      Button evtLapbg = ViewBindings.findChildViewById(rootView, id);
      if (evtLapbg == null) {
        break missingId;
      }

      id = R.id.evtLoading;
      RelativeLayout evtLoading = ViewBindings.findChildViewById(rootView, id);
      if (evtLoading == null) {
        break missingId;
      }

      id = R.id.evtView;
      // The local must use the custom type RelativeLayoutWithNavigation, matching the field and
      // the constructor parameter. A plain RelativeLayout in the layout would fail the cast here.
      RelativeLayoutWithNavigation evtView = ViewBindings.findChildViewById(rootView, id);
      if (evtView == null) {
        break missingId;
      }

      id = R.id.goBack;
      ImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.imgLayout;
      RelativeLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.locationBigFlagBg;
      // Declared as plain View, so this lookup only fails when the ID is absent, never because of
      // the element's class.
      View locationBigFlagBg = ViewBindings.findChildViewById(rootView, id);
      if (locationBigFlagBg == null) {
        break missingId;
      }

      id = R.id.locdate;
      // Several fields share the custom MaterialEditText type. Only the ID tells them apart, so
      // each one needs its own distinct ID in the layout.
      MaterialEditText locdate = ViewBindings.findChildViewById(rootView, id);
      if (locdate == null) {
        break missingId;
      }

      id = R.id.locflg;
      RelativeLayout locflg = ViewBindings.findChildViewById(rootView, id);
      if (locflg == null) {
        break missingId;
      }

      // Layout IDs in snake_case map to camelCase fields here. Search the layout for
      // m_horizontal_picker, not distancePickerView.
      id = R.id.m_horizontal_picker;
      HorizontalPickerView distancePickerView = ViewBindings.findChildViewById(rootView, id);
      if (distancePickerView == null) {
        break missingId;
      }

      id = R.id.m_horizontal_picker_text;
      TextView mHorizontalPickerText = ViewBindings.findChildViewById(rootView, id);
      if (mHorizontalPickerText == null) {
        break missingId;
      }

      id = R.id.male_class_name;
      MaterialEditText maleClassName = ViewBindings.findChildViewById(rootView, id);
      if (maleClassName == null) {
        break missingId;
      }

      id = R.id.male_class_price;
      MaterialEditText maleClassPrice = ViewBindings.findChildViewById(rootView, id);
      if (maleClassPrice == null) {
        break missingId;
      }

      // Neighbouring fields mix ID styles. maleClassStart is looked up by its camelCase ID, while
      // male_class_name and male_class_price just above use snake_case. Check the exact ID in the
      // layout before renaming either one.
      id = R.id.maleClassStart;
      RelativeLayout maleClassStart = ViewBindings.findChildViewById(rootView, id);
      if (maleClassStart == null) {
        break missingId;
      }

      id = R.id.male_str;
      TextView maleStr = ViewBindings.findChildViewById(rootView, id);
      if (maleStr == null) {
        break missingId;
      }

      id = R.id.male_str2;
      TextView maleStr2 = ViewBindings.findChildViewById(rootView, id);
      if (maleStr2 == null) {
        break missingId;
      }

      id = R.id.moreInfo;
      Button moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.mrgLayout;
      RelativeLayout mrgLayout = ViewBindings.findChildViewById(rootView, id);
      if (mrgLayout == null) {
        break missingId;
      }

      id = R.id.noEvtWarn;
      TextView noEvtWarn = ViewBindings.findChildViewById(rootView, id);
      if (noEvtWarn == null) {
        break missingId;
      }

      id = R.id.pickViewLayout;
      LinearLayout pickViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickViewLayout == null) {
        break missingId;
      }

      id = R.id.loaderProgressBar;
      // The order of lookups only decides which missing ID is reported first. For example, if both
      // loaderProgressBar and tbp were absent, the error would name loaderProgressBar, because its
      // lookup runs earlier.
      ProgressBar loaderProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loaderProgressBar == null) {
        break missingId;
      }

      id = R.id.rl5;
      RelativeLayout rl5 = ViewBindings.findChildViewById(rootView, id);
      if (rl5 == null) {
        break missingId;
      }

      id = R.id.tbp;
      TextView tbp = ViewBindings.findChildViewById(rootView, id);
      if (tbp == null) {
        break missingId;
      }

      id = R.id.tbpval;
      TextView tbpval = ViewBindings.findChildViewById(rootView, id);
      if (tbpval == null) {
        break missingId;
      }

      id = R.id.tbpval2;
      TextView tbpval2 = ViewBindings.findChildViewById(rootView, id);
      if (tbpval2 == null) {
        break missingId;
      }

      id = R.id.tbpview;
      RelativeLayout tbpview = ViewBindings.findChildViewById(rootView, id);
      if (tbpview == null) {
        break missingId;
      }

      id = R.id.tbpview2;
      // The type here has to match the custom class of the tbpview2 element, as with evtView.
      RelativeLayoutWithStatus tbpview2 = ViewBindings.findChildViewById(rootView, id);
      if (tbpview2 == null) {
        break missingId;
      }

      id = R.id.tbpview3;
      View tbpview3 = ViewBindings.findChildViewById(rootView, id);
      if (tbpview3 == null) {
        break missingId;
      }

      id = R.id.participantsPicturesView;
      MultiplePicturesView participantsPicturesView = ViewBindings.findChildViewById(rootView, id);
      if (participantsPicturesView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleText2;
      TextView titleText2 = ViewBindings.findChildViewById(rootView, id);
      if (titleText2 == null) {
        break missingId;
      }

      // The field is tmpView1, but the ID is tmp_view1, following the same snake_case mapping.
      id = R.id.tmp_view1;
      Button tmpView1 = ViewBindings.findChildViewById(rootView, id);
      if (tmpView1 == null) {
        break missingId;
      }

      id = R.id.walkButton;
      RelativeLayout walkButton = ViewBindings.findChildViewById(rootView, id);
      if (walkButton == null) {
        break missingId;
      }

      id = R.id.walkClassContact;
      TextView walkClassContact = ViewBindings.findChildViewById(rootView, id);
      if (walkClassContact == null) {
        break missingId;
      }

      id = R.id.walkClassDistTitle;
      TextView walkClassDistTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkClassDistTitle == null) {
        break missingId;
      }

      id = R.id.walkClassFreeTitle;
      TextView walkClassFreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkClassFreeTitle == null) {
        break missingId;
      }

      id = R.id.walkClassTitle;
      TextView walkClassTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkClassTitle == null) {
        break missingId;
      }

      id = R.id.walk_waypoints;
      Button walkWaypoints = ViewBindings.findChildViewById(rootView, id);
      if (walkWaypoints == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The whole result rests on a single scrollView instance from the layout. A second element
      // with the same ID elsewhere in the tree could be the one returned, depending on the search
      // order of findChildViewById.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.weatherMgmnt;
      RelativeLayout weatherMgmnt = ViewBindings.findChildViewById(rootView, id);
      if (weatherMgmnt == null) {
        break missingId;
      }

      id = R.id.weatherMgmntContact;
      MaterialEditText weatherMgmntContact = ViewBindings.findChildViewById(rootView, id);
      if (weatherMgmntContact == null) {
        break missingId;
      }

      id = R.id.weatherMgmntContactTitle;
      TextView weatherMgmntContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (weatherMgmntContactTitle == null) {
        break missingId;
      }

      id = R.id.weatherMgmntForm;
      // The local uses the AndroidX LinearLayoutCompat type, not the platform LinearLayout. The
      // two are not interchangeable for this cast.
      LinearLayoutCompat weatherMgmntForm = ViewBindings.findChildViewById(rootView, id);
      if (weatherMgmntForm == null) {
        break missingId;
      }

      id = R.id.weatherMgmntTitle;
      TextView weatherMgmntTitle = ViewBindings.findChildViewById(rootView, id);
      if (weatherMgmntTitle == null) {
        break missingId;
      }

      id = R.id.weatherdays;
      View weatherdays = ViewBindings.findChildViewById(rootView, id);
      if (weatherdays == null) {
        break missingId;
      }

      id = R.id.weatherdaystitle;
      TextView weatherdaystitle = ViewBindings.findChildViewById(rootView, id);
      if (weatherdaystitle == null) {
        break missingId;
      }

      id = R.id.weekdayLayout1;
      RelativeLayout weekdayLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (weekdayLayout1 == null) {
        break missingId;
      }

      id = R.id.weekdayLayout2;
      RelativeLayout weekdayLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (weekdayLayout2 == null) {
        break missingId;
      }

      // weekdaytitle1 is fetched here, in field order, even though the constructor assigns it
      // last. Only the argument position in the constructor call has to match the parameter list.
      id = R.id.weekdaytitle1;
      TextView weekdaytitle1 = ViewBindings.findChildViewById(rootView, id);
      if (weekdaytitle1 == null) {
        break missingId;
      }

      // From here on, every ID is snake_case while its local and field are camelCase. A typo in
      // the R.id name fails at compile time, but a layout that drops the element fails only at run
      // time, at this null check.
      id = R.id.subtitle_text_view;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.photo_content_layout;
      RelativeLayout photoContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoContentLayout == null) {
        break missingId;
      }

      id = R.id.photo_image_view;
      ImageView photoImageView = ViewBindings.findChildViewById(rootView, id);
      if (photoImageView == null) {
        break missingId;
      }

      id = R.id.dimm_photo_view;
      View dimmPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (dimmPhotoView == null) {
        break missingId;
      }

      id = R.id.navigation_bar_layout;
      RelativeLayout navigationBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.navigation_top_separator_view;
      View navigationTopSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (navigationTopSeparatorView == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.link_button;
      Button linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.training_statistics_info_button;
      ShadeImageButton trainingStatisticsInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (trainingStatisticsInfoButton == null) {
        break missingId;
      }

      id = R.id.start_training_title_layout;
      RelativeLayout startTrainingTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (startTrainingTitleLayout == null) {
        break missingId;
      }

      id = R.id.start_training_description_text_view;
      TextView startTrainingDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (startTrainingDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.phases_overview_button;
      Button phasesOverviewButton = ViewBindings.findChildViewById(rootView, id);
      if (phasesOverviewButton == null) {
        break missingId;
      }

      id = R.id.standalone_event_container_layout;
      RelativeLayout standaloneEventContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (standaloneEventContainerLayout == null) {
        break missingId;
      }

      id = R.id.start_date_edit_text;
      MaterialEditText startDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (startDateEditText == null) {
        break missingId;
      }

      id = R.id.end_date_edit_text;
      MaterialEditText endDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (endDateEditText == null) {
        break missingId;
      }

      id = R.id.change_date_layout;
      RelativeLayout changeDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeDateLayout == null) {
        break missingId;
      }

      id = R.id.change_date_button;
      Button changeDateButton = ViewBindings.findChildViewById(rootView, id);
      if (changeDateButton == null) {
        break missingId;
      }

      id = R.id.change_goal_layout;
      RelativeLayout changeGoalLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeGoalLayout == null) {
        break missingId;
      }

      id = R.id.distance_layout;
      RelativeLayout distanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceLayout == null) {
        break missingId;
      }

      id = R.id.distance_title_text_view;
      TextView distanceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTitleTextView == null) {
        break missingId;
      }

      id = R.id.distance_edit_text;
      MaterialEditText distanceEditText = ViewBindings.findChildViewById(rootView, id);
      if (distanceEditText == null) {
        break missingId;
      }

      id = R.id.elevation_edit_text;
      MaterialEditText elevationEditText = ViewBindings.findChildViewById(rootView, id);
      if (elevationEditText == null) {
        break missingId;
      }

      id = R.id.value_range_text_view;
      TextView valueRangeTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueRangeTextView == null) {
        break missingId;
      }

      id = R.id.min_value_text_view;
      TextView minValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (minValueTextView == null) {
        break missingId;
      }

      id = R.id.max_value_text_view;
      TextView maxValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (maxValueTextView == null) {
        break missingId;
      }

      id = R.id.bike_types_layout;
      LinearLayout bikeTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (bikeTypesLayout == null) {
        break missingId;
      }

      id = R.id.bike_types_title_text_view;
      TextView bikeTypesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (bikeTypesTitleTextView == null) {
        break missingId;
      }

      id = R.id.participants_layout;
      RelativeLayout participantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (participantsLayout == null) {
        break missingId;
      }

      id = R.id.participants_names_text_view;
      TextView participantsNamesTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantsNamesTextView == null) {
        break missingId;
      }

      id = R.id.participants_explanation_text_view;
      TextView participantsExplanationTextView = ViewBindings.findChildViewById(rootView, id);
      if (participantsExplanationTextView == null) {
        break missingId;
      }

      id = R.id.confirm_button_layout;
      RelativeLayout confirmButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmButtonLayout == null) {
        break missingId;
      }

      // This is the final lookup. Reaching the return below proves that every required view was
      // found and that each was of its declared class.
      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout runs only after every lookup has succeeded. A root
      // element of another class throws ClassCastException here rather than the missing-view
      // error. The arguments must stay in the same order as the constructor parameters.
      return new FragmentEventDetailBinding((RelativeLayout) rootView, Img, addToCal, bikeTypesView,
          evtContact, evtContactHead, evtDbg, evtGps, evtHeader, evtHeaderText, evtInfo,
          evtInfoHead, evtLapbg, evtLoading, evtView, goBack, imgLayout, location, locationBigFlagBg,
          locdate, locflg, distancePickerView, mHorizontalPickerText, maleClassName, maleClassPrice,
          maleClassStart, maleStr, maleStr2, moreInfo, mrgLayout, noEvtWarn, pickViewLayout,
          loaderProgressBar, rl5, tbp, tbpval, tbpval2, tbpview, tbpview2, tbpview3,
          participantsPicturesView, titleLayout, titleText, titleText2, tmpView1, walkButton,
          walkClassContact, walkClassDistTitle, walkClassFreeTitle, walkClassTitle, walkWaypoints,
          scrollView, weatherMgmnt, weatherMgmntContact, weatherMgmntContactTitle, weatherMgmntForm,
          weatherMgmntTitle, weatherdays, weatherdaystitle, weekdayLayout1, weekdayLayout2,
          weekdaytitle1, subtitleTextView, titleTextView, photoContentLayout, photoImageView, dimmPhotoView, navigationBarLayout, backButton, navigationTopSeparatorView, loadingLayout, errorLayout, retryButton, descriptionTextView, linkButton, actionButton, trainingStatisticsInfoButton, startTrainingTitleLayout, startTrainingDescriptionTextView, phasesOverviewButton, standaloneEventContainerLayout, startDateEditText, endDateEditText, changeDateLayout, changeDateButton, changeGoalLayout, distanceLayout, distanceTitleTextView, distanceEditText, elevationEditText, valueRangeTextView, minValueTextView, maxValueTextView, bikeTypesLayout, bikeTypesTitleTextView, participantsLayout, participantsNamesTextView, participantsExplanationTextView, confirmButtonLayout, confirmButton);
    }
    // Reached only through a break, with id holding the ID that failed. getResourceName gives the
    // full resource name. For example, a missing evtGps reports "cc.join.join_cycling:id/evtGps",
    // which can be searched for directly in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException with the resource name in the message,
    // not through a null return. A caller cannot get back a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
