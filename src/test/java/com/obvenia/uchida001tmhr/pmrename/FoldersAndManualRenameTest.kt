/*
 * Drives MainActivity's folder switches, its two manual rename screens and its pinned shortcuts
 * against a real directory under the emulated storage root. Before each test a documents provider
 * stub is installed, media read permissions are granted and a fresh MediaFolder is made; after
 * each test the folder is deleted. Picker answers go through answerPicker. Background work is
 * waited on with settle, which polls until the screen's list or the folder's file names reach the
 * expected state. Each rename screen is built from the intent that MainActivity started, so only
 * what that intent carries links the two screens.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.obvenia.uchida001tmhr.pmrename.stubs.ExternalStorageDocumentsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser

/** Choosing the folders, the manual rename screens and the home-screen shortcuts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FoldersAndManualRenameTest {
    /**
     * Set anew in installProvider, so each test works on its own uniquely named directory.
     */
    private lateinit var folder: MediaFolder
    /**
     * The same preference file the app uses, read anew on each access.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)

    @Before
    fun installProvider() {
        // Installed before any activity starts, because the tests answer the picker with tree URIs
        // built by this provider.
        ExternalStorageDocumentsProvider.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        folder = MediaFolder("ManualRenameTest")
    }

    @After
    fun removeFolder() {
        folder.delete()
    }

    /**
     * Runs pending main-thread work after setup, so the screen has settled before the test clicks
     * anything.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain() }

    @Test
    fun choosingAFolderStoresItAndARootOrCancelTurnsTheSwitchOff() {
        val main = startMain()
        // The same four steps run for folder 1 and then folder 2; the index picks the matching
        // preference key from CommonFunc.treeUri.
        for ((index, ids) in listOf(
                Triple(R.id.switchFolder_1, R.id.textViewFolder_1_Path, R.id.buttonFolder1AllRename),
                Triple(R.id.switchFolder_2, R.id.textViewFolder_2_Path, R.id.buttonFolder2AllRename)).withIndex()) {
            val (switchId, pathId, buttonId) = ids
            val switch = main.findViewById<SwitchCompat>(switchId)
            val key = CommonFunc.treeUri[index]

            // Turning the switch on opens the picker. Answering with the test folder must store
            // its tree URI, show its path and reveal the rename-all button.
            switch.performClick()
            answerPicker(main, folder.treeUri)
            assertTrue(switch.isChecked)
            assertEquals(folder.treeUri.toString(), prefs.getString(key, null))
            assertEquals(folder.treeUri.path, main.findViewById<TextView>(pathId).text.toString())
            assertEquals(View.VISIBLE, main.findViewById<View>(buttonId).visibility)

            // Turning the switch off clears the key at once, with no picker, and hides the button
            // again.
            switch.performClick()
            assertFalse(switch.isChecked)
            assertNull(prefs.getString(key, null))
            assertEquals(View.INVISIBLE, main.findViewById<View>(buttonId).visibility)

            switch.performClick()
            // The root tree URI is refused with a toast and leaves the switch off with nothing
            // stored.
            answerPicker(main, ExternalStorageDocumentsProvider.treeUri(""))
            assertFalse(switch.isChecked)
            assertEquals(main.getString(R.string.canNotBeUsedInAndroid11), ShadowToast.getTextOfLatestToast())
            assertNull(prefs.getString(key, null))

            switch.performClick()
            // Cancelling the picker also leaves the switch off and nothing stored.
            answerPicker(main, null)
            assertFalse(switch.isChecked)
            assertNull(prefs.getString(key, null))
        }
        // With true as the default, an absent key fails too, so both flags must be stored as
        // false.
        assertFalse(prefs.getBoolean("internal", true) || prefs.getBoolean("SDaccess", true))
    }

    /**
     * Keys are paths relative to the folder, so a file in a subfolder reads as "sub/…"; the values
     * are the planned names.
     */
    private fun rows(activity: ManualRenameFolder1Activity): Map<String, String> =
        activity.mList.associate { it.before().removePrefix(folder.dir.path + "/") to it.after() }

    @Test
    fun manualRenameOfFolder1PreviewsThenRenamesWithTheSelectedSetting() {
        // The folder holds five files: a photo, a movie, a text file, a dot file and a later-dated
        // photo in a subfolder. Only the three media files without a leading dot are expected in
        // the list.
        folder.file("IMG_20240102_030405.jpg")
        folder.file("VID_20240102_030405.mp4")
        folder.file("notes.txt")
        folder.file(".IMG_20240102_030405.jpg")
        folder.file("sub/IMG_20240103_040506.jpg", MediaFolder.localTime(2024, 1, 3, 4, 5, 6))
        val main = startMain()
        main.findViewById<View>(R.id.switchFolder_1).performClick()
        answerPicker(main, folder.treeUri)
        // The button only starts the rename screen; the intent is taken from the shadow and
        // replayed to build that screen.
        main.findViewById<View>(R.id.buttonFolder1AllRename).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ManualRenameFolder1Activity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(ManualRenameFolder1Activity::class.java, intent).setup().get()
        // Waits up to 5 s for the scan to fill the list, then settles once more so the adapter
        // sees the last update.
        assertTrue(settle(5000) { screen.mList.size == 3 })
        settle()
        // Each planned name has the PIC_ or MOV_ prefix, the file's own date and counter 001.
        // Photos and movies count separately, and the subfolder file keeps its own later date.
        val planned = mapOf(
            "IMG_20240102_030405.jpg" to "PIC_20240102_030405_001.jpg",
            "VID_20240102_030405.mp4" to "MOV_20240102_030405_001.mp4",
            "sub/IMG_20240103_040506.jpg" to "PIC_20240103_040506_001.jpg")
        assertEquals(planned, rows(screen))
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.recyclerViewRenameList).adapter!!.itemCount)

        // Renaming finishes asynchronously. The disk listing is polled until it matches, and it
        // must leave the text file and the dot file untouched.
        screen.findViewById<View>(R.id.buttonRenameConfirmationExecute).performClick()
        val renamed = listOf(".IMG_20240102_030405.jpg", "MOV_20240102_030405_001.mp4", "PIC_20240102_030405_001.jpg",
            "notes.txt", "sub/PIC_20240103_040506_001.jpg")
        assertTrue(settle(5000) { folder.names() == renamed })
        assertEquals(main.getString(R.string.manualRenameConfirmationTitleDone), screen.title.toString())

        // Cancel closes the screen once renaming is done.
        screen.findViewById<View>(R.id.buttonRenameConfirmationCancel).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun manualRenameOfFolder2FollowsItsSubFolderSwitchAndUpCloses() {
        folder.file("IMG_20240102_030405.jpg")
        folder.file("sub/IMG_20240103_040506.jpg")
        val main = startMain()
        // The folder 2 subfolder switch is flipped before the folder is chosen, and with it the
        // file in sub is left out, so only one row appears.
        main.findViewById<View>(R.id.switchSubFolder_2_manual).performClick()
        main.findViewById<View>(R.id.switchFolder_2).performClick()
        answerPicker(main, folder.treeUri)
        main.findViewById<View>(R.id.buttonFolder2AllRename).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ManualRenameFolder2Activity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(ManualRenameFolder2Activity::class.java, intent).setup().get()
        assertTrue(settle(5000) { screen.mList.size == 1 })
        settle()
        assertEquals(listOf("PIC_20240102_030405_001.jpg"), screen.mList.map { it.after })

        // The toolbar's up item must close the screen.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun shortcutButtonsPinShortcutsThatOpenTheManualRenameScreens() {
        val main = startMain()
        // Each button pins one shortcut. The ids are sorted before comparing, so the order of
        // pinnedShortcuts does not matter.
        main.findViewById<View>(R.id.buttonFolder1Shortcut).performClick()
        main.findViewById<View>(R.id.buttonFolder2Shortcut).performClick()
        val manager = main.getSystemService(ShortcutManager::class.java)
        assertEquals(listOf("Shortcut1", "Shortcut2"), manager.pinnedShortcuts.map { it.id }.sorted())

        // The static shortcuts are read from the XML resource named in the activity's
        // android.app.shortcuts meta-data.
        val info = main.packageManager.getActivityInfo(main.componentName, PackageManager.GET_META_DATA)
        val parser = main.resources.getXml(info.metaData.getInt("android.app.shortcuts"))
        val targets = mutableMapOf<String, String>()
        var id = ""
        val android = "http://schemas.android.com/apk/res/android"
        // Walks the start tags and files each intent tag under the shortcutId of the latest
        // shortcut tag before it. A shortcut with several intents therefore keeps only its last
        // target.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name == "shortcut") id = parser.getAttributeValue(android, "shortcutId")
            if (parser.name == "intent") targets[id] = parser.getAttributeValue(android, "targetClass")
        }
        assertEquals(mapOf("Shortcut1" to ManualRenameFolder1Activity::class.java.name,
            "Shortcut2" to ManualRenameFolder2Activity::class.java.name), targets)
        // Each target class must start from a plain VIEW intent without throwing.
        for (target in targets.values) {
            val intent = Intent(Intent.ACTION_VIEW).setClassName(main, target)
            assertEquals(target, Robolectric.buildActivity(Class.forName(target) as Class<android.app.Activity>, intent).setup().get().javaClass.name)
        }
    }
}
