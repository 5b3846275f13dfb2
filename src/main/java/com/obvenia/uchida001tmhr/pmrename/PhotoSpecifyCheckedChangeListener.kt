/*
 * Hands each selection change of a radio group to ElementActivity.handlePhotoSpecifyCheckedChange,
 * passing the setting boxes it was built with plus the group and checked id. It keeps no state of
 * its own; because the boxes go by reference, a write the handler makes to any element is what
 * later reads of that box return.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.widget.RadioGroup
import kotlin.jvm.internal.Ref

// Forwards radio group changes, together with the captured setting values, to ElementActivity.
class PhotoSpecifyCheckedChangeListener(
    private val activity: ElementActivity,
    private val fileNameBody: Ref.IntRef,
    private val databaseManager: DatabaseManager,
    private val newId: Long,
    private val settingTitle: Ref.ObjectRef<String?>,
    private val filterForAutomaticRename: Ref.ObjectRef<String?>,
    private val filterForManualRename: Ref.ObjectRef<String?>,
    private val prefixOfPhotoFile: Ref.ObjectRef<String?>,
    private val postfixOfPhotoFile: Ref.ObjectRef<String?>,
    private val serialOfPhotoFile: Ref.BooleanRef,
    private val prefixOfMovieFile: Ref.ObjectRef<String?>,
    private val postfixOfMovieFile: Ref.ObjectRef<String?>,
    private val serialOfMovieFile: Ref.BooleanRef,
    private val specifyFilenameBody: Ref.ObjectRef<String?>,
    private val fileNameBodyMovie: Ref.IntRef,
    private val specifyFilenameBodyMovie: Ref.ObjectRef<String?>
) : RadioGroup.OnCheckedChangeListener {
    /**
     * Unlike the movie listeners, fileNameBody is second here and specifyFilenameBody comes before
     * fileNameBodyMovie; a new field must be added at the matching position in both the
     * constructor and the handler call.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        ElementActivity.handlePhotoSpecifyCheckedChange(
            this.activity,
            this.fileNameBody,
            this.databaseManager,
            this.newId,
            this.settingTitle,
            this.filterForAutomaticRename,
            this.filterForManualRename,
            this.prefixOfPhotoFile,
            this.postfixOfPhotoFile,
            this.serialOfPhotoFile,
            this.prefixOfMovieFile,
            this.postfixOfMovieFile,
            this.serialOfMovieFile,
            this.specifyFilenameBody,
            this.fileNameBodyMovie,
            this.specifyFilenameBodyMovie,
            group,
            checkedId
        )
    }
}
