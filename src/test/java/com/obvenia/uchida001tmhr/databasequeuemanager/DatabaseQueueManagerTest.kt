/*
 * Exercises DatabaseQueueManager on real Robolectric databases. Each test starts from one order
 * row and four unlinked settings A to D. link and remove change the list and rescan the order
 * numbers, and assertOrder checks the list from both ends and checks the numbering.
 */
package com.obvenia.uchida001tmhr.databasequeuemanager

import com.obvenia.uchida001tmhr.pmrename.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The order list of the settings: links kept by insert and remove, numbered by scanSettingOrder. */
@RunWith(RobolectricTestRunner::class)
class DatabaseQueueManagerTest {
    private val db = DatabaseManager()
    private lateinit var queue: DatabaseQueueManager
    private val ids = mutableMapOf<String, Long>()

    @Before
    fun openEmptyDatabases() {
        db.openDatabaseAll(RuntimeEnvironment.getApplication())
        // The order row starts with zeros, which assertOrder reads as no head and no tail, so the
        // list starts empty.
        db.insertSettingOrderDatabase(0, 0, 0)
        queue = DatabaseQueueManager(db.getSettingOrderDatabase(), db.dbSettingOrderDatabaseName, "_id", "prev_id", "next_id", null, 0,
            db.getSettingDatabase(), db.dbSettingDatabaseName, "_id", "prev_id", "next_id")
        for (title in listOf("A", "B", "C", "D")) {
            ids[title] = db.insertSettingDatabase(title, 0, "", 0, "", 0, 0, "", "", "", "", 1, "", "", 1, 1, "", 1, "", 0, 0, 0)
        }
    }

    private fun link(title: String, after: String?) {
        // queueInit comes before each insert. An after of null maps to 0, which places the row at
        // the head: link("A", null) on the list B gives A, B.
        queue.queueInit(ids[title]!!)
        queue.insert(ids[title]!!, if (after == null) 0 else ids[after]!!)
        db.scanSettingOrder()
    }

    private fun remove(title: String) {
        queue.remove(ids[title]!!)
        db.scanSettingOrder()
    }

    private fun column(id: Long, name: String) = db.querySettingDatabase(id).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(name)) }

    /** The list read forwards from the head and backwards from the tail, and the titles by setting_list_order. */
    private fun assertOrder(vararg expected: String) {
        val title = ids.entries.associate { it.value to it.key }
        // Column 2 of the order row is read as the head and column 1 as the tail.
        val (head, tail) = db.querySettingOrderDatabase().use { it.moveToFirst(); it.getLong(2) to it.getLong(1) }
        // Follows next_id from the head until it reaches 0. A head of 0 gives an empty list.
        val forwards = generateSequence(head.takeIf { it != 0L }) { column(it, "next_id").takeIf { n -> n != 0L } }.map { title[it]!! }.toList()
        val backwards = generateSequence(tail.takeIf { it != 0L }) { column(it, "prev_id").takeIf { n -> n != 0L } }.map { title[it]!! }.toList()
        assertEquals(expected.toList(), forwards)
        assertEquals(expected.reversed(), backwards)
        assertEquals(expected.toList(), expected.sortedBy { column(ids[it]!!, "setting_list_order") })
        // The numbers must be exactly 1 to n in list order, so A, B, C, D must hold 1, 2, 3, 4.
        expected.forEachIndexed { index, t -> assertEquals(index + 1L, column(ids[t]!!, "setting_list_order")) }
    }

    @Test
    fun insertsAtTheHeadInTheMiddleAndAtTheTail() {
        link("B", null)
        assertOrder("B")
        link("A", null)
        assertOrder("A", "B")
        link("D", "B")
        assertOrder("A", "B", "D")
        // C goes after B, between B and D, which covers an insert in the middle.
        link("C", "B")
        assertOrder("A", "B", "C", "D")
    }

    @Test
    fun removesTheHeadTheMiddleTheTailAndTheLastRow() {
        link("A", null); link("B", "A"); link("C", "B"); link("D", "C")
        remove("A")
        assertOrder("B", "C", "D")
        remove("C")
        assertOrder("B", "D")
        remove("D")
        assertOrder("B")
        remove("B")
        assertOrder()
        // A removed row keeps no stale links: its prev_id and next_id are both back to 0.
        assertEquals(listOf(0L, 0L), listOf(column(ids["B"]!!, "prev_id"), column(ids["B"]!!, "next_id")))
    }
}
