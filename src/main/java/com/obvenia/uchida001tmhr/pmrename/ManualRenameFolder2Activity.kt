/*
 * Shows a preview of a batch rename of photos and movies for the setting row currently marked
 * selected in the database, then performs the rename on demand. onCreate starts a dry run and the
 * execute button starts a real one. Each run goes through AsyncFolder2AllRename, which adjusts the
 * views on the main thread, hands the CommonFunc work to one worker thread via
 * AsyncFolder2AllRenameRunnable, and posts completion back to the main looper. Per-file results
 * arrive through displayRenameFile, which appends to mList, the list the adapter and view holder
 * read.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.activity.enableEdgeToEdge
import androidx.recyclerview.widget.RecyclerView
import com.obvenia.uchida001tmhr.pmrename.databinding.ActivityManualRenameFolder2Binding
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualRenameFolder2Activity : AppCompatActivity() {
    private lateinit var binding: ActivityManualRenameFolder2Binding
    private lateinit var thisView: View
    lateinit var recyclerView: RecyclerView
    /**
     * Rows shown by the list, changed only on the main thread: by the click listener and by the
     * Main-dispatcher coroutines in displayRenameFile.
     */
    var mList: MutableList<ItemBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_rename_folder1)
        binding = ActivityManualRenameFolder2Binding.inflate(layoutInflater)
        thisView = binding.root
        setContentView(thisView)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        binding.progressBar.visibility = View.GONE

        recyclerView = binding.recyclerViewRenameList
        recyclerView.adapter = ContentListAdapter()

        // RecyclerViewを表示領域いっぱいに表示させるための個別処理
        recyclerView.layoutParams.height =
            getWindowHeight() -
                    resources.getDimensionPixelSize(R.dimen.status_bar_size) -
                    resources.getDimensionPixelSize(R.dimen.action_bar_size) -
                    resources.getDimensionPixelSize(R.dimen.navigation_bar_size) - 350
        title = resources.getString(R.string.manualRenameConfirmationTitleTesting)

        // 前回選択データベースでテスト実行する
        val database = DatabaseManager()
        database.openDatabaseAll(this)
        var settingSelectedCursor = database.querySettingDatabaseSelected()
        // Only the first row of the selected-setting query is used, and its _id becomes dbId for
        // the run; with no row, no run starts.
        if (settingSelectedCursor.moveToFirst() == true) {
            // テスト実行ではフォルダレベルは1固定とする
            AsyncFolder2AllRename(
                applicationContext,
                thisView,
                settingSelectedCursor.getLong(settingSelectedCursor.getColumnIndexOrThrow("_id")),
                displayRenameFile = this::displayRenameFile,
                false
            ).execute()
        }

        // Only the id read from the cursor is passed on, so the cursor can be closed as soon as
        // execute returns.
        settingSelectedCursor.close()

        // ファイルリネームを実施する
        //      ファイルリネームを実施する前にRecyclerViewの表示をクリアする
        binding.buttonRenameConfirmationExecute.setOnClickListener {
            // Clearing first makes the list show only the real run's results, not the preview;
            // notifyDataSetChanged fits because every row goes at once.
            mList.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            title = resources.getString(R.string.manualRenameConfirmationTitleRenaming)
            // The query runs again on each click, so a click uses whichever row is selected at
            // that moment, through the database opened in onCreate.
            settingSelectedCursor = database.querySettingDatabaseSelected()
            if (settingSelectedCursor.moveToFirst() == true) {
                AsyncFolder2AllRename(
                    applicationContext,
                    thisView,
                    settingSelectedCursor.getLong(settingSelectedCursor.getColumnIndexOrThrow("_id")),
                    displayRenameFile = this::displayRenameFile,
                    true
                ).execute()
            }
            settingSelectedCursor.close()
        }

        binding.buttonRenameConfirmationCancel.setOnClickListener {
            finish()
        }
    }

    /**
     * Handles one file result: a null newFile shows the notRenamed text, otherwise the new name is
     * shown beside the old full path. The body runs in a Main-dispatcher coroutine, so the list
     * and adapter are updated on the UI thread even when this is called from the rename worker.
     */
    fun displayRenameFile(oldFile: File, newFile: File?) {
        CoroutineScope(Dispatchers.Main).launch {
            val item: ItemBean = ItemBean()
            item.before = oldFile.absolutePath
            if (newFile == null) {
                item.after = resources.getString(R.string.notRenamed)
            } else {
                item.after = newFile.name
            }
            mList.add(item)

            // After the add, the new row is at size - 1; with three rows that is position 2, which
            // is both announced and scrolled to.
            recyclerView.adapter?.notifyItemInserted(mList.size - 1)
            recyclerView.smoothScrollToPosition(mList.size - 1)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button closes the screen the same way Cancel does.
            android.R.id.home -> {
                finish()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * currentWindowMetrics needs API level 30 or higher and gives the full window bounds, which is
     * why onCreate subtracts the bar sizes.
     */
    private fun getWindowHeight(): Int {
        val metrics = windowManager.currentWindowMetrics
        return metrics.bounds.height()
    }

    /**
     * One rename run, a dry run or a real one according to executeRename; execute runs
     * onPreExecute on the caller's thread, the main thread here, before any work is queued.
     */
    inner class AsyncFolder2AllRename(
        val context: Context,
        val view: View,
        val dbId: Long,
        val displayRenameFile: (before: File, afterRenameFile: File?) -> Unit,
        val executeRename: Boolean
    ) {
        lateinit var progressBar: ProgressBar

        fun onPreExecute() {
            // preExecute の処理をここに定義
            view.findViewById<AppCompatTextView>(R.id.textViewRenameConfirmationMessage).visibility =
                View.GONE
            progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            if (executeRename == false) {
                progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
            }
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationCancel).visibility =
                View.VISIBLE
            // The execute button stays hidden while a run is going, so no second run can start
            // until onPostExecute shows it again.
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationExecute).visibility =
                View.INVISIBLE
        }

        fun execute() {
            onPreExecute()

            // Each run gets its own single worker thread, so photos and movies are handled one
            // after the other. The thread ends once that run is done.
            val executor = Executors.newSingleThreadExecutor()
            executor.submit(
                AsyncFolder2AllRenameRunnable(
                    context,
                    this::onPostExecute,
                    dbId,
                    displayRenameFile,
                    executeRename
                )
            )
            executor.shutdown()
        }

        /**
         * This is reached through the main-looper Handler after both passes return. progressBar
         * was set in onPreExecute, which execute always calls first. A real run changes the title
         * to done, and a dry run shows the confirmation message instead.
         */
        fun onPostExecute() {
            // postExecute の処理をここに定義
            progressBar.visibility = View.GONE
            if (executeRename == true) {
                title = resources.getString(R.string.manualRenameConfirmationTitleDone)
            } else {
                view.findViewById<AppCompatTextView>(R.id.textViewRenameConfirmationMessage).visibility =
                    View.VISIBLE
            }
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationCancel).visibility =
                View.VISIBLE
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationExecute).visibility =
                View.VISIBLE
        }
    }

    // リネームするスレッド（Runnable）
    private class AsyncFolder2AllRenameRunnable(
        val context: Context,
        val onPostExecute: () -> Unit,
        val dbId: Long,
        val displayRenameFile: (before: File, afterRenameFile: File?) -> Unit,
        val executeRename: Boolean
    ) :
        Runnable {
        /**
         * This Handler is made when the Runnable is built, so run() on the worker thread can post
         * completion to the UI thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun run() {
            val func = CommonFunc()
            // Both passes get the same level 1, dbId, callback and flag, so photos and movies
            // follow one setting.
            func.renamePhotoAll(
                context,
                null,
                1,
                dbId,
                displayRenameFile = displayRenameFile,
                executeRename
            )
            func.renameMovieAll(
                context,
                null,
                1,
                dbId,
                displayRenameFile = displayRenameFile,
                executeRename
            )

            // UI更新のため、MainLooperに向けて処理を実行
            handler.post {
                onPostExecute()
            }
        }
    }

    // テスト表示RecyclerViewの定義
    // 表示アイテムの定義
    class ItemBean {
        /**
         * The old file's absolute path; after holds only the new name or the notRenamed text.
         */
        var before: String = ""
        var after: String = ""
    }

    // RecyclerView Adapter
    inner class ContentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_renamed, parent, false)
            return ContentViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ContentViewHolder).setViewData(position)
        }

        /**
         * There is a single view type, so every holder is a ContentViewHolder and the cast in
         * onBindViewHolder holds.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    // RecyclerView ViewHolder
    inner class ContentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Each bind looks the TextViews up again; position indexes mList, which matches only while
         * every mList change is notified.
         */
        fun setViewData(position: Int) {
            val item = mList[position]
            itemView.findViewById<TextView>(R.id.before).text = item.before
            itemView.findViewById<TextView>(R.id.after).text = item.after
        }
    }
}
