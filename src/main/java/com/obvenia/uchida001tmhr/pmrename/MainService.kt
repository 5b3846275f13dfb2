/*
 * Keeps two media-store observers registered for as long as the service lives and holds it in the
 * foreground. onCreate builds both observers on one main-looper Handler and registers them,
 * onStartCommand posts the ongoing notification and calls startForeground, and onDestroy
 * unregisters both.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import androidx.core.app.NotificationCompat

/**
 * The foreground service that the active switch starts and stops. While it runs, the media
 * store's photo and movie observers schedule a rename for each new item.
 */
class MainService : Service() {
    private val serviceChannel = "Service Channel"
    /**
     * Passed to startForeground, which does not accept an id of 0.
     */
    private val notificationId = 1
    private lateinit var photoContentObserver: PhotoContentObserver
    private lateinit var movieContentObserver: MovieContentObserver

    override fun onCreate() {
        super.onCreate()
        // One CommonFunc and one main-looper Handler are shared by both observers, so their
        // onChange callbacks run on the main thread.
        val commonFunc = CommonFunc()
        val handler = Handler(Looper.getMainLooper())
        photoContentObserver = PhotoContentObserver(applicationContext, commonFunc, handler)
        movieContentObserver = MovieContentObserver(applicationContext, commonFunc, handler)
        // With notifyForDescendants true, changes to single item URIs under each collection reach
        // the observer, not only changes to the collection itself.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, photoContentObserver)
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, movieContentObserver)
    }

    /**
     * Runs on every start request, so the channel and notification are rebuilt each time. Creating
     * a channel whose id already exists does not add a second one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(serviceChannel, getString(R.string.serviceChannel), NotificationManager.IMPORTANCE_LOW)
        channel.setShowBadge(false)
        manager.createNotificationChannel(channel)
        val pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, serviceChannel)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.serviceChannel))
            .setSmallIcon(R.drawable.ic_format_color_text_black_24dp)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()
        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        // After the system kills the process, START_STICKY has the service recreated and this
        // method called again with a null intent, which the body never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        contentResolver.unregisterContentObserver(photoContentObserver)
        contentResolver.unregisterContentObserver(movieContentObserver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
