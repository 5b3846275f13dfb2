/*
 * Checks how MainActivity upgrades a settings database left by an older app version. Each test
 * uses oldDatabase to write a bare table at a given user version, and may seed preferences or rows
 * first. It then starts the activity with startApp, so the app's own open-and-upgrade runs, and
 * reads the result back through rows. The version 1 cases expect the old "Setting" preferences to
 * become one new row exactly once, and the version 2 case expects each row's photo name body to be
 * copied into the new movie columns.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An older settings database met on start-up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DatabaseUpgradeTest {
    /**
     * Read on each access, so every test gets the application of its own Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The version 1 column list, with no serial flag or movie name body columns; the version 2
     * test appends the two serial flag columns to it.
     */
    private val version1Columns = "_id integer primary key autoincrement, title text not null, selected integer not null, " +
        "folder_1 text, folder_1_active integer not null, folder_2 text, folder_2_active integer not null, delay integer not null, " +
        "filter_for_automatic_rename text, filter_for_manual_rename text, photo_prefix text, photo_postfix text, " +
        "movie_prefix text, movie_postfix text, filename_body integer not null, specify_filename_body text, " +
        "prev_id integer not null, next_id integer not null, setting_list_order integer not null"

    /**
     * Creates the file under the name the app opens and stamps it with version, so the app sees an
     * older schema on its next open; fill runs on the same connection before the version is set.
     */
    private fun oldDatabase(version: Int, columns: String, fill: (SQLiteDatabase) -> Unit = {}) {
        // mkdirs is needed because the databases folder may not exist yet in a fresh run.
        val file = app.getDatabasePath("setting_list_database_001.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("create table setting_list_database ($columns)")
            fill(it)
            it.version = version
        }
    }

    /**
     * Each row becomes a map of column name to string value, in cursor order; an empty table gives
     * an empty list, and use closes the cursor.
     */
    private fun rows(): List<Map<String, String?>> = DatabaseManager().querySettingDatabase().use { c ->
        generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndexOrThrow(it)) } else null }.toList()
    }

    private fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun version1GetsTheNewColumnsAndTheOldPreferenceSettingOnce() {
        // The version 1 table starts empty, so any row seen later was made by the upgrade.
        oldDatabase(1, version1Columns)
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
            .putString("prefixForAutomaticRename", "*.JPG").putString("prefixForManualRename", "IMG_*.JPG")
            .putString("photoPrefix", "P_").putString("photoPostfix", "_p").putString("moviePrefix", "M_").putString("moviePostfix", "_m")
            .putInt("radioButtonSpecifyFilenameBody", CommonFunc.FILE_NAME_SPECIFY).putString("stringSpecifyFilenameBody", "trip%_NN%")
            .commit()

        startApp()
        // Only these columns are compared, leaving out _id, folders and delay; both serial flags
        // come out as 1, and the movie body copies the photo body.
        val expected = mapOf("title" to app.getString(R.string.defaultTitle), "selected" to "1",
            "filter_for_automatic_rename" to "*.JPG", "filter_for_manual_rename" to "IMG_*.JPG",
            "photo_prefix" to "P_", "photo_postfix" to "_p", "movie_prefix" to "M_", "movie_postfix" to "_m",
            "photo_serial_flag" to "1", "movie_serial_flag" to "1", "filename_body" to "5", "specify_filename_body" to "trip%_NN%",
            "movie_filename_body" to "5", "movie_specify_filename_body" to "trip%_NN%", "setting_list_order" to "1")
        val row = rows().single()
        assertEquals(expected, row.filterKeys { it in expected })
        // Column 2 is paired with column 1 of the order table's first row; both must hold the id
        // of the single new row.
        val header = DatabaseManager().querySettingOrderDatabase().use { it.moveToFirst(); it.getString(2) to it.getString(1) }
        assertEquals(row["_id"] to row["_id"], header)
        assertTrue(app.getSharedPreferences("Setting", Context.MODE_PRIVATE).getBoolean("flagTransferred", false))

        // The second start runs with the transfer flag set, so the table must stay exactly as it
        // was, with no second row made from the preferences.
        startApp()
        assertEquals(listOf(row), rows())
    }

    @Test
    fun version1MapsTheOldTimeStampChoice() {
        oldDatabase(1, version1Columns)
        // Only the old time stamp preference is set; choice 3 is expected to become 4 in both name
        // body columns.
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putInt("timeStamp", 3).commit()
        startApp()
        assertEquals(listOf("4", "4"), rows().single().let { listOf(it["filename_body"], it["movie_filename_body"]) })
    }

    @Test
    fun version2FillsTheMovieNameBodyFromThePhotoOne() {
        oldDatabase(2, "$version1Columns, photo_serial_flag integer not null, movie_serial_flag integer not null") { db ->
            for ((title, body, text) in listOf(Triple("A", 4, ""), Triple("B", 5, "%FYYYY%x"))) {
                // The placeholders fill title, filename_body and specify_filename_body, and the
                // trailing 1, 1 are the two serial flags.
                db.execSQL("insert into setting_list_database values (null, ?, 0, '', 0, '', 0, 0, '*.JPG', '*.JPG', 'PIC_', '', " +
                    "'MOV_', '', ?, ?, 0, 0, 0, 1, 1)", arrayOf(title, body, text))
            }
        }
        startApp()
        // Row A (body 4, empty text) and row B (body 5, a template) must each keep their own
        // values in the movie columns, in insertion order.
        assertEquals(listOf(listOf("A", "4", ""), listOf("B", "5", "%FYYYY%x")),
            rows().map { listOf(it["title"], it["movie_filename_body"], it["movie_specify_filename_body"]) })
    }
}
