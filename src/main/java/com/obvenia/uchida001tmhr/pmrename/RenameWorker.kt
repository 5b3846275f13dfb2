/*
 * Runs a background rename pass for photos or movies as a WorkManager task. The media type and a
 * content URI come from the worker's input data, and the row id comes from the first row of the
 * selected-setting query. doWork calls the matching CommonFunc rename method once for each of the
 * two stored tree URI slots that holds a non-empty string. getForegroundInfo builds the
 * low-importance notification shown while the work runs in the foreground.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters

class RenameWorker(appContext: Context, workerParams: WorkerParameters)
    : Worker(appContext, workerParams) {

    /**
     * This channel id must match the one given to NotificationCompat.Builder in
     * createNotification, or the notification is posted to a channel that does not exist.
     */
    private val renameChannel = "Rename Channel"
    private val notificationId = 2

    /**
     * When the work runs in the foreground, WorkManager shows the notification built here under
     * notificationId.
     */
    override fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(notificationId, createNotification())
    }

    private fun createNotification(): Notification {

        val manager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not reset its settings, so rebuilding it
        // for each notification is harmless.
        val channel = NotificationChannel(
            renameChannel,
            applicationContext.getString(R.string.RenameChannel),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.setShowBadge(false)
        manager.createNotificationChannel(channel)

        val activityIntent = Intent(applicationContext, MainActivity::class.java)
        // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        val pendingIntent = PendingIntent.getActivities(
            applicationContext,
            0,
            arrayOf(activityIntent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(applicationContext, renameChannel)
        builder.setContentIntent(pendingIntent)
        builder.setContentTitle(applicationContext.resources.getString(R.string.app_name))
        builder.setContentText(applicationContext.resources.getString(R.string.rename_process_in_progress))
        builder.setWhen(System.currentTimeMillis())
        // Auto-cancel is off, so tapping the notification does not dismiss it.
        builder.setAutoCancel(false)
        builder.setSmallIcon(R.drawable.ic_format_color_text_black_24dp)
        builder.setLargeIcon(
            BitmapFactory.decodeResource(
                applicationContext.resources,
                R.drawable.ic_format_color_text_black_24dp
            )
        )
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)

        return builder.build()
    }

    override fun doWork(): androidx.work.ListenableWorker.Result {
        android.util.Log.d("PM Rename", "RenameWorker - doWork()")

        val commonFunc = CommonFunc()

        // A missing key falls back to selectionPhoto. A value matching neither selectionPhoto nor
        // selectionMovie skips both branches and still returns success.
        val mediaType = inputData.getInt("Photo_Movie_Selection",commonFunc.selectionPhoto)
        val contentObserverUri = Uri.parse(inputData.getString("ContentObserverUri"))

        val dbManager = DatabaseManager()
        dbManager.openDatabaseAll(applicationContext)

        if (mediaType == commonFunc.selectionPhoto) {

            // Only the first row's _id is used. An empty cursor means no rename runs, but the
            // cursor is still closed below.
            val query:Cursor = dbManager.querySettingDatabaseSelected()
            if (query.moveToFirst()) {

                val idx = query.getColumnIndexOrThrow("_id")
                val dbSelectId: Long = query.getLong(idx)

                val sharedPreferences = applicationContext.getSharedPreferences("Setting", Context.MODE_PRIVATE)
                // Slot 0 and slot 1 are checked on their own, so either call, both or neither may
                // run, depending on which tree URIs are stored.
                val uriIn: String? = sharedPreferences.getString(CommonFunc.treeUri[0], null)
                if ((uriIn != null) && (uriIn.isNotEmpty()) ) {
                    commonFunc.renamePhoto(applicationContext, contentObserverUri, 0, dbSelectId )
                }

                val uriOut: String? = sharedPreferences.getString(CommonFunc.treeUri[1], null)
                if ((uriOut != null) && (uriOut.isNotEmpty()) ) {
                    commonFunc.renamePhoto(applicationContext, contentObserverUri, 1, dbSelectId )
                }
            }
            query.close()
        }
        else if (mediaType == commonFunc.selectionMovie)
        {
            // Same flow as the photo branch, but it calls renameMovie for slots 0 and 1.
            val query:Cursor = dbManager.querySettingDatabaseSelected()
            if (query.moveToFirst()) {

                val idx = query.getColumnIndexOrThrow("_id")
                val dbSelectId: Long = query.getLong(idx)

                val sharedPreferences = applicationContext.getSharedPreferences("Setting", Context.MODE_PRIVATE)
                val uriIn: String? = sharedPreferences.getString(CommonFunc.treeUri[0], null)
                if ((uriIn != null) && (uriIn.isNotEmpty()) ) {
                    commonFunc.renameMovie(applicationContext, contentObserverUri, 0, dbSelectId )
                }

                val uriOut: String? = sharedPreferences.getString(CommonFunc.treeUri[1], null)
                if ((uriOut != null) && (uriOut.isNotEmpty()) ) {
                    commonFunc.renameMovie(applicationContext, contentObserverUri, 1, dbSelectId )
                }
            }
             query.close()
        }

        // Success is returned whenever control reaches here, whether or not any rename ran;
        // exceptions from the rename calls are not caught in this method.
        return Result.success()
    }
}
