/*
 * Checks the automatic rename piece by piece without WorkManager. The switch tests start
 * MainActivity and drive the active switch. The storage-root test fires an alarm by hand and looks
 * for AlarmReceiver. The rule tests change the selected setting's columns, then call renamePhoto
 * or renameMovie directly on a file recorded in the stub media store.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.obvenia.uchida001tmhr.pmrename.stubs.ExternalStorageDocumentsProvider
import com.obvenia.uchida001tmhr.pmrename.stubs.MediaStoreProvider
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

/** The automatic rename without the work queue: switching off, refusing the permissions, the storage-root guard, and the rename rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AutomaticRenameTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var folder: MediaFolder
    private val prefs get() = app.getSharedPreferences("Setting", Context.MODE_PRIVATE)
    /**
     * A getter, so each use reads Robolectric's shadow of the current application's AlarmManager.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun startThePhone() {
        ExternalStorageDocumentsProvider.install()
        MediaStoreProvider.install()
        folder = MediaFolder("AutomaticRenameTest")
    }

    @After
    fun removeFolder() {
        folder.delete()
    }

    @Test
    fun switchingOffStopsTheServiceAndNewPhotosAreLeftAlone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val main = startMainWithFolder1(folder)
        main.findViewById<View>(R.id.switchActive).performClick()
        val service = startRequestedService()

        main.findViewById<View>(R.id.switchActive).performClick()
        assertFalse(prefs.getBoolean("active", true))
        // Switching off asks to stop MainService.
        assertEquals(MainService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Destroying the service unregisters its observers, so the file recorded next reaches no
        // observer.
        service.destroy()

        MediaStoreProvider.recordNewFile(app, folder.file("IMG_20240102_030405.jpg"), video = false)
        idleMain()
        // No alarm means no rename is scheduled, and the file keeps its camera name.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(listOf("IMG_20240102_030405.jpg"), folder.names())
    }

    @Test
    fun refusingThePermissionsTurnsTheActiveSwitchAndBothFoldersOff() {
        // No permissions are granted, so clicking the switch makes MainActivity request them.
        val main = startMainWithFolder1(folder)
        main.findViewById<View>(R.id.switchActive).performClick()
        val request = shadowOf(main).lastRequestedPermission
        // Every requested permission is answered as denied.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleMain()

        for (id in listOf(R.id.switchActive, R.id.switchFolder_1, R.id.switchFolder_2)) {
            assertFalse(main.findViewById<SwitchCompat>(id).isChecked)
        }
        // Both preferences default to true in this read, so the check fails unless each was stored
        // as false.
        assertFalse(prefs.getBoolean("active", true) || prefs.getBoolean("internal", true))
        assertNull(prefs.getString(CommonFunc.treeUri[0], null))
        var stopped: Intent? = null
        // Drains the stopped-service queue and keeps the last entry. The loop ends when the queue
        // returns null.
        while (true) stopped = shadowOf(app).nextStoppedService ?: break
        assertEquals(MainService::class.java.name, stopped!!.component!!.className)
    }

    @Test
    fun aStorageRootAsFolderQueuesNoWork() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Folder 1 is set to the root of external storage, built from an empty path.
        prefs.edit().putString(CommonFunc.treeUri[0], ExternalStorageDocumentsProvider.treeUri("").toString()).commit()
        // Schedules the alarm directly for the new photo rather than going through an observer.
        CommonFunc().registerAlarmPhotoEx(app, 0, MediaStoreProvider.recordNewFile(app, folder.file("IMG_20240102_030405.jpg"), false))
        // No WorkManager is started in this class: a request queued by AlarmReceiver would throw here.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        idleMain()
        // The alarm did reach AlarmReceiver, yet the file below keeps its name.
        assertTrue(shadowOf(app).broadcastIntents.any { it.component?.className == AlarmReceiver::class.java.name })
        assertEquals(listOf("IMG_20240102_030405.jpg"), folder.names())
    }

    /** What RenameWorker does for a new photo or movie in folder 1. */
    private fun renameNew(name: String, video: Boolean = false): List<String> {
        val file = folder.file(name)
        val item = MediaStoreProvider.recordNewFile(app, file, video)
        // Column 0 of the selected setting row is taken as its id.
        val id = DatabaseManager().querySettingDatabaseSelected().use { it.moveToFirst(); it.getLong(0) }
        // Renames the item straight away, with no alarm or work in between.
        if (video) CommonFunc().renameMovie(app, item, 0, id) else CommonFunc().renamePhoto(app, item, 0, id)
        return folder.names()
    }

    private fun startWithFolder1(vararg columns: Pair<String, Any>) {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        prefs.edit().putString(CommonFunc.treeUri[0], folder.treeUri.toString()).commit()
        // filename_body is set to 1 before any columns the test passes.
        changeSelectedSetting("filename_body" to 1, *columns)
    }

    @Test
    fun theAutomaticFilterListDecidesWhatIsRenamed() {
        // The filter is a comma-separated list of patterns. The lower-case .jpg below still
        // matches *.JPG.
        startWithFolder1("filter_for_automatic_rename" to "*.JPG,VID_*.MP4")
        assertEquals(listOf("PIC_20240102_030405_001.jpg"), renameNew("DSC_20240102_030405.jpg"))
        // A .png matches neither pattern and keeps its name.
        assertEquals(listOf("PIC_20240102_030405_001.jpg", "Screenshot_20240102_030405.png"), renameNew("Screenshot_20240102_030405.png"))
        prefs.edit().putBoolean("SubFolder_1_Auto", true).commit()
        assertEquals(listOf("MOV_20240102_030405_001.mp4", "PIC_20240102_030405_001.jpg", "Screenshot_20240102_030405.png"),
            renameNew("VID_20240102_030405.mp4", video = true))
        // A movie whose name does not start with VID_ matches neither pattern and is not renamed.
        assertTrue(renameNew("CLIP_20240102_030405.mp4", video = true).contains("CLIP_20240102_030405.mp4"))
    }

    @Test
    fun alreadyRenamedFilesAndCopiesOfTheNewNameAreLeftAlone() {
        startWithFolder1()
        // A file already named PIC_20240102_030405_007.jpg is not renamed again.
        assertEquals(listOf("PIC_20240102_030405_007.jpg"), renameNew("PIC_20240102_030405_007.jpg"))
        folder.delete(); folder.dir.mkdirs()
        changeSelectedSetting("photo_prefix" to "", "filename_body" to 5, "specify_filename_body" to "trip%_NOS%")
        // trip (1).jpg already has the form a copy of the new name takes, so it keeps its name.
        assertEquals(listOf("trip (1).jpg"), renameNew("trip (1).jpg"))
        // The camera file then becomes trip.jpg, next to the untouched trip (1).jpg.
        assertEquals(listOf("trip (1).jpg", "trip.jpg"), renameNew("IMG_20240102_030405.jpg"))
        changeSelectedSetting("photo_prefix" to "PIC_", "filename_body" to 4)
        // With filename_body 4, the original name follows the prefix with its bracket kept, so
        // a[b.jpg becomes PIC_a[b.jpg.
        assertEquals(listOf("PIC_a[b.jpg", "trip (1).jpg", "trip.jpg"), renameNew("a[b.jpg"))
    }

    @Test
    fun withSubFolderAutoOffOnlyTheTopLevelIsRenamed() {
        startWithFolder1()
        // SubFolder_1_Auto is unset, and a file in a subfolder keeps its name.
        assertEquals(listOf("sub/IMG_20240102_030405.jpg"), renameNew("sub/IMG_20240102_030405.jpg"))
        prefs.edit().putBoolean("SubFolder_1_Auto", true).commit()
        // Once SubFolder_1_Auto is true, the new subfolder file is renamed. The expected name
        // carries 20240102_030405, although the file was named with 20240103_040506.
        assertEquals(listOf("sub/IMG_20240102_030405.jpg", "sub/PIC_20240102_030405_001.jpg"), renameNew("sub/IMG_20240103_040506.jpg"))
    }

    @Test
    fun observersIgnoreCollectionUrisAndScheduleAnAlarmForAnItem() {
        prefs.edit().putInt("delay", 2000).commit()
        val observer = PhotoContentObserver(app, CommonFunc(), Handler(Looper.getMainLooper()))
        for (uri in listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            // Bare collection URIs of either media type schedule nothing.
            observer.onChange(false, uri)
        }
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // An item URI that ends in an id schedules an alarm.
        MovieContentObserver(app, CommonFunc(), Handler(Looper.getMainLooper()))
            .onChange(false, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("3").build())
        // single fails unless exactly one alarm was scheduled.
        val alarm = alarms.scheduledAlarms.single()
        // The stored delay of 2000 ms sets the trigger time, within 50 ms.
        assertEquals(2000.0, (alarm.triggerAtMs - System.currentTimeMillis()).toDouble(), 50.0)
    }
}
