/*
 * Edits one rename setting row. onCreate loads the row named by the "dbId" extra, or, when that
 * extra is absent, inserts a row of default values and links it into the setting-order table; it
 * then shows every field in the layout. Each text watcher, checkbox and radio-group listener first
 * updates a captured local copy of one field, then rewrites the whole row from all the locals
 * through replaceSettingDatabase and calls selectSettingDatabase, so edits are stored as they
 * happen. For photos and for movies, two radio groups act as one choice, and each listener clears
 * the other group. The companion functions repeat the radio-group logic on shared Ref holders
 * instead of locals.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.obvenia.uchida001tmhr.databasequeuemanager.DatabaseQueueManager
import com.obvenia.uchida001tmhr.pmrename.databinding.ActivityElementBinding
import kotlin.jvm.internal.Ref

/**
 * Screen for one setting row; all of its state lives in onCreate locals captured by the listeners,
 * apart from the binding.
 */
class ElementActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener is attached; it is not private because the
     * companion handlers reach the views through activity.binding.
     */
    lateinit var binding : ActivityElementBinding
    /**
     * Root view of the inflated binding, kept only so it can be passed to setContentView.
     */
    private lateinit var thisView: View
    /**
     * Builds the screen and wires the listeners. Each initial value is put into its view before
     * that view's listener is attached, so loading the screen writes nothing back to the database.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is set to draw edge to edge before the
        // content view exists.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityElementBinding.inflate(layoutInflater)
        thisView = binding.root
        setContentView(thisView)
        // Must follow setContentView, because setActionBar looks up R.id.toolbar in the content
        // that was just set.
        setActionBar(this)
        // Keeps the soft keyboard closed on entry, even though the title field is given focus
        // below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // A missing extra yields 0, and 0 is the signal for creating a new row. The variable is a
        // var because the insert below replaces it with the new row id.
        var dbId: Long = intent.getLongExtra("dbId", 0)
        // Default field values. They stay in force for a new row, and also when a non-zero id
        // finds no matching row.
        var title = ""
        var filterForAutomaticRename = "*.JPG,*.MP4,DATE&TIME"
        var filterForManualRename = "PIC_*.JPG,VID_*.MP4,DATE&TIME"
        var prefixOfPhotoFile = "PIC_"
        var postfixOfPhotoFile = ""
        var serialOfPhotoFile = true
        var prefixOfMovieFile = "MOV_"
        var postfixOfMovieFile = ""
        var serialOfMovieFile = true
        // Integer code for how the photo file-name body is built. It holds one of the
        // DatabaseManager DB_* constants and is mapped onto the radio buttons further down.
        var fileNameBody = DatabaseManager.DB_TIME_STAMP
        var specifyFilenameBody = ""
        var fileNameBodyMovie = DatabaseManager.DB_TIME_STAMP
        var specifyFilenameBodyMovie = ""
        // Every database call in this activity, including those in the listeners, goes through
        // this single instance.
        val databaseManager = DatabaseManager()
        databaseManager.openDatabaseAll(this)
        // Stays 0 unless the setting-order table has a first row to read prev_id from.
        var prevId = 0L
        // Existing row: copy each column into its local. getColumnIndexOrThrow throws if a column
        // is missing from the cursor.
        if (dbId != 0L) {
            val tableData = databaseManager.querySettingDatabase(dbId)
            // If no row matches, moveToFirst is false and every default above is kept.
            if (tableData.moveToFirst()) {
                title = tableData.getString(tableData.getColumnIndexOrThrow("title"))
                filterForAutomaticRename = tableData.getString(tableData.getColumnIndexOrThrow("filter_for_automatic_rename"))
                filterForManualRename = tableData.getString(tableData.getColumnIndexOrThrow("filter_for_manual_rename"))
                prefixOfPhotoFile = tableData.getString(tableData.getColumnIndexOrThrow("photo_prefix"))
                postfixOfPhotoFile = tableData.getString(tableData.getColumnIndexOrThrow("photo_postfix"))
                // The serial flags are stored as integers and turned back into Booleans here;
                // booleanToInteger reverses this on each write.
                serialOfPhotoFile = databaseManager.integerToBoolean(tableData.getInt(tableData.getColumnIndexOrThrow("photo_serial_flag")))
                prefixOfMovieFile = tableData.getString(tableData.getColumnIndexOrThrow("movie_prefix"))
                postfixOfMovieFile = tableData.getString(tableData.getColumnIndexOrThrow("movie_postfix"))
                serialOfMovieFile = databaseManager.integerToBoolean(tableData.getInt(tableData.getColumnIndexOrThrow("movie_serial_flag")))
                fileNameBody = tableData.getInt(tableData.getColumnIndexOrThrow("filename_body"))
                specifyFilenameBody = tableData.getString(tableData.getColumnIndexOrThrow("specify_filename_body"))
                fileNameBodyMovie = tableData.getInt(tableData.getColumnIndexOrThrow("movie_filename_body"))
                specifyFilenameBodyMovie = tableData.getString(tableData.getColumnIndexOrThrow("movie_specify_filename_body"))
            }
            // The cursor is closed whether or not a row was found.
            tableData.close()
        }
        // New row: insert the defaults. The literals 1, "", 0, "", 0, 0 and the three trailing
        // zeros are passed as fixed values in the same positions in every insert and replace call
        // of this file.
        if (dbId == 0L) {
            dbId = databaseManager.insertSettingDatabase(
                title,
                1,
                "",
                0,
                "",
                0,
                0,
                filterForAutomaticRename,
                filterForManualRename,
                prefixOfPhotoFile,
                postfixOfPhotoFile,
                databaseManager.booleanToInteger(serialOfPhotoFile),
                prefixOfMovieFile,
                postfixOfMovieFile,
                databaseManager.booleanToInteger(serialOfMovieFile),
                fileNameBody,
                specifyFilenameBody,
                fileNameBodyMovie,
                specifyFilenameBodyMovie,
                0,
                0,
                0
            )
            // The same select call follows every write in this file, and here it is made right
            // after the insert.
            databaseManager.selectSettingDatabase(dbId)
            // Only the first row of the order cursor is read; its prev_id becomes the second
            // argument to databaseQueueManager.insert.
            val cursor = databaseManager.querySettingOrderDatabase()
            if (cursor.moveToFirst()) {
                prevId = cursor.getLong(cursor.getColumnIndexOrThrow("prev_id"))
            }
            cursor.close()
            // The queue manager is given the order table and the setting table, each with its
            // "_id", "prev_id" and "next_id" column names, plus null and 0 in the slots between
            // them.
            val databaseQueueManager = DatabaseQueueManager(
                databaseManager.getSettingOrderDatabase(),
                databaseManager.dbSettingOrderDatabaseName,
                "_id",
                "prev_id",
                "next_id",
                null,
                0,
                databaseManager.getSettingDatabase(),
                databaseManager.dbSettingDatabaseName,
                "_id",
                "prev_id",
                "next_id"
            )
            // queueInit is called for the new id before insert links it after prevId;
            // scanSettingOrder then runs once the order has changed.
            databaseQueueManager.queueInit(dbId)
            databaseQueueManager.insert(dbId, prevId)
            databaseManager.scanSettingOrder()
        }
        // Fixed copy of the final row id, existing or newly inserted, which every listener below
        // captures.
        val id = dbId

        // Text is set before the watcher is attached, so this setText does not trigger a database
        // write.
        binding.editTextTitle.setText(title)
        binding.editTextTitle.requestFocus()
        // Moves the cursor to the end of the loaded title, for example to index 5 for a
        // five-character title.
        val len = binding.editTextTitle.length()
        binding.editTextTitle.setSelection(len)
        // Each keystroke in the title rewrites the whole row; the other fields are written with
        // their current local values.
        binding.editTextTitle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                // Reads the full field text rather than the changed range, so the local always
                // matches what is shown.
                title = binding.editTextTitle.text.toString()
                // The local must be updated before this call, because replaceSettingDatabase reads
                // every field from the captured locals.
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        binding.editTextFilterForAutomaticRename.setText(filterForAutomaticRename)
        // Filter watcher that removes a space typed after a period. For example, "*. JPG,*.MP4"
        // becomes "*.JPG,*.MP4" both in the field and in the stored row.
        binding.editTextFilterForAutomaticRename.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                val e = binding.editTextFilterForAutomaticRename
                val str1 = e.text.toString()
                val str2 = str1.replace(". ", ".")
                if (str1 != str2) {
                    // setText calls this same onTextChanged again before returning. That inner
                    // pass finds no ". " and writes the row, and then this outer pass writes the
                    // same values once more.
                    e.setText(str2)
                    // a is the start of the changed range. Typing a space after "*." at index 2
                    // gives a = 2, and the cursor returns to index 2 in the shortened text.
                    e.setSelection(a)
                }
                // When nothing was replaced, str2 equals the field text and is stored as it is.
                filterForAutomaticRename = str2
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        binding.editTextFilterForManualRename.setText(filterForManualRename)
        // Same ". " to "." normalisation and double write as the automatic filter above, applied
        // to the manual-rename filter.
        binding.editTextFilterForManualRename.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                val e = binding.editTextFilterForManualRename
                val str1 = e.text.toString()
                val str2 = str1.replace(". ", ".")
                if (str1 != str2) {
                    e.setText(str2)
                    e.setSelection(a)
                }
                filterForManualRename = str2
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        binding.editTextPhotoPrefix.setText(prefixOfPhotoFile)
        // Photo prefix watcher: stores the text exactly as typed, with no normalisation, and then
        // rewrites the row.
        binding.editTextPhotoPrefix.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                prefixOfPhotoFile = binding.editTextPhotoPrefix.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        binding.editTextPhotoPostfix.setText(postfixOfPhotoFile)
        // Photo postfix watcher, which works the same way as the prefix watcher.
        binding.editTextPhotoPostfix.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                postfixOfPhotoFile = binding.editTextPhotoPostfix.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        // The box is checked before its listener is attached, so loading the screen writes
        // nothing.
        binding.checkBoxPhotoSerial.setChecked(serialOfPhotoFile)
        // Toggling the photo serial box stores the new Boolean, which booleanToInteger turns into
        // an integer in the row.
        binding.checkBoxPhotoSerial.setOnCheckedChangeListener { compoundButton: CompoundButton, check: Boolean ->
            serialOfPhotoFile = check
            databaseManager.replaceSettingDatabase(
                id,
                title,
                1,
                "",
                0,
                "",
                0,
                0,
                filterForAutomaticRename,
                filterForManualRename,
                prefixOfPhotoFile,
                postfixOfPhotoFile,
                databaseManager.booleanToInteger(serialOfPhotoFile),
                prefixOfMovieFile,
                postfixOfMovieFile,
                databaseManager.booleanToInteger(serialOfMovieFile),
                fileNameBody,
                specifyFilenameBody,
                fileNameBodyMovie,
                specifyFilenameBodyMovie
            )
            databaseManager.selectSettingDatabase(id)
        }
        // Shows the stored photo body choice. Each branch checks a button in one group and clears
        // the other group; only DB_SPECIFY_FILENAME_BODY shows the body text field.
        when (fileNameBody) {
            DatabaseManager.DB_TIME_STAMP -> {
                binding.radioGroupTimeStampPhoto.check(R.id.radioButtonFileSystemPhoto)
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_EXIF_LAST_MODIFIED -> {
                binding.radioGroupTimeStampPhoto.check(R.id.radioButtonEXIF_Photo)
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_EXIF_ORIGINAL -> {
                binding.radioGroupTimeStampPhoto.check(R.id.radioButtonEXIF_Original_Photo)
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_RETENTION -> {
                binding.radioGroupTimeStampPhoto.check(R.id.radioButtonRetentionPhoto)
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                binding.radioGroupSpecifyFilenameBodyPhoto.check(R.id.radioButtonSpecifyFilenameBodyPhoto)
                binding.radioGroupTimeStampPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.VISIBLE
            }
            else -> {
                // An unknown code shows the file-system button, but fileNameBody keeps its stored
                // value until the user picks a button.
                binding.radioGroupTimeStampPhoto.check(R.id.radioButtonFileSystemPhoto)
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
        }
        // Clearing this group from the specify listener also fires this listener, with no button
        // checked. The isChecked guard skips that case, so clearing neither writes the row nor
        // hides the body field.
        binding.radioGroupTimeStampPhoto.setOnCheckedChangeListener { _, i ->
            if (
                binding.radioButtonFileSystemPhoto.isChecked ||
                binding.radioButtonEXIFPhoto.isChecked ||
                binding.radioButtonEXIFOriginalPhoto.isChecked ||
                binding.radioButtonRetentionPhoto.isChecked
            ) {
                // The view-binding fields such as radioButtonEXIFPhoto correspond to the
                // underscored R.id names matched here. An id not listed leaves fileNameBody
                // unchanged, but the row is still rewritten.
                when (i) {
                    R.id.radioButtonEXIF_Photo -> {
                        fileNameBody = DatabaseManager.DB_EXIF_LAST_MODIFIED
                    }
                    R.id.radioButtonEXIF_Original_Photo -> {
                        fileNameBody = DatabaseManager.DB_EXIF_ORIGINAL
                    }
                    R.id.radioButtonRetentionPhoto -> {
                        fileNameBody = DatabaseManager.DB_RETENTION
                    }
                    R.id.radioButtonFileSystemPhoto -> {
                        fileNameBody = DatabaseManager.DB_TIME_STAMP
                    }
                }
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
                // Makes the two groups behave as one choice. This clearCheck fires the specify
                // listener, whose isChecked guard then stops it.
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
        }
        // Runs both when the specify button is picked and when the time-stamp listener clears this
        // group; only the first case passes the guard.
        binding.radioGroupSpecifyFilenameBodyPhoto.setOnCheckedChangeListener { _, i ->
            if (binding.radioButtonSpecifyFilenameBodyPhoto.isChecked) {
                // This second check on the id means that only an event naming the specify button
                // sets DB_SPECIFY_FILENAME_BODY.
                if (i == R.id.radioButtonSpecifyFilenameBodyPhoto) {
                    fileNameBody = DatabaseManager.DB_SPECIFY_FILENAME_BODY
                    databaseManager.replaceSettingDatabase(
                        id,
                        title,
                        1,
                        "",
                        0,
                        "",
                        0,
                        0,
                        filterForAutomaticRename,
                        filterForManualRename,
                        prefixOfPhotoFile,
                        postfixOfPhotoFile,
                        databaseManager.booleanToInteger(serialOfPhotoFile),
                        prefixOfMovieFile,
                        postfixOfMovieFile,
                        databaseManager.booleanToInteger(serialOfMovieFile),
                        fileNameBody,
                        specifyFilenameBody,
                        fileNameBodyMovie,
                        specifyFilenameBodyMovie
                    )
                    databaseManager.selectSettingDatabase(id)
                    binding.radioGroupTimeStampPhoto.clearCheck()
                    // Shows the body field only while the specify choice is active; the time-stamp
                    // branch hides it again.
                    binding.editTextFilenameBodyPhoto.visibility = View.VISIBLE
                }
            }
        }
        // Body text is loaded even while the field is hidden, so the value is kept when the field
        // is shown again later.
        binding.editTextFilenameBodyPhoto.setText(specifyFilenameBody)
        binding.editTextFilenameBodyPhoto.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                // Stored whenever it changes, whatever body choice is active; the choice itself is
                // held in fileNameBody.
                specifyFilenameBody = binding.editTextFilenameBodyPhoto.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        // Movie prefix and postfix watchers work like the photo ones and write the whole row in
        // the same way.
        binding.editTextMoviePrefix.setText(prefixOfMovieFile)
        binding.editTextMoviePrefix.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                prefixOfMovieFile = binding.editTextMoviePrefix.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        binding.editTextMoviePostfix.setText(postfixOfMovieFile)
        binding.editTextMoviePostfix.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                postfixOfMovieFile = binding.editTextMoviePostfix.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        // The movie serial box is set before its listener is attached, as with the photo box.
        binding.checkBoxMovieSerial.setChecked(serialOfMovieFile)
        binding.checkBoxMovieSerial.setOnCheckedChangeListener { compoundButton: CompoundButton, check: Boolean ->
            serialOfMovieFile = check
            databaseManager.replaceSettingDatabase(
                id,
                title,
                1,
                "",
                0,
                "",
                0,
                0,
                filterForAutomaticRename,
                filterForManualRename,
                prefixOfPhotoFile,
                postfixOfPhotoFile,
                databaseManager.booleanToInteger(serialOfPhotoFile),
                prefixOfMovieFile,
                postfixOfMovieFile,
                databaseManager.booleanToInteger(serialOfMovieFile),
                fileNameBody,
                specifyFilenameBody,
                fileNameBodyMovie,
                specifyFilenameBodyMovie
            )
            databaseManager.selectSettingDatabase(id)
        }
        // Same mapping as the photo block above, with the movie buttons, the movie body field and
        // the fileNameBodyMovie code.
        when (fileNameBodyMovie) {
            DatabaseManager.DB_TIME_STAMP -> {
                binding.radioGroupTimeStampMovie.check(R.id.radioButtonFileSystemMovie)
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_EXIF_LAST_MODIFIED -> {
                binding.radioGroupTimeStampMovie.check(R.id.radioButtonEXIF_Movie)
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_EXIF_ORIGINAL -> {
                binding.radioGroupTimeStampMovie.check(R.id.radioButtonEXIF_Original_Movie)
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_RETENTION -> {
                binding.radioGroupTimeStampMovie.check(R.id.radioButtonRetentionMovie)
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
            DatabaseManager.DB_SPECIFY_FILENAME_BODY -> {
                binding.radioGroupSpecifyFilenameBodyMovie.check(R.id.radioButtonSpecifyFilenameBodyMovie)
                binding.radioGroupTimeStampMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.VISIBLE
            }
            else -> {
                // As for photos, an unknown code shows the file-system button and leaves
                // fileNameBodyMovie unchanged.
                binding.radioGroupTimeStampMovie.check(R.id.radioButtonFileSystemMovie)
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
        }
        // The guard serves the same purpose as for photos: it ignores the clearing event that the
        // movie specify listener causes.
        binding.radioGroupTimeStampMovie.setOnCheckedChangeListener { _, i ->
            if (
                binding.radioButtonFileSystemMovie.isChecked ||
                binding.radioButtonEXIFMovie.isChecked ||
                binding.radioButtonEXIFOriginalMovie.isChecked ||
                binding.radioButtonRetentionMovie.isChecked
            ) {
                // Only fileNameBodyMovie changes here; the photo fields are written back with
                // their current values.
                when (i) {
                    R.id.radioButtonEXIF_Movie -> {
                        fileNameBodyMovie = DatabaseManager.DB_EXIF_LAST_MODIFIED
                    }
                    R.id.radioButtonEXIF_Original_Movie -> {
                        fileNameBodyMovie = DatabaseManager.DB_EXIF_ORIGINAL
                    }
                    R.id.radioButtonRetentionMovie -> {
                        fileNameBodyMovie = DatabaseManager.DB_RETENTION
                    }
                    R.id.radioButtonFileSystemMovie -> {
                        fileNameBodyMovie = DatabaseManager.DB_TIME_STAMP
                    }
                }
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
                // Clears the movie specify group and hides the movie body field. This clearCheck
                // fires the movie specify listener, which its guard then ignores.
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
        }
        // This listener only acts when the movie specify button is really checked and is the id in
        // the event.
        binding.radioGroupSpecifyFilenameBodyMovie.setOnCheckedChangeListener { _, i ->
            if (binding.radioButtonSpecifyFilenameBodyMovie.isChecked) {
                if (i == R.id.radioButtonSpecifyFilenameBodyMovie) {
                    fileNameBodyMovie = DatabaseManager.DB_SPECIFY_FILENAME_BODY
                    databaseManager.replaceSettingDatabase(
                        id,
                        title,
                        1,
                        "",
                        0,
                        "",
                        0,
                        0,
                        filterForAutomaticRename,
                        filterForManualRename,
                        prefixOfPhotoFile,
                        postfixOfPhotoFile,
                        databaseManager.booleanToInteger(serialOfPhotoFile),
                        prefixOfMovieFile,
                        postfixOfMovieFile,
                        databaseManager.booleanToInteger(serialOfMovieFile),
                        fileNameBody,
                        specifyFilenameBody,
                        fileNameBodyMovie,
                        specifyFilenameBodyMovie
                    )
                    databaseManager.selectSettingDatabase(id)
                    binding.radioGroupTimeStampMovie.clearCheck()
                    binding.editTextFilenameBodyMovie.visibility = View.VISIBLE
                }
            }
        }
        // Stores the movie body text whenever it changes, independent of the selected body choice.
        binding.editTextFilenameBodyMovie.setText(specifyFilenameBodyMovie)
        binding.editTextFilenameBodyMovie.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, a: Int, b: Int, c: Int) { // 文字列が変更された
                specifyFilenameBodyMovie = binding.editTextFilenameBodyMovie.text.toString()
                databaseManager.replaceSettingDatabase(
                    id,
                    title,
                    1,
                    "",
                    0,
                    "",
                    0,
                    0,
                    filterForAutomaticRename,
                    filterForManualRename,
                    prefixOfPhotoFile,
                    postfixOfPhotoFile,
                    databaseManager.booleanToInteger(serialOfPhotoFile),
                    prefixOfMovieFile,
                    postfixOfMovieFile,
                    databaseManager.booleanToInteger(serialOfMovieFile),
                    fileNameBody,
                    specifyFilenameBody,
                    fileNameBodyMovie,
                    specifyFilenameBodyMovie
                )
                databaseManager.selectSettingDatabase(id)
            }
            override fun afterTextChanged(s: Editable?) {} /// {テキストの変更後}
            override fun beforeTextChanged(s: CharSequence?, a: Int, b: Int, c: Int) {} /// {テキストの変更中}
        })
        // Back only finishes the activity, because every change has already been written by its
        // listener.
        val pushButtonBack = findViewById<PushButton>(R.id.pushButtonBack)
        pushButtonBack.setOnClickListener { finish() }
        val pushButtonDelete = findViewById<PushButton>(R.id.pushButtonDelete)
        // The dialog is given the database manager, the row id and this activity; an empty tag is
        // passed to show.
        pushButtonDelete.setOnClickListener {
            val alertFragment = DeleteConfirmationFragment(databaseManager, id, this)
            alertFragment.show(supportFragmentManager, "")
        }
    }
    /**
     * InflateParams is suppressed because the custom view is inflated with a null parent, so its
     * layout params are supplied separately through lp.
     */
    @SuppressLint("InflateParams")
    private fun setActionBar(activity: AppCompatActivity) {
        // The toolbar from the content view becomes the support action bar, so
        // activity.supportActionBar below is not null in the normal case.
        setSupportActionBar(findViewById(R.id.toolbar))
        // Called as setActionBar(this), so activity and this are the same instance here.
        val ab = activity.supportActionBar
        // If there is no action bar, the custom view is simply not added.
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true)
            val vi = activity.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE)
            // WRAP_CONTENT in both directions with Gravity.END places the custom view at the end
            // edge of the bar.
            val lp = ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END)
            // With a null parent, the root layout's params from the XML are not applied, which is
            // why lp is passed to setCustomView.
            ab.setCustomView((vi as LayoutInflater).inflate(R.layout.element_activity_action_bar, null), lp)
        }
    }

    /**
     * The radio-group handlers of the *CheckedChangeListener classes. Each does what the matching
     * inline listener in onCreate does, on the shared Ref holders.
     */
    companion object {
        // Photo time-stamp group (PhotoTimeStampCheckedChangeListener).
        fun handlePhotoTimeStampCheckedChange(
            activity: ElementActivity,
            fileNameBody: Ref.IntRef,
            databaseManager: DatabaseManager,
            newId: Long,
            settingTitle: Ref.ObjectRef<String?>,
            filterForAutomaticRename: Ref.ObjectRef<String?>,
            filterForManualRename: Ref.ObjectRef<String?>,
            prefixOfPhotoFile: Ref.ObjectRef<String?>,
            postfixOfPhotoFile: Ref.ObjectRef<String?>,
            serialOfPhotoFile: Ref.BooleanRef,
            prefixOfMovieFile: Ref.ObjectRef<String?>,
            postfixOfMovieFile: Ref.ObjectRef<String?>,
            serialOfMovieFile: Ref.BooleanRef,
            specifyFilenameBody: Ref.ObjectRef<String?>,
            fileNameBodyMovie: Ref.IntRef,
            specifyFilenameBodyMovie: Ref.ObjectRef<String?>,
            group: RadioGroup?,
            checkedId: Int
        ) {
            // Needs the activity's binding to be initialised, which onCreate does first.
            val binding = activity.binding
            // Same guard as the inline photo time-stamp listener: when the group has merely been
            // cleared, nothing is written.
            if (
                binding.radioButtonFileSystemPhoto.isChecked ||
                binding.radioButtonEXIFPhoto.isChecked ||
                binding.radioButtonEXIFOriginalPhoto.isChecked ||
                binding.radioButtonRetentionPhoto.isChecked
            ) {
                // This writes into the shared holder, so the caller sees the new code through the
                // same Ref.
                when (checkedId) {
                    R.id.radioButtonEXIF_Photo -> {
                        fileNameBody.element = DatabaseManager.DB_EXIF_LAST_MODIFIED
                    }
                    R.id.radioButtonEXIF_Original_Photo -> {
                        fileNameBody.element = DatabaseManager.DB_EXIF_ORIGINAL
                    }
                    R.id.radioButtonRetentionPhoto -> {
                        fileNameBody.element = DatabaseManager.DB_RETENTION
                    }
                    R.id.radioButtonFileSystemPhoto -> {
                        fileNameBody.element = DatabaseManager.DB_TIME_STAMP
                    }
                }
                // saveSetting reads every holder's element at call time, so fileNameBody has to be
                // set before this call.
                saveSetting(databaseManager, newId, settingTitle, filterForAutomaticRename, filterForManualRename, prefixOfPhotoFile,
                    postfixOfPhotoFile, serialOfPhotoFile, prefixOfMovieFile, postfixOfMovieFile, serialOfMovieFile, fileNameBody,
                    specifyFilenameBody, fileNameBodyMovie, specifyFilenameBodyMovie)
                // Clearing the specify group here fires its handler; the isChecked guard there
                // stops any write.
                binding.radioGroupSpecifyFilenameBodyPhoto.clearCheck()
                binding.editTextFilenameBodyPhoto.visibility = View.INVISIBLE
            }
        }

        // Photo specify group (PhotoSpecifyCheckedChangeListener).
        fun handlePhotoSpecifyCheckedChange(
            activity: ElementActivity,
            fileNameBody: Ref.IntRef,
            databaseManager: DatabaseManager,
            newId: Long,
            settingTitle: Ref.ObjectRef<String?>,
            filterForAutomaticRename: Ref.ObjectRef<String?>,
            filterForManualRename: Ref.ObjectRef<String?>,
            prefixOfPhotoFile: Ref.ObjectRef<String?>,
            postfixOfPhotoFile: Ref.ObjectRef<String?>,
            serialOfPhotoFile: Ref.BooleanRef,
            prefixOfMovieFile: Ref.ObjectRef<String?>,
            postfixOfMovieFile: Ref.ObjectRef<String?>,
            serialOfMovieFile: Ref.BooleanRef,
            specifyFilenameBody: Ref.ObjectRef<String?>,
            fileNameBodyMovie: Ref.IntRef,
            specifyFilenameBodyMovie: Ref.ObjectRef<String?>,
            group: RadioGroup?,
            checkedId: Int
        ) {
            // Uses the same binding as the time-stamp handler and needs the same initialisation.
            val binding = activity.binding
            // Both checks have to pass: the specify button is checked and it is the id in the
            // event.
            if (binding.radioButtonSpecifyFilenameBodyPhoto.isChecked) {
                if (checkedId == R.id.radioButtonSpecifyFilenameBodyPhoto) {
                    // Only this holder changes; the other holders are saved with the values they
                    // already have.
                    fileNameBody.element = DatabaseManager.DB_SPECIFY_FILENAME_BODY
                    saveSetting(databaseManager, newId, settingTitle, filterForAutomaticRename, filterForManualRename, prefixOfPhotoFile,
                        postfixOfPhotoFile, serialOfPhotoFile, prefixOfMovieFile, postfixOfMovieFile, serialOfMovieFile, fileNameBody,
                        specifyFilenameBody, fileNameBodyMovie, specifyFilenameBodyMovie)
                    // Clearing the time-stamp group fires its handler, whose guard ignores the
                    // clearing event.
                    binding.radioGroupTimeStampPhoto.clearCheck()
                    binding.editTextFilenameBodyPhoto.visibility = View.VISIBLE
                }
            }
        }

        // Movie time-stamp group (MovieTimeStampCheckedChangeListener).
        fun handleMovieTimeStampCheckedChange(
            activity: ElementActivity,
            fileNameBodyMovie: Ref.IntRef,
            databaseManager: DatabaseManager,
            newId: Long,
            settingTitle: Ref.ObjectRef<String?>,
            filterForAutomaticRename: Ref.ObjectRef<String?>,
            filterForManualRename: Ref.ObjectRef<String?>,
            prefixOfPhotoFile: Ref.ObjectRef<String?>,
            postfixOfPhotoFile: Ref.ObjectRef<String?>,
            serialOfPhotoFile: Ref.BooleanRef,
            prefixOfMovieFile: Ref.ObjectRef<String?>,
            postfixOfMovieFile: Ref.ObjectRef<String?>,
            serialOfMovieFile: Ref.BooleanRef,
            fileNameBody: Ref.IntRef,
            specifyFilenameBody: Ref.ObjectRef<String?>,
            specifyFilenameBodyMovie: Ref.ObjectRef<String?>,
            group: RadioGroup?,
            checkedId: Int
        ) {
            // The movie handlers take fileNameBodyMovie as their second parameter and fileNameBody
            // further on; the saveSetting call still passes each one in its own slot.
            val binding = activity.binding
            // Guard against the clearing event that the movie specify handler triggers.
            if (
                binding.radioButtonFileSystemMovie.isChecked ||
                binding.radioButtonEXIFMovie.isChecked ||
                binding.radioButtonEXIFOriginalMovie.isChecked ||
                binding.radioButtonRetentionMovie.isChecked
            ) {
                when (checkedId) {
                    R.id.radioButtonEXIF_Movie -> {
                        fileNameBodyMovie.element = DatabaseManager.DB_EXIF_LAST_MODIFIED
                    }
                    R.id.radioButtonEXIF_Original_Movie -> {
                        fileNameBodyMovie.element = DatabaseManager.DB_EXIF_ORIGINAL
                    }
                    R.id.radioButtonRetentionMovie -> {
                        fileNameBodyMovie.element = DatabaseManager.DB_RETENTION
                    }
                    R.id.radioButtonFileSystemMovie -> {
                        fileNameBodyMovie.element = DatabaseManager.DB_TIME_STAMP
                    }
                }
                // The argument order matches the photo handlers, so fileNameBody and
                // fileNameBodyMovie each land in their own column.
                saveSetting(databaseManager, newId, settingTitle, filterForAutomaticRename, filterForManualRename, prefixOfPhotoFile,
                    postfixOfPhotoFile, serialOfPhotoFile, prefixOfMovieFile, postfixOfMovieFile, serialOfMovieFile, fileNameBody,
                    specifyFilenameBody, fileNameBodyMovie, specifyFilenameBodyMovie)
                // The movie body field is hidden once a time-stamp choice is saved.
                binding.radioGroupSpecifyFilenameBodyMovie.clearCheck()
                binding.editTextFilenameBodyMovie.visibility = View.INVISIBLE
            }
        }

        // Movie specify group (MovieSpecifyCheckedChangeListener).
        fun handleMovieSpecifyCheckedChange(
            activity: ElementActivity,
            fileNameBodyMovie: Ref.IntRef,
            databaseManager: DatabaseManager,
            newId: Long,
            settingTitle: Ref.ObjectRef<String?>,
            filterForAutomaticRename: Ref.ObjectRef<String?>,
            filterForManualRename: Ref.ObjectRef<String?>,
            prefixOfPhotoFile: Ref.ObjectRef<String?>,
            postfixOfPhotoFile: Ref.ObjectRef<String?>,
            serialOfPhotoFile: Ref.BooleanRef,
            prefixOfMovieFile: Ref.ObjectRef<String?>,
            postfixOfMovieFile: Ref.ObjectRef<String?>,
            serialOfMovieFile: Ref.BooleanRef,
            fileNameBody: Ref.IntRef,
            specifyFilenameBody: Ref.ObjectRef<String?>,
            specifyFilenameBodyMovie: Ref.ObjectRef<String?>,
            group: RadioGroup?,
            checkedId: Int
        ) {
            // Movie counterpart of handlePhotoSpecifyCheckedChange.
            val binding = activity.binding
            if (binding.radioButtonSpecifyFilenameBodyMovie.isChecked) {
                // Only an event naming the movie specify button sets DB_SPECIFY_FILENAME_BODY.
                if (checkedId == R.id.radioButtonSpecifyFilenameBodyMovie) {
                    fileNameBodyMovie.element = DatabaseManager.DB_SPECIFY_FILENAME_BODY
                    saveSetting(databaseManager, newId, settingTitle, filterForAutomaticRename, filterForManualRename, prefixOfPhotoFile,
                        postfixOfPhotoFile, serialOfPhotoFile, prefixOfMovieFile, postfixOfMovieFile, serialOfMovieFile, fileNameBody,
                        specifyFilenameBody, fileNameBodyMovie, specifyFilenameBodyMovie)
                    // Clearing the movie time-stamp group makes the specify choice the only one
                    // shown.
                    binding.radioGroupTimeStampMovie.clearCheck()
                    binding.editTextFilenameBodyMovie.visibility = View.VISIBLE
                }
            }
        }

        // Rewrites the whole row from the shared holders, as every listener in onCreate does.
        private fun saveSetting(
            databaseManager: DatabaseManager,
            newId: Long,
            settingTitle: Ref.ObjectRef<String?>,
            filterForAutomaticRename: Ref.ObjectRef<String?>,
            filterForManualRename: Ref.ObjectRef<String?>,
            prefixOfPhotoFile: Ref.ObjectRef<String?>,
            postfixOfPhotoFile: Ref.ObjectRef<String?>,
            serialOfPhotoFile: Ref.BooleanRef,
            prefixOfMovieFile: Ref.ObjectRef<String?>,
            postfixOfMovieFile: Ref.ObjectRef<String?>,
            serialOfMovieFile: Ref.BooleanRef,
            fileNameBody: Ref.IntRef,
            specifyFilenameBody: Ref.ObjectRef<String?>,
            fileNameBodyMovie: Ref.IntRef,
            specifyFilenameBodyMovie: Ref.ObjectRef<String?>
        ) {
            // Same fixed literals as the inline calls. The nullable String elements are passed
            // straight to replaceSettingDatabase without any change.
            databaseManager.replaceSettingDatabase(
                newId,
                settingTitle.element,
                1,
                "",
                0,
                "",
                0,
                0,
                filterForAutomaticRename.element,
                filterForManualRename.element,
                prefixOfPhotoFile.element,
                postfixOfPhotoFile.element,
                databaseManager.booleanToInteger(serialOfPhotoFile.element),
                prefixOfMovieFile.element,
                postfixOfMovieFile.element,
                databaseManager.booleanToInteger(serialOfMovieFile.element),
                fileNameBody.element,
                specifyFilenameBody.element,
                fileNameBodyMovie.element,
                specifyFilenameBodyMovie.element
            )
            // Selects the row after the write, as every listener in onCreate does.
            databaseManager.selectSettingDatabase(newId)
        }
    }
}
