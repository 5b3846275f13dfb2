/*
 * Renames one photo file through its DocumentFile, or only previews it when executeRename is
 * false, reporting (old, new) to displayRenameFile on success or preview and (old, null) when
 * skipped or failed.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.File

suspend fun renamePhotoAll2(
    oldFile: File,
    newFile: File,
    executeRename: Boolean,
    documentFile: DocumentFile,
    commonFunc: CommonFunc,
    context: Context,
    displayRenameFile: (File?, File?) -> Unit
) {
    // Equal names are skipped even when the directories differ.
    if ((oldFile == newFile) or (oldFile.name == newFile.name)) {
        displayRenameFile(oldFile, null)
    } else {
        if (executeRename) {
            // A failed rename is reported with no new file, as a skipped one is.
            if (!documentFile.renameTo(newFile.name)) {
                displayRenameFile(oldFile, null)
                return
            }
            // Rescanning follows only a successful rename.
            commonFunc.scanMedia(context, oldFile, newFile)
        }
        displayRenameFile(oldFile, newFile)
    }
}
