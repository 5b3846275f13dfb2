/*
 * Stores named rename settings in one SQLite table and keeps a head record in a second database,
 * and migrates older setting schemas. openDatabaseAll opens both databases into shared companion
 * fields and then runs whichever upgrade step the open flagged; every other method reaches the
 * databases through those fields, so it must run first. Setting rows form a chain through prev_id
 * and next_id, and the next_id of the first order-table row holds the _id of the first setting.
 * scanSettingOrder follows that chain and writes setting_list_order as 1, 2, 3, so queries sorted
 * by that column return rows in chain order. The transfer step builds the first setting from old
 * SharedPreferences values and is guarded by a preference flag.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.obvenia.uchida001tmhr.databasequeuemanager.DatabaseQueueManager

/**
 * Instances share the open databases through the companion object, so a manager created after
 * another has called openDatabaseAll can query without opening again; the upgrade flags are
 * instance fields and are read only by the instance whose open set them.
 */
class DatabaseManager {

    private val dbSettingDatabase = "setting_list_database_001.db"
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
     * next open; onUpgrade acts only on the exact pairs 1→2, 1→3 and 2→3.
     */
    private val dbVersionSettingDatabase = 3
    /**
     * Set by onUpgrade while the database opens and cleared by openDatabaseAll after the matching
     * step runs; with the next two flags it tells openDatabaseAll which data migration to run once
     * the schema has changed.
     */
    private var databaseVersionUpVer1To2 = false
    private var databaseVersionUpVer1To3 = false
    private var databaseVersionUpVer2To3 = false

    val dbSettingDatabaseName = "setting_list_database"
    /**
     * Schema used only for a fresh install, already at version 3. prev_id and next_id hold the _id
     * of neighbouring settings, with 0 ending the chain as scanSettingOrder reads it, and
     * setting_list_order is the 1-based position that scanSettingOrder writes.
     */
    private val createTableSettingDatabase: String = "create table $dbSettingDatabaseName (" +
            " _id integer primary key autoincrement, " +
            "title text not null, " +
            "selected integer not null, " +
            "folder_1 text, " +
            "folder_1_active integer not null, " +
            "folder_2 text, " +
            "folder_2_active integer not null, " +
            "delay integer not null, " +
            "filter_for_automatic_rename text, " +
            "filter_for_manual_rename text, " +
            "photo_prefix text, " +
            "photo_postfix text, " +
            "photo_serial_flag integer not null, " +
            "movie_prefix text, " +
            "movie_postfix text, " +
            "movie_serial_flag integer not null, " +
            "filename_body integer not null, " +
            "specify_filename_body text, " +
            "movie_filename_body integer not null, " +
            "movie_specify_filename_body text, " +
            "prev_id integer not null," +
            "next_id integer not null," +
            "setting_list_order integer not null " +
            ");"
    /**
     * The added columns default to 1, so rows written before the upgrade get a value without being
     * rewritten; new installs get these columns as not null from the create statement instead.
     */
    private val alterTablePhotoSerialFlag: String = "alter table $dbSettingDatabaseName add photo_serial_flag integer default 1;"
    private val alterTableMovieSerialFlag: String = "alter table $dbSettingDatabaseName add movie_serial_flag integer default 1;"
    /**
     * Added for version 3; existing rows receive 1, the value of DB_TIME_STAMP, and an empty
     * string until the upgrade loops overwrite them with each row's photo filename body settings.
     */
    private val alterTableMovieFilenameBody: String = "alter table $dbSettingDatabaseName add movie_filename_body integer default 1;"
    private val alterTableMovieSpecifiedFilenameBody: String = "alter table $dbSettingDatabaseName add movie_specify_filename_body text default '';"

    /**
     * Separate database file for the order head, with its own version and helper, so its schema
     * can change independently of the settings table.
     */
    private val dbSettingOrderDatabase = "setting_list_order_database_001.db"
    private val dbVersionSettingOrderDatabase = 1

