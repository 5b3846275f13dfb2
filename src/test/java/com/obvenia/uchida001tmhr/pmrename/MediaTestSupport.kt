package com.obvenia.uchida001tmhr.pmrename

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.obvenia.uchida001tmhr.pmrename.stubs.ExternalStorageDocumentsProvider
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

/** A folder of its own under the phone's storage root, removed again by [delete]. */
class MediaFolder(prefix: String) {
    val name = "$prefix-${System.nanoTime()}"
    val dir = File("/storage/emulated/0", name).apply { mkdirs() }
    val treeUri: Uri get() = ExternalStorageDocumentsProvider.treeUri(name)

    /** Writes a file whose file-system date is 2024-01-02 03:04:05 (local time) unless [time] says otherwise. */
    fun file(path: String, time: Long = localTime(2024, 1, 2, 3, 4, 5)): File =
        File(dir, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)); setLastModified(time) }

    fun names(): List<String> = dir.walk().filter { it.isFile }.map { it.relativeTo(dir).path }.sorted().toList()

    fun delete() = dir.deleteRecursively()

    companion object {
        fun localTime(y: Int, mo: Int, d: Int, h: Int, mi: Int, s: Int): Long =
            Calendar.getInstance().apply { clear(); set(y, mo - 1, d, h, mi, s) }.timeInMillis
    }
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs what the app's background threads post to the main thread, for [millis] or until [done]. */
fun settle(millis: Long = 500, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        idleMain()
        if (done()) return true
        Thread.sleep(10)
    }
    idleMain()
    return done()
}

/** Answers the OPEN_DOCUMENT_TREE picker that [activity] launched with [uri], or cancels it when null. */
fun answerPicker(activity: Activity, uri: Uri?) {
    val request = shadowOf(activity).nextStartedActivityForResult
    check(request.intent.action == Intent.ACTION_OPEN_DOCUMENT_TREE)
    if (uri == null) shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
    else shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    idleMain()
}

/** The selected setting's id, with the given columns changed. */
fun changeSelectedSetting(vararg columns: Pair<String, Any>): Long {
    val db = DatabaseManager()
    val id = db.querySettingDatabaseSelected().use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow("_id")) }
    val values = ContentValues()
    for ((column, value) in columns) when (value) {
        is Int -> values.put(column, value)
        else -> values.put(column, value.toString())
    }
    db.getSettingDatabase().update(db.dbSettingDatabaseName, values, "_id=?", arrayOf(id.toString()))
    return id
}

/** Starts MainActivity and chooses [folder] as folder 1, with a delay of 1000 ms. */
fun startMainWithFolder1(folder: MediaFolder): MainActivity {
    val main = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleMain()
    main.findViewById<android.view.View>(R.id.switchFolder_1).performClick()
    answerPicker(main, folder.treeUri)
    main.findViewById<android.widget.EditText>(R.id.editTextDelay).setText("1000")
    return main
}

/** Plays the system: starts the service that the app asked for. */
fun startRequestedService(): org.robolectric.android.controller.ServiceController<MainService> {
    val intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedService
    check(intent.component!!.className == MainService::class.java.name)
    return org.robolectric.Robolectric.buildService(MainService::class.java, intent).create().startCommand(0, 1)
}
