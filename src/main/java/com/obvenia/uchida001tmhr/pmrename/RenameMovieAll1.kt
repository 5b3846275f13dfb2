/*
 * Renames one movie file through its DocumentFile, or only previews it when executeRename is
 * false, and reports to displayRenameFile as (old, new) on success or preview and as (old, null)
 * when skipped or failed.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.File

suspend fun renameMovieAll1(
    oldFile: File,
    newFile: File,
    executeRename: Boolean,
    documentFile: DocumentFile,
    commonFunc: CommonFunc,
    context: Context,
    displayRenameFile: (File?, File?) -> Unit
) {
    if ((oldFile == newFile) or (oldFile.name == newFile.name)) {
        displayRenameFile(oldFile, null)
    } else {
        //新しいファイル名に旧ファイル名が含まれる場合はスルーする
        if (newFile.name.contains(oldFile.name)) {
            // For example, old "clip.mp4" and new "x_clip.mp4" are left alone.
            displayRenameFile(oldFile, null)
        } else {
            if (executeRename) {
                // A failed rename is reported with no new file, as a skipped one is.
                if (!documentFile.renameTo(newFile.name)) {
                    displayRenameFile(oldFile, null)
                    return
                }
                // Media is rescanned only after a successful rename.
                commonFunc.scanMedia(context, oldFile, newFile)
            }
            displayRenameFile(oldFile, newFile)
        }
    }
}