    val dbSettingOrderDatabaseName = "setting_list_order_database"
    /**
     * Unlike the settings table, these columns are nullable; scanSettingOrder reads only next_id
     * from the first row returned.
     */
    private val createTableSettingOrderDatabase: String = "create table $dbSettingOrderDatabaseName (" +
            " _id integer primary key autoincrement, " +
            "prev_id integer," +
            "next_id integer," +
            "setting_list_order integer " +
            ");"

    //**********************************************************************************************
    // Setting database open/insert/query/changeSelect/delete/change

    private fun openSettingDatabase(context: Context) : SQLiteDatabase {
        // A new helper is created on each call. getWritableDatabase creates or upgrades the file
        // here, which is when onCreate or onUpgrade runs and may set the upgrade flags. The handle
        // is kept in the companion field for all later calls.
        my_db_setting_database = MySQLiteOpenHelperSetting(context).writableDatabase
        return my_db_setting_database!!
    }

    /**
     * Throws NullPointerException through !! if openDatabaseAll has not run yet, since only
     * openSettingDatabase assigns the field.
     */
    fun getSettingDatabase() : SQLiteDatabase {
        return my_db_setting_database!!
    }

    /**
     * Writes one full row, including its chain links and position. It returns the new _id, or -1
     * if SQLiteDatabase.insert fails. The transfer step passes 0 for all three link and order
     * values on a lone row.
     */
    fun insertSettingDatabase(title: String
                       , selected: Int
                       , folder1 : String
                       , folder1active : Int
                       , folder2 : String
                       , folder2active : Int
                       , delay : Int
                       , filterForAutomaticRename: String
                       , filterForManualRename: String
                       , photoPrefix : String
                       , photoPostfix : String
                       , photoSerialFlag : Int
                       , moviePrefix : String
                       , moviePostfix : String
                       , movieSerialFlag : Int
                       , photoFilenameBody : Int
                       , photoSpecifyFilenameBody : String
                       , movieFilenameBody : Int
                       , movieSpecifyFilenameBody : String
                       , prevId : Long
                       , nextId : Long
                       , settingListOrder : Long
    ) : Long {
        val values = ContentValues().apply {
            put("title", title)
            put("selected", selected)
            put("folder_1" , folder1)
            put("folder_1_active" , folder1active)
            put("folder_2" , folder2)
            put("folder_2_active" , folder2active)
            put("delay" , delay)
            put("filter_for_automatic_rename" , filterForAutomaticRename)
            put("filter_for_manual_rename" , filterForManualRename)
            put("photo_prefix" , photoPrefix)
            put("photo_postfix" , photoPostfix)
            put("photo_serial_flag" , photoSerialFlag)
            put("movie_prefix" , moviePrefix)
            put("movie_postfix" , moviePostfix)
            put("movie_serial_flag" , movieSerialFlag)
            put("filename_body" , photoFilenameBody)
            put("specify_filename_body" , photoSpecifyFilenameBody)
            put("movie_filename_body" , movieFilenameBody)
            put("movie_specify_filename_body" , movieSpecifyFilenameBody)
            put("prev_id" , prevId)
            put("next_id" , nextId)
            put("setting_list_order" , settingListOrder)
        }

        return getSettingDatabase().insert(dbSettingDatabaseName, null, values)
    }

    /**
     * Returns every setting row with all columns, sorted by setting_list_order, so the order
     * follows the chain only after scanSettingOrder has renumbered it. The caller must close the
     * cursor.
     */
    fun querySettingDatabase() : Cursor {

        val projection = arrayOf(
                "_id"
                , "title"
                , "selected"
                , "folder_1"
                , "folder_1_active"
                , "folder_2"
                , "folder_2_active"
                , "delay"
                , "filter_for_automatic_rename"
                , "filter_for_manual_rename"
                , "photo_prefix"
                , "photo_postfix"
                , "photo_serial_flag"
                , "movie_prefix"
                , "movie_postfix"
                , "movie_serial_flag"
                , "filename_body"
                , "specify_filename_body"
                , "movie_filename_body"
                , "movie_specify_filename_body"
                , "prev_id"
                , "next_id"
                , "setting_list_order")

        val order = "setting_list_order ASC"

        val cursor = getSettingDatabase().query(
                dbSettingDatabaseName,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                order               // The sort order
                , null
        )

        return cursor

    }

