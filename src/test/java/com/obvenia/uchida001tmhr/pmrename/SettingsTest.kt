package com.obvenia.uchida001tmhr.pmrename

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread

/** The settings list, the editor and the kept preferences, run on the real views. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recyclerViewSelection)

    private fun titles(main: MainActivity): List<String> {
        val list = list(main)
        list.measure(0, 0); list.layout(0, 0, list.width, list.height)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textViewTitle).text.toString() }
    }

    /** Stored titles in setting_list_order, checked against the links of the order list. */
    private fun storedOrder(): List<String> {
        val db = DatabaseManager()
        val byOrder = mutableListOf<String>()
        val ids = mutableListOf<Long>()
        db.querySettingDatabase().use { c ->
            while (c.moveToNext()) {
                byOrder.add(c.getString(c.getColumnIndexOrThrow("title")))
                ids.add(c.getLong(c.getColumnIndexOrThrow("_id")))
            }
        }
        val linked = mutableListOf<Long>()
        var next = db.querySettingOrderDatabase().use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow("next_id")) }
        while (next != 0L) {
            linked.add(next)
            next = db.querySettingDatabase(next).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow("next_id")) }
        }
        assertEquals(ids, linked)
        return byOrder
    }

    /** Adds a setting as a user does: the + button, then the title typed in the editor. */
    private fun addSetting(main: MainActivity, title: String) {
        main.findViewById<View>(R.id.floatingActionButtonNew).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val editor = Robolectric.buildActivity(ElementActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.editTextTitle).setText(title)
        editor.finish()
    }

    private fun selectedTitle(): String? = DatabaseManager().querySettingDatabaseSelected().use {
        if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow("title")) else null
    }

    private fun row(id: Long, column: String): String = DatabaseManager().querySettingDatabase(id).use {
        it.moveToFirst(); it.getString(it.getColumnIndexOrThrow(column))
    }

    private fun openEditor(main: MainActivity, position: Int): ActivityController<ElementActivity> {
        list(main).getChildAt(position).findViewById<View>(R.id.pushButtonSetting).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ElementActivity::class.java, intent).setup()
    }

    @Test
    fun tappingATitleSelectsOnlyThatSetting() {
        val controller = startMain()
        val main = controller.get()
        addSetting(main, "Second")
        controller.pause().resume(); idle()
        assertEquals("Second", selectedTitle())

        list(main).getChildAt(0).findViewById<View>(R.id.textViewTitle).performClick()
        idle()
        assertEquals(main.getString(R.string.defaultTitle), selectedTitle())
        val active = ContextCompat.getDrawable(main, R.drawable.image_active)!!.constantState
        val inactive = ContextCompat.getDrawable(main, R.drawable.image_inactive)!!.constantState
        titles(main)
        assertEquals(active, list(main).getChildAt(0).findViewById<View>(R.id.textViewTitle).background.constantState)
        assertEquals(inactive, list(main).getChildAt(1).findViewById<View>(R.id.textViewTitle).background.constantState)
    }

    @Test
    fun addingASettingAppendsItToTheOrder() {
        val controller = startMain()
        val main = controller.get()
        main.findViewById<View>(R.id.floatingActionButtonNew).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ElementActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.hasExtra("dbId"))
        val editor = Robolectric.buildActivity(ElementActivity::class.java, intent).setup().get()
        assertEquals("PIC_", editor.findViewById<EditText>(R.id.editTextPhotoPrefix).text.toString())
        editor.findViewById<EditText>(R.id.editTextTitle).setText("Holiday")
        editor.finish()

        controller.pause().resume(); idle()
        assertEquals(listOf(main.getString(R.string.defaultTitle), "Holiday"), titles(main))
        assertEquals(listOf(main.getString(R.string.defaultTitle), "Holiday"), storedOrder())
    }

    @Test
    fun editingASettingStoresEachChangeAtOnce() {
        val main = startMain().get()
        val editorController = openEditor(main, 0)
        val editor = editorController.get()
        val id = editor.intent.getLongExtra("dbId", 0)
        assertEquals(main.getString(R.string.defaultTitle), editor.findViewById<EditText>(R.id.editTextTitle).text.toString())
        assertEquals("*.JPG,*.MP4,DATE&TIME", editor.findViewById<EditText>(R.id.editTextFilterForAutomaticRename).text.toString())

        editor.findViewById<EditText>(R.id.editTextTitle).setText("Camera")
        editor.findViewById<EditText>(R.id.editTextFilterForAutomaticRename).setText("*. JPG")
        editor.findViewById<EditText>(R.id.editTextFilterForManualRename).setText("IMG_*. JPG,VID_*. MP4")
        editor.findViewById<EditText>(R.id.editTextPhotoPrefix).setText("P_")
        editor.findViewById<EditText>(R.id.editTextPhotoPostfix).setText("_p")
        editor.findViewById<EditText>(R.id.editTextMoviePrefix).setText("M_")
        editor.findViewById<EditText>(R.id.editTextMoviePostfix).setText("_m")
        editor.findViewById<CheckBox>(R.id.checkBoxPhotoSerial).performClick()
        editor.findViewById<CheckBox>(R.id.checkBoxMovieSerial).performClick()
        assertEquals("Camera", row(id, "title"))
        assertEquals("*.JPG", row(id, "filter_for_automatic_rename"))
        assertEquals("*.JPG", editor.findViewById<EditText>(R.id.editTextFilterForAutomaticRename).text.toString())
        assertEquals("IMG_*.JPG,VID_*.MP4", row(id, "filter_for_manual_rename"))
        assertEquals(listOf("P_", "_p", "M_", "_m", "0", "0"),
            listOf("photo_prefix", "photo_postfix", "movie_prefix", "movie_postfix", "photo_serial_flag", "movie_serial_flag").map { row(id, it) })

        val photoBody = editor.findViewById<EditText>(R.id.editTextFilenameBodyPhoto)
        for ((button, mode) in listOf(R.id.radioButtonEXIF_Photo to "2", R.id.radioButtonEXIF_Original_Photo to "3",
                R.id.radioButtonRetentionPhoto to "4", R.id.radioButtonSpecifyFilenameBodyPhoto to "5")) {
            editor.findViewById<View>(button).performClick()
            assertEquals(mode, row(id, "filename_body"))
            assertEquals(mode == "5", photoBody.visibility == View.VISIBLE)
        }
        photoBody.setText("%YYYY%-trip")
        editor.findViewById<View>(R.id.radioButtonSpecifyFilenameBodyMovie).performClick()
        editor.findViewById<EditText>(R.id.editTextFilenameBodyMovie).setText("clip%NNN%")
        assertEquals(listOf("5", "%YYYY%-trip", "5", "clip%NNN%"),
            listOf("filename_body", "specify_filename_body", "movie_filename_body", "movie_specify_filename_body").map { row(id, it) })
        editor.findViewById<View>(R.id.radioButtonEXIF_Movie).performClick()
        assertEquals("2", row(id, "movie_filename_body"))
        assertEquals(View.INVISIBLE, editor.findViewById<View>(R.id.editTextFilenameBodyMovie).visibility)

        editor.findViewById<View>(R.id.pushButtonBack).performClick()
        assertTrue(editor.isFinishing)

        val reopened = Robolectric.buildActivity(ElementActivity::class.java, editor.intent).setup().get()
        assertEquals("Camera", reopened.findViewById<EditText>(R.id.editTextTitle).text.toString())
        assertEquals("IMG_*.JPG,VID_*.MP4", reopened.findViewById<EditText>(R.id.editTextFilterForManualRename).text.toString())
        assertFalse(reopened.findViewById<CheckBox>(R.id.checkBoxPhotoSerial).isChecked)
        assertTrue(reopened.findViewById<android.widget.RadioButton>(R.id.radioButtonSpecifyFilenameBodyPhoto).isChecked)
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.editTextFilenameBodyPhoto).visibility)
        assertTrue(reopened.findViewById<android.widget.RadioButton>(R.id.radioButtonEXIF_Movie).isChecked)
    }

    @Test
    fun deletingASettingAsksThenUnlinksItAndClosesTheEditor() {
        val controller = startMain()
        val main = controller.get()
        addSetting(main, "B")
        addSetting(main, "C")
        controller.pause().resume(); idle()

        val cancelled = openEditor(main, 1).get()
        cancelled.findViewById<View>(R.id.pushButtonDelete).performClick(); idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertFalse(cancelled.isFinishing)
        assertEquals(listOf(main.getString(R.string.defaultTitle), "B", "C"), storedOrder())

        cancelled.findViewById<View>(R.id.pushButtonDelete).performClick(); idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(cancelled.isFinishing)
        assertEquals(listOf(main.getString(R.string.defaultTitle), "C"), storedOrder())
        assertEquals("2", row(DatabaseManager().querySettingDatabase().use { it.moveToLast(); it.getLong(0) }, "setting_list_order"))
        controller.pause().resume(); idle()
        assertEquals(listOf(main.getString(R.string.defaultTitle), "C"), titles(main))
    }

    @Test
    fun aLinkToADeletedSettingEndsTheOrderWalk() {
        addSetting(startMain().get(), "B")
        val db = DatabaseManager()
        db.deleteSettingDatabase(db.querySettingDatabase().use { it.moveToLast(); it.getLong(0) })
        val walk = thread(isDaemon = true) { db.scanSettingOrder() }
        walk.join(5000)
        assertFalse(walk.isAlive)
    }

    /** Long press on a row, move by [rows] rows, release: the ItemTouchHelper drag of the list. */
    private fun drag(main: MainActivity, from: Int, rows: Int) {
        val list = list(main)
        val child = list.getChildAt(from)
        val x = child.width / 2f
        var y = child.top + child.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        val step = child.height / 4f * (if (rows > 0) 1 else -1)
        repeat(4 * kotlin.math.abs(rows) + 2) {
            y += step
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun draggingARowStoresTheNewOrder() {
        val controller = startMain()
        val main = controller.get()
        addSetting(main, "B")
        addSetting(main, "C")
        controller.pause().resume(); idle()
        val first = main.getString(R.string.defaultTitle)
        titles(main)

        drag(main, 0, 2)
        assertEquals(listOf("B", "C", first), storedOrder())
        titles(main)
        drag(main, 2, -1)
        assertEquals(listOf("B", first, "C"), storedOrder())
        titles(main)
        drag(main, 0, 0)
        assertEquals(listOf("B", first, "C"), storedOrder())

        controller.pause().stop().destroy()
        assertEquals(listOf("B", first, "C"), titles(startMain().get()))
    }

    @Test
    fun subFolderSwitchesAndDelayAreKeptAcrossStarts() {
        val main = startMain().get()
        val switches = listOf(R.id.switchSubFolder_1_auto, R.id.switchSubFolder_1_manual, R.id.switchSubFolder_2_auto, R.id.switchSubFolder_2_manual)
        val before = switches.map { main.findViewById<SwitchCompat>(it).isChecked }
        assertEquals(listOf(false, true, false, true), before)
        switches.forEach { main.findViewById<SwitchCompat>(it).performClick() }
        main.findViewById<EditText>(R.id.editTextDelay).setText("1500")
        main.findViewById<EditText>(R.id.editTextDelay).setText("")
        main.findViewById<EditText>(R.id.editTextDelay).setText("-")
        main.findViewById<EditText>(R.id.editTextDelay).setText("99999999999")

        val again = startMain().get()
        assertEquals(listOf(true, false, true, false), switches.map { again.findViewById<SwitchCompat>(it).isChecked })
        assertEquals("1500", again.findViewById<EditText>(R.id.editTextDelay).text.toString())
        assertEquals(1500, again.getSharedPreferences("Setting", Context.MODE_PRIVATE).getInt("delay", 0))
    }
}
