/*
 * Checks the names CommonFunc plans for photos and movies under the selected setting. Each test
 * stores the folder 1 tree URI in preferences and writes files into a fresh MediaFolder. It then
 * changes columns of the selected setting with changeSelectedSetting and calls preview, which
 * gathers what renamePhotoAll and renameMovieAll report through their callback. A file whose
 * planned name equals its old name maps to itself, while a skipped file does not appear at all.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import com.obvenia.uchida001tmhr.pmrename.stubs.ExternalStorageDocumentsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The naming rules of CommonFunc that the manual rename rests on, previewed on real files. */
@RunWith(RobolectricTestRunner::class)
class NamingRulesTest {
    private lateinit var folder: MediaFolder
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startWithAFolder() {
        // The provider comes first, then the activity, so the default setting exists before its
        // columns are changed.
        ExternalStorageDocumentsProvider.install()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        folder = MediaFolder("NamingRulesTest")
        // The folder is stored directly under the folder 1 key rather than chosen through the
        // picker.
        context.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
            .putString(CommonFunc.treeUri[0], folder.treeUri.toString()).commit()
    }

    @After
    fun removeFolder() {
        folder.delete()
    }

    /** Planned new names by old name, as renamePhotoAll and renameMovieAll preview them. */
    private fun preview(id: Long): Map<String, String> {
        // A concurrent map, since the callbacks may run off the test thread.
        val planned = java.util.concurrent.ConcurrentHashMap<String, String>()
        val common = CommonFunc()
        // Both calls report pairs through the callback. Keys and values are bare file names
        // without folders.
        common.renamePhotoAll(context, null, 0, id, { old, new -> planned[old.name] = new.name }, false)
        common.renameMovieAll(context, null, 0, id, { old, new -> planned[old.name] = new.name }, false)
        // There is no completion signal, so the preview waits a fixed 1.5 s for results.
        settle(1500)
        return planned.toSortedMap()
    }

    private fun jpegWithExif(name: String, dateTime: String, original: String): File {
        val file = folder.file(name)
        // A real 2×2 JPEG is written so that ExifInterface can save tags into it.
        ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", file)
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_DATETIME, dateTime)
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, original)
            saveAttributes()
        }
        // Saving rewrites the file, so its date is set back; otherwise mode 1 would see the time
        // of the EXIF write.
        file.setLastModified(MediaFolder.localTime(2024, 1, 2, 3, 4, 5))
        return file
    }

    @Test
    fun dateModesTakeTheFileSystemTheExifOrTheExifOriginalDate() {
        jpegWithExif("IMG_20240102_030405.jpg", "2023:05:06 07:08:09", "2022:03:04 05:06:07")
        // Mode 1 takes the file date, 2 the EXIF DateTime and 3 DateTimeOriginal, each followed by
        // counter 001.
        val expected = mapOf(1 to "PIC_20240102_030405_001.jpg", 2 to "PIC_20230506_070809_001.jpg", 3 to "PIC_20220304_050607_001.jpg")
        for ((mode, name) in expected) {
            val id = changeSelectedSetting("filename_body" to mode)
            assertEquals(mapOf("IMG_20240102_030405.jpg" to name), preview(id))
        }
    }

    @Test
    fun keepModeKeepsTheBodyThroughTheManualFilterList() {
        folder.file("IMG_holiday.jpg")
        folder.file("Screenshot_20240102-030405.png")
        folder.file("VID_party.mp4")
        folder.file("DSC20240102_030405.jpeg")
        folder.file("trip (1).jpeg")
        // Keep mode for both photos and movies, with a photo postfix. The manual filter list mixes
        // name patterns, DATE&TIME and a catch-all.
        val id = changeSelectedSetting("filename_body" to 4, "movie_filename_body" to 4, "photo_postfix" to "_x",
            "filter_for_manual_rename" to "IMG_*.JPG,VID_*.MP4,*.PNG,DATE&TIME,*")
        // The body after IMG_ or VID_ is kept, the DSC name keeps its date digits and the PNG
        // keeps its whole name. trip (1).jpeg maps to itself. The movie gets no postfix because
        // none is set for it.
        assertEquals(mapOf("DSC20240102_030405.jpeg" to "PIC_20240102_030405_x.jpeg", "IMG_holiday.jpg" to "PIC_holiday_x.jpg",
            "Screenshot_20240102-030405.png" to "PIC_Screenshot_20240102-030405_x.png", "VID_party.mp4" to "MOV_party.mp4",
            "trip (1).jpeg" to "trip (1).jpeg"), preview(id))
    }

    @Test
    fun specifiedTemplateExpandsTokensAndCountsPastTakenNames() {
        folder.file("IMG_20240102_030405.jpg")
        folder.file("PIC_20240102trip-01.jpg")
        folder.file("VID_20240102_030405.mp4")
        val id = changeSelectedSetting("filename_body" to 5, "specify_filename_body" to "%FYYYY%%FMM%%FDD%trip%-NN%",
            "movie_filename_body" to 5, "movie_specify_filename_body" to "%FYY%clip%_NOS%")
        // %-NN% counts past the taken 01 to reach 02, and the existing PIC file maps to itself.
        // The movie template gives the two year digits and "clip", with no number.
        assertEquals(mapOf("IMG_20240102_030405.jpg" to "PIC_20240102trip-02.jpg", "PIC_20240102trip-01.jpg" to "PIC_20240102trip-01.jpg",
            "VID_20240102_030405.mp4" to "MOV_24clip.mp4"), preview(id))
    }

    @Test
    fun prefixPostfixAndSerialFlagShapeTheDateName() {
        folder.file("IMG_20240102_030405.jpg")
        folder.file("VID_20240102_030405.mp4")
        val id = changeSelectedSetting("photo_prefix" to "A_", "photo_postfix" to "_B", "photo_serial_flag" to 0,
            "movie_prefix" to "M_", "movie_postfix" to "_N")
        // Serial flag 0 drops the counter from the photo name; the movie keeps 001 before its
        // postfix.
        assertEquals(mapOf("IMG_20240102_030405.jpg" to "A_20240102_030405_B.jpg", "VID_20240102_030405.mp4" to "M_20240102_030405_001_N.mp4"), preview(id))
    }

    @Test
    fun takenAndAlreadyRenamedNamesAreLeftAloneAndTheCounterSkipsThem() {
        folder.file("IMG_20240102_030405.jpg")
        folder.file("PIC_20240102_030405_001.jpg")
        folder.file("MOV_20240102_030405_001.mp4")
        // With 001 already taken, the new photo gets 002; files already named in the PIC_ or MOV_
        // form map to themselves.
        val id = changeSelectedSetting("filename_body" to 1)
        assertEquals(mapOf("IMG_20240102_030405.jpg" to "PIC_20240102_030405_002.jpg",
            "PIC_20240102_030405_001.jpg" to "PIC_20240102_030405_001.jpg",
            "MOV_20240102_030405_001.mp4" to "MOV_20240102_030405_001.mp4"), preview(id))
    }

    @Test
    fun filesThatAreNotMediaOrStartWithADotAreSkipped() {
        // The text file and the dot files are left out, and the upper-case .JPG extension is kept
        // as is in the new name.
        folder.file("notes_20240102_030405.txt")
        folder.file(".IMG_20240102_030405.jpg")
        folder.file(".VID_20240102_030405.mp4")
        folder.file("IMG_20240102_030405.JPG")
        assertEquals(mapOf("IMG_20240102_030405.JPG" to "PIC_20240102_030405_001.JPG"), preview(changeSelectedSetting("filename_body" to 1)))
    }
}
