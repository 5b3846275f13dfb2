/*
 * Keeps the movie postfix box in step with its edit field and rewrites the setting row for newId
 * after each edit. The other setting values arrive as Ref boxes and are read only at write time,
 * so the row gets whatever any holder of those boxes last stored. The order is fixed: update the
 * box, replace the row, then call selectSettingDatabase with the same id.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref

// Stores the setting again after the movie postfix text has changed.
class MoviePostfixTextWatcher(
    private val postfixOfMovieFile: Ref.ObjectRef<String?>,
    private val activity: ElementActivity,
    private val databaseManager: DatabaseManager,
    private val newId: Long,
    private val settingTitle: Ref.ObjectRef<String?>,
    private val filterForAutomaticRename: Ref.ObjectRef<String?>,
    private val filterForManualRename: Ref.ObjectRef<String?>,
    private val prefixOfPhotoFile: Ref.ObjectRef<String?>,
    private val postfixOfPhotoFile: Ref.ObjectRef<String?>,
    private val serialOfPhotoFile: Ref.BooleanRef,
    private val prefixOfMovieFile: Ref.ObjectRef<String?>,
    private val serialOfMovieFile: Ref.BooleanRef,
    private val fileNameBody: Ref.IntRef,
    private val specifyFilenameBody: Ref.ObjectRef<String?>,
    private val fileNameBodyMovie: Ref.IntRef,
    private val specifyFilenameBodyMovie: Ref.ObjectRef<String?>
) : TextWatcher {
    /**
     * Both earlier callbacks are empty, so the row is written once per change, after the text is
     * final.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Reads the bound field, not s, so an emptied field stores an empty string rather than
        // null.
        this.postfixOfMovieFile.element =
            this.activity.binding.editTextMoviePostfix.text.toString()
        // The literals in positions three to eight are the same in every replace call in these
        // files, so only the Ref-backed values differ between writes.
        this.databaseManager.replaceSettingDatabase(
            this.newId,
            this.settingTitle.element,
            1,
            "",
            0,
            "",
            0,
            0,
            this.filterForAutomaticRename.element,
            this.filterForManualRename.element,
            this.prefixOfPhotoFile.element,
            this.postfixOfPhotoFile.element,
            this.databaseManager.booleanToInteger(this.serialOfPhotoFile.element),
            this.prefixOfMovieFile.element,
            this.postfixOfMovieFile.element,
            this.databaseManager.booleanToInteger(this.serialOfMovieFile.element),
            this.fileNameBody.element,
            this.specifyFilenameBody.element,
            this.fileNameBodyMovie.element,
            this.specifyFilenameBodyMovie.element
        )
        this.databaseManager.selectSettingDatabase(this.newId)
    }
}