    /**
     * _id is the primary key, so the cursor holds one row or none. An empty cursor means the id
     * does not exist, and scanSettingOrder ends its walk on that case.
     */
    fun querySettingDatabase(id : Long) : Cursor {

        val projection = arrayOf("_id"
                , "title"
                , "selected"
                , "folder_1"
                , "folder_1_active"
                , "folder_2"
                , "folder_2_active"
                , "delay"
                , "filter_for_automatic_rename"
                , "filter_for_manual_rename"
                , "photo_prefix"
                , "photo_postfix"
                , "photo_serial_flag"
                , "movie_prefix"
                , "movie_postfix"
                , "movie_serial_flag"
                , "filename_body"
                , "specify_filename_body"
                , "movie_filename_body"
                , "movie_specify_filename_body"
                , "prev_id"
                , "next_id"
                , "setting_list_order")

        // The id is a Long, so concatenation yields only digits and an optional minus sign in the
        // clause.
        val where = "_id=" + id.toString()

        val order = "setting_list_order ASC"

        val cursor = getSettingDatabase().query(
                dbSettingDatabaseName,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                order               // The sort order
                , null
        )

        return cursor

    }

    /**
     * After selectSettingDatabase, this returns the one chosen row, or nothing if that id matched
     * no row.
     */
    fun querySettingDatabaseSelected() : Cursor {

        val projection = arrayOf("_id"
                , "title"
                , "selected"
                , "folder_1"
                , "folder_1_active"
                , "folder_2"
                , "folder_2_active"
                , "delay"
                , "filter_for_automatic_rename"
                , "filter_for_manual_rename"
                , "photo_prefix"
                , "photo_postfix"
                , "photo_serial_flag"
                , "movie_prefix"
                , "movie_postfix"
                , "movie_serial_flag"
                , "filename_body"
                , "specify_filename_body"
                , "movie_filename_body"
                , "movie_specify_filename_body"
                , "prev_id"
                , "next_id"
                , "setting_list_order")

        val where = "selected=1"

        val order = "setting_list_order ASC"

        val cursor = getSettingDatabase().query(
                dbSettingDatabaseName,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                order               // The sort order
                , null
        )

        return cursor

    }

    /**
     * Removes only this row; the neighbours' prev_id and next_id and the order table are not
     * touched here.
     */
    fun deleteSettingDatabase(id : Long) {

        // Define 'where' part of query.
        val selection = "_id=" + id.toString()
        // Issue SQL statement.
        getSettingDatabase().delete(dbSettingDatabaseName, selection, null)

    }

    /**
     * Rewrites every user-editable column of one row but leaves prev_id, next_id and
     * setting_list_order as they are, so an edit does not move the setting in the list. The
     * upgrade steps use it to rewrite each row with its own values plus the movie filename
     * columns.
     */
    fun replaceSettingDatabase(id: Long
                        , title: String?
                        , selected: Int
                        , folder1 : String
                        , folder1Active : Int
                        , folder2 : String
                        , folder2Active : Int
                        , delay : Int
                        , filterForAutomaticRename: String?
                        , filterForManualRename: String?
                        , photoPrefix : String?
                        , photoPostfix : String?
                        , photoSerialFlag : Int
                        , moviePrefix : String?
                        , moviePostfix : String?
                        , movieSerialFlag : Int
                        , photoFilenameBody : Int
                        , photoSpecifyFilenameBody : String?
                        , movieFilenameBody : Int
                        , movieSpecifyFilenameBody : String?
    ) {

        val selection = "_id=" + id.toString()

        val values = ContentValues().apply {
            put("title", title)
            put("selected", selected)
            put("folder_1", folder1)
            put("folder_1_active", folder1Active)
            put("folder_2", folder2)
            put("folder_2_active", folder2Active)
            put("delay" , delay)
            put("filter_for_automatic_rename", filterForAutomaticRename)
            put("filter_for_manual_rename", filterForManualRename)
            put("photo_prefix", photoPrefix)
            put("photo_postfix", photoPostfix)
            put("photo_serial_flag", photoSerialFlag)
            put("movie_prefix", moviePrefix)
            put("movie_postfix", moviePostfix)
            put("movie_serial_flag", movieSerialFlag)
            put("filename_body", photoFilenameBody)
            put("specify_filename_body", photoSpecifyFilenameBody)
            put("movie_filename_body", movieFilenameBody)
            put("movie_specify_filename_body", movieSpecifyFilenameBody)
        }

        getSettingDatabase().update(
                dbSettingDatabaseName,
                values,
                selection,
                null)

    }

