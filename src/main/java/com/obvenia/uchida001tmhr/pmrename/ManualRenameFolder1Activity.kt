/*
 * The activity lists what renaming would do, and then does it, for the setting row currently
 * selected in the database. On open it runs a preview pass with executeRename false; pressing
 * execute clears the list and runs the same pass with renaming on. AsyncFolder1AllRename switches
 * the views before and after each pass and hands the work to AsyncFolder1AllRenameRunnable on its
 * own background thread. That runnable calls the CommonFunc routines with displayRenameFile as a
 * per-file callback, which appends rows to mList on the main thread for the adapter to draw.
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
import android.view.WindowMetrics
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.obvenia.uchida001tmhr.pmrename.databinding.ActivityManualRenameFolder1Binding

import java.io.File
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualRenameFolder1Activity : AppCompatActivity() {

    private lateinit var binding: ActivityManualRenameFolder1Binding

    private lateinit var thisView: View

    lateinit var recyclerView: RecyclerView

    /**
     * Backing list for ContentListAdapter, changed only on the main thread: cleared by the execute
     * click handler and appended to inside the Dispatchers.Main coroutine in displayRenameFile.
     */
    var mList: MutableList<ItemBean> =
        mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_rename_folder1)
        binding = ActivityManualRenameFolder1Binding.inflate(layoutInflater)

        thisView = binding.root
        setContentView(thisView)

        setSupportActionBar(findViewById(R.id.toolbar))

        // Stays hidden until onPreExecute shows it for a preview pass.
        binding.progressBar.visibility = View.GONE

        recyclerView = binding.recyclerViewRenameList
        recyclerView.adapter = ContentListAdapter()
        // List height is the window height minus the three bar dimensions and a further fixed 350
        // pixels; with a 2400 window and bars of 80, 150 and 120 it comes to 2400-80-150-120-350 =
        // 1700.
        recyclerView.layoutParams.height = getWindowHeight() -
                resources.getDimensionPixelSize(R.dimen.status_bar_size) -
                resources.getDimensionPixelSize(R.dimen.action_bar_size) -
                resources.getDimensionPixelSize(R.dimen.navigation_bar_size) -
                350

        setTitle(resources.getString(R.string.manualRenameConfirmationTitleTesting))

        val dbManager = DatabaseManager()
        dbManager.openDatabaseAll(this)
        // Only the first row's _id is used; if the query returns no row, no pass starts and the
        // list stays empty.
        var cursor = dbManager.querySettingDatabaseSelected()
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow("_id")
            val id = cursor.getLong(index)
            AsyncFolder1AllRename(applicationContext, thisView, id,
                ::displayRenameFile, false).execute()
        }
        cursor.close()

        // The preview rows are removed first so the list then shows only the results of the real
        // run; notifyDataSetChanged is used because every row goes at once.
        binding.buttonRenameConfirmationExecute.setOnClickListener {
            mList.clear()
            recyclerView.adapter?.notifyDataSetChanged()

            setTitle(resources.getString(R.string.manualRenameConfirmationTitleRenaming))

            cursor = dbManager.querySettingDatabaseSelected()
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow("_id")
                val id = cursor.getLong(index)
                AsyncFolder1AllRename(applicationContext, thisView, id,
                    ::displayRenameFile, true).execute()
            }
            cursor.close()
        }
        binding.buttonRenameConfirmationCancel.setOnClickListener {
            finish()
        }
    }

    /**
     * Called from the background pass once per file, so the list and RecyclerView updates are
     * posted to the main thread. The before column shows the old absolute path and the after
     * column only the new name, so /x/a.jpg renamed to b.jpg shows as "/x/a.jpg" and "b.jpg"; a
     * null newFile shows the notRenamed text.
     */
    internal fun displayRenameFile(oldFile: File, newFile: File?) {
        //メインスレッドで実行したい処理を記述
        CoroutineScope(Dispatchers.Main).launch {
            //リストに表示する処理
            val item = ItemBean()
            item.before(oldFile.absolutePath)
            if (newFile == null) {
                item.after(resources.getString(R.string.notRenamed))
            } else {
                item.after(newFile.name)
            }
            mList.add(item)
            // The new row's index is size minus one, so the third added item is announced and
            // scrolled to at position 2.
            recyclerView.adapter?.notifyItemInserted(mList.size - 1)
            recyclerView.smoothScrollToPosition(mList.size - 1)
        }
    }

    /**
     * The toolbar's home button closes the activity the same way the cancel button does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // タップしたメニューのIDを取得
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    inner class ContentListAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_renamed, viewGroup, false)
            return ContentViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ContentViewHolder).setViewData(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    inner class ContentViewHolder internal constructor(v: View) :
        RecyclerView.ViewHolder(v) {
        /**
         * number is the adapter position, used directly as an index into mList.
         */
        fun setViewData(number: Int) {
            val item = mList[number]
            itemView.findViewById<TextView>(R.id.before).text = item.before()
            itemView.findViewById<TextView>(R.id.after).text = item.after()
        }
    }

    // load時、処理中表示、処理完了表示を行う
    inner class AsyncFolder1AllRename(
        val context: Context,
        val view: View,
        val dbId: Long,
        val displayRenameFile: (File, File?) -> Unit,
        val executeRename: Boolean) {
        lateinit var progressBar: ProgressBar

        /**
         * While a pass runs, execute is made invisible and cannot be pressed, and the progress bar
         * appears only in the preview pass. progressBar must be assigned here because
         * onPostExecute reads this lateinit field.
         */
        fun onPreExecute() {
            view.findViewById<AppCompatTextView>(R.id.textViewRenameConfirmationMessage).visibility = View.GONE
            progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            if (executeRename == false) {
                progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
            }
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationCancel).visibility = View.VISIBLE
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationExecute).visibility = View.INVISIBLE
            progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        }

        fun execute() {
            onPreExecute()

            val executor = Executors.newSingleThreadExecutor()
            // Each call creates its own single-thread executor, shut down once its one task ends.
            // The finishing step is passed in as a lambda so the runnable needs no view references.
            executor.submit(AsyncFolder1AllRenameRunnable(context,  {onPostExecute()}, dbId, displayRenameFile, executeRename))
            executor.shutdown()
        }

        /**
         * Reached through the runnable's main-looper handler after both rename routines return. A
         * real run sets the done title; a preview shows the confirmation message instead. Both
         * buttons end up visible, so execute can be pressed again.
         */
        fun onPostExecute() {
            progressBar.visibility = View.GONE
            if (executeRename == true) {
                progressBar.visibility = View.GONE
                setTitle(resources.getString(R.string.manualRenameConfirmationTitleDone))
            } else {
                view.findViewById<AppCompatTextView>(R.id.textViewRenameConfirmationMessage).visibility = View.VISIBLE

            }
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationCancel).visibility = View.VISIBLE
            view.findViewById<AppCompatButton>(R.id.buttonRenameConfirmationExecute).visibility = View.VISIBLE
        }

    }

    /**
     * A nested class rather than inner, so it reaches the activity only through the lambdas and
     * context it is given.
     */
    private class AsyncFolder1AllRenameRunnable(
        val context: Context, val onPostExecute: () -> Unit, val dbId: Long,
        val displayRenameFile: (File, File?) -> Unit, val executeRename: Boolean) :
        Runnable {
        /**
         * ハンドラー
         */
        private val handler: Handler = Handler(Looper.getMainLooper())

        /**
         * バックグラウンドで実行する処理
         */
        override fun run() {
            val common = CommonFunc()
            // Photos are processed, then movies, with the same callback and flag. If either call
            // throws, the exception stays in the executor's Future, and onPostExecute is not
            // posted.
            common.renamePhotoAll(context, null, 0, dbId, displayRenameFile, executeRename)
            common.renameMovieAll(context, null, 0, dbId, displayRenameFile, executeRename)

            // 終了処理をメインスレッドに依頼
            handler.post { onPostExecute() }
        }
    }

    /**
     * currentWindowMetrics bounds cover the whole window including system bar areas, which is why
     * the caller subtracts the bar sizes.
     */
    private fun getWindowHeight(): Int {
        val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
        return windowMetrics.bounds.height()
    }

    /**
     * One list row: before holds the old path and after holds the new name or the not-renamed
     * text. Each is read by the no-argument overload and set by the one-argument overload, and
     * both start as empty strings.
     */
    class ItemBean {
        private var before: String = ""
        fun before(): String {
            return before
        }

        fun before(before: String) {
            this.before = before
        }

        private var after: String = ""
        fun after(): String {
            return after
        }

        fun after(after: String) {
            this.after = after
        }

    }
}
