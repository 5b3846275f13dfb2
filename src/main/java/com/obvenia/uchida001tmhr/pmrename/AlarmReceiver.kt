/*
 * Turns a received broadcast into a one-time RenameWorker job, unless CommonFunc.isRootDirectory
 * reports true for 0 or 1. The intent's Photo_Movie_Selection and ContentObserverUri extras are
 * copied into the worker's input data under the same keys.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.workDataOf

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Both arguments are nullable in this override; nothing is scheduled without them.
        if (context == null || intent == null)
            return

        val common = CommonFunc()
        if (common.isRootDirectory(context, 0) ||
            common.isRootDirectory(context, 1))
            return

        Log.d("PM Rename", "AlarmReceiver execute renameWorkRequest")
        // Selection falls back to common.selectionPhoto when the extra is absent, and the URI may
        // be null. The job asks to run expedited and runs as ordinary work once the expedited
        // quota is used up.
        val renameWorkRequest =
            OneTimeWorkRequest.Builder(RenameWorker::class.java)
                .setInputData(
                    workDataOf(
                        "Photo_Movie_Selection" to intent.getIntExtra("Photo_Movie_Selection", common.selectionPhoto),
                        "ContentObserverUri" to intent.getStringExtra("ContentObserverUri")
                    )
                )
                .setExpedited(policy = OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag("renameWork")
                .build()
        WorkManager.getInstance(context).enqueue(renameWorkRequest)
    }
}