    /**
     * Uses two updates: the first clears selected on every row, and the second sets it on the
     * given id, so at most one row ends up selected. If the id matches no row, every row is left
     * at 0.
     */
    fun selectSettingDatabase(id: Long) {

        // New value for one column
        val values0 = ContentValues().apply {
            put("selected", 0)
        }

        getSettingDatabase().update(
                dbSettingDatabaseName,
                values0,
                null,
                null)

        val selection = "_id=" + id.toString()

        val values1 = ContentValues().apply {
            put("selected", 1)
        }

        getSettingDatabase().update(
                dbSettingDatabaseName,
                values1,
                selection,
                null)

    }


    //**********************************************************************************************
    // Setting order database open/insert/query/delete

    private fun openSettingOrderDatabase(context: Context) : SQLiteDatabase {
        // Follows the same pattern as the settings database: the helper creates the order table on
        // first open, and the handle is kept in the companion field.
        my_db_setting_order_database = MySQLiteOpenHelperSettingOrder(context).writableDatabase
        return my_db_setting_order_database!!
    }

    /**
     * Throws through !! until openDatabaseAll has opened the order database.
     */
    fun getSettingOrderDatabase() : SQLiteDatabase {
        return my_db_setting_order_database!!
    }

    /**
     * Returns the new order-row _id, or -1 on failure. The transfer step calls it only when the
     * order table is empty, which creates the head row.
     */
    fun insertSettingOrderDatabase(prevId : Long, nextId : Long, settingListOrder : Long) : Long{

        var values = ContentValues().apply {
            put("prev_id" , prevId)
            put("next_id" , nextId)
            put("setting_list_order" , settingListOrder)
        }

        val order_newRowId = getSettingOrderDatabase().insert(dbSettingOrderDatabaseName, null, values)

        return order_newRowId

    }

    /**
     * No sort order is given, so "first row" is whatever order SQLite returns; while the table
     * holds one head row, that row is the head.
     */
    fun querySettingOrderDatabase() : Cursor {

        val projection = arrayOf("_id" , "prev_id" , "next_id" , "setting_list_order")

        val cursor = getSettingOrderDatabase().query(
                dbSettingOrderDatabaseName,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
                , null
        )

        return cursor
    }

    /**
     * Deletes one order row by _id. If that row was first, scanSettingOrder then starts from the
     * next row returned, or finds none and renumbers nothing.
     */
    fun deleteSettingOrderDatabase(id : Long) {

        // Define 'where' part of query.
        val selection = "_id=" + id.toString()
        // Issue SQL statement.
        getSettingOrderDatabase().delete(dbSettingOrderDatabaseName, selection, null)

    }

    /**
     * Overwrites all three fields of one order row; the transfer step uses it to reset an existing
     * head to 0 before the chain is rebuilt.
     */
    private fun replaceSettingOrderDatabase(id : Long , prevId : Long , nextId : Long , settingListOrder : Long) {

        val selection = "_id=" + id.toString()

        val values = ContentValues().apply {
            put("prev_id" , prevId)
            put("next_id" , nextId)
            put("setting_list_order", settingListOrder)
        }

        getSettingOrderDatabase().update(
                dbSettingOrderDatabaseName,
                values,
                selection,
                null)

    }

    /**
     * Writes the position into the settings table, not the order table, and changes only
     * setting_list_order.
     */
    private fun replaceSettingOrder(id : Long , settingListOrder : Long) {

        val selection = "_id=" + id.toString()

        val values = ContentValues().apply {
            put("setting_list_order", settingListOrder)
        }

        getSettingDatabase().update(
                dbSettingDatabaseName,
                values,
                selection,
                null)

    }

