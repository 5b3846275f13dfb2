/*
 * Holds typed references to the views of the activity_element layout, so callers reach each view
 * through a field instead of looking it up by id. A caller either inflates the layout through one
 * of the two inflate methods, which end in bind, or passes an already inflated root straight to
 * bind. bind walks 54 resource ids in a fixed order and looks each one up below the root. If every
 * lookup succeeds, it builds the object through the private constructor. Otherwise it throws
 * NullPointerException naming the first id that had no view. Every field is final and set once, so
 * the object keeps the views found at bind time and does not follow later changes to the tree.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.obvenia.uchida001tmhr.pmrename.R;

/**
 * Final, with a private constructor, so instances come only from bind or from the inflate methods
 * that call it. getRoot is the one member the ViewBinding interface requires.
 */
public final class ActivityElementBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to CoordinatorLayout. getRoot returns it, and bind passes the
   * very same object as activityElement.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * These four are typed as plain View, so callers get only the base View API on them. Like every
   * other field, bind requires each of them and fails if its id has no view.
   */
  @NonNull
  public final View ViewHorizontalLine01;

  @NonNull
  public final View ViewHorizontalLine03;

  @NonNull
  public final View ViewHorizontalLine04;

  @NonNull
  public final View ViewHorizontalLine05;

  /**
   * Same instance as rootView. bind takes it by casting the root rather than by an id lookup,
   * because ViewBindings.findChildViewById searches only the views below the given root and would
   * not match the root itself.
   */
  @NonNull
  public final CoordinatorLayout activityElement;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CheckBox checkBoxMovieSerial;

  @NonNull
  public final CheckBox checkBoxPhotoSerial;

  @NonNull
  public final EditText editTextFilenameBodyMovie;

  @NonNull
  public final EditText editTextFilenameBodyPhoto;

  @NonNull
  public final EditText editTextFilterForAutomaticRename;

  @NonNull
  public final EditText editTextFilterForManualRename;

  @NonNull
  public final EditText editTextMoviePostfix;

  @NonNull
  public final EditText editTextMoviePrefix;

  @NonNull
  public final EditText editTextPhotoPostfix;

  @NonNull
  public final EditText editTextPhotoPrefix;

  @NonNull
  public final EditText editTextTitle;

  @NonNull
  public final LinearLayout linearLayoutMoviePrefixPostfix;

  @NonNull
  public final LinearLayout linearLayoutMovieSerial;

  @NonNull
  public final LinearLayout linearLayoutPhotoPrefixPostfix;

  @NonNull
  public final LinearLayout linearLayoutPhotoSerial;

  /**
   * Field names drop the underscores that their resource ids contain. For example,
   * R.id.radioButtonEXIF_Original_Movie is stored in radioButtonEXIFOriginalMovie, so search by
   * the underscored name when tracing a field back to the layout.
   */
  @NonNull
  public final RadioButton radioButtonEXIFMovie;

  @NonNull
  public final RadioButton radioButtonEXIFOriginalMovie;

  @NonNull
  public final RadioButton radioButtonEXIFOriginalPhoto;

  @NonNull
  public final RadioButton radioButtonEXIFPhoto;

  @NonNull
  public final RadioButton radioButtonFileSystemMovie;

  @NonNull
  public final RadioButton radioButtonFileSystemPhoto;

  @NonNull
  public final RadioButton radioButtonRetentionMovie;

  @NonNull
  public final RadioButton radioButtonRetentionPhoto;

  @NonNull
  public final RadioButton radioButtonSpecifyFilenameBodyMovie;

  @NonNull
  public final RadioButton radioButtonSpecifyFilenameBodyPhoto;

  /**
   * The RadioGroup fields and the RadioButton fields above are bound independently. bind does not
   * check that any button sits inside any particular group.
   */
  @NonNull
  public final RadioGroup radioGroupSpecifyFilenameBodyMovie;

  @NonNull
  public final RadioGroup radioGroupSpecifyFilenameBodyPhoto;

  @NonNull
  public final RadioGroup radioGroupTimeStampMovie;

  @NonNull
  public final RadioGroup radioGroupTimeStampPhoto;

  @NonNull
  public final RelativeLayout relativeLayoutFilterForAutomaticRename;

  @NonNull
  public final RelativeLayout relativeLayoutFilterForManualRename;

  @NonNull
  public final RelativeLayout relativeLayoutMoviePrefixPostfix;

  @NonNull
  public final RelativeLayout relativeLayoutPhotoPrefixPostfix;

  @NonNull
  public final RelativeLayout relativeLayoutTimeStampMovie;

  @NonNull
  public final RelativeLayout relativeLayoutTimeStampPhoto;

  @NonNull
  public final RelativeLayout relativeLayoutTitle;

  @NonNull
  public final Space statusBarMargin;

  @NonNull
  public final TextView textViewFilterForAutomaticRename;

  @NonNull
  public final TextView textViewFilterForManualRename;

  @NonNull
  public final TextView textViewMoviePostfix;

  @NonNull
  public final TextView textViewMoviePrefix;

  @NonNull
  public final TextView textViewMoviePrefixPostfix;

  @NonNull
  public final TextView textViewPhotoPostfix;

  @NonNull
  public final TextView textViewPhotoPrefix;

  @NonNull
  public final TextView textViewPhotoPrefixPostfix;

  @NonNull
  public final TextView textViewTimeStampMovie;

  @NonNull
  public final TextView textViewTimeStampPhoto;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityElementBinding(@NonNull CoordinatorLayout rootView, @NonNull View ViewHorizontalLine01,
      @NonNull View ViewHorizontalLine03, @NonNull View ViewHorizontalLine04,
      @NonNull View ViewHorizontalLine05, @NonNull CoordinatorLayout activityElement,
      @NonNull AppBarLayout appBarLayout, @NonNull CheckBox checkBoxMovieSerial,
      @NonNull CheckBox checkBoxPhotoSerial, @NonNull EditText editTextFilenameBodyMovie,
      @NonNull EditText editTextFilenameBodyPhoto,
      @NonNull EditText editTextFilterForAutomaticRename,
      @NonNull EditText editTextFilterForManualRename, @NonNull EditText editTextMoviePostfix,
      @NonNull EditText editTextMoviePrefix, @NonNull EditText editTextPhotoPostfix,
      @NonNull EditText editTextPhotoPrefix, @NonNull EditText editTextTitle,
      @NonNull LinearLayout linearLayoutMoviePrefixPostfix,
      @NonNull LinearLayout linearLayoutMovieSerial,
      @NonNull LinearLayout linearLayoutPhotoPrefixPostfix,
      @NonNull LinearLayout linearLayoutPhotoSerial, @NonNull RadioButton radioButtonEXIFMovie,
      @NonNull RadioButton radioButtonEXIFOriginalMovie,
      @NonNull RadioButton radioButtonEXIFOriginalPhoto, @NonNull RadioButton radioButtonEXIFPhoto,
      @NonNull RadioButton radioButtonFileSystemMovie,
      @NonNull RadioButton radioButtonFileSystemPhoto,
      @NonNull RadioButton radioButtonRetentionMovie, @NonNull RadioButton radioButtonRetentionPhoto,
      @NonNull RadioButton radioButtonSpecifyFilenameBodyMovie,
      @NonNull RadioButton radioButtonSpecifyFilenameBodyPhoto,
      @NonNull RadioGroup radioGroupSpecifyFilenameBodyMovie,
      @NonNull RadioGroup radioGroupSpecifyFilenameBodyPhoto,
      @NonNull RadioGroup radioGroupTimeStampMovie, @NonNull RadioGroup radioGroupTimeStampPhoto,
      @NonNull RelativeLayout relativeLayoutFilterForAutomaticRename,
      @NonNull RelativeLayout relativeLayoutFilterForManualRename,
      @NonNull RelativeLayout relativeLayoutMoviePrefixPostfix,
      @NonNull RelativeLayout relativeLayoutPhotoPrefixPostfix,
      @NonNull RelativeLayout relativeLayoutTimeStampMovie,
      @NonNull RelativeLayout relativeLayoutTimeStampPhoto,
      @NonNull RelativeLayout relativeLayoutTitle, @NonNull Space statusBarMargin,
      @NonNull TextView textViewFilterForAutomaticRename,
      @NonNull TextView textViewFilterForManualRename, @NonNull TextView textViewMoviePostfix,
      @NonNull TextView textViewMoviePrefix, @NonNull TextView textViewMoviePrefixPostfix,
      @NonNull TextView textViewPhotoPostfix, @NonNull TextView textViewPhotoPrefix,
      @NonNull TextView textViewPhotoPrefixPostfix, @NonNull TextView textViewTimeStampMovie,
      @NonNull TextView textViewTimeStampPhoto, @NonNull TextView textViewTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.ViewHorizontalLine01 = ViewHorizontalLine01;
    this.ViewHorizontalLine03 = ViewHorizontalLine03;
    this.ViewHorizontalLine04 = ViewHorizontalLine04;
    this.ViewHorizontalLine05 = ViewHorizontalLine05;
    this.activityElement = activityElement;
    this.appBarLayout = appBarLayout;
    this.checkBoxMovieSerial = checkBoxMovieSerial;
    this.checkBoxPhotoSerial = checkBoxPhotoSerial;
    this.editTextFilenameBodyMovie = editTextFilenameBodyMovie;
    this.editTextFilenameBodyPhoto = editTextFilenameBodyPhoto;
    this.editTextFilterForAutomaticRename = editTextFilterForAutomaticRename;
    this.editTextFilterForManualRename = editTextFilterForManualRename;
    this.editTextMoviePostfix = editTextMoviePostfix;
    this.editTextMoviePrefix = editTextMoviePrefix;
    this.editTextPhotoPostfix = editTextPhotoPostfix;
    this.editTextPhotoPrefix = editTextPhotoPrefix;
    this.editTextTitle = editTextTitle;
    this.linearLayoutMoviePrefixPostfix = linearLayoutMoviePrefixPostfix;
    this.linearLayoutMovieSerial = linearLayoutMovieSerial;
    this.linearLayoutPhotoPrefixPostfix = linearLayoutPhotoPrefixPostfix;
    this.linearLayoutPhotoSerial = linearLayoutPhotoSerial;
    this.radioButtonEXIFMovie = radioButtonEXIFMovie;
    this.radioButtonEXIFOriginalMovie = radioButtonEXIFOriginalMovie;
    this.radioButtonEXIFOriginalPhoto = radioButtonEXIFOriginalPhoto;
    this.radioButtonEXIFPhoto = radioButtonEXIFPhoto;
    this.radioButtonFileSystemMovie = radioButtonFileSystemMovie;
    this.radioButtonFileSystemPhoto = radioButtonFileSystemPhoto;
    this.radioButtonRetentionMovie = radioButtonRetentionMovie;
    this.radioButtonRetentionPhoto = radioButtonRetentionPhoto;
    this.radioButtonSpecifyFilenameBodyMovie = radioButtonSpecifyFilenameBodyMovie;
    this.radioButtonSpecifyFilenameBodyPhoto = radioButtonSpecifyFilenameBodyPhoto;
    this.radioGroupSpecifyFilenameBodyMovie = radioGroupSpecifyFilenameBodyMovie;
    this.radioGroupSpecifyFilenameBodyPhoto = radioGroupSpecifyFilenameBodyPhoto;
    this.radioGroupTimeStampMovie = radioGroupTimeStampMovie;
    this.radioGroupTimeStampPhoto = radioGroupTimeStampPhoto;
    this.relativeLayoutFilterForAutomaticRename = relativeLayoutFilterForAutomaticRename;
    this.relativeLayoutFilterForManualRename = relativeLayoutFilterForManualRename;
    this.relativeLayoutMoviePrefixPostfix = relativeLayoutMoviePrefixPostfix;
    this.relativeLayoutPhotoPrefixPostfix = relativeLayoutPhotoPrefixPostfix;
    this.relativeLayoutTimeStampMovie = relativeLayoutTimeStampMovie;
    this.relativeLayoutTimeStampPhoto = relativeLayoutTimeStampPhoto;
    this.relativeLayoutTitle = relativeLayoutTitle;
    this.statusBarMargin = statusBarMargin;
    this.textViewFilterForAutomaticRename = textViewFilterForAutomaticRename;
    this.textViewFilterForManualRename = textViewFilterForManualRename;
    this.textViewMoviePostfix = textViewMoviePostfix;
    this.textViewMoviePrefix = textViewMoviePrefix;
    this.textViewMoviePrefixPostfix = textViewMoviePrefixPostfix;
    this.textViewPhotoPostfix = textViewPhotoPostfix;
    this.textViewPhotoPrefix = textViewPhotoPrefix;
    this.textViewPhotoPrefixPostfix = textViewPhotoPrefixPostfix;
    this.textViewTimeStampMovie = textViewTimeStampMovie;
    this.textViewTimeStampPhoto = textViewTimeStampPhoto;
    this.textViewTitle = textViewTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root given to bind, which is the view a caller places on screen or into a
   * container. It is never null, because bind builds the object only after a successful cast of
   * that root.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from any container and is not
   * attached anywhere. Any failure in bind propagates unchanged to the caller.
   */
  @NonNull
  public static ActivityElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, LayoutInflater uses it only to build layout params for the root;
   * attaching happens separately below. Passing attachToParent true requires a non-null parent,
   * otherwise parent.addView throws NullPointerException before bind runs.
   */
  @NonNull
  public static ActivityElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent. bind needs
    // that root to cast it to CoordinatorLayout and to search below it.
    View root = inflater.inflate(R.layout.activity_element, parent, false);
    // The view is added before bind runs, so if bind then throws, the inflated view stays attached
    // to the parent even though no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws NullPointerException for an id with no view and ClassCastException for a view of
    // the wrong class. Both exceptions reach the caller of inflate unchanged.
    return bind(root);
  }

  /**
   * Works on any already inflated view whose tree matches activity_element. The root must be a
   * CoordinatorLayout. Each id must resolve to a view assignable to its field's type, because the
   * generic return of findChildViewById is cast at each assignment. A view with the right id but
   * the wrong class therefore throws ClassCastException rather than being reported as missing.
   */
  @NonNull
  public static ActivityElementBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the exception.
    int id;
    // Labeled block: each null check breaks out of it, which skips the constructor call and falls
    // through to the code after the block. A full pass returns from inside the block instead.
    missingId: {
      // Lookups run in field order, and only the earliest absent view is reported. For example, if
      // both checkBoxMovieSerial and toolbar are absent, the message names checkBoxMovieSerial,
      // and toolbar only shows up once that is fixed and bind runs again.
      id = R.id.ViewHorizontalLine01;
      View ViewHorizontalLine01 = ViewBindings.findChildViewById(rootView, id);
      if (ViewHorizontalLine01 == null) {
        break missingId;
      }

      id = R.id.ViewHorizontalLine03;
      View ViewHorizontalLine03 = ViewBindings.findChildViewById(rootView, id);
      if (ViewHorizontalLine03 == null) {
        break missingId;
      }

      id = R.id.ViewHorizontalLine04;
      View ViewHorizontalLine04 = ViewBindings.findChildViewById(rootView, id);
      if (ViewHorizontalLine04 == null) {
        break missingId;
      }

      id = R.id.ViewHorizontalLine05;
      View ViewHorizontalLine05 = ViewBindings.findChildViewById(rootView, id);
      if (ViewHorizontalLine05 == null) {
        break missingId;
      }

      // This cast runs only after the first four lookups succeed. If the root is a ViewGroup of
      // another type and holds those views, ClassCastException is thrown here. If the root is not
      // a ViewGroup at all, findChildViewById finds nothing, so the missing-id exception for
      // ViewHorizontalLine01 comes first.
      CoordinatorLayout activityElement = (CoordinatorLayout) rootView;

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.checkBoxMovieSerial;
      CheckBox checkBoxMovieSerial = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxMovieSerial == null) {
        break missingId;
      }

      id = R.id.checkBoxPhotoSerial;
      CheckBox checkBoxPhotoSerial = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxPhotoSerial == null) {
        break missingId;
      }

      id = R.id.editTextFilenameBodyMovie;
      EditText editTextFilenameBodyMovie = ViewBindings.findChildViewById(rootView, id);
      if (editTextFilenameBodyMovie == null) {
        break missingId;
      }

      id = R.id.editTextFilenameBodyPhoto;
      EditText editTextFilenameBodyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (editTextFilenameBodyPhoto == null) {
        break missingId;
      }

      id = R.id.editTextFilterForAutomaticRename;
      EditText editTextFilterForAutomaticRename = ViewBindings.findChildViewById(rootView, id);
      if (editTextFilterForAutomaticRename == null) {
        break missingId;
      }

      id = R.id.editTextFilterForManualRename;
      EditText editTextFilterForManualRename = ViewBindings.findChildViewById(rootView, id);
      if (editTextFilterForManualRename == null) {
        break missingId;
      }

      id = R.id.editTextMoviePostfix;
      EditText editTextMoviePostfix = ViewBindings.findChildViewById(rootView, id);
      if (editTextMoviePostfix == null) {
        break missingId;
      }

      id = R.id.editTextMoviePrefix;
      EditText editTextMoviePrefix = ViewBindings.findChildViewById(rootView, id);
      if (editTextMoviePrefix == null) {
        break missingId;
      }

      id = R.id.editTextPhotoPostfix;
      EditText editTextPhotoPostfix = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhotoPostfix == null) {
        break missingId;
      }

      id = R.id.editTextPhotoPrefix;
      EditText editTextPhotoPrefix = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhotoPrefix == null) {
        break missingId;
      }

      id = R.id.editTextTitle;
      EditText editTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTextTitle == null) {
        break missingId;
      }

      id = R.id.linearLayoutMoviePrefixPostfix;
      LinearLayout linearLayoutMoviePrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMoviePrefixPostfix == null) {
        break missingId;
      }

      id = R.id.linearLayoutMovieSerial;
      LinearLayout linearLayoutMovieSerial = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMovieSerial == null) {
        break missingId;
      }

      id = R.id.linearLayoutPhotoPrefixPostfix;
      LinearLayout linearLayoutPhotoPrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPhotoPrefixPostfix == null) {
        break missingId;
      }

      id = R.id.linearLayoutPhotoSerial;
      LinearLayout linearLayoutPhotoSerial = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPhotoSerial == null) {
        break missingId;
      }

      // The resource id keeps its underscores while the local name does not. If this view were
      // absent, the exception message would show the underscored entry name,
      // radioButtonEXIF_Movie, not the field name.
      id = R.id.radioButtonEXIF_Movie;
      RadioButton radioButtonEXIFMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEXIFMovie == null) {
        break missingId;
      }

      id = R.id.radioButtonEXIF_Original_Movie;
      RadioButton radioButtonEXIFOriginalMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEXIFOriginalMovie == null) {
        break missingId;
      }

      id = R.id.radioButtonEXIF_Original_Photo;
      RadioButton radioButtonEXIFOriginalPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEXIFOriginalPhoto == null) {
        break missingId;
      }

      id = R.id.radioButtonEXIF_Photo;
      RadioButton radioButtonEXIFPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonEXIFPhoto == null) {
        break missingId;
      }

      id = R.id.radioButtonFileSystemMovie;
      RadioButton radioButtonFileSystemMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFileSystemMovie == null) {
        break missingId;
      }

      id = R.id.radioButtonFileSystemPhoto;
      RadioButton radioButtonFileSystemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonFileSystemPhoto == null) {
        break missingId;
      }

      id = R.id.radioButtonRetentionMovie;
      RadioButton radioButtonRetentionMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonRetentionMovie == null) {
        break missingId;
      }

      id = R.id.radioButtonRetentionPhoto;
      RadioButton radioButtonRetentionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonRetentionPhoto == null) {
        break missingId;
      }

      id = R.id.radioButtonSpecifyFilenameBodyMovie;
      RadioButton radioButtonSpecifyFilenameBodyMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSpecifyFilenameBodyMovie == null) {
        break missingId;
      }

      id = R.id.radioButtonSpecifyFilenameBodyPhoto;
      RadioButton radioButtonSpecifyFilenameBodyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSpecifyFilenameBodyPhoto == null) {
        break missingId;
      }

      // Groups are looked up after every RadioButton. So if a whole group and its buttons were
      // absent, the message would name a button rather than the group.
      id = R.id.radioGroupSpecifyFilenameBodyMovie;
      RadioGroup radioGroupSpecifyFilenameBodyMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSpecifyFilenameBodyMovie == null) {
        break missingId;
      }

      id = R.id.radioGroupSpecifyFilenameBodyPhoto;
      RadioGroup radioGroupSpecifyFilenameBodyPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSpecifyFilenameBodyPhoto == null) {
        break missingId;
      }

      id = R.id.radioGroupTimeStampMovie;
      RadioGroup radioGroupTimeStampMovie = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTimeStampMovie == null) {
        break missingId;
      }

      id = R.id.radioGroupTimeStampPhoto;
      RadioGroup radioGroupTimeStampPhoto = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTimeStampPhoto == null) {
        break missingId;
      }

      id = R.id.relativeLayoutFilterForAutomaticRename;
      RelativeLayout relativeLayoutFilterForAutomaticRename = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutFilterForAutomaticRename == null) {
        break missingId;
      }

      id = R.id.relativeLayoutFilterForManualRename;
      RelativeLayout relativeLayoutFilterForManualRename = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutFilterForManualRename == null) {
        break missingId;
      }

      id = R.id.relativeLayoutMoviePrefixPostfix;
      RelativeLayout relativeLayoutMoviePrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutMoviePrefixPostfix == null) {
        break missingId;
      }

      id = R.id.relativeLayoutPhotoPrefixPostfix;
      RelativeLayout relativeLayoutPhotoPrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutPhotoPrefixPostfix == null) {
        break missingId;
      }

      id = R.id.relativeLayoutTimeStampMovie;
      RelativeLayout relativeLayoutTimeStampMovie = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTimeStampMovie == null) {
        break missingId;
      }

      id = R.id.relativeLayoutTimeStampPhoto;
      RelativeLayout relativeLayoutTimeStampPhoto = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTimeStampPhoto == null) {
        break missingId;
      }

      id = R.id.relativeLayoutTitle;
      RelativeLayout relativeLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutTitle == null) {
        break missingId;
      }

      // Typed as Space: a view with this id but of another class throws ClassCastException at this
      // assignment, not the missing-view exception.
      id = R.id.statusBarMargin;
      Space statusBarMargin = ViewBindings.findChildViewById(rootView, id);
      if (statusBarMargin == null) {
        break missingId;
      }

      id = R.id.textViewFilterForAutomaticRename;
      TextView textViewFilterForAutomaticRename = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterForAutomaticRename == null) {
        break missingId;
      }

      id = R.id.textViewFilterForManualRename;
      TextView textViewFilterForManualRename = ViewBindings.findChildViewById(rootView, id);
      if (textViewFilterForManualRename == null) {
        break missingId;
      }

      id = R.id.textViewMoviePostfix;
      TextView textViewMoviePostfix = ViewBindings.findChildViewById(rootView, id);
      if (textViewMoviePostfix == null) {
        break missingId;
      }

      id = R.id.textViewMoviePrefix;
      TextView textViewMoviePrefix = ViewBindings.findChildViewById(rootView, id);
      if (textViewMoviePrefix == null) {
        break missingId;
      }

      id = R.id.textViewMoviePrefixPostfix;
      TextView textViewMoviePrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (textViewMoviePrefixPostfix == null) {
        break missingId;
      }

      id = R.id.textViewPhotoPostfix;
      TextView textViewPhotoPostfix = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhotoPostfix == null) {
        break missingId;
      }

      id = R.id.textViewPhotoPrefix;
      TextView textViewPhotoPrefix = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhotoPrefix == null) {
        break missingId;
      }

      id = R.id.textViewPhotoPrefixPostfix;
      TextView textViewPhotoPrefixPostfix = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhotoPrefixPostfix == null) {
        break missingId;
      }

      id = R.id.textViewTimeStampMovie;
      TextView textViewTimeStampMovie = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeStampMovie == null) {
        break missingId;
      }

      id = R.id.textViewTimeStampPhoto;
      TextView textViewTimeStampPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textViewTimeStampPhoto == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Last of the 54 lookups. Reaching the return below means every id resolved to a view of the
      // expected type.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root reaches the constructor twice: once cast here as rootView, and once through the
      // local activityElement, which holds the same object.
      return new ActivityElementBinding((CoordinatorLayout) rootView, ViewHorizontalLine01,
          ViewHorizontalLine03, ViewHorizontalLine04, ViewHorizontalLine05, activityElement,
          appBarLayout, checkBoxMovieSerial, checkBoxPhotoSerial, editTextFilenameBodyMovie,
          editTextFilenameBodyPhoto, editTextFilterForAutomaticRename,
          editTextFilterForManualRename, editTextMoviePostfix, editTextMoviePrefix,
          editTextPhotoPostfix, editTextPhotoPrefix, editTextTitle,
          linearLayoutMoviePrefixPostfix, linearLayoutMovieSerial, linearLayoutPhotoPrefixPostfix,
          linearLayoutPhotoSerial, radioButtonEXIFMovie, radioButtonEXIFOriginalMovie,
          radioButtonEXIFOriginalPhoto, radioButtonEXIFPhoto, radioButtonFileSystemMovie,
          radioButtonFileSystemPhoto, radioButtonRetentionMovie, radioButtonRetentionPhoto,
          radioButtonSpecifyFilenameBodyMovie, radioButtonSpecifyFilenameBodyPhoto,
          radioGroupSpecifyFilenameBodyMovie, radioGroupSpecifyFilenameBodyPhoto,
          radioGroupTimeStampMovie, radioGroupTimeStampPhoto,
          relativeLayoutFilterForAutomaticRename, relativeLayoutFilterForManualRename,
          relativeLayoutMoviePrefixPostfix, relativeLayoutPhotoPrefixPostfix,
          relativeLayoutTimeStampMovie, relativeLayoutTimeStampPhoto, relativeLayoutTitle,
          statusBarMargin, textViewFilterForAutomaticRename, textViewFilterForManualRename,
          textViewMoviePostfix, textViewMoviePrefix, textViewMoviePrefixPostfix,
          textViewPhotoPostfix, textViewPhotoPrefix, textViewPhotoPrefixPostfix,
          textViewTimeStampMovie, textViewTimeStampPhoto, textViewTitle, toolbar);
    }
    // Reached only by a break, so id holds the first id in this sequence that had no view.
    // getResourceName gives the full "package:type/entry" form. A layout without the toolbar would
    // report "com.obvenia.uchida001tmhr.pmrename:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // The local string reuses the label's name without a clash, because Java keeps labels and
    // variables in separate namespaces. The exception is unchecked, so a mismatch between the
    // layout and this class appears as a runtime crash when bind runs, not as a compile error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
