/*
 * Renames photos and videos on shared storage by settings read through DatabaseManager, and asks
 * the media scanner to refresh the changed paths. Media-store observers answer every change by
 * scheduling a broadcast to AlarmReceiver. renamePhoto and renameMovie take a media-store URI,
 * turn each row into a path, and rename through the stored document tree. renamePhotoAll and
 * renameMovieAll instead walk that tree and either preview each proposed name or apply it on an IO
 * coroutine. New names come from the getNewFileName functions, which join a prefix and postfix to
 * a body chosen by the stored mode, while the isPMRenamed checks rebuild the expected pattern so a
 * name is not renamed twice.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast

import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileNotFoundException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no per-instance data that the rename methods read beyond the constant-like fields below,
 * so each caller can build its own instance. The observers and the alarm counters that must
 * outlive one instance are in the companion object.
 */
class CommonFunc {
    private val handler = Handler(Looper.getMainLooper())   // メインスレッドを使用するHandler
    /**
     * Values sent in the Photo_Movie_Selection extra of the alarm intent: 1 for an image change
     * and 2 for a video change.
     */
    val selectionPhoto = 1
    val selectionMovie = 2
    /**
     * Kinds returned by fileType: 1 for a listed image extension and 2 for a listed video
     * extension. fileType returns 0 for anything else, and 0 matches neither constant, so callers
     * skip that file.
     */
    val PHOTO = 1
    val MOVIE = 2
    /**
     * Timestamp sources. The when branches in getTimeStamp and in the getNewFileName functions
     * compare the stored filename_body or movie_filename_body value against these three, which
     * pick file modification time, EXIF DateTime or EXIF DateTimeOriginal.
     */
    val FILE_SYSTEM = 1
    val EXIF = 2
    val EXIF_ORIGINAL = 3

    /**
     * Holds one naming setting. radioButton is the stored filename_body mode and filenameBody is
     * the pattern text, which becomes the expanded text after replaceTimeOfFilenameBody.
     * serialNumber and serialNumberDelimiter describe the counter used in specify mode, and 0
     * digits means no counter. The defaults of 3 digits and "_" stay unless a counter token
     * changes them, so a pattern without such a token still yields names ending in _001.
     */
    class FilenameBody {
        var radioButton: Int = 0
        var filenameBody: String? = null
        var serialNumber: Int = 3
        var serialNumberDelimiter: String = "_"
    }

    // 変数のコンパニオンオブジェクト内定義（定数もココに書かないとだめ）
    companion object {
        /**
         * regContentObserver sets these and remContentObserver reads them. Being lateinit, they
         * throw UninitializedPropertyAccessException if remContentObserver runs first. A second
         * regContentObserver call replaces the stored references, and only the latest pair can
         * then be unregistered through them.
         */
        lateinit var contentObserverPhotoEx: ContentObserver
        lateinit var contentObserverMovieEx: ContentObserver
        /**
         * Keys in the Setting SharedPreferences file under which the two granted tree URIs are
         * stored. TREE_URI_1 and TREE_URI_2 index this array, so treeUri[TREE_URI_2] is the key
         * treeUriEx.
         */
        val treeUri = arrayOf("treeUriIn" , "treeUriEx")
        const val TREE_URI_1 = 0
        const val TREE_URI_2 = 1
        /**
         * Mode numbers for the naming choice. 4 is the specify mode checked by
         * getFilenameBodyFromOldPreference, and 1 is the file-system mode that getTimeStamp and
         * getFilenameBodyFromPreference fall back to when no settings row exists.
         */
        const val FILE_NAME_RETENTION = 3
        const val FILE_NAME_SPECIFY = 4
        const val FILE_NAME_FILE_SYSTEM = 1
        const val FILE_NAME_EXIF = 2
        const val FILE_NAME_EXIF_ORIGINAL = 5
        /**
         * Regex text that replaces each '*' of a filter in canRenameInManualRename and
         * canRenameInAutomaticRename. It matches any run of characters except < > : * ? " / \ and
         * |, so *.JPG becomes a whole-name pattern that accepts any such stem.
         */
        const val FILENAME_CHARS_IN_ORIGINAL_FILE = "[^<>:*?\"/\\|]*"
        /**
         * Character class used by the isPMRenamed patterns for an unknown stretch of a renamed
         * name. It allows space, dot, digits, ASCII letters, %, @, _, - and every code unit from
         * U+00C0 to U+FFFF.
         */
        const val FILENAME_CHARS_IN_PM_RENAME_FILE = "[ .0-9a-zA-Z%@_\\-\\u00C0-\\uFFFF]*"
        /**
         * Request-code ranges for the alarm PendingIntents. Photo alarms cycle through 10000 to
         * 19998 and video alarms through 20000 to 29998, so the two kinds never share a code.
         */
        const val ALARM_PHOTO_EX_ORG = 10000
        const val ALARM_PHOTO_EX_LIMIT = 19999
        const val ALARM_MOVIE_EX_ORG = 20000
        const val ALARM_MOVIE_EX_LIMIT = 29999
        /**
         * Next request code to hand out. These counters are process-wide, and they start again
         * from the base values whenever the process restarts.
         */
        var ALARM_PHOTO_EX = ALARM_PHOTO_EX_ORG
        var ALARM_MOVIE_EX = ALARM_MOVIE_EX_ORG
        /**
         * Prefixes used by the getNewFileName functions when the settings query returns no row. In
         * that case the postfix is empty and the serial flag is true.
         */
        const val PHOTO_PREFIX_DEFAULT = "PIC_"
        const val MOVIE_PREFIX_DEFAULT = "MOV_"
        /**
         * Filter lists used in retention mode when no settings row exists. Entries are separated
         * by commas and are not trimmed. Each entry is either one '*' between a leading and a
         * trailing part, or the keyword DATE&TIME, which looks for a run of date and time digits
         * in the name.
         */
        const val PREFIX_FOR_MANUAL_RENAME = "PIC_*.JPG,VID_*.MP4,DATE&TIME"
        const val PREFIX_FOR_AUTOMATIC_RENAME = "*.JPG,*.MP4,DATE&TIME"
    }