    /**
     * Renumbers setting_list_order along the chain. For example, if the head has next_id 5,
     * setting 5 has next_id 2 and setting 2 has next_id 0, rows 5 and 2 get 1 and 2 and the walk
     * stops. Rows not on the chain keep their old number. An empty order table gives next_id 0, so
     * nothing is renumbered. The loop ends only at 0 or a missing id, so the links must not form a
     * cycle.
     */
    fun scanSettingOrder(){
        val cursor1 = querySettingOrderDatabase()
        var next_id : Long
        var counter : Long = 1

        // The head is the first row returned, and its next_id is the _id of the first setting.
        if(cursor1.moveToFirst()){
            next_id = cursor1.getLong(cursor1.getColumnIndexOrThrow("next_id"))
        }
        else{
            next_id = 0
        }
        cursor1.close()

        while(true) {
            if( next_id == 0L){
                break
            }

            // Each step runs one query by _id, so renumbering n settings costs n queries and n
            // updates.
            val cursor2 = querySettingDatabase(next_id)

            if(cursor2.moveToFirst()){
                // The update is keyed on the current id and runs before next_id is overwritten
                // with the following link.
                this.replaceSettingOrder(next_id, counter)
                next_id = cursor2.getLong(cursor2.getColumnIndexOrThrow("next_id"))
                counter++
            }
            else{
                // A link to a deleted row has no next link to follow, so the walk ends there.
                next_id = 0
            }

            cursor2.close()

        }

    }

    //**********************************************************************************************
    // open

    fun openDatabaseAll(context: Context) {
        // Both databases are opened before any upgrade step, because the transfer step reads and
        // writes the order database as well as the settings one; the flags tested below are set
        // during these open calls.
        openSettingDatabase(context)
        openSettingOrderDatabase(context)

        // Each flag is cleared after its step, so a second openDatabaseAll on this instance does
        // not repeat the migration.
        if(databaseVersionUpVer1To2){
            onUpgradeDatabaseVer1to2(context)
            databaseVersionUpVer1To2 = false
        }
        if(databaseVersionUpVer1To3){
            onUpgradeDatabaseVer1to3(context)
            databaseVersionUpVer1To3 = false
        }
        if(databaseVersionUpVer2To3){
            onUpgradeDatabaseVer2to3()
            databaseVersionUpVer2To3 = false
        }
    }

    //**********************************************************************************************
    // upgrade

