/*
 * Binds the views of the activity_main layout into one object of typed, final fields, so callers
 * can reach each widget without looking it up themselves. inflate turns the layout resource into a
 * view tree, can add that tree to a parent, and then hands the root to bind. bind looks up each
 * required id under the root in a fixed order. It either builds the object through the private
 * constructor or throws, naming the first id it could not find. The root must be a
 * CoordinatorLayout, because bind casts it twice. The fields hold the same view instances as the
 * tree, so calls made through a field act on the live views of that tree.
 */
package com.obvenia.uchida001tmhr.pmrename.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvenia.uchida001tmhr.pmrename.R;

/**
 * Implements ViewBinding, so code that only knows the interface can still ask for the root view
 * through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * Holds the view found under id ViewHorizontalLine01. Like the next three, it is typed as
     * plain View. bind accepts only a non-null lookup for it, and bind is the only caller of the
     * constructor, so after bind returns this field is not null.
     */
    public final View ViewHorizontalLine01;
    public final View ViewHorizontalLine02;
    public final View ViewHorizontalLine03;
    public final View ViewHorizontalLine04;
    /**
     * Refers to the same object as rootView. bind fills it by casting the root itself, not by an
     * id lookup under the root.
     */
    @NonNull
    public final CoordinatorLayout activityMain;
    @NonNull
    public final AppBarLayout appBarLayout;
    /**
     * Filled from id buttonFolder1AllRename. The three buttons below come from ids that match
     * their field names in the same way.
     */
    @NonNull
    public final Button buttonFolder1AllRename;
    @NonNull
    public final Button buttonFolder1Shortcut;
    @NonNull
    public final Button buttonFolder2AllRename;
    @NonNull
    public final Button buttonFolder2Shortcut;
    /**
     * Filled from id editTextDelay. The binding only exposes the widget; it does not read or parse
     * the text.
     */
    @NonNull
    public final EditText editTextDelay;
    /**
     * The FloatingActionButton comes from the Material library, not from the platform or appcompat
     * widgets.
     */
    @NonNull
    public final FloatingActionButton floatingActionButtonNew;
    /**
     * Filled from id linearLayoutRenameSubFolder_1_auto. The field name drops the underscores and
     * capitalizes the next letter. The other three sub-folder layouts below map from their ids the
     * same way.
     */
    @NonNull
    public final RelativeLayout linearLayoutRenameSubFolder1Auto;
    @NonNull
    public final RelativeLayout linearLayoutRenameSubFolder1Manual;
    @NonNull
    public final RelativeLayout linearLayoutRenameSubFolder2Auto;
    @NonNull
    public final RelativeLayout linearLayoutRenameSubFolder2Manual;
    /**
     * Filled from id recyclerViewSelection. bind attaches no adapter to it.
     */
    @NonNull
    public final RecyclerView recyclerViewSelection;
    @NonNull
    public final RelativeLayout relativeLayoutActiveSwitch;
    @NonNull
    public final RelativeLayout relativeLayoutDelay;
    /**
     * Filled from id relativeLayoutFolder_1. relativeLayoutFolder2 comes from
     * relativeLayoutFolder_2 in the same way.
     */
    @NonNull
    public final RelativeLayout relativeLayoutFolder1;
    @NonNull
    public final RelativeLayout relativeLayoutFolder2;
    /**
     * Filled from id renameSubFolders_1_auto. The next three fields come from the matching
     * _1_manual, _2_auto and _2_manual ids.
     */
    @NonNull
    public final TextView renameSubFolders1Auto;
    @NonNull
    public final TextView renameSubFolders1Manual;
    @NonNull
    public final TextView renameSubFolders2Auto;
    @NonNull
    public final TextView renameSubFolders2Manual;
    /**
     * Filled from id statusBarMargin and typed as android.widget.Space.
     */
    @NonNull
    public final Space statusBarMargin;
    /**
     * Filled from id switchActive. All seven switch fields are androidx.appcompat SwitchCompat,
     * not the platform Switch.
     */
    @NonNull
    public final SwitchCompat switchActive;
    /**
     * Filled from id switchFolder_1. switchFolder2 comes from switchFolder_2.
     */
    @NonNull
    public final SwitchCompat switchFolder1;
    @NonNull
    public final SwitchCompat switchFolder2;
    /**
     * Filled from id switchSubFolder_1_auto. The other three sub-folder switches follow the same
     * underscore-to-camel-case mapping.
     */
    @NonNull
    public final SwitchCompat switchSubFolder1Auto;
    @NonNull
    public final SwitchCompat switchSubFolder1Manual;
    @NonNull
    public final SwitchCompat switchSubFolder2Auto;
    @NonNull
    public final SwitchCompat switchSubFolder2Manual;
    @NonNull
    public final TextView textViewActiveSwitch;
    @NonNull
    public final TextView textViewDelayLabel;
    @NonNull
    public final TextView textViewDelayUnit;
    /**
     * Filled from id textViewFolder_1. The next field comes from textViewFolder_1_Path, where the
     * P is already upper case in the id.
     */
    @NonNull
    public final TextView textViewFolder1;
    @NonNull
    public final TextView textViewFolder1Path;
    @NonNull
    public final TextView textViewFolder2;
    @NonNull
    public final TextView textViewFolder2Path;
    /**
     * Typed as androidx.appcompat.widget.Toolbar, not the platform android.widget.Toolbar. Code
     * that expects either type must match this one.
     */
    @NonNull
    public final Toolbar toolbar;
    /**
     * The root of the bound tree, exposed only through getRoot. It holds the same object as
     * activityMain.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Private, so instances come only from bind, which passes each view only after its lookup
     * returned non-null. Many parameters share a type, such as the TextViews and SwitchCompats. A
     * swapped argument in bind's return would still compile, so the order here must match the
     * order bind passes.
     */
    private ActivityMainBinding(@NonNull CoordinatorLayout rootView, View ViewHorizontalLine01, View ViewHorizontalLine02, View ViewHorizontalLine03, View ViewHorizontalLine04, @NonNull CoordinatorLayout activityMain, @NonNull AppBarLayout appBarLayout, @NonNull Button buttonFolder1AllRename, @NonNull Button buttonFolder1Shortcut, @NonNull Button buttonFolder2AllRename, @NonNull Button buttonFolder2Shortcut, @NonNull EditText editTextDelay, @NonNull FloatingActionButton floatingActionButtonNew, @NonNull RelativeLayout linearLayoutRenameSubFolder1Auto, @NonNull RelativeLayout linearLayoutRenameSubFolder1Manual, @NonNull RelativeLayout linearLayoutRenameSubFolder2Auto, @NonNull RelativeLayout linearLayoutRenameSubFolder2Manual, @NonNull RecyclerView recyclerViewSelection, @NonNull RelativeLayout relativeLayoutActiveSwitch, @NonNull RelativeLayout relativeLayoutDelay, @NonNull RelativeLayout relativeLayoutFolder1, @NonNull RelativeLayout relativeLayoutFolder2, @NonNull TextView renameSubFolders1Auto, @NonNull TextView renameSubFolders1Manual, @NonNull TextView renameSubFolders2Auto, @NonNull TextView renameSubFolders2Manual, @NonNull Space statusBarMargin, @NonNull SwitchCompat switchActive, @NonNull SwitchCompat switchFolder1, @NonNull SwitchCompat switchFolder2, @NonNull SwitchCompat switchSubFolder1Auto, @NonNull SwitchCompat switchSubFolder1Manual, @NonNull SwitchCompat switchSubFolder2Auto, @NonNull SwitchCompat switchSubFolder2Manual, @NonNull TextView textViewActiveSwitch, @NonNull TextView textViewDelayLabel, @NonNull TextView textViewDelayUnit, @NonNull TextView textViewFolder1, @NonNull TextView textViewFolder1Path, @NonNull TextView textViewFolder2, @NonNull TextView textViewFolder2Path, @NonNull Toolbar toolbar) {
        // The root arrives twice, as rootView and as activityMain, and both fields end up holding
        // it.
        this.rootView = rootView;
        this.ViewHorizontalLine01 = ViewHorizontalLine01;
        this.ViewHorizontalLine02 = ViewHorizontalLine02;
        this.ViewHorizontalLine03 = ViewHorizontalLine03;
        this.ViewHorizontalLine04 = ViewHorizontalLine04;
        // activityMain is assigned from its own parameter, which bind sets to the cast root, so it
        // is not looked up separately.
        this.activityMain = activityMain;
        this.appBarLayout = appBarLayout;
        this.buttonFolder1AllRename = buttonFolder1AllRename;
        this.buttonFolder1Shortcut = buttonFolder1Shortcut;
        this.buttonFolder2AllRename = buttonFolder2AllRename;
        this.buttonFolder2Shortcut = buttonFolder2Shortcut;
        this.editTextDelay = editTextDelay;
        this.floatingActionButtonNew = floatingActionButtonNew;
        this.linearLayoutRenameSubFolder1Auto = linearLayoutRenameSubFolder1Auto;
        this.linearLayoutRenameSubFolder1Manual = linearLayoutRenameSubFolder1Manual;
        this.linearLayoutRenameSubFolder2Auto = linearLayoutRenameSubFolder2Auto;
        this.linearLayoutRenameSubFolder2Manual = linearLayoutRenameSubFolder2Manual;
        this.recyclerViewSelection = recyclerViewSelection;
        this.relativeLayoutActiveSwitch = relativeLayoutActiveSwitch;
        this.relativeLayoutDelay = relativeLayoutDelay;
        this.relativeLayoutFolder1 = relativeLayoutFolder1;
        this.relativeLayoutFolder2 = relativeLayoutFolder2;
        this.renameSubFolders1Auto = renameSubFolders1Auto;
        this.renameSubFolders1Manual = renameSubFolders1Manual;
        this.renameSubFolders2Auto = renameSubFolders2Auto;
        this.renameSubFolders2Manual = renameSubFolders2Manual;
        this.statusBarMargin = statusBarMargin;
        this.switchActive = switchActive;
        this.switchFolder1 = switchFolder1;
        this.switchFolder2 = switchFolder2;
        this.switchSubFolder1Auto = switchSubFolder1Auto;
        this.switchSubFolder1Manual = switchSubFolder1Manual;
        this.switchSubFolder2Auto = switchSubFolder2Auto;
        this.switchSubFolder2Manual = switchSubFolder2Manual;
        this.textViewActiveSwitch = textViewActiveSwitch;
        this.textViewDelayLabel = textViewDelayLabel;
        this.textViewDelayUnit = textViewDelayUnit;
        this.textViewFolder1 = textViewFolder1;
        this.textViewFolder1Path = textViewFolder1Path;
        this.textViewFolder2 = textViewFolder2;
        this.textViewFolder2Path = textViewFolder2Path;
        this.toolbar = toolbar;
    }

    /**
     * Narrows the View return type of ViewBinding to CoordinatorLayout, which Java's covariant
     * return types allow.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the stored root as it is. No view is looked up again.
        return rootView;
    }

    /**
     * Convenience form for building the tree with no parent.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from. The root's
        // layout_* attributes from the XML are not applied until the root is added to some parent.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the method then calls addView
     * on it.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent but always false for attaching. The inflater then uses the parent only
        // to build layout params and returns the inflated root itself. With true it would return
        // the parent, and bind would search the wrong root.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Attaching happens here by hand instead of inside the inflater, so root stays the
        // inflated layout root.
        if (attachToParent) {
            // The root is added with the layout params the inflater built from parent.
            parent.addView(root);
        }
        // Binding runs after any attach. If an id is missing, the exception comes after the view
        // has already been added to parent.
        return bind(root);
    }

    /**
     * Works on any tree that is already inflated, whose root is a CoordinatorLayout and which
     * contains every required id. It does no inflating of its own.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up. Each step sets it before the lookup, so when a
        // lookup fails and control leaves the block, it still names the view that was missing.
        int id;
        // Labeled block whose only normal exit is the return at its deepest level. Every failed
        // null check skips the rest of the nesting and falls past the closing braces to the code
        // after the block, which throws.
        missingId:
        {
            // The lookups run in a fixed order and stop at the first null. When several ids are
            // missing, only the earliest in this order is reported. For example, if both
            // appBarLayout and toolbar are missing, the message names appBarLayout.
            id = R.id.ViewHorizontalLine01;
            // The variable is a plain View, so any widget carrying this id passes. Only its
            // absence fails.
            View ViewHorizontalLine01 = ViewBindings.findChildViewById(rootView, id);
            if (ViewHorizontalLine01 != null) {
                id = R.id.ViewHorizontalLine02;
                View ViewHorizontalLine02 = ViewBindings.findChildViewById(rootView, id);
                if (ViewHorizontalLine02 != null) {
                    id = R.id.ViewHorizontalLine03;
                    View ViewHorizontalLine03 = ViewBindings.findChildViewById(rootView, id);
                    if (ViewHorizontalLine03 != null) {
                        id = R.id.ViewHorizontalLine04;
                        View ViewHorizontalLine04 = ViewBindings.findChildViewById(rootView, id);
                        if (ViewHorizontalLine04 != null) {
                            // Cast before the later lookups. A root that is not a
                            // CoordinatorLayout throws ClassCastException here, after the four
                            // line views were found, and never reaches the missing-id message.
                            CoordinatorLayout activityMain = (CoordinatorLayout) rootView;
                            id = R.id.appBarLayout;
                            // findChildViewById returns the view typed as the variable it is
                            // assigned to. If a view has this id but is not an AppBarLayout, the
                            // assignment throws ClassCastException instead of taking the null
                            // path.
                            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
                            if (appBarLayout != null) {
                                id = R.id.buttonFolder1AllRename;
                                // A view found under this id must be a Button or a subclass of it,
                                // or the assignment fails with a cast error, not a missing-id
                                // error.
                                Button buttonFolder1AllRename = ViewBindings.findChildViewById(rootView, id);
                                if (buttonFolder1AllRename != null) {
                                    id = R.id.buttonFolder1Shortcut;
                                    Button buttonFolder1Shortcut = ViewBindings.findChildViewById(rootView, id);
                                    if (buttonFolder1Shortcut != null) {
                                        id = R.id.buttonFolder2AllRename;
                                        Button buttonFolder2AllRename = ViewBindings.findChildViewById(rootView, id);
                                        if (buttonFolder2AllRename != null) {
                                            id = R.id.buttonFolder2Shortcut;
                                            Button buttonFolder2Shortcut = ViewBindings.findChildViewById(rootView, id);
                                            if (buttonFolder2Shortcut != null) {
                                                id = R.id.editTextDelay;
                                                // The same typing rule holds here: a view under
                                                // editTextDelay must be an EditText.
                                                EditText editTextDelay = ViewBindings.findChildViewById(rootView, id);
                                                if (editTextDelay != null) {
                                                    id = R.id.floatingActionButtonNew;
                                                    FloatingActionButton floatingActionButtonNew = ViewBindings.findChildViewById(rootView, id);
                                                    if (floatingActionButtonNew != null) {
                                                        id = R.id.linearLayoutRenameSubFolder_1_auto;
                                                        // The id uses the underscore form
                                                        // linearLayoutRenameSubFolder_1_auto, and the result
                                                        // is kept as a RelativeLayout.
                                                        RelativeLayout linearLayoutRenameSubFolder1Auto = ViewBindings.findChildViewById(rootView, id);
                                                        if (linearLayoutRenameSubFolder1Auto != null) {
                                                            id = R.id.linearLayoutRenameSubFolder_1_manual;
                                                            RelativeLayout linearLayoutRenameSubFolder1Manual = ViewBindings.findChildViewById(rootView, id);
                                                            if (linearLayoutRenameSubFolder1Manual != null) {
                                                                id = R.id.linearLayoutRenameSubFolder_2_auto;
                                                                RelativeLayout linearLayoutRenameSubFolder2Auto = ViewBindings.findChildViewById(rootView, id);
                                                                if (linearLayoutRenameSubFolder2Auto != null) {
                                                                    id = R.id.linearLayoutRenameSubFolder_2_manual;
                                                                    RelativeLayout linearLayoutRenameSubFolder2Manual = ViewBindings.findChildViewById(rootView, id);
                                                                    if (linearLayoutRenameSubFolder2Manual != null) {
                                                                        id = R.id.recyclerViewSelection;
                                                                        // The view under recyclerViewSelection must be an
                                                                        // androidx RecyclerView for the assignment to
                                                                        // succeed.
                                                                        RecyclerView recyclerViewSelection = ViewBindings.findChildViewById(rootView, id);
                                                                        if (recyclerViewSelection != null) {
                                                                            id = R.id.relativeLayoutActiveSwitch;
                                                                            RelativeLayout relativeLayoutActiveSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                            if (relativeLayoutActiveSwitch != null) {
                                                                                id = R.id.relativeLayoutDelay;
                                                                                RelativeLayout relativeLayoutDelay = ViewBindings.findChildViewById(rootView, id);
                                                                                if (relativeLayoutDelay != null) {
                                                                                    id = R.id.relativeLayoutFolder_1;
                                                                                    // The id here is relativeLayoutFolder_1, with an
                                                                                    // underscore, while the local variable and field
                                                                                    // drop it.
                                                                                    RelativeLayout relativeLayoutFolder1 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (relativeLayoutFolder1 != null) {
                                                                                        id = R.id.relativeLayoutFolder_2;
                                                                                        RelativeLayout relativeLayoutFolder2 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (relativeLayoutFolder2 != null) {
                                                                                            id = R.id.renameSubFolders_1_auto;
                                                                                            TextView renameSubFolders1Auto = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (renameSubFolders1Auto != null) {
                                                                                                id = R.id.renameSubFolders_1_manual;
                                                                                                TextView renameSubFolders1Manual = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (renameSubFolders1Manual != null) {
                                                                                                    id = R.id.renameSubFolders_2_auto;
                                                                                                    TextView renameSubFolders2Auto = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (renameSubFolders2Auto != null) {
                                                                                                        id = R.id.renameSubFolders_2_manual;
                                                                                                        TextView renameSubFolders2Manual = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (renameSubFolders2Manual != null) {
                                                                                                            id = R.id.statusBarMargin;
                                                                                                            // A Space is required here. Any other widget under
                                                                                                            // statusBarMargin fails the cast.
                                                                                                            Space statusBarMargin = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (statusBarMargin != null) {
                                                                                                                id = R.id.switchActive;
                                                                                                                // SwitchCompat is the appcompat class. A platform
                                                                                                                // Switch under this id is not a SwitchCompat and
                                                                                                                // would fail the cast.
                                                                                                                SwitchCompat switchActive = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (switchActive != null) {
                                                                                                                    id = R.id.switchFolder_1;
                                                                                                                    SwitchCompat switchFolder1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (switchFolder1 != null) {
                                                                                                                        id = R.id.switchFolder_2;
                                                                                                                        SwitchCompat switchFolder2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (switchFolder2 != null) {
                                                                                                                            id = R.id.switchSubFolder_1_auto;
                                                                                                                            // Sub-folder switches are looked up in the order 1
                                                                                                                            // auto, 1 manual, 2 auto, 2 manual, which decides
                                                                                                                            // which one is reported if more than one is missing.
                                                                                                                            SwitchCompat switchSubFolder1Auto = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (switchSubFolder1Auto != null) {
                                                                                                                                id = R.id.switchSubFolder_1_manual;
                                                                                                                                SwitchCompat switchSubFolder1Manual = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (switchSubFolder1Manual != null) {
                                                                                                                                    id = R.id.switchSubFolder_2_auto;
                                                                                                                                    SwitchCompat switchSubFolder2Auto = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (switchSubFolder2Auto != null) {
                                                                                                                                        id = R.id.switchSubFolder_2_manual;
                                                                                                                                        SwitchCompat switchSubFolder2Manual = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (switchSubFolder2Manual != null) {
                                                                                                                                            id = R.id.textViewActiveSwitch;
                                                                                                                                            // The seven TextView lookups start here. A missing
                                                                                                                                            // one is reported only if every earlier lookup
                                                                                                                                            // succeeded.
                                                                                                                                            TextView textViewActiveSwitch = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (textViewActiveSwitch != null) {
                                                                                                                                                id = R.id.textViewDelayLabel;
                                                                                                                                                TextView textViewDelayLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (textViewDelayLabel != null) {
                                                                                                                                                    id = R.id.textViewDelayUnit;
                                                                                                                                                    TextView textViewDelayUnit = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (textViewDelayUnit != null) {
                                                                                                                                                        id = R.id.textViewFolder_1;
                                                                                                                                                        TextView textViewFolder1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (textViewFolder1 != null) {
                                                                                                                                                            id = R.id.textViewFolder_1_Path;
                                                                                                                                                            // The id textViewFolder_1_Path has an upper-case P,
                                                                                                                                                            // which the field name textViewFolder1Path keeps.
                                                                                                                                                            TextView textViewFolder1Path = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (textViewFolder1Path != null) {
                                                                                                                                                                id = R.id.textViewFolder_2;
                                                                                                                                                                TextView textViewFolder2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (textViewFolder2 != null) {
                                                                                                                                                                    id = R.id.textViewFolder_2_Path;
                                                                                                                                                                    TextView textViewFolder2Path = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (textViewFolder2Path != null) {
                                                                                                                                                                        id = R.id.toolbar;
                                                                                                                                                                        // A platform Toolbar in the layout would fail this
                                                                                                                                                                        // assignment, because the variable is the androidx
                                                                                                                                                                        // Toolbar.
                                                                                                                                                                        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (toolbar != null) {
                                                                                                                                                                            // Reached only after all 40 lookups returned
                                                                                                                                                                            // non-null. The root is cast again for the rootView
                                                                                                                                                                            // argument and also passed as activityMain, so both
                                                                                                                                                                            // fields hold the same object.
                                                                                                                                                                            return new ActivityMainBinding((CoordinatorLayout) rootView, ViewHorizontalLine01, ViewHorizontalLine02, ViewHorizontalLine03, ViewHorizontalLine04, activityMain, appBarLayout, buttonFolder1AllRename, buttonFolder1Shortcut, buttonFolder2AllRename, buttonFolder2Shortcut, editTextDelay, floatingActionButtonNew, linearLayoutRenameSubFolder1Auto, linearLayoutRenameSubFolder1Manual, linearLayoutRenameSubFolder2Auto, linearLayoutRenameSubFolder2Manual, recyclerViewSelection, relativeLayoutActiveSwitch, relativeLayoutDelay, relativeLayoutFolder1, relativeLayoutFolder2, renameSubFolders1Auto, renameSubFolders1Manual, renameSubFolders2Auto, renameSubFolders2Manual, statusBarMargin, switchActive, switchFolder1, switchFolder2, switchSubFolder1Auto, switchSubFolder1Manual, switchSubFolder2Auto, switchSubFolder2Manual, textViewActiveSwitch, textViewDelayLabel, textViewDelayUnit, textViewFolder1, textViewFolder1Path, textViewFolder2, textViewFolder2Path, toolbar);
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever a lookup returned null. getResourceName turns the numeric id into its
        // full package:type/entry name. For example, a missing toolbar yields a name ending in
        // id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        // No binding object is returned. The caller gets a NullPointerException whose message is
        // "Missing required view with ID: " followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
