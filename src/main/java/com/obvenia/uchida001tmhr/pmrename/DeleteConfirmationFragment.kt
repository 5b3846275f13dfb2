/*
 * Builds the delete prompt for one setting row. Its OK handler works on both databases through a
 * DatabaseQueueManager built over the order table and the setting table, with the same arguments
 * the queue test uses, and then closes the activity it was given.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.obvenia.uchida001tmhr.databasequeuemanager.DatabaseQueueManager

/**
 * Asks before the setting that ElementActivity edits is deleted. OK unlinks the row from the
 * order list, deletes it, renumbers the rest and closes the editor; Cancel changes nothing.
 */
class DeleteConfirmationFragment(
    private val databaseManager: DatabaseManager,
    private val id: Long,
    private val elementActivity: AppCompatActivity
) : DialogFragment() {
    /**
     * Builds a new AlertDialog each time the fragment needs one. Only the OK lambda touches the
     * databases, using the id and managers captured by the constructor.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.deleteConfirmation)
            .setPositiveButton(R.string.OK) { _: DialogInterface, _: Int ->
                // 並び順キューから外してから削除する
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
                // Unlinking comes first, while the row still exists. The queue test shows the
                // neighbours joined and the removed row left with both links at 0.
                databaseQueueManager.remove(id)
                databaseManager.deleteSettingDatabase(id)
                // 並び替え情報変更通知
                databaseManager.scanSettingOrder()
                // The editor is closed because the setting it shows no longer exists.
                elementActivity.finish()
            }
            .setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int -> }
        return builder.create()
    }
}