    private fun transferAndInitializeSettings(context: Context) {

        // check already transferred

        val sp: SharedPreferences = context.getSharedPreferences("Setting", Context.MODE_PRIVATE)

        // The flag makes the transfer one-time. It is stored only at the end of the transfer, so
        // while the settings table already has rows the check repeats on each run without effect.
        val flagTransferred = sp.getBoolean("flagTransferred", false)
        if (!flagTransferred) {

            // only when the setting database is still empty
            val cursor = this.querySettingDatabase()

            // An existing setting row means there is nothing to migrate, so the transfer is
            // skipped and the flag stays unset.
            if (!cursor.moveToFirst()) {

                // read old preference
                var filenameBodyEx: CommonFunc.FilenameBody = CommonFunc().getFilenameBodyFromOldPreference(context)

                // The old radio button index (CommonFunc's FILE_NAME_ constants) maps to the DB_
                // filename body constants. Any other index maps to DB_TIME_STAMP.
                var filename_body: Int

                // map the old radio button index to the filename body type
                when (filenameBodyEx.radioButton) {

                    CommonFunc.FILE_NAME_EXIF -> filename_body = DB_EXIF_LAST_MODIFIED
                    CommonFunc.FILE_NAME_RETENTION -> filename_body = DB_RETENTION
                    CommonFunc.FILE_NAME_SPECIFY -> filename_body = DB_SPECIFY_FILENAME_BODY
                    CommonFunc.FILE_NAME_EXIF_ORIGINAL -> filename_body = DB_EXIF_ORIGINAL
                    else -> filename_body = DB_TIME_STAMP
                }

                // A missing old filename body becomes an empty string, so the !! reads below
                // cannot throw on it.
                if(filenameBodyEx.filenameBody == null){
                    filenameBodyEx.filenameBody = ""
                }

                // Each preference default applies when that key was never saved.
                val default_title = context.resources.getString(R.string.defaultTitle)
                val filterForAutomaticRename = sp.getString("prefixForAutomaticRename", "*.JPG,*.MP4,DATE&TIME")!!
                val filterForManualRename = sp.getString("prefixForManualRename", "PIC_*.JPG,VID_*.MP4,DATE&TIME")!!
                val photoPrefix = sp.getString("photoPrefix", "PIC_")!!
                val photoPostfix = sp.getString("photoPostfix", "")!!
                val moviePrefix = sp.getString("moviePrefix", "MOV_")!!
                val moviePostfix = sp.getString("moviePostfix", "")!!
                val specifyFilenameBody = filenameBodyEx.filenameBody!!
                val movieSpecifyFilenameBody = filenameBodyEx.filenameBody!!


                // The migrated setting is selected (1), has both folders empty and inactive, no
                // delay, and serial numbering on for photos and movies. Photos and movies share
                // the same filename body choice and text. Links and order start at 0 until the
                // steps below.
                val newRowId = insertSettingDatabase(default_title
                        , 1
                        , ""
                        , 0
                        , ""
                        , 0
                        , 0 //delay
                        , filterForAutomaticRename
                        , filterForManualRename
                        , photoPrefix
                        , photoPostfix
                        , 1
                        , moviePrefix
                        , moviePostfix
                        , 1
                        , filename_body
                        , specifyFilenameBody
                        , filename_body
                        , movieSpecifyFilenameBody
                        , 0
                        , 0
                        , 0
                )

                // initialize order database
                var cursor_s = this.querySettingOrderDatabase()
                // An existing head row is reused instead of adding a second one, and its links are
                // reset to 0 so no stale chain survives.
                if(cursor_s.moveToFirst()){
                    val _id = cursor_s.getLong(cursor_s.getColumnIndexOrThrow("_id"))
                    this.replaceSettingOrderDatabase(_id , 0 , 0 , 0)

                }else{
                    this.insertSettingOrderDatabase(0 , 0 , 0)
                }
                cursor_s.close()

                // The manager receives the order database with its table and its _id, prev_id and
                // next_id column names, then the settings database with the same three column
                // names; the null and 0 arguments are passed as they stand.
                val queueManager = DatabaseQueueManager(
                        this.getSettingOrderDatabase()
                        , this.dbSettingOrderDatabaseName
                        , "_id"
                        , "prev_id"
                        , "next_id"
                        , null
                        , 0
                        , this.getSettingDatabase()
                        , this.dbSettingDatabaseName
                        , "_id"
                        , "prev_id"
                        , "next_id"
                )

                // queueInit is called with the new row id, then insert with that id and 0;
                // scanSettingOrder afterwards walks from the head's next_id.
                queueManager.queueInit(newRowId)
                queueManager.insert(newRowId , 0)

                // Writes setting_list_order from the links just built, so querySettingDatabase
                // returns rows in that order.
                this.scanSettingOrder()

                // The flag is written last, so an exception earlier in the transfer leaves it
                // unset; apply stores it asynchronously.
                val editor: SharedPreferences.Editor = sp.edit()
                editor.putBoolean("flagTransferred", true)
                editor.apply()

            }
            // The cursor is closed on both branches, including when the table already had rows.
            cursor.close()

        }

    }

    /**
     * From version 1 only the serial flag columns were added, and their default of 1 needs no row
     * rewrite, so this step only runs the transfer.
     */
    private fun onUpgradeDatabaseVer1to2(context : Context) {
        transferAndInitializeSettings(context)
    }

