// Stand-in for the phone's launcher (the host program that starts this app). It starts the app in
// Robolectric as the phone does: it installs the manifest's content providers, then opens the
// activity that answers the launcher intent. It saves a picture of the screen under target/ and
// prints what the screen shows. Run by the README's start command, not by the test run.
package com.obvenia.uchida001tmhr.pmrename.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import com.obvenia.uchida001tmhr.pmrename.DatabaseManager
import com.obvenia.uchida001tmhr.pmrename.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class PhoneLauncher {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        ExternalStorageDocumentsProvider.install()
        MediaStoreProvider.install()

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screen of ${info.name} saved as ${png.absolutePath}")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewSelection)
        val selected = DatabaseManager().querySettingDatabaseSelected()
        val selectedTitle = if (selected.moveToFirst()) selected.getString(selected.getColumnIndexOrThrow("title")) else null
        selected.close()
        for (i in 0 until list.childCount) {
            val title = list.getChildAt(i).findViewById<TextView>(R.id.textViewTitle).text.toString()
            println("Setting: $title" + if (title == selectedTitle) "  (selected)" else "")
        }
        for ((name, id) in listOf("Active" to R.id.switchActive, "Folder 1" to R.id.switchFolder_1,
                "Folder 2" to R.id.switchFolder_2)) {
            println("Switch $name: " + if (activity.findViewById<SwitchCompat>(id).isChecked) "on" else "off")
        }
    }
}
