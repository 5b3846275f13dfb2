/*
 * Exercises MainActivity's toolbar menu and the Version screen it opens. Menu items are invoked
 * directly through onOptionsItemSelected, and the activities they start are read back in order
 * from the shadow. The web and store items are checked twice. First no handler is known to the
 * package manager, and nothing may be started. Then a resolve entry is registered for each exact
 * view intent, and the page must open.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/** The options menu of MainActivity and the Version screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MenuAndVersionTest {
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain() }

    @Test
    fun versionOpensTheVersionScreenWhichShowsTheVersionAndUpCloses() {
        val main = startMain()
        // The menu must hold exactly these five items in this order.
        val menu = main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        assertEquals(listOf(R.id.version, R.id.manual, R.id.evaluation, R.id.opinion, R.id.privacy_policy),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        // True means the activity handled the item itself.
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.version)))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VersionActivity::class.java.name, intent.component!!.className)

        val version = Robolectric.buildActivity(VersionActivity::class.java, intent).setup().get()
        val versionName = main.packageManager.getPackageInfo(main.packageName, 0).versionName
        assertEquals(main.getString(R.string.app_name) + main.getString(R.string.version) + versionName + "\n" + main.getString(R.string.copyright),
            version.findViewById<TextView>(R.id.textViewVersionCopyrights).text.toString())
        version.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(version.isFinishing)
    }

    @Test
    fun webAndStorePagesOpenOnlyWhenSomethingCanShowThem() {
        val main = startMain()
        val pages = mapOf(
            R.id.manual to main.getString(R.string.manual_url),
            R.id.privacy_policy to main.getString(R.string.privacy_policy_url),
            R.id.evaluation to "market://details?id=${main.packageName}")
        // Nothing can handle these view intents yet, so no item may start an activity.
        for ((item, url) in pages) {
            main.onOptionsItemSelected(RoboMenuItem(item))
            assertNull(shadowOf(main).nextStartedActivity)
        }
        for ((item, url) in pages) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Matching is on the exact action and data, so each page gets its own entry before its
            // item is clicked.
            shadowOf(main.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.View" }
            })
            main.onOptionsItemSelected(RoboMenuItem(item))
            val started = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
    }

    @Test
    fun opinionStartsAMailChooser() {
        val main = startMain()
        // No resolver is registered here, yet the chooser is still expected to start.
        main.onOptionsItemSelected(RoboMenuItem(R.id.opinion))
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(main.getString(R.string.emailer_chooser), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        // Calling getParcelableExtra without a class argument is deprecated on newer API levels,
        // hence the suppression.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The mail must carry the rfc822 type, the address from resources as its only recipient,
        // and the subject from resources.
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf(main.getString(R.string.my_address)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals(main.getString(R.string.opinion_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