    /**
     * After the transfer, every row is rewritten so the new movie filename columns take that row's
     * photo filename body values.
     */
    private fun onUpgradeDatabaseVer1to3(context : Context) {

        transferAndInitializeSettings(context)

        val cursor = querySettingDatabase()
        if(cursor.moveToFirst()){

            do {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                val selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected"))
                val folder_1 = cursor.getString(cursor.getColumnIndexOrThrow("folder_1"))
                val folder_1_active = cursor.getInt(cursor.getColumnIndexOrThrow("folder_1_active"))
                val folder_2 = cursor.getString(cursor.getColumnIndexOrThrow("folder_2"))
                val folder_2_active = cursor.getInt(cursor.getColumnIndexOrThrow("folder_2_active"))
                val delay = cursor.getInt(cursor.getColumnIndexOrThrow("delay"))
                val filter_for_automatic_rename = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_automatic_rename"))
                val filter_for_manual_rename = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_manual_rename"))
                val photo_prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
                val photo_postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
                val photo_serial_flag = cursor.getInt(cursor.getColumnIndexOrThrow("photo_serial_flag"))
                val movie_prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
                val movie_postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
                val movie_serial_flag = cursor.getInt(cursor.getColumnIndexOrThrow("movie_serial_flag"))
                val filename_body = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
                val specify_filename_body = cursor.getString(cursor.getColumnIndexOrThrow("specify_filename_body"))
                // Both movie values are read from the photo columns, so a row with filename_body 2
                // gets movie_filename_body 2 in place of the column default 1.
                val movie_filename_body = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
                val movie_specify_filename_body = cursor.getString(cursor.getColumnIndexOrThrow("specify_filename_body"))

                // The update leaves setting_list_order and the links untouched, so the list order
                // is unchanged.
                replaceSettingDatabase(id
                        , title
                        , selected
                        , folder_1
                        , folder_1_active
                        , folder_2
                        , folder_2_active
                        , delay
                        , filter_for_automatic_rename
                        , filter_for_manual_rename
                        , photo_prefix
                        , photo_postfix
                        , photo_serial_flag
                        , movie_prefix
                        , movie_postfix
                        , movie_serial_flag
                        , filename_body
                        , specify_filename_body
                        , movie_filename_body
                        , movie_specify_filename_body)
            }while(cursor.moveToNext())
        }
        cursor.close()
    }

    /**
     * Performs the same row rewrite as the 1→3 step, without the transfer, because upgrading to
     * version 2 already ran it.
     */
    private fun onUpgradeDatabaseVer2to3() {

        val cursor = querySettingDatabase()
        if(cursor.moveToFirst()){

            do {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                val selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected"))
                val folder_1 = cursor.getString(cursor.getColumnIndexOrThrow("folder_1"))
                val folder_1_active = cursor.getInt(cursor.getColumnIndexOrThrow("folder_1_active"))
                val folder_2 = cursor.getString(cursor.getColumnIndexOrThrow("folder_2"))
                val folder_2_active = cursor.getInt(cursor.getColumnIndexOrThrow("folder_2_active"))
                val delay = cursor.getInt(cursor.getColumnIndexOrThrow("delay"))
                val filter_for_automatic_rename = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_automatic_rename"))
                val filter_for_manual_rename = cursor.getString(cursor.getColumnIndexOrThrow("filter_for_manual_rename"))
                val photo_prefix = cursor.getString(cursor.getColumnIndexOrThrow("photo_prefix"))
                val photo_postfix = cursor.getString(cursor.getColumnIndexOrThrow("photo_postfix"))
                val photo_serial_flag = cursor.getInt(cursor.getColumnIndexOrThrow("photo_serial_flag"))
                val movie_prefix = cursor.getString(cursor.getColumnIndexOrThrow("movie_prefix"))
                val movie_postfix = cursor.getString(cursor.getColumnIndexOrThrow("movie_postfix"))
                val movie_serial_flag = cursor.getInt(cursor.getColumnIndexOrThrow("movie_serial_flag"))
                val filename_body = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
                val specify_filename_body = cursor.getString(cursor.getColumnIndexOrThrow("specify_filename_body"))
                // As in the 1→3 step, the movie body type and text come from filename_body and
                // specify_filename_body.
                val movie_filename_body = cursor.getInt(cursor.getColumnIndexOrThrow("filename_body"))
                val movie_specify_filename_body = cursor.getString(cursor.getColumnIndexOrThrow("specify_filename_body"))

                replaceSettingDatabase(id
                        , title
                        , selected
                        , folder_1
                        , folder_1_active
                        , folder_2
                        , folder_2_active
                        , delay
                        , filter_for_automatic_rename
                        , filter_for_manual_rename
                        , photo_prefix
                        , photo_postfix
                        , photo_serial_flag
                        , movie_prefix
                        , movie_postfix
                        , movie_serial_flag
                        , filename_body
                        , specify_filename_body
                        , movie_filename_body
                        , movie_specify_filename_body)
            }while(cursor.moveToNext())
        }
        cursor.close()
    }

