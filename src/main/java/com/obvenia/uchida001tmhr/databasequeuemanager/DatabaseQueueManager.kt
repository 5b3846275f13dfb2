/*
 * Keeps a doubly linked queue of rows in a list table, with the queue's head and tail ids held in
 * the first matching row of a root table. insert and remove each read the root row and the
 * neighbouring list rows through cursors, then rewrite prev/next links through the four private
 * setters. queueInit clears one row's links. Id 0 stands for no neighbour, so the head has prev 0,
 * the tail has next 0, and a queue emptied by remove has both root ids 0.
 */
package com.obvenia.uchida001tmhr.databasequeuemanager

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

// DB内にqueueがある場合はこのクラスを利用する
// キューの先頭・末尾はRoot Tableで管理し、各レコードはprevId/nextIdで双方向リストとして連結する
internal class DatabaseQueueManager(
    private val dbRoot: SQLiteDatabase,
    private val databaseNameRoot: String,
    private val strRootId: String,
    private val strPrevIdRoot: String,
    private val strNextIdRoot: String,
    private val userTag: String?,       // RootTableでユーザーIDを記録する列 Nullなら無視
    private val user: Long,             // userTagに登録するユーザーID
    private val dbList: SQLiteDatabase,
    private val databaseNameList: String,
    private val strId: String,
    private val strPrevIdList: String,
    private val strNextIdList: String
) {
    /**
     * Each setter rewrites one link column of the row with the given id; if no row has that id,
     * the update changes nothing.
     */
    private fun setNextId(target: Long, nextId: Long) {
        val where = "$strId=$target"
        val values = ContentValues()
        values.put(strNextIdList, nextId)
        dbList.update(databaseNameList, values, where, null)
    }

    private fun setNextIdRoot(root: Long, nextId: Long) {
        val where = "$strRootId=$root"
        val values = ContentValues()
        values.put(strNextIdRoot, nextId)
        dbRoot.update(databaseNameRoot, values, where, null)
    }

    private fun setPrevId(target: Long, prevId: Long) {
        val where = "$strId=$target"
        val values = ContentValues()
        values.put(strPrevIdList, prevId)
        dbList.update(databaseNameList, values, where, null)
    }

    private fun setPrevIdRoot(root: Long, prevId: Long) {
        val where = "$strRootId=$root"
        val values = ContentValues()
        values.put(strPrevIdRoot, prevId)
        dbRoot.update(databaseNameRoot, values, where, null)
    }

    /**
     * Zeroes both links of the row; remove calls it last so a removed row no longer points into
     * the queue.
     */
    fun queueInit(target: Long) {
        setPrevId(target, 0)
        setNextId(target, 0)
    }

    /**
     * Links row insert directly after row prevId, or at the head when prevId is 0. Example with
     * 1<->2: insert(3, 1) reads row 1's next as 2, so nextTarget is 2 and neither root id changes.
     * Then row 1's next becomes 3, row 3 gets prev 1 and next 2, and row 2's prev becomes 3.
     */
    fun insert(insert: Long, prevId: Long) {
        // With userTag set, only root rows whose userTag column equals user are read; otherwise
        // the lowest _id row of the whole table is used.
        val selection = if (userTag == null) null else "$userTag=$user"
        var cursor = dbRoot.query(databaseNameRoot, arrayOf(strRootId, strNextIdRoot, strPrevIdRoot),
            selection, null,
            null, null, "_id ASC", null)
        var rootTarget: Long = 0
        var nextTarget: Long = 0
        if (cursor.moveToFirst()) {
            rootTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strRootId))
            nextTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strNextIdRoot))
        }
        cursor.close()
        cursor = dbList.query(databaseNameList, arrayOf(strId, strPrevIdList, strNextIdList), "$strId=$prevId", null,
            null, null, "_id ASC", null)
        var listNextTarget: Long = 0
        if (cursor.moveToFirst()) {
            listNextTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strNextIdList))
        }
        cursor.close()
        // When prevId is 0 the new row goes first, so its successor stays the current head read
        // from the root.
        if (prevId != 0L) {
            nextTarget = listNextTarget
        }
        // With no successor the new row is last and becomes the tail.
        if (nextTarget == 0L) {
            setPrevIdRoot(rootTarget, insert)
        }
        if (prevId == 0L) {
            setNextIdRoot(rootTarget, insert)
        }
        setNextId(prevId, insert)
        setPrevId(insert, prevId)
        setNextId(insert, nextTarget)
        setPrevId(nextTarget, insert)
    }

    /**
     * Unlinks target and patches its neighbours or the root ids. Example with 1<->2<->3,
     * remove(3): prevTarget is 2 and nextTarget is 0. rootNextTarget falls back to head 1, whose
     * prev is 0, so the root tail becomes 2. Row 2's next is 3, not 0, so row 2's next is set to
     * 0.
     */
    fun remove(target: Long) {
        val selection = if (userTag == null) null else "$userTag=$user"
        var cursor = dbRoot.query(databaseNameRoot, arrayOf(strRootId, strNextIdRoot, strPrevIdRoot),
            selection, null,
            null, null, "_id ASC", null)
        var rootTarget: Long = 0
        var rootPrevTarget: Long = 0
        var rootNextTarget: Long = 0
        if (cursor.moveToFirst()) {
            rootTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strRootId))
            rootPrevTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strPrevIdRoot))
            rootNextTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strNextIdRoot))
        }
        cursor.close()
        cursor = dbList.query(databaseNameList, arrayOf(strId, strPrevIdList, strNextIdList), "$strId=$target", null,
            null, null, "_id ASC", null)
        var prevTarget: Long = 0
        var nextTarget: Long = 0
        if (cursor.moveToFirst()) {
            prevTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strPrevIdList))
            nextTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strNextIdList))
        }
        cursor.close()
        // Without a predecessor, target is the head, so the tail row is probed instead; that row's
        // next being 0 later routes the new head into the root.
        if (prevTarget != 0L) {
            rootPrevTarget = prevTarget
        }
        cursor = dbList.query(databaseNameList, arrayOf(strId, strPrevIdList, strNextIdList), "$strId=$rootPrevTarget", null,
            null, null, "_id ASC", null)
        var prevNextTarget = 0L
        if (cursor.moveToFirst()) {
            prevNextTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strNextIdList))
        }
        cursor.close()
        // Without a successor, target is the tail, so the head row is probed; that row's prev
        // being 0 routes the new tail into the root.
        if (nextTarget != 0L) {
            rootNextTarget = nextTarget
        }
        cursor = dbList.query(databaseNameList, arrayOf(strId, strPrevIdList, strNextIdList), "$strId=$rootNextTarget", null,
            null, null, "_id ASC", null)
        var nextPrevTarget = 0L
        if (cursor.moveToFirst()) {
            nextPrevTarget = cursor.getLong(cursor.getColumnIndexOrThrow(strPrevIdList))
        }
        cursor.close()
        // The zero tests rely on the head's prev and the tail's next being 0. For a lone row both
        // probes land on target itself, so both root ids become 0. Otherwise each neighbour is
        // bridged over target.
        if (nextPrevTarget == 0L) {
            setPrevIdRoot(rootTarget, prevTarget)
        } else {
            setPrevId(rootNextTarget, prevTarget)
        }
        if (prevNextTarget == 0L) {
            setNextIdRoot(rootTarget, nextTarget)
        } else {
            setNextId(rootPrevTarget, nextTarget)
        }
        queueInit(target)
    }
}
