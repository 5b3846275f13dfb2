/*
 * Drives the automatic path from a camera save to a renamed file. Setup runs androidx startup and
 * installs the stub providers. The test turns the active switch on and starts the requested
 * MainService. shoot then walks each new file from the media observer through the scheduled alarm
 * to the finished work.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.obvenia.uchida001tmhr.pmrename.stubs.ExternalStorageDocumentsProvider
import com.obvenia.uchida001tmhr.pmrename.stubs.MediaStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The automatic rename end to end on the app's own classes: the active switch, MainService and its media
 * observers, the alarm fired through Robolectric's AlarmManager, AlarmReceiver, the real WorkManager
 * (started from the manifest) and RenameWorker. Runs in a surefire execution of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AutomaticRenameFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var folder: MediaFolder
    private val prefs get() = app.getSharedPreferences("Setting", Context.MODE_PRIVATE)
    private val permissions = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

    @Before
    fun startThePhone() {
        // This must run before renameWork calls WorkManager.getInstance, because WorkManager is
        // initialised through this provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        ExternalStorageDocumentsProvider.install()
        MediaStoreProvider.install()
        folder = MediaFolder("AutomaticRenameTest")
    }

    @After
    fun removeFolder() {
        folder.delete()
    }

    private fun renameWork(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag("renameWork").get()

    /** The camera saves a file; the delay passes, the alarm fires and the queued work runs. */
    private fun shoot(name: String, video: Boolean) {
        MediaStoreProvider.recordNewFile(app, folder.file(name), video)
        // Runs the observer's main-looper callback, which schedules the alarm.
        idleMain()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.peekNextScheduledAlarm()!!
        // With no delay stored, the alarm must lie 1000 ms ahead, within 50 ms.
        assertEquals(1000.0, (alarm.triggerAtMs - System.currentTimeMillis()).toDouble(), 50.0)
        // Lets the delay pass on the main looper before the alarm is fired by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        alarms.fireAlarm(alarm)
        idleMain()
        // all is true for an empty list, so this wait alone does not prove that work was queued.
        // The size check after the first shot does that.
        settle(5000) { renameWork().all { it.state.isFinished } }
    }

    @Test
    fun newPhotoAndMovieAreRenamedByTheSelectedSetting() {
        shadowOf(app).grantPermissions(*permissions)
        val main = startMainWithFolder1(folder)
        main.findViewById<View>(R.id.switchActive).performClick()
        assertTrue(prefs.getBoolean("active", false))
        val service = startRequestedService()
        // A foreground notification shows that onStartCommand has run.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)

        shoot("IMG_20240102_030405.jpg", video = false)
        assertEquals(1, renameWork().size)
        // The photo ends up as PIC_20240102_030405_001.jpg, and it is the only file in the folder.
        assertEquals(listOf("PIC_20240102_030405_001.jpg"), folder.names())
        shoot("VID_20240102_030405.mp4", video = true)
        assertEquals(listOf("MOV_20240102_030405_001.mp4", "PIC_20240102_030405_001.jpg"), folder.names())
        // Destroying the service unregisters both observers.
        service.destroy()
    }
}