    //**********************************************************************************************

    private inner class MySQLiteOpenHelperSetting(context: Context)
        : SQLiteOpenHelper(context, dbSettingDatabase, null, dbVersionSettingDatabase){
        /**
         * Runs only when the file does not exist. The table is created at version 3 directly, so
         * no upgrade flag is set and openDatabaseAll runs no migration.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(createTableSettingDatabase)
        }

        /**
         * SQLiteOpenHelper runs this inside its open, before getWritableDatabase returns, with the
         * stored and current versions. Only the schema changes here; the data work is deferred
         * through the flags to openDatabaseAll, where both databases are open.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if(oldVersion == 1 && newVersion == 2){
                db.execSQL(alterTablePhotoSerialFlag)
                db.execSQL(alterTableMovieSerialFlag)
                databaseVersionUpVer1To2 = true
            }

            // A version 1 file lacks all four later columns, so all four are added in one step
            // rather than chaining 1→2 and then 2→3.
            if(oldVersion == 1 && newVersion == 3){
                db.execSQL(alterTablePhotoSerialFlag)
                db.execSQL(alterTableMovieSerialFlag)
                db.execSQL(alterTableMovieFilenameBody)
                db.execSQL(alterTableMovieSpecifiedFilenameBody)
                databaseVersionUpVer1To3 = true
            }
            // A version 2 file already has the serial flag columns; SQLite rejects adding a column
            // that already exists, so only the two movie columns are added.
            if(oldVersion == 2 && newVersion == 3){
                db.execSQL(alterTableMovieFilenameBody)
                db.execSQL(alterTableMovieSpecifiedFilenameBody)
                databaseVersionUpVer2To3 = true
            }
        }

    }

    private inner class MySQLiteOpenHelperSettingOrder(context: Context)
        : SQLiteOpenHelper(context, dbSettingOrderDatabase, null, dbVersionSettingOrderDatabase) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(createTableSettingOrderDatabase)
        }

        /**
         * Left empty; at version 1 there is no earlier order schema to migrate.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion:Int, newVersion:Int) {

        }
    }

    /**
     * DB_TRUE and DB_FALSE are the integers stored in flag columns such as selected and
     * folder_1_active.
     */
    companion object {
        const val DB_FALSE = 0
        const val DB_TRUE = 1
        /**
         * These values are stored in filename_body and movie_filename_body, and the transfer step
         * maps the old radio button index to them.
         */
        const val DB_TIME_STAMP = 1
        const val DB_EXIF_LAST_MODIFIED = 2
        const val DB_EXIF_ORIGINAL = 3
        const val DB_RETENTION = 4
        const val DB_SPECIFY_FILENAME_BODY = 5

        /**
         * Being static, the open handles outlive any one DatabaseManager and are shared by all
         * instances; they stay null until openDatabaseAll runs.
         */
        var my_db_setting_database : SQLiteDatabase? = null
        var my_db_setting_order_database : SQLiteDatabase? = null
    }

    /**
     * Converts for the integer flag columns: true becomes 1 and false becomes 0.
     */
    fun booleanToInteger(flag : Boolean) : Int {
        return if(flag) DB_TRUE else DB_FALSE
    }

    /**
     * Only exactly 1 reads as true; 0, 2 and -1 all give false.
     */
    fun integerToBoolean(value :Int) : Boolean {
        return value == DB_TRUE
    }

}
