/*
 * Reports whether at least one activity resolves the given intent.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

class CheckIntentReceiver {
    fun check(context: Context, intent: Intent): Boolean {
        val packageManager: PackageManager = context.packageManager
        // From API 33 the flags are passed as a ResolveInfoFlags object, and older versions take
        // the int. MATCH_ALL asks the platform not to filter the matches.
        val activities: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL.toLong()))
        } else {
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        }
        return activities.isNotEmpty()
    }
}
