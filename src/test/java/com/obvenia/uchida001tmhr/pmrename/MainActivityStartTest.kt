/*
 * Starts MainActivity on an empty database and checks three things. The first screen shows one
 * default setting, stored as selected, with no no-selection dialog. A smaller window still shows a
 * whole list row. Clearing the selection before a resume brings up the dialog. Each test idles the
 * main looper after setup, so posted work has run before views are measured or fragments are
 * counted.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityStartTest {
    @Test
    fun firstStartShowsTheDefaultSettingSelected() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Posted work must run before getChildAt(0) is read from the list.
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSelection)
        assertEquals(1, list.adapter!!.itemCount)
        val title = list.getChildAt(0).findViewById<TextView>(R.id.textViewTitle)
        assertEquals(activity.getString(R.string.defaultTitle), title.text.toString())
        // The selection is read from the database as well, so the screen and the stored selection
        // must agree.
        val selected = DatabaseManager().querySettingDatabaseSelected()
        assertTrue(selected.moveToFirst())
        assertEquals(activity.getString(R.string.defaultTitle), selected.getString(selected.getColumnIndexOrThrow("title")))
        selected.close()
        assertTrue(activity.supportFragmentManager.fragments.none { it is MainActivity.NoActiveConfirmationFragment })
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    fun aShortWindowStillShowsAWholeRowOfTheList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSelection)
        // Measured heights, so this rests on layout having run under the smaller qualifiers above.
        assertTrue(list.height >= list.getChildAt(0).height)
    }

    @Test
    fun resumeWithNoSelectedSettingShowsTheNoSelectionDialog() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With -1 as the id, the test expects no setting to be left selected.
        DatabaseManager().selectSettingDatabase(-1)
        // The dialog is expected on resume, so the activity is paused and resumed rather than
        // recreated.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().supportFragmentManager.fragments.any { it is MainActivity.NoActiveConfirmationFragment })
    }
}
