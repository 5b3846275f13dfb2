/*
 * Forwards media store change notices to commonFunc.registerAlarmPhotoEx with a delay from saved
 * settings, skipping notices for the image and video external collections and the media roots.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

class PhotoContentObserver(
    private val context: Context,
    private val commonFunc: CommonFunc,
    handler: Handler
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        // A null uri becomes the string "null", matches no branch and is still forwarded.
        when (uri.toString()) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() -> return
            "content://media/external" -> return
            "content://media/" -> return
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() -> return
        }

        val sharedPref =
            context.getSharedPreferences("Setting", Context.MODE_PRIVATE)
        // Zero when no delay was ever saved.
        val delay = sharedPref.getInt("delay", 0)
        commonFunc.registerAlarmPhotoEx(context, delay, uri)
    }
}
