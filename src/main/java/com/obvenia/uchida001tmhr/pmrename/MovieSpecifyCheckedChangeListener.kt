/*
 * Passes each checked-change event of a radio group to
 * ElementActivity.handleMovieSpecifyCheckedChange, along with the group, the checked id and every
 * setting box it was built with. The listener keeps no state of its own. Since the values travel
 * as Ref boxes, not copies, any change the handler makes to a box's element is seen by every other
 * holder of that box.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.widget.RadioGroup
import kotlin.jvm.internal.Ref

// Forwards radio group changes, together with the captured setting values, to ElementActivity.
class MovieSpecifyCheckedChangeListener(
    private val activity: ElementActivity,
    private val fileNameBodyMovie: Ref.IntRef,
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
    private val fileNameBody: Ref.IntRef,
    private val specifyFilenameBody: Ref.ObjectRef<String?>,
    private val specifyFilenameBodyMovie: Ref.ObjectRef<String?>
) : RadioGroup.OnCheckedChangeListener {
    /**
     * group is nullable in this signature and is passed through unchecked, and checkedId is
     * whatever RadioGroup reports, which is -1 when the selection is cleared, so the handler
     * receives both as they arrive.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // fileNameBodyMovie is second and fileNameBody follows serialOfMovieFile, the same order
        // as handleMovieTimeStampCheckedChange. Both are IntRef, so a mix-up would still compile.
        ElementActivity.handleMovieSpecifyCheckedChange(
            this.activity,
            this.fileNameBodyMovie,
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
            this.fileNameBody,
            this.specifyFilenameBody,
            this.specifyFilenameBodyMovie,
            group,
            checkedId
        )
    }
}