    // ContentObserverの登録
    fun regContentObserver(context: Context) {
        // Watches the external image and video collections, with notifyForDescendants true so item
        // URIs also report. Every change schedules an alarm 6000 ms later that carries the changed
        // URI. Callbacks run on the main looper. A burst of changes schedules one alarm per
        // notification, each under its own request code.
        val photoUri = MediaStore.Images.Media.getContentUri("external")
        val videoUri = MediaStore.Video.Media.getContentUri("external")
        // Each observer captures the context passed here and keeps that reference for as long as
        // the observer stays registered.
        contentObserverPhotoEx = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // selfChange is ignored, so every notification schedules another alarm, including
                // several for the same file.
                registerAlarmPhotoEx(context, 6000, uri)
            }
        }
        contentObserverMovieEx = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                registerAlarmMovieEx(context, 6000, uri)
            }
        }
        context.contentResolver.registerContentObserver(photoUri, true, contentObserverPhotoEx)
        context.contentResolver.registerContentObserver(videoUri, true, contentObserverMovieEx)
    }

    // ContentObserverの解除
    fun remContentObserver(context: Context) {
        // Unregisters the pair held in the companion object. Call it only after regContentObserver
        // has run, on a context whose resolver registered them.
        context.contentResolver.unregisterContentObserver(contentObserverPhotoEx)
        context.contentResolver.unregisterContentObserver(contentObserverMovieEx)
    }

    /**
     * Schedules a one-shot broadcast to AlarmReceiver delayInMillis from now, in wall-clock time
     * with RTC_WAKEUP. The intent carries selectionPhoto and the changed URI as text. A null uri
     * is sent as the text "null", because Kotlin's toString on a null reference returns that
     * string.
     */
    fun registerAlarmPhotoEx(context: Context, delayInMillis: Int, uri: Uri?) {
        val calendar: Calendar = Calendar.getInstance()
        // Calendar.add with MILLISECOND carries into the larger fields, so 6000 moves the trigger
        // exactly six seconds ahead, even across a minute or day boundary.
        calendar.add(Calendar.MILLISECOND, delayInMillis)
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("Photo_Movie_Selection", selectionPhoto)
        intent.putExtra("ContentObserverUri", uri.toString())
        // 1つのPendingIntentには1つのアラームしか対応しないため、リクエストコードを毎回変えてアラームの上書きを回避する
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context, ALARM_PHOTO_EX++, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The post-increment means this alarm used the value before the increment. When the
        // counter reaches 19999 after handing out 19998, it goes back to 10000. A code is
        // therefore reused only after 9999 later photo alarms, and FLAG_UPDATE_CURRENT would then
        // update that older pending intent.
        if(ALARM_PHOTO_EX >= ALARM_PHOTO_EX_LIMIT) ALARM_PHOTO_EX = ALARM_PHOTO_EX_ORG // 上限に達したら初期値に戻す

        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // canScheduleExactAlarms is an API 31 method. Without the exact-alarm permission set()
            // is used, and the system may deliver the broadcast later than requested. An
            // IllegalStateException from either call is swallowed, so that change gets no alarm.
            if (alarmManager.canScheduleExactAlarms()) {
                // SCHEDULE_EXACT_ALARMが許可されている場合
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    alarmPendingIntent
                )
            } else {
                // 許可されていない場合はsetを使用
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    alarmPendingIntent
                )
            }
        } catch (error: IllegalStateException) {
        }
    }

    /**
     * Video twin of registerAlarmPhotoEx. It sends selectionMovie and draws request codes from the
     * 20000 range, so a photo alarm and a video alarm scheduled at the same moment do not replace
     * each other.
     */
    fun registerAlarmMovieEx(context: Context, delayInMillis: Int, uri: Uri?) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.MILLISECOND, delayInMillis)
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("Photo_Movie_Selection", selectionMovie)
        intent.putExtra("ContentObserverUri", uri.toString())
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context, ALARM_MOVIE_EX++, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Same wrap rule as the photo counter: after code 29998 is used, the counter reaches 29999
        // and returns to 20000.
        if(ALARM_MOVIE_EX >= ALARM_MOVIE_EX_LIMIT) ALARM_MOVIE_EX = ALARM_MOVIE_EX_ORG // 上限に達したら初期値に戻す

        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (alarmManager.canScheduleExactAlarms()) {
                // SCHEDULE_EXACT_ALARMが許可されている場合
                alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    alarmPendingIntent
                )
            } else {
                // 許可されていない場合はsetを使用
                alarmManager.set(
                    AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                    alarmPendingIntent
                )
            }
        } catch (error: IllegalStateException) {
        }
    }

    // MediaScannerConnectionへの登録
    fun scanMedia(context: Context, oldFile: File?, newFile: File) {
        // Passes the old path, when given, together with the new one, so the scanner visits both
        // the vanished location and the new one after a rename. With oldFile null only the new
        // path is scanned. The null MIME array lets the scanner infer types, and the null callback
        // means completion is not reported.
        val path = if (oldFile == null) {
            arrayOf<String?>(newFile.absolutePath)
        } else {
            arrayOf<String?>(oldFile.absolutePath, newFile.absolutePath)
        }
        MediaScannerConnection.scanFile(context, path, null, null)     // MediaScannerConnectionへの登録
    }

    /**
     * Classifies a file by its extension alone, without reading its content. The first letter is
     * title-cased in the default locale, so "jpg" becomes "Jpg" and "mp4" becomes "Mp4". Only the
     * spellings listed below then match: "jPg" becomes "JPg", which is not listed, so it yields 0.
     * A file with no extension also yields 0.
     */
    private fun fileType(fileArg: File): Int {
        var type = 0
        var ext: String = fileArg.extension
        if (ext.isNotEmpty()) { // 最初の１文字を大文字にする
            val firstLetter = if (Character.isLowerCase(ext[0])) {
                ext[0].titlecase(Locale.getDefault())
            } else {
                ext[0].toString()
            }
            ext = firstLetter + ext.substring(1) // 残りの部分をそのまま
        }

        when (ext) {
            "Jpg", "JPG", "Jpe", "JPE", "Jpeg", "JPEG", "Gif", "GIF", "Png", "PNG", "Bmp", "BMP", "Tiff", "Tif", "TIF", "TIFF", "Webp", "WEBP" -> type = PHOTO
            "Mp4", "MP4", "Mpeg", "MPEG", "Mpg", "MPG", "Avi", "AVI", "Mov", "MOV", "Qt", "QT", "M4a", "M4A", "Wmv", "WMV", "Flv", "FLV", "WEBM", "Webm" -> type = MOVIE
            else -> {
            }
        }
        // 0 means neither kind. Callers compare the result with PHOTO or MOVIE, so a 0 file is
        // skipped in both tree walks.
        return type
    }

    /**
     * Every path through this function returns /storage/emulated/0. The prefix list has one entry
     * and a match returns that entry, while a null or empty files-dir path and a path that does
     * not match both return the same constant.
     */
    @Suppress("deprecation")
    fun getExternalStorageDirectory(context: Context): File {
        // 外部ストレージのパス（インターナルストレージ）
        val externalStoragePath = "/storage/emulated/0"
        // getExternalFilesDirメソッドなどで取得したパスから上記インターナルストレージのパスを取得する
        val file = context.getExternalFilesDir(null)
        val list = listOf("$externalStoragePath")
        if (!file?.path.isNullOrEmpty()) {
            for (index in list.indices) {
                val internal = list[index]
                if (file!!.path.startsWith(internal)) return File(internal)
            }
        } else return File(externalStoragePath)

        return File(externalStoragePath) // 上記の条件でマッチするものが見つからなかった場合はインターナルストレージの値を返す
    }

    /**
     * Turns a storage-provider document URI into a file-system path by splitting its last path
     * segment at ':'. For primary:DCIM/Camera/a.jpg it returns
     * /storage/emulated/0/DCIM/Camera/a.jpg, and for a volume segment such as ABCD-1234:DCIM it
     * returns /storage/ABCD-1234/DCIM. Only the first two pieces are used, so text after a second
     * ':' is dropped. A URI with no last segment makes the !! below throw NullPointerException.
     */
    private fun uriToPath(context: Context, uri: Uri): String {
        val filePathSplit = uri.lastPathSegment?.split(":")     //レスポンスをスプリットして「:」ごとに抽出
        val documentPath: String
        // インターナルストレージのパスを外部ストレージのパスに変換して表示
        documentPath = if (filePathSplit!![0].equals("primary")) {           //レスポンスに格納されている「primary」はインターナルストレージを意味するための変換処理
            // A segment of just "primary", which is the volume root, yields the base directory
            // alone. Otherwise the remainder is appended after a slash.
            val documentPathTemp: File = getExternalStorageDirectory(context)
            // レスポンスの2番目（デバイス内ストレージのディレクトリ~ファイル名）もしくは最上位ディレクトリを文字列として結合
            if (filePathSplit.size == 1) {      // フォルダ選択がデバイス内最上位であればfilePathSplitはサイズが1の配列（[0]:primaryだけなので）
                "$documentPathTemp"
            } else {                            // フォルダがデバイス内の最上位以下であればサイズが2以上の配列
                "$documentPathTemp" + "/" + filePathSplit[1]
            }
        } else {
            // A non-primary volume id is treated as a directory directly under /storage.
            if (filePathSplit.size == 1) {
                "/storage/" + filePathSplit[0]
            } else {
                "/storage/" + filePathSplit[0] + "/" + filePathSplit[1]
            }
        }
        return documentPath
    }

    /**
     * Queries uriArg, or the whole external image collection when it is null. For each row that
     * has a display name and a DATA path, it decides a new name and renames the file through the
     * stored tree. An IllegalStateException or FileNotFoundException anywhere in the loop silently
     * ends the whole pass, so later rows are not visited.
     */
    fun renamePhoto(context: Context, uriArg: Uri?, treeUriIndex: Int, dbId: Long) {
        var uri = uriArg
        try {
            // ContentProviderから写真のURIを取得
            if (uri == null) {
                uri = MediaStore.Images.Media.getContentUri("external")
            }
            // With an item URI from the observer the cursor has at most one row. With the
            // collection URI every indexed image is visited in turn.
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                // An empty result, or a cursor that moveToFirst cannot position, does nothing.
                if (it.moveToFirst()) {
                    do {
                        val fileNameIndex =
                            it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                        val fileName = it.getString(fileNameIndex)
                        // Rows without a display name, a DATA path or a parent folder are skipped
                        // without any rename attempt.
                        if (fileName != null) {
                            val originalFileName = File(fileName)
                            val dataIndex =
                                it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                            val filePath = it.getString(dataIndex)
                            val externalStorageDirectory = getExternalStorageDirectory(context)

                            if (filePath != null) {
                                val filePathFull = File(filePath)
                                val filePathFullParent = filePathFull.parent

                                if (filePathFullParent != null) {
                                    // A name that isPMRenamedPhoto already accepts stops here and
                                    // is never looked up in the tree, so a second alarm for the
                                    // same renamed file does nothing.
                                    if (!isPMRenamedPhoto(filePathFull, dbId)) {
                                        // The target is rebuilt from the DATA parent and
                                        // DISPLAY_NAME rather than taken from DATA directly. The
                                        // exists() check then skips rows whose file is no longer
                                        // there under that name.
                                        val renameFullTemp = "" + filePathFullParent + "/" + originalFileName.name
                                        val renameFile = File(renameFullTemp)
                                        val renameFullPath: File
                                        if (renameFile.exists()) {
                                            // The automatic variant reads
                                            // filter_for_automatic_rename. It may return
                                            // renameFile itself when no new name applies, and
                                            // renameProc and renameProcFast then return at once
                                            // because the old and new files are equal.
                                            renameFullPath = getNewFileNamePhotoInAutomaticRename(context, renameFile, uri, dbId)
                                            val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
                                            if (treeUriIndex == TREE_URI_1) {
                                                // SubFolder_1_Auto, false when absent, selects the
                                                // recursive tree search in renameProc. When it is
                                                // false, renameProcFast looks only at the top folder
                                                // of the tree.
                                                if (sharedPref.getBoolean("SubFolder_1_Auto", false)) {
                                                    if (renameFullPath.startsWith(externalStorageDirectory)) {
                                                        renameProc(context, null, renameFile, renameFullPath, PHOTO, TREE_URI_1, dbId)
                                                    } else {
                                                        renameProc(context, null, renameFile, renameFullPath, PHOTO, TREE_URI_1, dbId)
                                                    }
                                                } else {
                                                    // renameProcFast finds the document by display name
                                                    // in the tree's top folder and does not compare
                                                    // paths.
                                                    renameProcFast(context, renameFile, renameFullPath, TREE_URI_1, dbId)
                                                }
                                            } else if (treeUriIndex == TREE_URI_2) {
                                                if (sharedPref.getBoolean("SubFolder_2_Auto", false)) {
                                                    if (renameFullPath.startsWith(externalStorageDirectory)) {
                                                        renameProc(context, null, renameFile, renameFullPath, PHOTO, TREE_URI_2, dbId)
                                                    } else {
                                                        renameProc(context, null, renameFile, renameFullPath, PHOTO, TREE_URI_2, dbId)
                                                    }
                                                } else {
                                                    renameProcFast(context, renameFile, renameFullPath, TREE_URI_2, dbId)
                                                }
                                            } else {
                                                // An index other than TREE_URI_1 or TREE_URI_2
                                                // returns from the whole function at the first row
                                                // that gets this far, so later rows are not
                                                // processed.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } while (it.moveToNext())
                }
            }
        } catch (error: IllegalStateException) {
        } catch (error: FileNotFoundException) {
        }
    }

    /**
     * Walks a document tree depth-first. For each image file that passes the manual-rename filter,
     * it computes a new name on the calling thread. With executeRename false the pair goes to
     * displayRenameFile on the main thread as a preview. With it true the rename runs on
     * Dispatchers.IO and, when renameTo succeeds, is followed by a media scan and a toast. Each
     * file gets a coroutine in a new CoroutineScope that nothing here keeps or cancels, so the
     * function returns before those renames finish.
     */
    fun renamePhotoAll(
        context: Context,
        folder: DocumentFile?,
        treeUriIndex: Int,
        dbId: Long,
        displayRenameFile: (File, File) -> Unit,
        executeRename: Boolean
    ) {
        // folderがnullの場合は設定済みのツリーURIのルートから処理する
        Log.d("PM Rename", "renamePhotoAll-1")
        // A null folder starts at the tree root stored under treeUri[treeUriIndex]. Nothing
        // happens if that preference is absent or if fromTreeUri returns null.
        if (folder == null) {
            val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
            if (sharedPref.getString(treeUri[treeUriIndex], null) != null) {
                val treeUriString = sharedPref.getString(treeUri[treeUriIndex], null)!!
                val treeUri = Uri.parse(treeUriString)
                val treeDirectory = DocumentFile.fromTreeUri(context, treeUri)
                if (treeDirectory != null) {
                    // listFiles asks the provider for one folder level per call. Names are
                    // proposed in the order the provider returns the documents.
                    val documentFiles = treeDirectory.listFiles()
                    for (documentFile in documentFiles) {
                        val isDirectory = documentFile.isDirectory
                        val isFile = documentFile.isFile
                        if (isDirectory) {
                            if (treeUriIndex == TREE_URI_1) {
                                // At the root level, subfolders are entered only when SubFolder_1
                                // (or SubFolder_2 for the second tree) is true, which is the
                                // default. The nested branch below recurses unconditionally, so
                                // the switch only decides whether the walk leaves the root.
                                if (sharedPref.getBoolean("SubFolder_1", true)) {
                                    renamePhotoAll(context, documentFile, TREE_URI_1, dbId, displayRenameFile, executeRename)
                                }
                            } else if (treeUriIndex == TREE_URI_2) {
                                if (sharedPref.getBoolean("SubFolder_2", true)) {
                                    renamePhotoAll(context, documentFile, TREE_URI_2, dbId, displayRenameFile, executeRename)
                                }
                            }
                        } else if (isFile) {
                            val uri = documentFile.uri
                            // The File built from uriToPath carries the name and path that naming
                            // uses, and getTimeStamp reads its modification time. The rename
                            // itself goes through documentFile.
                            val path = uriToPath(context, uri)
                            val filePath = File(path)
                            if (fileType(filePath) == PHOTO) {
                                val originalFileName = filePath.name
                                // Dot-files, and names that no entry in filter_for_manual_rename
                                // accepts, are left alone and are never previewed.
                                if (canRenameInManualRename(originalFileName, dbId)) {
                                    // Computed synchronously on the caller's thread, including any
                                    // settings queries and EXIF reads, before this file's
                                    // coroutine is launched.
                                    val newFileName = getNewFileNamePhotoInManualRename(context, filePath, uri, dbId)
                                    CoroutineScope(Dispatchers.IO).launch {
                                        // Preview mode never touches the file. The callback
                                        // receives the old path and the proposed path, which are
                                        // the same File when no rename applies.
                                        if (!executeRename) {
                                            withContext(Dispatchers.Main) { // メインスレッドで実行
                                                displayRenameFile(filePath, newFileName)
                                            }
                                        } else {
                                            // DocumentFile.renameTo takes a display name only, so
                                            // the file stays in its folder and keeps the extension
                                            // carried by the computed name. A false result skips
                                            // both the scan and the toast.
                                            val result = documentFile.renameTo(newFileName.name)
                                            if (result) {
                                                scanMedia(context, filePath, newFileName)
                                                val renameCompleteMessage =
                                                    context.getString(R.string.pm_rename_completion_message)
                                                        .format(filePath.name, newFileName.name)
                                                // Toast must be shown on the main thread, so the
                                                // coroutine switches from IO just for this step. The
                                                // scan call above stays on IO.
                                                withContext(Dispatchers.Main) { // メインスレッドで実行
                                                    Toast.makeText(context, renameCompleteMessage, Toast.LENGTH_SHORT).show()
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
        } else {
            // Below the root: the same per-file handling as in the root branch, with every
            // subfolder entered regardless of the SubFolder switches.
            val documentFiles = folder.listFiles()
            for (documentFile in documentFiles) {
                val isDirectory = documentFile.isDirectory
                val isFile = documentFile.isFile
                if (isDirectory) {
                    renamePhotoAll(context, documentFile, treeUriIndex, dbId, displayRenameFile, executeRename)
                } else if (isFile) {
                    val uri = documentFile.uri
                    val path = uriToPath(context, uri)
                    val filePath = File(path)
                    // fileType decides by extension only, so a file the tree lists with a video
                    // extension is skipped here even if the content is an image.
                    if (fileType(filePath) == PHOTO) {
                        val originalFileName = filePath.name
                        if (canRenameInManualRename(originalFileName, dbId)) {
                            val newFileName = getNewFileNamePhotoInManualRename(context, filePath, uri, dbId)
                            CoroutineScope(Dispatchers.IO).launch {
                                if (!executeRename) {
                                    withContext(Dispatchers.Main) { // メインスレッドで実行
                                        displayRenameFile(filePath, newFileName)
                                    }
                                } else {
                                    val result = documentFile.renameTo(newFileName.name)
                                    if (result) {
                                        scanMedia(context, filePath, newFileName)
                                        val renameCompleteMessage = context.getString(R.string.pm_rename_completion_message).format(filePath.name, newFileName.name)
                                        withContext(Dispatchers.Main) { // メインスレッドで実行
                                            Toast.makeText(context,renameCompleteMessage,Toast.LENGTH_SHORT).show()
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

    /**
     * Video counterpart of renamePhoto. It queries the external video collection when uriArg is
     * null, uses isPMRenamedMovie for the already-renamed test and
     * getNewFileNameMovieInAutomaticRename for the target, and passes MOVIE to renameProc. The
     * same SubFolder_1_Auto and SubFolder_2_Auto switches choose between the recursive and the
     * top-level rename, and the same two exception types silently end the pass.
     */
    fun renameMovie(context: Context, uriArg: Uri?, treeUriIndex: Int, dbId: Long) {
        var uri = uriArg
        try {
            if (uri == null) {
                uri = MediaStore.Video.Media.getContentUri("external")
            }
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        val fileNameIndex =
                            it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                        val fileName = it.getString(fileNameIndex)
                        if (fileName != null) {
                            val originalFileName = File(fileName)
                            val dataIndex = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                            val filePath = it.getString(dataIndex)
                            val externalStorageDirectory = getExternalStorageDirectory(context)

                            if (filePath != null) {
                                val filePathFull = File(filePath)
                                val filePathFullParent = filePathFull.parent

                                if (filePathFullParent != null) {
                                    // A name already in renamed form, such as one containing a
                                    // YYYYMMDD_HHMMSS_NNN serial like MOV_12345678_123456_001.mp4,
                                    // stops here.
                                    if (!isPMRenamedMovie(filePathFull, dbId)) {
                                        val renameFullTemp = "" + filePathFullParent + "/" + originalFileName.name
                                        val renameFile = File(renameFullTemp)
                                        val renameFullPath: File
                                        if (renameFile.exists()) {
                                            // The target shares renameFile's folder, so only the
                                            // display name changes when renameProc or
                                            // renameProcFast applies it.
                                            renameFullPath = getNewFileNameMovieInAutomaticRename(context, renameFile, uri, dbId)
                                            val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
                                            if (treeUriIndex == TREE_URI_1) {
                                                if (sharedPref.getBoolean("SubFolder_1_Auto", false)) {
                                                    if (renameFullPath.startsWith(externalStorageDirectory)) {
                                                        renameProc(context, null, renameFile, renameFullPath, MOVIE, TREE_URI_1, dbId)
                                                    } else {
                                                        renameProc(context, null, renameFile, renameFullPath, MOVIE, TREE_URI_1, dbId)
                                                    }
                                                } else {
                                                    renameProcFast(context, renameFile, renameFullPath, TREE_URI_1, dbId)
                                                }
                                            } else if (treeUriIndex == TREE_URI_2) {
                                                if (sharedPref.getBoolean("SubFolder_2_Auto", false)) {
                                                    if (renameFullPath.startsWith(externalStorageDirectory)) {
                                                        renameProc(context, null, renameFile, renameFullPath, MOVIE, TREE_URI_2, dbId)
                                                    } else {
                                                        renameProc(context, null, renameFile, renameFullPath, MOVIE, TREE_URI_2, dbId)
                                                    }
                                                } else {
                                                    renameProcFast(context, renameFile, renameFullPath, TREE_URI_2, dbId)
                                                }
                                            } else {
                                                // As in the photo path, an unknown tree index
                                                // returns from the whole function.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } while (it.moveToNext())
                }
            }
        } catch (error: IllegalStateException) {
        } catch (error: FileNotFoundException) {
        }
    }

    /**
     * Same depth-first walk as renamePhotoAll, but it keeps files whose extension fileType classes
     * as MOVIE and names them through getNewFileNameMovieInManualRename. The preview and apply
     * paths, the per-file coroutine, the scan and the toast on success are the same.
     */
    fun renameMovieAll(
        context: Context,
        folder: DocumentFile?,
        treeUriIndex: Int,
        dbId: Long,
        displayRenameFile: (File, File) -> Unit,
        executeRename: Boolean
    ) {
        // folderがnullの場合は設定済みのツリーURIのルートから処理する
        Log.d("PM Rename", "renameMovieAll()-1")
        if (folder == null) {
            val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
            if (sharedPref.getString(treeUri[treeUriIndex], null) != null) {
                val treeUriString = sharedPref.getString(treeUri[treeUriIndex], null)!!
                val treeUri = Uri.parse(treeUriString)
                val treeDirectory = DocumentFile.fromTreeUri(context, treeUri)
                if (treeDirectory != null) {
                    val documentFiles = treeDirectory.listFiles()
                    for (documentFile in documentFiles) {
                        val isDirectory = documentFile.isDirectory
                        val isFile = documentFile.isFile
                        if (isDirectory) {
                            if (treeUriIndex == TREE_URI_1) {
                                if (sharedPref.getBoolean("SubFolder_1", true)) {
                                    renameMovieAll(context, documentFile, TREE_URI_1, dbId, displayRenameFile, executeRename)
                                }
                            } else if (treeUriIndex == TREE_URI_2) {
                                if (sharedPref.getBoolean("SubFolder_2", true)) {
                                    renameMovieAll(context, documentFile, TREE_URI_2, dbId, displayRenameFile, executeRename)
                                }
                            }
                        } else if (isFile) {
                            val uri = documentFile.uri
                            val path = uriToPath(context, uri)
                            val filePath = File(path)
                            // The MOVIE list in fileType includes M4a, so an .m4a file is handled
                            // by this walk as well.
                            if (fileType(filePath) == MOVIE) {
                                val originalFileName = filePath.name
                                if (canRenameInManualRename(originalFileName, dbId)) {
                                    val newFileName = getNewFileNameMovieInManualRename(context, filePath, uri, dbId)
                                    CoroutineScope(Dispatchers.IO).launch {
                                        if (!executeRename) {
                                            withContext(Dispatchers.Main) { // メインスレッドで実行
                                                displayRenameFile(filePath, newFileName)
                                            }
                                        } else {
                                            val result = documentFile.renameTo(newFileName.name)
                                            if (result) {
                                                scanMedia(context, filePath, newFileName)
                                                val renameCompleteMessage =
                                                    context.getString(R.string.pm_rename_completion_message)
                                                        .format(filePath.name, newFileName.name)
                                                withContext(Dispatchers.Main) { // メインスレッドで実行
                                                    Toast.makeText(context, renameCompleteMessage, Toast.LENGTH_SHORT).show()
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
        } else {
            val documentFiles = folder.listFiles()
            for (documentFile in documentFiles) {
                val isDirectory = documentFile.isDirectory
                val isFile = documentFile.isFile
                if (isDirectory) {
                    // Below the root, subfolders are always entered, as in the photo walk.
                    renameMovieAll(context, documentFile, treeUriIndex, dbId, displayRenameFile, executeRename)
                } else if (isFile) {
                    val uri = documentFile.uri
                    val path = uriToPath(context, uri)
                    val filePath = File(path)
                    if (fileType(filePath) == MOVIE) {
                        val originalFileName = filePath.name
                        if (canRenameInManualRename(originalFileName, dbId)) {
                            val newFileName = getNewFileNameMovieInManualRename(context, filePath, uri, dbId)
                            CoroutineScope(Dispatchers.IO).launch {
                                if (!executeRename) {
                                    withContext(Dispatchers.Main) { // メインスレッドで実行
                                        displayRenameFile(filePath, newFileName)
                                    }
                                } else {
                                    val result = documentFile.renameTo(newFileName.name)
                                    if (result) {
                                        scanMedia(context, filePath, newFileName)
                                        val renameCompleteMessage = context.getString(R.string.pm_rename_completion_message).format(filePath.name, newFileName.name)
                                        withContext(Dispatchers.Main) { // メインスレッドで実行
                                            Toast.makeText(context,renameCompleteMessage,Toast.LENGTH_SHORT).show()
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

    /**
     * Returns a time in epoch milliseconds for naming, with the source chosen by the stored mode.
     * The mode comes from filename_body for a file fileType classes as PHOTO, from
     * movie_filename_body for any other file, and is the file-system mode when no settings row
     * exists. The EXIF modes read a tag through the document URI. A missing tag or a string that
     * fails to parse falls back to lastModified, and any other mode value also keeps lastModified.
     */
    private fun getTimeStamp(context: Context, file: File, documentUri: Uri, dbId: Long): Long {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        // File.lastModified returns 0 when the file cannot be read through its path, and Date(0)
        // is then the epoch start.
        var time = file.lastModified()
        var fileNameType: Int
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            if (fileType(file) == PHOTO) {
                fileNameType = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
            } else {
                fileNameType = cursor.getInt(cursor.getColumnIndexOrThrow("movie_filename_body"))
            }
        } else {
            fileNameType = FILE_NAME_FILE_SYSTEM
        }
        // Closed before any EXIF stream is opened, so at most one of the two resources is held at
        // a time.
        cursor.close()

        when (fileNameType) {
            FILE_NAME_FILE_SYSTEM -> {
                time = file.lastModified()
            }

            FILE_NAME_EXIF -> {
                // The stream is opened from the document URI rather than the path. openInputStream
                // can throw FileNotFoundException, which is not caught here and reaches the
                // caller, and a null stream makes the !! throw.
                val inputStream = context.contentResolver.openInputStream(documentUri)
                val exifInterface = ExifInterface(inputStream!!)
                val dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
                inputStream.close()
                if (dateTime != null) {
                    // EXIF writes DateTime as "YYYY:MM:DD HH:MM:SS" with no zone, so this parse
                    // applies the device's default time zone. A string in another layout raises
                    // ParseException, and the catch keeps the modification time.
                    val formatter = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
                    try {
                        val date = formatter.parse(dateTime)
                        time = date?.time ?: file.lastModified()
                    } catch (e: ParseException) {
                        time = file.lastModified()
                    }
                } else {
                    time = file.lastModified()
                }
            }

            // Same as the EXIF branch above, but reads TAG_DATETIME_ORIGINAL.
            EXIF_ORIGINAL -> {
                val inputStream = context.contentResolver.openInputStream(documentUri)
                val exifInterface = ExifInterface(inputStream!!)
                val dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                inputStream.close()
                if (dateTime != null) {
                    val formatter = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
                    try {
                        val date = formatter.parse(dateTime)
                        time = date?.time ?: file.lastModified()
                    } catch (e: ParseException) {
                        time = file.lastModified()
                    }
                } else {
                    time = file.lastModified()
                }
            }
        }
        return time
    }

    /**
     * Same fallbacks as the settings-driven overload, but the caller picks the source.
     * replaceTimeOfFilenameBody uses this so that each E, F or EO token reads its own source,
     * whatever the stored mode is. Each call opens and parses the EXIF data again.
     */
    private fun getTimeStamp(context: Context, file: File, documentUri: Uri, timeStamp: Int): Long {
        var time = file.lastModified()
        when (timeStamp) {
            FILE_NAME_FILE_SYSTEM -> {
                time = file.lastModified()
            }

            FILE_NAME_EXIF -> {
                val inputStream = context.contentResolver.openInputStream(documentUri)
                val exifInterface = ExifInterface(inputStream!!)
                val dateTime =
                    exifInterface.getAttribute(ExifInterface.TAG_DATETIME)
                inputStream.close()
                if (dateTime != null) {
                    val formatter =
                        SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
                    try {
                        val date = formatter.parse(dateTime)
                        time = date?.time ?: file.lastModified()
                    } catch (error: ParseException) {
                        time = file.lastModified()
                    }
                } else {
                    time = file.lastModified()
                }
            }

            EXIF_ORIGINAL ->      {
                val inputStream = context.contentResolver.openInputStream(documentUri)
                val exifInterface = ExifInterface(inputStream!!)
                val dateTime =
                    exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                inputStream.close()
                if (dateTime != null) {
                    val formatter =
                        SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
                    try {
                        val date = formatter.parse(dateTime)
                        time = date?.time ?: file.lastModified()
                    } catch (error: ParseException) {
                        time = file.lastModified()
                    }
                } else {
                    time = file.lastModified()
                }
            }
        }
        return time
    }

    /**
     * Builds the File, in oldFile's folder, that automatic renaming should produce, or returns
     * oldFile itself to mean "no rename". Prefix, postfix and serial flag come from the settings
     * row, defaulting to PIC_, empty and true. The body depends on the mode in the expanded
     * FilenameBody: retention keeps part of the old name, specify uses the user's pattern with an
     * optional counter, and the three time modes build YYYYMMDD_HHMMSS.
     */
    private fun getNewFileNamePhotoInAutomaticRename(context: Context, oldFile: File, documentUri: Uri, dbId: Long): File {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        // Returning this value, which is oldFile itself, makes renameProc and renameProcFast do
        // nothing, because they stop when the old and new files are equal.
        val renameFilePathFail = oldFile
        val photoFileNamePrefix: String
        val photoFileNamePostfix: String
        val photoFileNameSerialFlag: Boolean
        var filenameBodyFromPreference: FilenameBody
        val settingCursor = dbManager.querySettingDatabase(dbId)
        if (settingCursor.moveToFirst()) {
            photoFileNamePrefix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("photo_prefix"))
            photoFileNamePostfix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("photo_postfix"))
            photoFileNameSerialFlag = dbManager.integerToBoolean(settingCursor.getInt(settingCursor.getColumnIndexOrThrow("photo_serial_flag")))
        } else {
            photoFileNamePrefix = PHOTO_PREFIX_DEFAULT
            photoFileNamePostfix = ""
            photoFileNameSerialFlag = true
        }
        settingCursor.close()
        // Token expansion runs for every mode, even for modes that never use the body, so a
        // pattern with EXIF tokens reads EXIF on every call.
        filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, PHOTO)
        if (filenameBodyFromPreference.filenameBody != null) {
            filenameBodyFromPreference = replaceTimeOfFilenameBody(context, oldFile, documentUri, filenameBodyFromPreference)
        }
        var returnPath: File
        when (filenameBodyFromPreference.radioButton) {
            DatabaseManager.DB_RETENTION -> {
                // A name already in renamed form is returned unchanged, so retention never adds a
                // second prefix to it.
                if (isPMRenamedPhoto(oldFile, dbId)) {
                    return renameFilePathFail
                } else {
                    val cursor = dbManager.querySettingDatabase(dbId)
                    val photoFileNameFilter: String
                    if (cursor.moveToFirst()) {
                        photoFileNameFilter = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_automatic_rename"))
                    } else {
                        photoFileNameFilter = PREFIX_FOR_AUTOMATIC_RENAME
                    }
                    cursor.close()
                    // A list such as *.JPG,*.MP4,DATE&TIME gives three filters, tried left to
                    // right. The first filter that yields a non-empty piece decides the name.
                    val filterArray = photoFileNameFilter.split(",")
                    // The patterns are tried in array order, and the first one that finds anything
                    // wins. Each longer shape comes before its shorter one, so
                    // "IMG_12345678_123456.jpg" yields "12345678_123456", not "345678_123456".
                    // Index 0 is a placeholder so the loop can skip it and the regexes start at 1.
                    val timeAsFileNameRegexArray =
                        arrayOf("Dummy", Regex("\\d{8}_\\d{6}"), Regex("\\d{6}_\\d{6}"), Regex("\\d{8}-\\d{6}"), Regex("\\d{6}-\\d{6}"), Regex("\\d{14}"), Regex("\\d{12}"))
                    for (filterString in filterArray) {
                        if (filterString == "DATE&TIME") {
                            for (j in timeAsFileNameRegexArray.indices) {
                                if (j == 0) continue        // 最初のダミーは飛ばす
                                val timeAsFileNameRegex = timeAsFileNameRegexArray[j] as Regex
                                // find searches anywhere in the name, so digits inside a longer
                                // run also count. A 13-digit run fails the 14-digit shape and
                                // yields its first 12 digits.
                                var regexResult = timeAsFileNameRegex.find(oldFile.name)
                                if (regexResult != null) {
                                    val timeAsFileNameFull = regexResult.value
                                    // The matched text holds only digits and '_' or '-', so
                                    // nameWithoutExtension returns it unchanged. The extension
                                    // added below always comes from oldFile.
                                    val timeAsFileName = File(timeAsFileNameFull).nameWithoutExtension  // 拡張子を除いたファイル名のみを取得
                                    // Example: IMG_12345678_123456.jpg, with prefix PIC_ and an
                                    // empty postfix, gives PIC_12345678_123456.jpg. No existence
                                    // check is made for this name.
                                    val destFileNamePath = "$photoFileNamePrefix$timeAsFileName$photoFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        } else {
                            val filterStringPair = filterString.split("*")
                            // A filter with no '*', or with more than one, does not split into
                            // exactly two parts. It ends the whole search with oldFile, so later
                            // filters in the list are not tried.
                            if (filterStringPair.size != 2) return renameFilePathFail

                            // The two halves are used as case-insensitive regex text, not as
                            // literal text, so the '.' in .JPG matches any character. An empty
                            // half becomes just (?i), which matches the empty string, and the
                            // checks below then treat it as not found.
                            val filterRegexString0 = "(?i)" + filterStringPair[0]
                            val filterRegexString1 = "(?i)" + filterStringPair[1]
                            val regexStartEtc: Regex = filterRegexString0.toRegex()
                            val regexEtcEnd: Regex = filterRegexString1.toRegex()
                            val regexStartEtcResult = regexStartEtc.find(oldFile.name)  // フィルタの「*」より前の文言
                            val regexEtcEndResult = regexEtcEnd.find(oldFile.name)      // フィルタの「*」より後の文言
                            // The split pattern is built from the text actually found in the name,
                            // not from the filter, and that text is matched literally. Example:
                            // filter "PIC_*.JPG" on "pic_0001.jpg" finds "pic_" and ".jpg".
                            // Splitting by "pic_|.jpg" leaves ["", "0001", ""], and "0001" becomes
                            // the body.
                            val regex = if (regexStartEtcResult != null && regexStartEtcResult.value != "") {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    "${Regex.escape(regexStartEtcResult.value)}|${Regex.escape(regexEtcEndResult.value)}".toRegex()
                                } else {
                                    Regex.fromLiteral(regexStartEtcResult.value)
                                }
                            } else {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    Regex.fromLiteral(regexEtcEndResult.value)
                                } else {
                                    // With neither half found, the whole name becomes the pattern.
                                    // The name matches itself, so split leaves only empty pieces,
                                    // no body is produced, and the next filter in the list is
                                    // tried.
                                    Regex.fromLiteral(oldFile.name)
                                }
                            }

                            // A limit of 0 keeps every piece, including trailing empty ones, and
                            // the loop takes the first non-empty piece. Example: *.JPG on
                            // IMG_0001.jpg finds only the trailing .jpg. The split gives IMG_0001
                            // and an empty piece, and the result is PIC_IMG_0001.jpg.
                            val matches = regex.split(oldFile.name, 0)
                            for (match in matches) {
                                if (match != "") {
                                    val destFileNamePath = "$photoFileNamePrefix$match$photoFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        }
                    }
                }
            }

            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                var destFileNamePath: String
                // A serialNumber of 0 comes from a %_NOS% or %-NOS% token. Any other value is the
                // digit count of the counter.
                when (filenameBodyFromPreference.serialNumber) {
                    0 ->             {
                        // No existence check is made in this branch, so every file whose expanded
                        // body is the same gets the same target name.
                        destFileNamePath = "$photoFileNamePrefix${filenameBodyFromPreference.filenameBody}$photoFileNamePostfix.${oldFile.extension}"
                        returnPath = File(oldFile.parent + "/" + destFileNamePath)
                        return returnPath
                    }

                    else ->             {
                        // Builds a zero-padded format such as %03d from the digit count. With body
                        // Trip, delimiter _ and three digits, the first candidate is
                        // PIC_Trip_001.jpg, and PIC_Trip_002.jpg is tried while the first one
                        // exists.
                        var format = "%0" + filenameBodyFromPreference.serialNumber + "d"
                        var number = 1
                        var path: File
                        do {
                            val destFileNameTemp = String.format(Locale.getDefault(), format, number++)
                            destFileNamePath = "$photoFileNamePrefix${filenameBodyFromPreference.filenameBody}${filenameBodyFromPreference.serialNumberDelimiter}$destFileNameTemp$photoFileNamePostfix.${oldFile.extension}"
                            path = File(oldFile.parent + "/" + destFileNamePath)
                            // A candidate equal to oldFile means the file already has that number,
                            // so oldFile is returned and nothing is renamed. This test runs before
                            // exists(), which would otherwise move past the file's own name.
                            if (oldFile == path) return oldFile
                        } while (path.exists())
                        return path
                    }
                }
            }

            // Reached when the mode is one of the timestamp sources. getTimeStamp reads the same
            // settings row again to decide which source to use.
            FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                val timeStamp: Long
                timeStamp = getTimeStamp(context, oldFile, documentUri, dbId)
                val dateTimeStampCalendar = Calendar.getInstance()
                dateTimeStampCalendar.time = Date(timeStamp)
                val dateTimeStampYear = dateTimeStampCalendar[Calendar.YEAR]
                // Calendar.MONTH counts from 0, so the +1 turns January into 1 and "%02d" later
                // prints it as 01.
                val dateTimeStampMonth = dateTimeStampCalendar[Calendar.MONTH] + 1
                val dateTimeStampDay = dateTimeStampCalendar[Calendar.DAY_OF_MONTH]
                val dateTimeStampHour = dateTimeStampCalendar[Calendar.HOUR_OF_DAY]
                val dateTimeStampMin = dateTimeStampCalendar[Calendar.MINUTE]
                val dateTimeStampSec = dateTimeStampCalendar[Calendar.SECOND]
                // With the serial flag on, the name is the prefix, then YYYYMMDD_HHMMSS_NNN, then
                // the postfix and the extension, with NNN starting at 001.
                if (photoFileNameSerialFlag ) {        // ファイル名の末尾に連番を付加する
                    var renameFilePathSerial = 1             // 重複しないパスが見つかるまで番号をインクリメント
                    while (true) {
                        val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                        val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                        val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                        val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                        val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                        val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                        // "%03d" pads to at least three digits but sets no upper limit, so after
                        // 999 the serial grows to 1000.
                        val destFileNameTempSerial = String.format(Locale.getDefault(), "%03d", renameFilePathSerial++)
                        val destFileNamePath = "$photoFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                                "_$destFileNameTempSerial$photoFileNamePostfix.${oldFile.extension}"
                        val path = File(oldFile.parent + "/" + destFileNamePath)
                        val isPMRenamedPhoto = isPMRenamedPhoto(oldFile, dbId)
                        // A candidate that exists is skipped, unless it is oldFile itself and
                        // oldFile already counts as renamed. In that case the candidate is
                        // returned, which equals oldFile, so nothing is renamed. Example: if
                        // another photo from the same second already holds _001, this photo moves
                        // on to _002.
                        if (!((oldFile == path) && isPMRenamedPhoto)) {
                            if (path.exists()) {
                                continue
                            }
                        }
                        return path
                    }
                } else {
                    // ファイル名の末尾に連番を付加しない
                    val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                    val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                    val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                    val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                    val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                    val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                    // Without the serial flag a single name is built, and it is returned even if a
                    // different file already has it.
                    val destFileNamePath = "$photoFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                            "$photoFileNamePostfix.${oldFile.extension}"
                    val pathTemp = File(oldFile.parent + "/" + destFileNamePath)
                    val isPMRenamedPhoto = isPMRenamedPhoto(oldFile, dbId)

                    // oldFile is returned only when the candidate equals it and it already counts
                    // as renamed. The two values are the same File then.
                    return if ((oldFile == pathTemp) && isPMRenamedPhoto) {
                        renameFilePathFail
                    } else {
                        pathTemp
                    }
                }
            }
        }
        // Reached when the retention filters yield nothing or when the mode matches no branch.
        return renameFilePathFail
    }

    /**
     * Manual-rename twin of the automatic function, with the same defaults, token expansion and
     * mode branches. The retention filters come from filter_for_manual_rename, with
     * PIC_*.JPG,VID_*.MP4,DATE&TIME as the default list. renamePhotoAll calls this only after
     * canRenameInManualRename has accepted the name.
     */
    private fun getNewFileNamePhotoInManualRename(context: Context, oldFile: File, documentUri: Uri, dbId: Long): File {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val renameFilePathFail = oldFile
        val photoFileNamePrefix: String
        val photoFileNamePostfix: String
        val photoFileNameSerialFlag: Boolean
        var filenameBodyFromPreference: FilenameBody
        val settingCursor = dbManager.querySettingDatabase(dbId)
        if (settingCursor.moveToFirst()) {
            photoFileNamePrefix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("photo_prefix"))
            photoFileNamePostfix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("photo_postfix"))
            photoFileNameSerialFlag = dbManager.integerToBoolean(settingCursor.getInt(settingCursor.getColumnIndexOrThrow("photo_serial_flag")))
        } else {
            photoFileNamePrefix = PHOTO_PREFIX_DEFAULT
            photoFileNamePostfix = ""
            photoFileNameSerialFlag = true
        }
        settingCursor.close()
        filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, PHOTO)
        if (filenameBodyFromPreference.filenameBody != null) {
            filenameBodyFromPreference = replaceTimeOfFilenameBody(context, oldFile, documentUri, filenameBodyFromPreference)
        }
        var returnPath: File
        when (filenameBodyFromPreference.radioButton) {
            DatabaseManager.DB_RETENTION -> {
                // As in automatic mode, an already renamed name keeps its current name in
                // retention mode.
                if (isPMRenamedPhoto(oldFile, dbId)) {
                    return renameFilePathFail
                } else {
                    val cursor = dbManager.querySettingDatabase(dbId)
                    val photoFileNameFilter: String
                    if (cursor.moveToFirst()) {
                        photoFileNameFilter = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_manual_rename"))
                    } else {
                        photoFileNameFilter = PREFIX_FOR_MANUAL_RENAME
                    }
                    cursor.close()
                    val filterArray = photoFileNameFilter.split(",")
                    // Same pattern order as in the automatic version, so the 8+6 digit shape is
                    // found before the 6+6 one.
                    val timeAsFileNameRegexArray =
                        arrayOf("Dummy", Regex("\\d{8}_\\d{6}"), Regex("\\d{6}_\\d{6}"), Regex("\\d{8}-\\d{6}"), Regex("\\d{6}-\\d{6}"), Regex("\\d{14}"), Regex("\\d{12}"))
                    // A manual list may differ from the automatic one, so the same file can get
                    // different proposals in the two flows.
                    for (filterString in filterArray) {
                        if (filterString == "DATE&TIME") {
                            for (j in timeAsFileNameRegexArray.indices) {
                                if (j == 0) continue        // 最初のダミーは飛ばす
                                val timeAsFileNameRegex = timeAsFileNameRegexArray[j] as Regex
                                var regexResult = timeAsFileNameRegex.find(oldFile.name)
                                if (regexResult != null) {
                                    val timeAsFileNameFull = regexResult.value
                                    val timeAsFileName = File(timeAsFileNameFull).nameWithoutExtension  // 拡張子を除いたファイル名のみを取得
                                    val destFileNamePath = "$photoFileNamePrefix$timeAsFileName$photoFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        } else {
                            val filterStringPair = filterString.split("*")
                            // As before, a filter without exactly one '*' ends the search with
                            // oldFile, whatever entries follow it.
                            if (filterStringPair.size != 2) return renameFilePathFail

                            val filterRegexString0 = "(?i)" + filterStringPair[0]
                            val filterRegexString1 = "(?i)" + filterStringPair[1]
                            val regexStartEtc: Regex = filterRegexString0.toRegex()
                            val regexEtcEnd: Regex = filterRegexString1.toRegex()
                            val regexStartEtcResult = regexStartEtc.find(oldFile.name)  // フィルタの「*」より前の文言
                            val regexEtcEndResult = regexEtcEnd.find(oldFile.name)      // フィルタの「*」より後の文言
                            val regex = if (regexStartEtcResult != null && regexStartEtcResult.value != "") {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    "${Regex.escape(regexStartEtcResult.value)}|${Regex.escape(regexEtcEndResult.value)}".toRegex()
                                } else {
                                    Regex.fromLiteral(regexStartEtcResult.value)
                                }
                            } else {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    Regex.fromLiteral(regexEtcEndResult.value)
                                } else {
                                    Regex.fromLiteral(oldFile.name)
                                }
                            }

                            // Example with the default list: PIC_*.JPG on IMG_0001.jpg does not
                            // find PIC_ but finds .jpg, and yields PIC_IMG_0001.jpg. On
                            // pic_0001.jpg the same filter finds both parts, splits out 0001, and
                            // yields PIC_0001.jpg.
                            val matches = regex.split(oldFile.name, 0)
                            for (match in matches) {
                                if (match != "") {
                                    val destFileNamePath = "$photoFileNamePrefix$match$photoFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        }
                    }
                }
            }

            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                var destFileNamePath: String
                when (filenameBodyFromPreference.serialNumber) {
                    0 ->             {
                        destFileNamePath = "$photoFileNamePrefix${filenameBodyFromPreference.filenameBody}$photoFileNamePostfix.${oldFile.extension}"
                        returnPath = File(oldFile.parent + "/" + destFileNamePath)
                        return returnPath
                    }

                    else ->             {
                        // Same counter search as in automatic mode: the first number whose name is
                        // free, starting at 1.
                        var format = "%0" + filenameBodyFromPreference.serialNumber + "d"
                        var number = 1
                        var path: File
                        do {
                            val destFileNameTemp = String.format(Locale.getDefault(), format, number++)
                            destFileNamePath = "$photoFileNamePrefix${filenameBodyFromPreference.filenameBody}${filenameBodyFromPreference.serialNumberDelimiter}$destFileNameTemp$photoFileNamePostfix.${oldFile.extension}"
                            path = File(oldFile.parent + "/" + destFileNamePath)
                            // A candidate equal to oldFile means the file already holds this
                            // numbered name, so it is returned as is.
                            if (oldFile == path) return oldFile
                        } while (path.exists())
                        return path
                    }
                }
            }

            // The timestamp source is chosen inside getTimeStamp from the same stored mode that
            // selected this branch.
            FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                val timeStamp: Long
                timeStamp = getTimeStamp(context, oldFile, documentUri, dbId)
                val dateTimeStampCalendar = Calendar.getInstance()
                dateTimeStampCalendar.time = Date(timeStamp)
                val dateTimeStampYear = dateTimeStampCalendar[Calendar.YEAR]
                val dateTimeStampMonth = dateTimeStampCalendar[Calendar.MONTH] + 1
                val dateTimeStampDay = dateTimeStampCalendar[Calendar.DAY_OF_MONTH]
                val dateTimeStampHour = dateTimeStampCalendar[Calendar.HOUR_OF_DAY]
                val dateTimeStampMin = dateTimeStampCalendar[Calendar.MINUTE]
                val dateTimeStampSec = dateTimeStampCalendar[Calendar.SECOND]
                if (photoFileNameSerialFlag ) {        // ファイル名の末尾に連番を付加する
                    var renameFilePathSerial = 1             // 重複しないパスが見つかるまで番号をインクリメント
                    while (true) {
                        val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                        val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                        val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                        val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                        val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                        val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                        val destFileNameTempSerial = String.format(Locale.getDefault(), "%03d", renameFilePathSerial++)
                        val destFileNamePath = "$photoFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                                "_$destFileNameTempSerial$photoFileNamePostfix.${oldFile.extension}"
                        val path = File(oldFile.parent + "/" + destFileNamePath)
                        val isPMRenamedPhoto = isPMRenamedPhoto(oldFile, dbId)
                        // Same collision rule as in automatic mode: an existing candidate is
                        // skipped unless it is oldFile and oldFile already counts as renamed.
                        if (!((oldFile == path) && isPMRenamedPhoto)) {
                            if (path.exists()) {
                                continue
                            }
                        }
                        return path
                    }
                } else {
                    // ファイル名の末尾に連番を付加しない
                    val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                    val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                    val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                    val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                    val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                    val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                    val destFileNamePath = "$photoFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                            "$photoFileNamePostfix.${oldFile.extension}"
                    val pathTemp = File(oldFile.parent + "/" + destFileNamePath)
                    val isPMRenamedPhoto = isPMRenamedPhoto(oldFile, dbId)

                    // Single-candidate result without a serial, returned even when the path
                    // exists.
                    return if ((oldFile == pathTemp) && isPMRenamedPhoto) {
                        renameFilePathFail
                    } else {
                        pathTemp
                    }
                }
            }
        }
        // Fallback when the filters yield nothing or the mode matches no branch.
        return oldFile
    }

    /**
     * Video variant of the automatic naming. It reads movie_prefix, movie_postfix and
     * movie_serial_flag, defaults to MOV_, takes the mode from movie_filename_body through
     * getFilenameBodyFromPreference, and uses isPMRenamedMovie for the already-renamed test. In a
     * time mode with the serial flag on, a clip becomes MOV_YYYYMMDD_HHMMSS_001.mp4.
     */
    private fun getNewFileNameMovieInAutomaticRename(context: Context, oldFile: File, documentUri: Uri, dbId: Long): File {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val renameFilePathFail = oldFile
        val movieFileNamePrefix: String
        val movieFileNamePostfix: String
        val movieFileNameSerialFlag: Boolean
        var filenameBodyFromPreference: FilenameBody
        val settingCursor = dbManager.querySettingDatabase(dbId)
        if (settingCursor.moveToFirst()) {
            movieFileNamePrefix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("movie_prefix"))
            movieFileNamePostfix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("movie_postfix"))
            movieFileNameSerialFlag = dbManager.integerToBoolean(settingCursor.getInt(settingCursor.getColumnIndexOrThrow("movie_serial_flag")))
        } else {
            movieFileNamePrefix = MOVIE_PREFIX_DEFAULT
            movieFileNamePostfix = ""
            movieFileNameSerialFlag = true
        }
        settingCursor.close()
        filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, MOVIE)
        if (filenameBodyFromPreference.filenameBody != null) {
            filenameBodyFromPreference = replaceTimeOfFilenameBody(context, oldFile, documentUri, filenameBodyFromPreference)
        }
        var returnPath: File
        when (filenameBodyFromPreference.radioButton) {
            DatabaseManager.DB_RETENTION -> {
                if (isPMRenamedMovie(oldFile, dbId)) {
                    return renameFilePathFail
                } else {
                    val cursor = dbManager.querySettingDatabase(dbId)
                    val movieFileNameFilter: String
                    if (cursor.moveToFirst()) {
                        movieFileNameFilter = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_automatic_rename"))
                    } else {
                        movieFileNameFilter = PREFIX_FOR_AUTOMATIC_RENAME
                    }
                    cursor.close()
                    // Example with the default automatic list: *.JPG finds nothing in VID_0007.mp4
                    // and yields only empty pieces. Then *.MP4 finds .mp4 and yields
                    // MOV_VID_0007.mp4. A clip named 12345678_123456.mp4 gets
                    // MOV_12345678_123456.mp4 from *.MP4 before DATE&TIME is reached.
                    val filterArray = movieFileNameFilter.split(",")
                    val timeAsFileNameRegexArray =
                        arrayOf("Dummy", Regex("\\d{8}_\\d{6}"), Regex("\\d{6}_\\d{6}"), Regex("\\d{8}-\\d{6}"), Regex("\\d{6}-\\d{6}"), Regex("\\d{14}"), Regex("\\d{12}"))
                    for (filterString in filterArray) {
                        if (filterString == "DATE&TIME") {
                            for (j in timeAsFileNameRegexArray.indices) {
                                if (j == 0) continue        // 最初のダミーは飛ばす
                                val timeAsFileNameRegex = timeAsFileNameRegexArray[j] as Regex
                                var regexResult = timeAsFileNameRegex.find(oldFile.name)
                                if (regexResult != null) {
                                    val timeAsFileNameFull = regexResult.value
                                    val timeAsFileName = File(timeAsFileNameFull).nameWithoutExtension  // 拡張子を除いたファイル名のみを取得
                                    val destFileNamePath = "$movieFileNamePrefix$timeAsFileName$movieFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        } else {
                            val filterStringPair = filterString.split("*")
                            // A filter without exactly one '*' returns oldFile before the try
                            // below is reached.
                            if (filterStringPair.size != 2) return renameFilePathFail

                            val filterRegexString0 = "(?i)" + filterStringPair[0]
                            val filterRegexString1 = "(?i)" + filterStringPair[1]
                            val regexStartEtc: Regex = filterRegexString0.toRegex()
                            val regexEtcEnd: Regex = filterRegexString1.toRegex()
                            val regexStartEtcResult = regexStartEtc.find(oldFile.name)  // フィルタの「*」より前の文言
                            val regexEtcEndResult = regexEtcEnd.find(oldFile.name)      // フィルタの「*」より後の文言
                            // Text taken from the file name is matched literally, so a whole name
                            // like "a(b.mp4" used as its own pattern matches itself. Any
                            // RuntimeException while building the pattern leaves the name
                            // unchanged.
                            val regex = try {
                                if (regexStartEtcResult != null && regexStartEtcResult.value != "") {
                                    if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                        "${Regex.escape(regexStartEtcResult.value)}|${Regex.escape(regexEtcEndResult.value)}".toRegex()
                                    } else {
                                        Regex.fromLiteral(regexStartEtcResult.value)
                                    }
                                } else {
                                    if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                        Regex.fromLiteral(regexEtcEndResult.value)
                                    } else {
                                        Regex.fromLiteral(oldFile.name)
                                    }
                                }
                            } catch (error: RuntimeException) {
                                return renameFilePathFail
                            }

                            // The split and the choice of the first non-empty piece work as in the
                            // photo version.
                            val matches = regex.split(oldFile.name, 0)
                            for (match in matches) {
                                if (match != "") {
                                    val destFileNamePath = "$movieFileNamePrefix$match$movieFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        }
                    }
                }
            }

            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                var destFileNamePath: String
                when (filenameBodyFromPreference.serialNumber) {
                    0 ->             {
                        destFileNamePath = "$movieFileNamePrefix${filenameBodyFromPreference.filenameBody}$movieFileNamePostfix.${oldFile.extension}"
                        returnPath = File(oldFile.parent + "/" + destFileNamePath)
                        return returnPath
                    }

                    else ->             {
                        // Example: body Clip with a %-NN% token gives MOV_Clip-01.mp4, then
                        // MOV_Clip-02.mp4 while the first one exists.
                        var format = "%0" + filenameBodyFromPreference.serialNumber + "d"
                        var number = 1
                        var path: File
                        do {
                            val destFileNameTemp = String.format(Locale.getDefault(), format, number++)
                            destFileNamePath = "$movieFileNamePrefix${filenameBodyFromPreference.filenameBody}${filenameBodyFromPreference.serialNumberDelimiter}$destFileNameTemp$movieFileNamePostfix.${oldFile.extension}"
                            path = File(oldFile.parent + "/" + destFileNamePath)
                            // The candidate equal to oldFile is returned as path here. It is the
                            // same File value that the photo version returns as oldFile.
                            if (oldFile == path) return path
                        } while (path.exists())
                        return path
                    }
                }
            }

            FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                val timeStamp: Long
                timeStamp = getTimeStamp(context, oldFile, documentUri, dbId)
                val dateTimeStampCalendar = Calendar.getInstance()
                dateTimeStampCalendar.time = Date(timeStamp)
                val dateTimeStampYear = dateTimeStampCalendar[Calendar.YEAR]
                val dateTimeStampMonth = dateTimeStampCalendar[Calendar.MONTH] + 1
                val dateTimeStampDay = dateTimeStampCalendar[Calendar.DAY_OF_MONTH]
                val dateTimeStampHour = dateTimeStampCalendar[Calendar.HOUR_OF_DAY]
                val dateTimeStampMin = dateTimeStampCalendar[Calendar.MINUTE]
                val dateTimeStampSec = dateTimeStampCalendar[Calendar.SECOND]

                // Same serial search as for photos, bounded only by the first free name.
                if (movieFileNameSerialFlag ) {        // ファイル名の末尾に連番を付加する
                    var renameFilePathSerial = 1             // 重複しないパスが見つかるまで番号をインクリメント
                    while (true) {
                        val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                        val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                        val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                        val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                        val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                        val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                        val destFileNameTempSerial = String.format(Locale.getDefault(), "%03d", renameFilePathSerial++)
                        val destFileNamePath = "$movieFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                                "_$destFileNameTempSerial$movieFileNamePostfix.${oldFile.extension}"
                        val path = File(oldFile.parent + "/" + destFileNamePath)
                        val isPMRenamedMovie = isPMRenamedMovie(oldFile, dbId)
                        // As with photos, an existing candidate is skipped unless it is oldFile
                        // and oldFile already counts as renamed.
                        if (!((oldFile == path) && isPMRenamedMovie)) {
                            if (path.exists()) {
                                continue
                            }
                        }
                        return path
                    }
                } else {
                    // ファイル名の末尾に連番を付加しない
                    val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                    val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                    val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                    val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                    val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                    val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                    val destFileNamePath = "$movieFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                            "$movieFileNamePostfix.${oldFile.extension}"
                    val pathTemp = File(oldFile.parent + "/" + destFileNamePath)
                    val isPMRenamedMovie = isPMRenamedMovie(oldFile, dbId)

                    // oldFile comes back only when the single candidate equals it and it already
                    // counts as renamed.
                    return if ((oldFile == pathTemp) && isPMRenamedMovie) {
                        renameFilePathFail
                    } else {
                        pathTemp
                    }
                }
            }
        }
        // Fallback when the filters yield nothing or the mode matches no branch.
        return oldFile
    }

    /**
     * Video variant of the manual naming, using filter_for_manual_rename. Under the default list,
     * VID_*.MP4 finds a VID_ start and a .mp4 end in VID_0007.mp4. The split gives an empty piece,
     * 0007 and an empty piece, so the result is MOV_0007.mp4.
     */
    private fun getNewFileNameMovieInManualRename(context: Context, oldFile: File, documentUri: Uri, dbId: Long): File {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val renameFilePathFail = oldFile
        val movieFileNamePrefix: String
        val movieFileNamePostfix: String
        val movieFileNameSerialFlag: Boolean
        var filenameBodyFromPreference: FilenameBody
        val settingCursor = dbManager.querySettingDatabase(dbId)
        if (settingCursor.moveToFirst()) {
            movieFileNamePrefix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("movie_prefix"))
            movieFileNamePostfix = settingCursor.getString(settingCursor.getColumnIndexOrThrow("movie_postfix"))
            movieFileNameSerialFlag = dbManager.integerToBoolean(settingCursor.getInt(settingCursor.getColumnIndexOrThrow("movie_serial_flag")))
        } else {
            // Defaults for a missing settings row: prefix MOV_, empty postfix, serial on.
            movieFileNamePrefix = MOVIE_PREFIX_DEFAULT
            movieFileNamePostfix = ""
            movieFileNameSerialFlag = true
        }
        settingCursor.close()
        filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, MOVIE)
        if (filenameBodyFromPreference.filenameBody != null) {
            filenameBodyFromPreference = replaceTimeOfFilenameBody(context, oldFile, documentUri, filenameBodyFromPreference)
        }
        var returnPath: File
        when (filenameBodyFromPreference.radioButton) {
            DatabaseManager.DB_RETENTION -> {
                if (isPMRenamedMovie(oldFile, dbId)) {
                    return renameFilePathFail
                } else {
                    val cursor = dbManager.querySettingDatabase(dbId)
                    val movieFileNameFilter: String
                    if (cursor.moveToFirst()) {
                        movieFileNameFilter = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_manual_rename"))
                    } else {
                        movieFileNameFilter = PREFIX_FOR_MANUAL_RENAME
                    }
                    cursor.close()
                    val filterArray = movieFileNameFilter.split(",")
                    val timeAsFileNameRegexArray =
                        arrayOf("Dummy", Regex("\\d{8}_\\d{6}"), Regex("\\d{6}_\\d{6}"), Regex("\\d{8}-\\d{6}"), Regex("\\d{6}-\\d{6}"), Regex("\\d{14}"), Regex("\\d{12}"))
                    for (filterString in filterArray) {
                        if (filterString == "DATE&TIME") {
                            for (j in timeAsFileNameRegexArray.indices) {
                                if (j == 0) continue        // 最初のダミーは飛ばす
                                val timeAsFileNameRegex = timeAsFileNameRegexArray[j] as Regex
                                var regexResult = timeAsFileNameRegex.find(oldFile.name)
                                if (regexResult != null) {
                                    val timeAsFileNameFull = regexResult.value
                                    val timeAsFileName = File(timeAsFileNameFull).nameWithoutExtension  // 拡張子を除いたファイル名のみを取得
                                    val destFileNamePath = "$movieFileNamePrefix$timeAsFileName$movieFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        } else {
                            val filterStringPair = filterString.split("*")
                            if (filterStringPair.size != 2) return renameFilePathFail

                            val filterRegexString0 = "(?i)" + filterStringPair[0]
                            val filterRegexString1 = "(?i)" + filterStringPair[1]
                            val regexStartEtc: Regex = filterRegexString0.toRegex()
                            val regexEtcEnd: Regex = filterRegexString1.toRegex()
                            val regexStartEtcResult = regexStartEtc.find(oldFile.name)  // フィルタの「*」より前の文言
                            val regexEtcEndResult = regexEtcEnd.find(oldFile.name)      // フィルタの「*」より後の文言
                            val regex = if (regexStartEtcResult != null && regexStartEtcResult.value != "") {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    "${Regex.escape(regexStartEtcResult.value)}|${Regex.escape(regexEtcEndResult.value)}".toRegex()
                                } else {
                                    Regex.fromLiteral(regexStartEtcResult.value)
                                }
                            } else {
                                if (regexEtcEndResult != null && regexEtcEndResult.value != "") {
                                    Regex.fromLiteral(regexEtcEndResult.value)
                                } else {
                                    Regex.fromLiteral(oldFile.name)
                                }
                            }

                            // Only the first non-empty piece is used, so in a name where the found
                            // start text appears twice, the text before its second occurrence is
                            // what is kept.
                            val matches = regex.split(oldFile.name, 0)
                            for (match in matches) {
                                if (match != "") {
                                    val destFileNamePath = "$movieFileNamePrefix$match$movieFileNamePostfix.${oldFile.extension}"
                                    returnPath = File(oldFile.parent + "/" + destFileNamePath)
                                    return returnPath
                                }
                            }
                        }
                    }
                }
            }

            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                var destFileNamePath: String
                when (filenameBodyFromPreference.serialNumber) {
                    0 ->             {
                        destFileNamePath = "$movieFileNamePrefix${filenameBodyFromPreference.filenameBody}$movieFileNamePostfix.${oldFile.extension}"
                        returnPath = File(oldFile.parent + "/" + destFileNamePath)
                        return returnPath
                    }

                    else ->             {
                        // Counter search as in the automatic video version, starting at 1.
                        var format = "%0" + filenameBodyFromPreference.serialNumber + "d"
                        var number = 1
                        var path: File
                        do {
                            val destFileNameTemp = String.format(Locale.getDefault(), format, number++)
                            destFileNamePath = "$movieFileNamePrefix${filenameBodyFromPreference.filenameBody}${filenameBodyFromPreference.serialNumberDelimiter}$destFileNameTemp$movieFileNamePostfix.${oldFile.extension}"
                            path = File(oldFile.parent + "/" + destFileNamePath)
                            // A candidate equal to oldFile is returned as path, so callers see old
                            // and new as equal and skip the rename.
                            if (oldFile == path) return path
                        } while (path.exists())
                        return path
                    }
                }
            }

            FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                val timeStamp: Long
                timeStamp = getTimeStamp(context, oldFile, documentUri, dbId)
                val dateTimeStampCalendar = Calendar.getInstance()
                dateTimeStampCalendar.time = Date(timeStamp)
                val dateTimeStampYear = dateTimeStampCalendar[Calendar.YEAR]
                val dateTimeStampMonth = dateTimeStampCalendar[Calendar.MONTH] + 1
                val dateTimeStampDay = dateTimeStampCalendar[Calendar.DAY_OF_MONTH]
                val dateTimeStampHour = dateTimeStampCalendar[Calendar.HOUR_OF_DAY]
                val dateTimeStampMin = dateTimeStampCalendar[Calendar.MINUTE]
                val dateTimeStampSec = dateTimeStampCalendar[Calendar.SECOND]

                // Serial numbering as in the other time branches.
                if (movieFileNameSerialFlag ) {        // ファイル名の末尾に連番を付加する
                    var renameFilePathSerial = 1             // 重複しないパスが見つかるまで番号をインクリメント
                    while (true) {
                        val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                        val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                        val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                        val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                        val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                        val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                        val destFileNameTempSerial = String.format(Locale.getDefault(), "%03d", renameFilePathSerial++)
                        val destFileNamePath = "$movieFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                                "_$destFileNameTempSerial$movieFileNamePostfix.${oldFile.extension}"
                        val path = File(oldFile.parent + "/" + destFileNamePath)
                        val isPMRenamedMovie = isPMRenamedMovie(oldFile, dbId)
                        if (!((oldFile == path) && isPMRenamedMovie)) {
                            if (path.exists()) {
                                continue
                            }
                        }
                        return path
                    }
                } else {
                    // ファイル名の末尾に連番を付加しない
                    val destFileNameTempYear = String.format(Locale.getDefault(), "%04d", dateTimeStampYear)
                    val destFileNameTempMonth = String.format(Locale.getDefault(), "%02d", dateTimeStampMonth)
                    val destFileNameTempDay = String.format(Locale.getDefault(), "%02d", dateTimeStampDay)
                    val destFileNameTempHour = String.format(Locale.getDefault(), "%02d", dateTimeStampHour)
                    val destFileNameTempMin = String.format(Locale.getDefault(), "%02d", dateTimeStampMin)
                    val destFileNameTempSec = String.format(Locale.getDefault(), "%02d", dateTimeStampSec)
                    val destFileNamePath = "$movieFileNamePrefix$destFileNameTempYear$destFileNameTempMonth$destFileNameTempDay" + "_$destFileNameTempHour$destFileNameTempMin$destFileNameTempSec" +
                            "$movieFileNamePostfix.${oldFile.extension}"
                    val pathTemp = File(oldFile.parent + "/" + destFileNamePath)
                    val isPMRenamedMovie = isPMRenamedMovie(oldFile, dbId)

                    // oldFile comes back only when the single candidate equals it and it already
                    // counts as renamed.
                    return if ((oldFile == pathTemp) && isPMRenamedMovie) {
                        renameFilePathFail
                    } else {
                        pathTemp
                    }
                }
            }
        }
        // Fallback when the filters yield nothing or the mode matches no branch.
        return oldFile
    }

    /**
     * Pattern for names made by the time modes: prefix, eight digits, underscore, six digits, a
     * _NNN serial if the setting has one, then the postfix and the file's own extension. With
     * PIC_, an empty postfix and the serial on, the text is PIC_\d{8}_\d{6}_\d{3}.jpg, which
     * containsMatchIn finds in PIC_12345678_123456_001.jpg. Prefix, postfix and extension are
     * inserted as regex text, without escaping.
     */
    private fun regPMRenamedPhotoAsFileSystemExif(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
            val serial = cursor.getInt(cursor.getColumnIndexOrThrow("photo_serial_flag"))
            // The stored flag is compared with DatabaseManager.DB_TRUE.
            if (serial == DatabaseManager.DB_TRUE) {
                cursor.close()
                regex = Regex("$prefix\\d{8}_\\d{6}_\\d{3}$postfix.${file.extension}")
            } else {
                cursor.close()
                regex = Regex("$prefix\\d{8}_\\d{6}$postfix.${file.extension}")
            }
        } else {
            cursor.close()
            // An empty pattern is found in every string, so without a row here containsMatchIn
            // would be true for any name.
            regex = Regex("")
        }
        return regex
    }

    /**
     * Same as the photo version with the movie_ columns. With MOV_ and the serial off, the text is
     * MOV_\d{8}_\d{6}.mp4.
     */
    private fun regPMRenamedMovieAsFileSystemExif(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
            val serial = cursor.getInt(cursor.getColumnIndexOrThrow("movie_serial_flag"))
            if (serial == DatabaseManager.DB_TRUE) {
                cursor.close()
                regex = Regex("$prefix\\d{8}_\\d{6}_\\d{3}$postfix.${file.extension}")
            } else {
                cursor.close()
                regex = Regex("$prefix\\d{8}_\\d{6}$postfix.${file.extension}")
            }
        } else {
            cursor.close()
            regex = Regex("")
        }
        return regex
    }

    /**
     * Pattern for names made in retention mode: prefix, any run of
     * FILENAME_CHARS_IN_PM_RENAME_FILE, postfix and extension. With prefix PIC_ it is found in
     * PIC_IMG_0001.jpg. The run may be empty and containsMatchIn does not anchor, so any name that
     * contains the prefix followed by allowed characters and the extension counts.
     */
    private fun regPMRenamedPhotoAsRetention(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
            cursor.close()
            regex = Regex(prefix + FILENAME_CHARS_IN_PM_RENAME_FILE + postfix + "." + file.extension)
        } else {
            cursor.close()
            regex = Regex("")
        }
        return regex
    }

    /**
     * Movie retention pattern, built from the movie_ prefix and postfix in the same way.
     */
    private fun regPMRenamedMovieAsRetention(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
            cursor.close()
            regex = Regex(prefix + FILENAME_CHARS_IN_PM_RENAME_FILE + postfix + "." + file.extension)
        } else {
            cursor.close()
            regex = Regex("")
        }
        return regex
    }

    /**
     * Pattern for names made in specify mode. It is built from the stored body, with its tokens
     * turned into digit classes by replaceRegexOfFilenameBody. The unexpanded text is used, so one
     * pattern covers every file the setting could produce. A blank body gives the empty pattern,
     * which is found in every name.
     */
    private fun regPMRenamedPhotoAsSpecifyFilenameBody(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        val filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, PHOTO)
        if (filenameBodyFromPreference.filenameBody != null && filenameBodyFromPreference.filenameBody!!.isNotEmpty()) {
            if (cursor.moveToFirst()) {
                val prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
                val postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
                cursor.close()
                // Adding a Regex to a String uses its toString, which is the pattern text, so the
                // body pattern is spliced in as text. Example: %EYYYY%%EMM%_Trip%_NNN% becomes
                // \d{4}\d{2}_Trip_\d{3}, and with PIC_ the full text is
                // PIC_\d{4}\d{2}_Trip_\d{3}.jpg.
                regex = Regex(prefix + replaceRegexOfFilenameBody(filenameBodyFromPreference.filenameBody!!) + postfix + "." + file.extension)
            } else {
                cursor.close()
                regex = Regex("")
            }
        } else {
            cursor.close()
            regex = Regex("")
        }
        return regex
    }

    /**
     * Movie specify pattern, built from the movie_ columns and the movie pattern in the same way.
     */
    private fun regPMRenamedMovieAsSpecifyFilenameBody(file: File, dbId: Long): Regex {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val regex: Regex
        val cursor = dbManager.querySettingDatabase(dbId)
        val filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, MOVIE)
        if (filenameBodyFromPreference.filenameBody != null && filenameBodyFromPreference.filenameBody!!.isNotEmpty()) {
            if (cursor.moveToFirst()) {
                val prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
                val postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
                cursor.close()
                regex = Regex(prefix + replaceRegexOfFilenameBody(filenameBodyFromPreference.filenameBody!!) + postfix + "." + file.extension)
            } else {
                cursor.close()
                regex = Regex("")
            }
        } else {
            cursor.close()
            regex = Regex("")
        }
        return regex
    }

    /**
     * Decides whether a name already looks like this app's output. renamePhoto and the naming
     * functions use it so a file is not renamed again.
     */
    private fun isPMRenamedPhoto(file: File, dbId: Long): Boolean {
        // PM Renameでリネームがされたファイルかどうかを判定する
        //  連番はYYYYMMDD_HHMMSS_NNN（N:数値, 3桁決め打ち）とする
        //  プレフィックス・ポストフィックスが共に空の場合：連番を含むか、ファイル名本体の指定に%ONAME%を含めば真
        //  それ以外の場合：連番を含むか、ファイル名本体の設定に応じた正規表現に合致すれば真
        val filenameRegex1 = Regex("\\d{8}_\\d{6}_\\d{3}")   // YYYYMMDD_HHMMSS_NNN
        // Matched anywhere in the name, as in IMG_12345678_123456_001_edit.jpg, so such a name
        // counts as renamed whatever the settings say.
        val hasSerialNumber = filenameRegex1.containsMatchIn(file.name)
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
            val filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, PHOTO)
            if (prefix.isEmpty() && postfix.isEmpty()) {
                cursor.close()
                // Apart from the serial test, this result does not depend on the name: when the
                // stored pattern contains %ONAME%, every file counts as renamed.
                return hasSerialNumber || filenameBodyFromPreference.filenameBody!!.contains("%ONAME%")
            }
            // The mode is read from the row that is already open. The pattern helpers below each
            // run their own settings query.
            val filenameBody = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
            cursor.close()
            val originalFileNameAsStringExif: Regex = when (filenameBody) {
                FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                    regPMRenamedPhotoAsFileSystemExif(file, dbId)
                }

                DatabaseManager.DB_RETENTION -> {
                    regPMRenamedPhotoAsRetention(file, dbId)
                }

                DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                    regPMRenamedPhotoAsSpecifyFilenameBody(file, dbId)
                }

                else -> {
                    // An unknown mode yields the empty pattern, which is found in every name, so
                    // the file counts as renamed.
                    Regex("")
                }
            }
            return hasSerialNumber || originalFileNameAsStringExif.containsMatchIn(file.name)
        }
        cursor.close()
        // With no settings row every name is treated as not yet renamed.
        return false
    }

    /**
     * Same rules as isPMRenamedPhoto, using the movie_ prefix and postfix columns and
     * movie_filename_body.
     */
    private fun isPMRenamedMovie(file: File, dbId: Long): Boolean {
        // PM Renameでリネームがされたファイルかどうかを判定する
        //  連番はYYYYMMDD_HHMMSS_NNN（N:数値, 3桁決め打ち）とする
        //  プレフィックス・ポストフィックスが共に空の場合：連番を含むか、ファイル名本体の指定に%ONAME%を含めば真
        //  それ以外の場合：連番を含むか、ファイル名本体の設定に応じた正規表現に合致すれば真
        val filenameRegex1 = Regex("\\d{8}_\\d{6}_\\d{3}")   // YYYYMMDD_HHMMSS_NNN
        val hasSerialNumber = filenameRegex1.containsMatchIn(file.name)
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            val prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
            val postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
            val filenameBodyFromPreference = getFilenameBodyFromPreference(dbId, MOVIE)
            if (prefix.isEmpty() && postfix.isEmpty()) {
                cursor.close()
                return hasSerialNumber || filenameBodyFromPreference.filenameBody!!.contains("%ONAME%")
            }
            // The video mode column picks among the movie pattern helpers.
            val filenameBody = cursor.getInt(cursor.getColumnIndexOrThrow("movie_filename_body"))
            cursor.close()
            val originalFileNameAsStringExif: Regex = when (filenameBody) {
                FILE_SYSTEM, EXIF, EXIF_ORIGINAL -> {
                    regPMRenamedMovieAsFileSystemExif(file, dbId)
                }

                DatabaseManager.DB_RETENTION -> {
                    regPMRenamedMovieAsRetention(file, dbId)
                }

                DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                    regPMRenamedMovieAsSpecifyFilenameBody(file, dbId)
                }

                else -> {
                    // As with photos, an unknown mode makes every video name count as renamed.
                    Regex("")
                }
            }
            return hasSerialNumber || originalFileNameAsStringExif.containsMatchIn(file.name)
        }
        cursor.close()
        return false
    }

    /**
     * Decides whether renamePhotoAll or renameMovieAll may propose a new name, judged only by the
     * name and the manual filter list. The result is true when any entry accepts the name. Once
     * ret is true, later entries cannot clear it, because their continue fires only while ret is
     * still false.
     */
    private fun canRenameInManualRename(fileName: String, dbId: Long): Boolean {
        // ドットで始まるファイルは除外する
        val regex: Regex = "^[.].+$".toRegex()
        // Names that start with a dot followed by at least one more character, such as
        // .hidden.jpg, are never renamed manually.
        if (regex.matches(fileName)) return false

        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val cursor = dbManager.querySettingDatabase(dbId)
        var ret = false
        if (cursor.moveToFirst()) {
            val selectedFiles = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_manual_rename"))
            // An empty list accepts nothing. Entries are split on commas without trimming, so in
            // "*.JPG, *.MP4" the second entry begins with a space and only accepts names that
            // begin with one.
            if (selectedFiles != "") {
                val s = selectedFiles.split(",")
                for (stringInSelectedFiles in s) {
                    // DATE&TIME accepts any name that contains one of six digit shapes anywhere.
                    // Unlike the naming step, the order of the shapes does not matter, because
                    // only presence is tested.
                    if (stringInSelectedFiles == "DATE&TIME") {
                        val timeAsFileNameRegex1 = Regex("\\d{6}_\\d{6}")
                        val timeAsFileNameRegex2 = Regex("\\d{8}_\\d{6}")
                        val timeAsFileNameRegex3 = Regex("\\d{6}-\\d{6}")
                        val timeAsFileNameRegex4 = Regex("\\d{8}-\\d{6}")
                        val timeAsFileNameRegex5 = Regex("\\d{12}")
                        val timeAsFileNameRegex6 = Regex("\\d{14}")
                        if (!(ret) && !timeAsFileNameRegex1.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex2.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex3.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex4.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex5.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex6.containsMatchIn(fileName)
                        ) continue
                    } else {
                        // Each '*' becomes the allowed-character run and the rest stays regex
                        // text, matched case-insensitively against the whole name. *.JPG therefore
                        // accepts IMG_0001.jpg but not IMG_0001.jpg.bak, since the match must end
                        // at the name's end.
                        val s1 = stringInSelectedFiles.replace("*", FILENAME_CHARS_IN_ORIGINAL_FILE)
                        val s2 = "(?i)$s1"
                        val regex2 = Regex(s2)
                        val ret1 = regex2.matches(fileName)
                        if (!(ret) && !ret1) continue
                    }
                    ret = true      // 例えば「*.JPGと*.MP4」という場合、falseとなった時点で抜けてしまうと移動できないファイルが増えてしまうので
                }
            }
            cursor.close()
            // The cursor is closed on both paths before returning.
            return ret
        }
        cursor.close()
        return false
    }

    /**
     * Automatic twin of canRenameInManualRename, reading filter_for_automatic_rename. It has no
     * dot-file test, so .hidden.jpg passes when a filter accepts it. renameProc and renameProcFast
     * call it as the last gate before renameTo.
     */
    private fun canRenameInAutomaticRename(fileName: String, dbId: Long): Boolean {
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val cursor = dbManager.querySettingDatabase(dbId)
        var ret = false
        if (cursor.moveToFirst()) {
            val selectedFiles = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_automatic_rename"))
            if (selectedFiles != "") {
                val s = selectedFiles.split(",")
                for (stringInSelectedFiles in s) {
                    // Same six digit shapes as in the manual check.
                    if (stringInSelectedFiles == "DATE&TIME") {
                        val timeAsFileNameRegex1 = Regex("\\d{6}_\\d{6}")
                        val timeAsFileNameRegex2 = Regex("\\d{8}_\\d{6}")
                        val timeAsFileNameRegex3 = Regex("\\d{6}-\\d{6}")
                        val timeAsFileNameRegex4 = Regex("\\d{8}-\\d{6}")
                        val timeAsFileNameRegex5 = Regex("\\d{12}")
                        val timeAsFileNameRegex6 = Regex("\\d{14}")
                        if (!(ret) && !timeAsFileNameRegex1.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex2.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex3.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex4.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex5.containsMatchIn(fileName) &&
                            !timeAsFileNameRegex6.containsMatchIn(fileName)
                        ) continue
                    } else {
                        // A '*' expands to the same character run as in the manual check, with the
                        // same whole-name, case-insensitive match.
                        val s1 = stringInSelectedFiles.replace("*", FILENAME_CHARS_IN_ORIGINAL_FILE)
                        val s2 = "(?i)$s1"
                        val regex2 = Regex(s2)
                        val ret1 = regex2.matches(fileName)
                        if (!(ret) && !ret1) continue
                    }
                    ret = true      // 例えば「*.JPGと*.MP4」という場合、falseとなった時点で抜けてしまうと移動できないファイルが増えてしまうので
                }
            }
            cursor.close()
            return ret
        }
        cursor.close()
        return false
    }

    /**
     * Detects an old name that is the proposed new name plus a copy suffix, so the callers do not
     * rename such a file onto the unsuffixed name. Only the parts before the extensions are
     * compared, and the extensions themselves are ignored.
     */
    private fun isSameNameFollowedBySerialNumber(oldFile: File, newFile: File): Boolean {
        // Files in different folders never count. The parent paths are compared as strings.
        if (oldFile.parent != newFile.parent) return false

        val oldFileNameWithoutExtension = oldFile.nameWithoutExtension
        val newFileNameWithoutExtension = newFile.nameWithoutExtension
        // Equal bodies return false, so a change only to the extension is not blocked here.
        if (oldFileNameWithoutExtension == newFileNameWithoutExtension) return false

        // 旧ファイル名が新ファイル名の後ろに連番が付いた形の場合にtrueとなる
        // 旧＞＞＞＞＞＞＞＞新
        // PIC (1).jpg--------PIC.jpg
        // PIC(1).jpg--------PIC.jpg
        val newFileNameTempSpace = Regex("${Regex.escape(newFileNameWithoutExtension)} \\(\\d*\\)")
        // \d* also accepts an empty pair, as in "PIC ().jpg". The new body goes into the pattern
        // literally.
        val newFileNameTempNoSpace = Regex("${Regex.escape(newFileNameWithoutExtension)}\\(\\d*\\)")
        // matches needs the whole old body. PIC (1) and PIC(12) pass for new body PIC, but PIC (1)
        // copy does not.
        if (newFileNameTempSpace.matches(oldFileNameWithoutExtension) || newFileNameTempNoSpace.matches(oldFileNameWithoutExtension)) return true

        return false
    }

    /**
     * Searches the tree from the stored tree URI for the document at oldFile's path and renames it
     * to newFile.name. A file with the same name in another searched subfolder is left alone.
     */
    private fun renameProc(context: Context, folder: DocumentFile?, oldFile: File, newFile: File, photoMovie: Int, treeUriIndex: Int, dbId: Long) {
        // フォルダ指定がnullの場合は設定済みのツリーURIのルートから探索する
        Log.d("PM Rename", "renameProc()-1")
        // Nothing is renamed when the target is the same file, has the same name, or when the old
        // name is just the new name followed by a copy suffix such as (1).
        if (oldFile == newFile) return
        if (oldFile.name == newFile.name) return
        if(isSameNameFollowedBySerialNumber(oldFile, newFile)) return

        Log.d("PM Rename", "renameProc()-2")
        val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
        if (folder == null) {                                   // ツリーURIのルートから処理
            if (sharedPref.getString(treeUri[treeUriIndex], null) != null) {
                val uri = Uri.parse(sharedPref.getString(treeUri[treeUriIndex], null))
                val treeDirectory = DocumentFile.fromTreeUri(context, uri)
                if (treeDirectory != null) {
                    // The tree's display name must occur as a substring of oldFile's parent path;
                    // a tree named DCIM admits /storage/emulated/0/DCIM/Camera. Only the
                    // root-level call runs this test, because recursive calls pass a folder and go
                    // to the else branch.
                    if (oldFile.parent != null && treeDirectory.name != null) {   // oldFileの親パスにツリーのフォルダ名が含まれる場合のみ処理する
                        if(oldFile.parent!!.contains(treeDirectory.name!!)) {
                            val documentFiles = treeDirectory.listFiles()
                            for (documentFile in documentFiles) {
                                if (documentFile != null && documentFile.exists()) {
                                    val isDirectory = documentFile.isDirectory
                                    val isFile = documentFile.isFile
                                    if (isDirectory) {
                                        // Root-level subfolders are entered only while that tree's
                                        // SubFolder switch is true, which is the default.
                                        if (treeUriIndex == TREE_URI_1) {
                                            if (sharedPref.getBoolean("SubFolder_1", true)) {
                                                renameProc(context, documentFile, oldFile, newFile, photoMovie, TREE_URI_1, dbId)
                                            }
                                        } else if (treeUriIndex == TREE_URI_2) {
                                            if (sharedPref.getBoolean("SubFolder_2", true)) {
                                                renameProc(context, documentFile, oldFile, newFile, photoMovie, TREE_URI_2, dbId)
                                            }
                                        }
                                    } else if (isFile) {
                                        val documentFileName = documentFile.name
                                        // uriToPath rebuilds the path from the document URI. For a
                                        // primary-volume document it must equal the DATA-based
                                        // path the caller built, such as
                                        // /storage/emulated/0/DCIM/Camera/a.jpg.
                                        if (documentFileName == oldFile.name && documentFileName != newFile.name && uriToPath(context, documentFile.uri) == oldFile.path) {
                                            if (canRenameInAutomaticRename (oldFile.name, dbId)) {
                                            // The PHOTO or MOVIE check is made only at the root
                                            // level; the nested branch below renames without it.
                                            if (photoMovie == PHOTO || photoMovie == MOVIE) {
                                                documentFile.renameTo(newFile.name)
                                                // Both the old and the new path are scanned so that
                                                // the index reflects the rename.
                                                scanMedia(context, oldFile, newFile)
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
        } else {                                            // 指定フォルダ内を処理
            // Nested folders: the same matching rules, with deeper folders gated by the same
            // SubFolder switch.
            val documentFiles = folder.listFiles()
            for (documentFile in documentFiles) {
                if (documentFile != null && documentFile.exists()) {
                    val isDirectory = documentFile.isDirectory
                    val isFile = documentFile.isFile
                    if (isDirectory) {
                        if (treeUriIndex == TREE_URI_1) {
                            if (sharedPref.getBoolean("SubFolder_1", true)) {
                                renameProc(context, documentFile, oldFile, newFile, photoMovie, TREE_URI_1, dbId)
                            }
                        } else if (treeUriIndex == TREE_URI_2) {
                            if (sharedPref.getBoolean("SubFolder_2", true)) {
                                renameProc(context, documentFile, oldFile, newFile, photoMovie, TREE_URI_2, dbId)
                            }
                        }
                    } else if (isFile) {
                        val documentFileName = documentFile.name
                        // Name, target name and reconstructed path must all agree before the
                        // automatic filter is consulted.
                        if (documentFileName == oldFile.name && documentFileName != newFile.name && uriToPath(context, documentFile.uri) == oldFile.path) {
                            if (canRenameInAutomaticRename (oldFile.name, dbId)) {
                                documentFile.renameTo(newFile.name)
                                scanMedia(context, oldFile, newFile)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks only at the top level of the stored tree, through findFile, so files in subfolders are
     * not renamed. It runs when SubFolder_1_Auto or SubFolder_2_Auto is off. As in renameProc, the
     * old name must pass the automatic-rename filter list.
     */
    private fun renameProcFast(context: Context, oldFile: File, newFile: File, treeUriIndex: Int, dbId: Long) {
        // ツリーURIの直下だけを探索してリネームする
        Log.d("PM Rename", "renameProcFast()-1")
        // Same early exits as renameProc: an equal file, an equal name, or a copy-suffixed old
        // name.
        if (oldFile == newFile) return
        if (oldFile.name == newFile.name) return
        if(isSameNameFollowedBySerialNumber(oldFile, newFile)) return

        Log.d("PM Rename", "renameProcFast()-2")
        val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
        // Requires a tree URI stored under treeUri[treeUriIndex]. Unlike renameProc, there is no
        // absence check before the parse.
        val uri = Uri.parse(sharedPref.getString(treeUri[treeUriIndex], null))
        val treeDirectory = DocumentFile.fromTreeUri(context, uri)
        if (treeDirectory != null) {
            // findFile compares display names in the tree's top folder only. A photo in a
            // subfolder is not found, and there is no path comparison as there is in renameProc.
            val documentFile = treeDirectory.findFile(oldFile.name)
            if (documentFile!= null && documentFile.isFile && canRenameInAutomaticRename(oldFile.name, dbId)) {
                documentFile.renameTo(newFile.name)
                scanMedia(context, oldFile, newFile)
            }
        }
    }

    /**
     * Reads the naming mode and the raw pattern for photos, from filename_body and
     * specify_filename_body, or for any other kind, from movie_filename_body and
     * movie_specify_filename_body. The counter fields keep the FilenameBody defaults of 3 digits
     * and "_"; replaceTimeOfFilenameBody changes them if the pattern has a counter token.
     */
    private fun getFilenameBodyFromPreference(dbId: Long, photoMovie: Int): FilenameBody {
        val defaultReturn = FilenameBody()
        val dbManager = DatabaseManager()    // setting DB open ------------------------------
        val cursor = dbManager.querySettingDatabase(dbId)
        if (cursor.moveToFirst()) {
            if (photoMovie == PHOTO) {
                defaultReturn.radioButton = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
                defaultReturn.filenameBody = (cursor.getString(cursor.getColumnIndexOrThrow("specify_filename_body"))).trim()   // 先頭・末尾の空白は除去する
            } else { // photoMovie == MOVIE
                defaultReturn.radioButton = cursor.getInt(cursor.getColumnIndexOrThrow("movie_filename_body"))
                defaultReturn.filenameBody = (cursor.getString(cursor.getColumnIndexOrThrow("movie_specify_filename_body"))).trim()   // 先頭・末尾の空白は除去する
            }
        } else {
            // Without a row the mode is file-system time and the body is empty.
            defaultReturn.radioButton = FILE_NAME_FILE_SYSTEM
            defaultReturn.filenameBody = ""
        }
        cursor.close()
        return defaultReturn
    }

    /**
     * Reads the naming choice from the Setting SharedPreferences file rather than the database. If
     * radioButtonSpecifyFilenameBody holds 4, the mode is specify with the stored pattern, which
     * is null when stringSpecifyFilenameBody is absent. Otherwise the mode is the timeStamp
     * preference, -1 when missing, and the body is empty.
     */
    fun getFilenameBodyFromOldPreference(context: Context): FilenameBody {
        val defaultReturn = FilenameBody()
        val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
        val isSpecifyFilenameBody = sharedPref.getInt("radioButtonSpecifyFilenameBody", -1)
        if (isSpecifyFilenameBody == FILE_NAME_SPECIFY) {
            defaultReturn.radioButton = FILE_NAME_SPECIFY
            defaultReturn.filenameBody = (sharedPref.getString("stringSpecifyFilenameBody", null))
        } else {
            defaultReturn.radioButton = sharedPref.getInt("timeStamp", -1)
            defaultReturn.filenameBody = ""
        }
        return defaultReturn
    }

    /**
     * Expands the tokens of filenameBody.filenameBody in place and returns the same object.
     * Example: %ONAME%_x%-NN% on IMG_0001.jpg splits into "", ONAME, _x, -NN and "". The body
     * becomes IMG_0001_x with a 2-digit counter after "-", and specify mode then proposes
     * PIC_IMG_0001_x-01.jpg.
     */
    private fun replaceTimeOfFilenameBody(context: Context, file: File, documentUri: Uri, filenameBody: FilenameBody): FilenameBody {
        // Pieces are matched as whole strings, so a body that is exactly ONAME, with no percent
        // signs, is also treated as the token. A stray '%' in literal text simply disappears.
        val filenameParts = filenameBody.filenameBody?.split("%")
        filenameBody.filenameBody = ""
        // The !! requires a non-null body. Every caller in this class tests for null before
        // calling.
        for (filenamePart in filenameParts!!) {
            when (filenamePart) {
                "ONAME" -> {    // 元のファイル名（拡張子なし）
                    // The name must contain a dot. Otherwise lastIndexOf returns -1 and
                    // substring(0, -1) throws StringIndexOutOfBoundsException.
                    val nameWithoutExtension = file.name.substring(0, file.name.lastIndexOf('.'))
                    filenameBody.filenameBody = (filenameBody.filenameBody + nameWithoutExtension)
                }

                "-N" -> {       // 連番の桁数と区切り文字
                    // Counter tokens add no text; they only set the digit count and delimiter. If
                    // several appear, the last one wins.
                    filenameBody.serialNumber = 1
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NN" -> {
                    filenameBody.serialNumber = 2
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NNN" -> {
                    filenameBody.serialNumber = 3
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NNNN" -> {
                    filenameBody.serialNumber = 4
                    filenameBody.serialNumberDelimiter = "-"
                }

                "_N" -> {
                    filenameBody.serialNumber = 1
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NN" -> {
                    filenameBody.serialNumber = 2
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NNN" -> {
                    filenameBody.serialNumber = 3
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NNNN" -> {
                    filenameBody.serialNumber = 4
                    filenameBody.serialNumberDelimiter = "_"
                }

                "-NOS", "_NOS" -> {
                    // NOS turns the counter off, so specify mode builds a single name and does not
                    // check whether it exists.
                    filenameBody.serialNumber = 0
                    filenameBody.serialNumberDelimiter = ""
                }
                // E:Exif日時, F:ファイルシステム日時, EO:Exif撮影日時
                "EYYYY" -> {
                    // Every date token calls getTimeStamp again with its own source, so a pattern
                    // with six EXIF fields opens and parses the EXIF data six times.
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%04d",
                                        fileNameTimeStampCalendar[Calendar.YEAR]
                                    )
                            )
                }

                "FYYYY" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%04d",
                                        fileNameTimeStampCalendar[Calendar.YEAR]
                                    )
                            )
                }

                "EYY" -> {
                    // The two-digit year is the year modulo 100, zero-padded: a year ending in 05
                    // gives 05.
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.YEAR] % 100
                                    )
                            )
                }

                "FYY" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.YEAR] % 100
                                    )
                            )
                }

                "EMM" -> {
                    // Calendar months run from 0 to 11, so the +1 yields 01 to 12.
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.MONTH] + 1
                                    )
                            )
                }

                "FMM" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.MONTH] + 1
                                    )
                            )
                }

                "EDD" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.DAY_OF_MONTH]
                                    )
                            )
                }

                "FDD" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.DAY_OF_MONTH]
                                    )
                            )
                }

                "Ehh" -> {
                    // hh uses HOUR_OF_DAY, giving 00 to 23. Lower-case mm is the minute and
                    // upper-case MM the month.
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.HOUR_OF_DAY]
                                    )
                            )
                }

                "Fhh" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.HOUR_OF_DAY]
                                    )
                            )
                }

                "Emm" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.MINUTE]
                                    )
                            )
                }

                "Fmm" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.MINUTE]
                                    )
                            )
                }

                "Ess" -> {
                    val timeStamp =
                        getTimeStamp(context, file, documentUri, FILE_NAME_EXIF)
                    val fileNameTimeStampCalendar =
                        Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.SECOND]
                                    )
                            )
                }

                "Fss" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, FILE_NAME_FILE_SYSTEM)
                    val fileNameTimeStampCalendar = Calendar.getInstance()
                    fileNameTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        fileNameTimeStampCalendar[Calendar.SECOND]
                                    )
                            )
                }

                "EOYYYY" -> {
                    // EO tokens read DateTimeOriginal through EXIF_ORIGINAL, with the same
                    // fallback to the file's modification time.
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%04d",
                                        dateTimeStampCalendar[Calendar.YEAR]
                                    )
                            )
                }
                "EOYY" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.YEAR] % 100
                                    )
                            )
                }
                "EOMM" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.MONTH] + 1
                                    )
                            )
                }
                "EODD" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.DAY_OF_MONTH]
                                    )
                            )
                }
                "EOhh" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.HOUR_OF_DAY]
                                    )
                            )
                }
                "EOmm" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.MINUTE]
                                    )
                            )
                }
                "EOss" -> {
                    val timeStamp = getTimeStamp(context, file, documentUri, EXIF_ORIGINAL)
                    val dateTimeStampCalendar = Calendar.getInstance()
                    dateTimeStampCalendar.time = Date(timeStamp)
                    filenameBody.filenameBody = (
                            filenameBody.filenameBody +
                                    String.format(
                                        Locale.getDefault(),
                                        "%02d",
                                        dateTimeStampCalendar[Calendar.SECOND]
                                    )
                            )
                }
                else -> {
                    // Any other non-empty piece is copied as literal text. An unknown token name
                    // therefore appears in the new name without its percent signs.
                    if (filenamePart.isNotEmpty()) {
                        filenameBody.filenameBody = (filenameBody.filenameBody + filenamePart)
                    }
                }
            }
        }
        return filenameBody
    }

    /**
     * Builds the regex form of a stored pattern for the isPMRenamed tests. Each date token becomes
     * a fixed digit count, ONAME becomes the renamed-name character class, and the counter is
     * appended once at the end. Literal pieces are added as regex text, without escaping.
     */
    private fun replaceRegexOfFilenameBody(filenameBodyString: String): Regex {
        val filenameParts = filenameBodyString.split("%")
        var tempString = ""
        // A fresh FilenameBody supplies the same defaults as the expansion, 3 digits and "_". A
        // pattern with no counter token therefore still expects _NNN at its end, which matches
        // what specify mode produces.
        val filenameBody = FilenameBody()
        for (filenamePart in filenameParts) {
            when (filenamePart) {
                "-N" -> {
                    filenameBody.serialNumber = 1
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NN" -> {
                    filenameBody.serialNumber = 2
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NNN" -> {
                    filenameBody.serialNumber = 3
                    filenameBody.serialNumberDelimiter = "-"
                }

                "-NNNN" -> {
                    filenameBody.serialNumber = 4
                    filenameBody.serialNumberDelimiter = "-"
                }

                "_N" -> {
                    filenameBody.serialNumber = 1
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NN" -> {
                    filenameBody.serialNumber = 2
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NNN" -> {
                    filenameBody.serialNumber = 3
                    filenameBody.serialNumberDelimiter = "_"
                }

                "_NNNN" -> {
                    filenameBody.serialNumber = 4
                    filenameBody.serialNumberDelimiter = "_"
                }

                "-NOS", "_NOS" -> {
                    filenameBody.serialNumber = 0
                    filenameBody.serialNumberDelimiter = ""
                }

                "ONAME" -> {
                    // ONAME accepts any run of the allowed characters, because the original name
                    // varies per file.
                    tempString = tempString + FILENAME_CHARS_IN_PM_RENAME_FILE
                }

                "EYYYY", "FYYYY", "EOYYYY" -> {
                    // Year tokens from all three sources produce the same digit count, so the
                    // source does not affect the pattern.
                    tempString = tempString + "\\d{4}"
                }

                "EYY", "FYY", "EOYY" -> {
                    tempString = tempString + "\\d{2}"
                }

                "EMM", "FMM", "EOMM" -> {
                    tempString = tempString + "\\d{2}"
                }

                "EDD", "FDD", "EODD" -> {
                    tempString = tempString + "\\d{2}"
                }

                "Ehh", "Fhh", "EOhh" -> {
                    tempString = tempString + "\\d{2}"
                }

                "Emm", "Fmm", "EOmm" -> {
                    tempString = tempString + "\\d{2}"
                }

                "Ess", "Fss", "EOss" -> {
                    tempString = tempString + "\\d{2}"
                }

                else -> {
                    if (filenamePart.isNotEmpty()) {
                        tempString = tempString + filenamePart
                    }
                }
            }
        }

        // The delimiter and digit class are appended after the whole body, wherever the counter
        // token stood. %ONAME%%_NN% and %_NN%%ONAME% therefore give the same regex, just as the
        // naming functions put the counter last.
        if (filenameBody.serialNumberDelimiter == "_") {
            tempString = tempString + "_"
        } else if (filenameBody.serialNumberDelimiter == "-") {
            tempString = tempString + "-"
        }

        // Only widths 1 to 4 are recognized, matching the four counter widths of the tokens. A
        // width of 0 from NOS appends nothing, and its delimiter is empty.
        when (filenameBody.serialNumber) {
            1 -> {
                tempString = tempString + "\\d{1}"
            }

            2 -> {
                tempString = tempString + "\\d{2}"
            }

            3 -> {
                tempString = tempString + "\\d{3}"
            }

            4 -> {
                tempString = tempString + "\\d{4}"
            }

            else -> {
            }
        }
        // Example: %ONAME%%-N% gives the allowed-character class followed by -\d{1}.
        return Regex(tempString)
    }

    /**
     * Tells whether the stored tree URI points at a volume root by counting the encoded colons
     * %3A. A root tree ending in tree/primary%3A splits into two pieces with an empty second one
     * and returns true. A tree ending in primary%3ADCIM has a non-empty second piece and returns
     * false.
     */
    fun isRootDirectory(context: Context, treeUriIndex: Int): Boolean {   // 選択したUriがルートディレクトリを表しているか否かを返す
        val sharedPref = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
        // A missing preference gives "", which splits into one piece and returns false.
        val uriAsString = sharedPref.getString(treeUri[treeUriIndex], "")
        val splitUri = uriAsString!!.split("%3A")   // ルートディレクトリの場合「%3A」が１つ
        // Two or more %3A give more than two pieces, which also returns false.
        return splitUri.size == 2 && splitUri[1] == ""
    }
}
