/*
 * Runs the main settings screen: a switch that starts or stops MainService, two folder slots
 * chosen through the system document-tree picker, a delay field, and a drag-sortable list of
 * setting rows read through DatabaseManager. Each switch and the delay field is restored from the
 * "Setting" SharedPreferences and written back on change. Turning on the service or a folder leads
 * to the media permission request, and that callback may switch settings back off. The rows live
 * in the companion's mList, which displayList and updateList refill from the database. A drag
 * rewrites mList and the stored order through DatabaseQueueManager.
 */
package com.obvenia.uchida001tmhr.pmrename

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.obvenia.uchida001tmhr.databasequeuemanager.DatabaseQueueManager
import com.obvenia.uchida001tmhr.pmrename.databinding.ActivityMainBinding
import java.util.Locale

/**
 * Keeps the binding and drag positions per instance, while the row list, the RecyclerView and the
 * activity reference sit in the companion object so the view holders and the list refresh
 * functions can reach them.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // ビューバインディング
        binding = ActivityMainBinding.inflate(layoutInflater)
        thisView = binding.root
        setContentView(thisView)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Stores this instance in the companion for the view holders and intents; each onCreate
        // overwrites it with the newest activity.
        thisActivity = this
        inPermission = false

        // セーブされている情報を取得
        // 詳細設定
        val sharedPref: SharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE)
        // The saved flag decides the service on every creation. When "active" is true, the
        // permission request is launched and the foreground service is started again. Otherwise
        // any running service is stopped.
        binding.switchActive.isChecked = sharedPref.getBoolean("active", false)
        if (binding.switchActive.isChecked) {
            // アクティブになっていればサービスも開始
            val serviceIntent = Intent(this, MainService::class.java)
            // sendPermissionForStorage only launches the request, so the service starts without
            // waiting for the answer. A refusal later stops the service in the requestPermission
            // callback.
            sendPermissionForStorage()
            startForegroundService(serviceIntent)
        } else {
            // サービス停止
            val serviceIntent = Intent(this, MainService::class.java)
            stopService(serviceIntent)
        }
        // The new switch state is written before the service is started or stopped. The permission
        // callback can still turn both the flag and the service off afterwards.
        binding.switchActive.setOnClickListener { _ : View? ->
            val bActive: Boolean = binding.switchActive.isChecked
            val serviceIntent = Intent(this, MainService::class.java)
            val editor = sharedPref.edit()
            if (bActive) {
                editor.putBoolean("active", true)
                editor.apply()

                // アクティブになっていればサービスも開始
                sendPermissionForStorage()
                startForegroundService(serviceIntent)
            } else {
                editor.putBoolean("active", false)
                editor.apply()

                // 非アクティブになっていれば、サービス停止
                stopService(serviceIntent)
            }
        }

        // フォルダ１（内部ストレージ）
        binding.switchFolder1.isChecked = sharedPref.getBoolean("internal", false)
        // When folder 1 starts switched off, its stored URI is also cleared and its path and
        // manual button are hidden, so no URI from an earlier session is shown or used while the
        // slot is off.
        if (!binding.switchFolder1.isChecked) {
            // 設定が無効にあっているときは、未定義のクリア
            // (このクリアはこのブロックのみ。SD使用のブロックはまた別)
            val editor = sharedPref.edit()
            editor.putBoolean("internal", false)
            // Passing null to putString removes the key, so a later getString for it returns the
            // default that getString is given.
            editor.putString(CommonFunc.treeUri[0], null)
            editor.apply()
            binding.textViewFolder1Path.text = null
            binding.buttonFolder1AllRename.visibility = View.INVISIBLE
        }
        // Turning the switch on saves "internal" as true before the picker opens. The picker's
        // result handler keeps it only for an accepted, non-root folder and resets it to false in
        // every other case. Turning the switch off clears the flag, the URI and the views at once.
        binding.switchFolder1.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchFolder1.isChecked) {
                editor.putBoolean("internal", true)
                editor.apply()

                // 読み込み、書き込みのパーミッションを取得する
                // 内部ストレージの選択
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)

                startActivityForResultRequestFolder1Access.launch(intent)
            } else {
                editor.putBoolean("internal", false)
                editor.putString(CommonFunc.treeUri[0], null)
                editor.apply()

                binding.textViewFolder1Path.text = null
                binding.buttonFolder1AllRename.visibility = View.INVISIBLE
            }
        }

        // フォルダ１（内部ストレージ）のパス文字列表示
        val DirString = sharedPref.getString(CommonFunc.treeUri[0], "")
        // DirString cannot be null here: a removed key falls back to the non-null default, and the
        // view shows only the path part of the parsed URI.
        binding.textViewFolder1Path.text = DirString!!.toUri().path

        // フォルダ１（内部ストレージ）サブフォルダの自動適用
        binding.switchSubFolder1Auto.isChecked = sharedPref.getBoolean("SubFolder_1_Auto", false)
        // Each subfolder switch only copies its checked state into its own preference key; nothing
        // else reacts to it in this screen.
        binding.switchSubFolder1Auto.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchSubFolder1Auto.isChecked) {
                editor.putBoolean("SubFolder_1_Auto", true)
            } else {
                editor.putBoolean("SubFolder_1_Auto", false)
            }
            editor.apply()
        }

        // フォルダ１（内部ストレージ）サブフォルダの手動適用
        binding.switchSubFolder1Manual.isChecked = sharedPref.getBoolean("SubFolder_1", true)
        binding.switchSubFolder1Manual.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchSubFolder1Manual.isChecked) {
                editor.putBoolean("SubFolder_1", true)
            } else {
                editor.putBoolean("SubFolder_1", false)
            }
            editor.apply()
        }

        // フォルダ１（内部ストレージ）手動操作ボタン
        binding.buttonFolder1AllRename.setOnClickListener { _ : View? ->
            // 新しいアクティビティを開始する
            val intent = Intent(thisActivity, ManualRenameFolder1Activity::class.java)
            startActivity(intent)
        }

        // フォルダ１（内部ストレージ）ショートカット作成
        binding.buttonFolder1Shortcut.setOnClickListener { _ : View? ->
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            val shortcutInfo = ShortcutInfo.Builder(thisActivity, "Shortcut1").build()
            val intent1 = shortcutManager.createShortcutResultIntent(shortcutInfo)
            // ピンニングシーケンスを開始する
            val mPendingIntent = PendingIntent.getBroadcast(thisActivity, 1001, intent1, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            shortcutManager.requestPinShortcut(shortcutInfo, mPendingIntent.intentSender)
        }

        // フォルダ２（外付けストレージ）
        binding.switchFolder2.isChecked = sharedPref.getBoolean("SDaccess", false)
        if (!binding.switchFolder2.isChecked) {
            // 設定が無効にあっているときは、未定義のクリア
            val editor = sharedPref.edit()
            editor.putBoolean("SDaccess", false)
            editor.putString(CommonFunc.treeUri[1], null)
            editor.apply()
            binding.textViewFolder2Path.text = null
            binding.buttonFolder2AllRename.visibility = View.INVISIBLE
        }
        // As with folder 1, the flag is saved as true before the picker opens, and
        // startActivityForResultRequestFolder2Access keeps or resets it.
        binding.switchFolder2.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchFolder2.isChecked) {
                editor.putBoolean("SDaccess", true)
                editor.apply()

                // 読み込み、書き込みのパーミッションを取得する
                val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)

                startActivityForResultRequestFolder2Access.launch(intent)
            } else {
                editor.putBoolean("SDaccess", false)
                editor.putString(CommonFunc.treeUri[1], null)
                editor.apply()

                binding.textViewFolder2Path.text = null
                binding.buttonFolder2AllRename.visibility = View.INVISIBLE
            }
        }

        // フォルダ２（外付けストレージ）のパス文字列表示
        val DirString2 = sharedPref.getString(CommonFunc.treeUri[1], "")
        binding.textViewFolder2Path.text = DirString2!!.toUri().path

        // フォルダ２（外付けストレージ）サブフォルダの自動適用
        binding.switchSubFolder2Auto.isChecked = sharedPref.getBoolean("SubFolder_2_Auto", false)
        binding.switchSubFolder2Auto.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchSubFolder2Auto.isChecked) {
                editor.putBoolean("SubFolder_2_Auto", true)
            } else {
                editor.putBoolean("SubFolder_2_Auto", false)
            }
            editor.apply()
        }

        // フォルダ２（外付けストレージ）サブフォルダの手動適用
        binding.switchSubFolder2Manual.isChecked = sharedPref.getBoolean("SubFolder_2", true)
        binding.switchSubFolder2Manual.setOnClickListener { _ : View? ->
            val editor = sharedPref.edit()
            if (binding.switchSubFolder2Manual.isChecked) {
                editor.putBoolean("SubFolder_2", true)
            } else {
                editor.putBoolean("SubFolder_2", false)
            }
            editor.apply()
        }

        // フォルダ２（外付けストレージ）手動操作ボタン
        binding.buttonFolder2AllRename.setOnClickListener { _ : View? ->
            // 新しいアクティビティを開始する
            val intent = Intent(thisActivity, ManualRenameFolder2Activity::class.java)
            startActivity(intent)
        }

        // フォルダ２（外付けストレージ）ショートカット作成
        binding.buttonFolder2Shortcut.setOnClickListener { _ : View? ->
            val shortcutManager = getSystemService(ShortcutManager::class.java)
            // Same pinning sequence as folder 1, but with the shortcut id "Shortcut2".
            val shortcutInfo = ShortcutInfo.Builder(thisActivity, "Shortcut2").build()
            val intent1 = shortcutManager.createShortcutResultIntent(shortcutInfo)
            // ピンニングシーケンスを開始する
            val mPendingIntent = PendingIntent.getBroadcast(thisActivity, 1001, intent1, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            shortcutManager.requestPinShortcut(shortcutInfo, mPendingIntent.intentSender)
        }

        // エディットテキストの復元
        val nDelay = sharedPref.getInt("delay", 0)
        val locale = Locale.getDefault()
        binding.editTextDelay.setText(String.format(locale, "%s", nDelay))
        // エディットテキストの変更通知
        binding.editTextDelay.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // テキストが変更される前で何か処理をしたいときはここに記述（今回はなし）
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // テキストの変更があったときに呼ばれる（今回はなし）
            }

            // Text that is not a number within Int range (empty, a lone sign, too many digits) is
            // not saved, so the previous delay is kept.
            override fun afterTextChanged(s: Editable) {
                // テキストが変更された後の処理（今回はこれ）
                val sStr = binding.editTextDelay.text.toString()
                val nVal = sStr.toIntOrNull()
                if (nVal != null) {
                    val editor = sharedPref.edit()
                    editor.putInt("delay", nVal)
                    editor.apply()
                }
            }
        })

        // フォルダ１（内部ストレージ）手動操作ボタンの制御
        if (binding.switchFolder1.isChecked) {
            // 手動ボタンを使用可能
            binding.buttonFolder1AllRename.visibility = View.VISIBLE
            // Restores the manual button from the switch state read above. The folder result
            // handlers set the button again after each picker run.
            binding.buttonFolder1AllRename.isFocusable = true
            binding.buttonFolder1AllRename.isClickable = true
        } else {
            binding.buttonFolder1AllRename.visibility = View.INVISIBLE
        }
        // フォルダ２（外付けストレージ）手動操作ボタンの制御
        if (binding.switchFolder2.isChecked) {
            // 手動ボタンを使用可能
            binding.buttonFolder2AllRename.visibility = View.VISIBLE
            binding.buttonFolder2AllRename.isFocusable = true
            binding.buttonFolder2AllRename.isClickable = true
        } else {
            binding.buttonFolder2AllRename.visibility = View.INVISIBLE
        }

        // 新規設定追加ボタン
        binding.floatingActionButtonNew.setOnClickListener{ _ ->
            // 新しいアクティビティを開始する
            val intent = Intent(this, ElementActivity::class.java)
            // This start passes no "dbId" extra, whereas each row's settings button passes the id
            // of its row.
            startActivity(intent)
        }

        //
        // データベース関係の処理
        //
        val cDatabaseManager = DatabaseManager()
        // データベースオープン
        cDatabaseManager.openDatabaseAll(this)
        // 設定の数を調べる（初めてのときは0が返るはず）
        val cursor = cDatabaseManager.querySettingDatabase()
        // An empty setting table means first run. A default row is inserted, selected and linked
        // into the order queue, so the list shows one row after the first start.
        if (!cursor.moveToFirst()) {
            //
            // 初回起動時の処理
            //
            var id: Long
            // デフォルトのアイテムを構成
            id = cDatabaseManager.insertSettingDatabase(resources.getString(R.string.defaultTitle), 1, "", 0, "", 0, 0,
                "*.JPG,*.MP4,DATE&TIME", "PIC_*.JPG,VID_*.MP4,DATE&TIME", "PIC_", "", cDatabaseManager.booleanToInteger(true),
                "MOV_", "", cDatabaseManager.booleanToInteger(true), 1, "", 1, "",
                0, 0, 0)
            // 設定状態の更新
            cDatabaseManager.selectSettingDatabase(id)
            // データ件数の確認
            var cursor = cDatabaseManager.querySettingOrderDatabase()
            // 初期化の確認（無いとは思うが）
            if (!cursor.moveToFirst()) {
                // If the order table has no row yet, a row of zeros is inserted, so the next query
                // has a prev_id to read.
                cDatabaseManager.insertSettingOrderDatabase(0,0,0)
            }
            cursor.close()
            // データ件数の確認
            cursor = cDatabaseManager.querySettingOrderDatabase()
            // prev_id stays 0 if the order table still returns no row after that insert.
            var prev_id = 0L
            // 先頭を探索
            if (cursor.moveToFirst()) {
                // This inner cursor shadows the outer one, which stays open until the end of this
                // block.
                prev_id = cursor.getLong(cursor.getColumnIndexOrThrow("prev_id"))
            }
            cursor.close()

            // 並び順キューに追加する
            var cDatabaseQueueManager = DatabaseQueueManager(cDatabaseManager.getSettingOrderDatabase(), cDatabaseManager.dbSettingOrderDatabaseName,
                "_id", "prev_id", "next_id", null, 0,
                cDatabaseManager.getSettingDatabase(), cDatabaseManager.dbSettingDatabaseName,
                "_id", "prev_id", "next_id")
            // キューの初期化
            cDatabaseQueueManager.queueInit(id)
            // queueInit prepares the new id and insert links it using the prev_id read above. A
            // drop uses the same init-then-insert pair after removing the row from the queue.
            cDatabaseQueueManager.insert(id, prev_id)

            // 並び替え情報変更通知
            cDatabaseManager.scanSettingOrder()
        }
        // Closes the outer cursor on both paths, whether or not this was the first run.
        cursor.close()

        // リサイクラービューを取得
        recyclerView = findViewById(R.id.recyclerViewSelection)
        // アダプタを生成
        val adapter = ContentListAdapter()
        // アダプタにセット
        recyclerView.adapter = adapter

        // リサイクラービューの幅・高さ調節
        val layoutParams = recyclerView.layoutParams
        // The list height is the window height minus the three bar sizes and a fixed 1200 pixels.
        // For example, a 2400 px window with bars of 72, 168 and 144 px gives 2400 - 72 - 168 -
        // 144 - 1200 = 816 px. All of these are pixels, not dp. A short window leaves less than
        // the action bar's height (about one row of the list) or a negative value; the list then
        // keeps the layout's wrap_content height.
        val nHeight = (getWindowHeight() - resources.getDimensionPixelSize(R.dimen.status_bar_size) - resources.getDimensionPixelSize(R.dimen.action_bar_size)
                - resources.getDimensionPixelSize(R.dimen.navigation_bar_size) - 1200)
        if (nHeight >= resources.getDimensionPixelSize(R.dimen.action_bar_size)) {
            layoutParams.height = nHeight
        }

        // ドラッグをsetupする
        val nFlagsUpDown = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // 移動時とSwipe時の処理を実装する
        val simpleCallback = object : ItemTouchHelper.SimpleCallback(nFlagsUpDown, 0) {
            // onMove only records the row currently under the dragged item and returns false, so
            // the adapter is not moved during the drag. The list and the database are reordered
            // once, when the drag ends.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // 選択位置の取得
                toPositionOnMove = target.layoutPosition
                Log.d("PMRename", "MainActivity/onMove: $fromPositionOnMove -> $toPositionOnMove")
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}

            // A drag passes through DRAG, which stores the start position in both fields, then any
            // number of onMove calls, then IDLE. IDLE applies the move only if the two positions
            // differ and both are 0 or more.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        Log.d("PMRename", "MainActivity/onSelectedChanged: $fromPositionOnMove -> $toPositionOnMove")
                        // 移動が行われたときの処理
                        if ((fromPositionOnMove != toPositionOnMove)
                            && (fromPositionOnMove >= 0) && (toPositionOnMove >= 0)) {
                            // データベースのアイテム位置情報の交換
                            var dbId: Long
                            // In both branches NextId ends up as the id of the row directly above
                            // the moved row after the move, or 0 when it lands at the top. With
                            // ids [A,B,C,D], dragging A from 0 to 2 gives NextId = C and the list
                            // [B,C,A,D]. Dragging D from 3 to 1 gives NextId = A and the list
                            // [A,D,B,C].
                            var NextId: Long
                            // 元の位置が移動先より低い位置にあるとき
                            if (fromPositionOnMove < toPositionOnMove) {
                                // Moving down, the rows below the start shift up by one after the
                                // removal, so the row that was at the target ends up just above
                                // the moved row.
                                dbId = mList[fromPositionOnMove].id
                                NextId = mList[toPositionOnMove].id
                                // リサイクラービューの更新
                                val item = mList[fromPositionOnMove]
                                // removeAt followed by add at the target index gives the final
                                // order in both directions, because the target is taken as the
                                // moved row's final position.
                                mList.removeAt(fromPositionOnMove)
                                mList.add(toPositionOnMove, item)
                            } else {
                                dbId = mList[fromPositionOnMove].id
                                // Moving up, the row just above the target stays above the moved
                                // row. A target of 0 has no such row and gives 0.
                                NextId = if (toPositionOnMove <= 0) {
                                    0
                                } else {
                                    mList[toPositionOnMove - 1].id
                                }
                                // リサイクラービューの更新
                                val item = mList[fromPositionOnMove]
                                mList.removeAt(fromPositionOnMove)
                                mList.add(toPositionOnMove, item)
                            }
                            // リサイクラービュー再表示
                            val adapter = recyclerView.adapter
                            if (adapter != null) {
                                // The whole list is rebound, because the rows were not moved with
                                // notifyItemMoved while the drag was in progress.
                                adapter.notifyDataSetChanged()
                            }

                            // データベースのキュー表更新
                            var cDatabaseQueueManager = DatabaseQueueManager(cDatabaseManager.getSettingOrderDatabase(), cDatabaseManager.dbSettingOrderDatabaseName,
                                "_id", "prev_id", "next_id", null, 0,
                                cDatabaseManager.getSettingDatabase(), cDatabaseManager.dbSettingDatabaseName,
                                "_id", "prev_id", "next_id")
                            // データの削除
                            cDatabaseQueueManager.remove(dbId)
                            // キューの初期化
                            cDatabaseQueueManager.queueInit(dbId)
                            // キューの追加
                            cDatabaseQueueManager.insert(dbId, NextId)

                            // 並び替え情報変更通知
                            cDatabaseManager.scanSettingOrder()
                        }
                    }
                    ItemTouchHelper.ACTION_STATE_SWIPE -> {
                    //  スワイプが始まったときの処理
                    }
                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        //  移動が始まったときの処理
                        fromPositionOnMove = viewHolder!!.layoutPosition
                        toPositionOnMove = fromPositionOnMove
                    }
                }
            }
        }
        // RecyclerViewにヘルパーをアタッチ
        ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView)

        // ここで初回のリスト表示をする
        displayList()

        //
        // 通常の処理終了
        //
    }

    /**
     * Handles the folder 1 picker result. On RESULT_OK the URI is saved, checked and either
     * rejected with a toast or kept with a persistable grant. Any other result, such as the user
     * backing out, resets the switch, the flag, the URI and the views.
     */
    private val startActivityForResultRequestFolder1Access = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {   // RESULT_OK = -1
            val data = result.data
            // Both non-null assertions throw if RESULT_OK comes back without a URI in the result
            // intent.
            val treeUri = data!!.data
            // 次回起動時も使うために保存
            val sharedPref: SharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(CommonFunc.treeUri[0], treeUri!!.toString())
            editor.apply()
            // アクセス権に問題が無いかチェックする
            val cCommonFunc = CommonFunc()
            // The URI has already been saved when isRootDirectory is called with slot 0. On a true
            // result, that saved URI is removed again below.
            if (cCommonFunc.isRootDirectory(applicationContext, 0)) {
                val nToastMessage = R.string.canNotBeUsedInAndroid11
                // Android 11以上対応の場合、
                Toast.makeText(applicationContext, nToastMessage, Toast.LENGTH_LONG).show()
                // ルートディレクトリの場合、プレファレンスの再設定
                binding.switchFolder1.isChecked = false
                // The same editor is reused after its first apply. This second apply replaces the
                // saved URI with a removal and sets the flag to false.
                editor.putBoolean("internal", false)
                editor.putString(CommonFunc.treeUri[0], null)
                editor.apply()
                binding.textViewFolder1Path.text = null
                binding.buttonFolder1AllRename.visibility = View.INVISIBLE
            } else {
                binding.textViewFolder1Path.text = treeUri.path
                // このパーミッションの永続化でないと次回起動時に使えない
                applicationContext.contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                binding.buttonFolder1AllRename.visibility = View.VISIBLE
                binding.buttonFolder1AllRename.isFocusable = true
                binding.buttonFolder1AllRename.isClickable = true
                // ここでもパーミションをかけるよ
                sendPermissionForStorage()
            }
        } else {
            // 許可しないが返った場合
            // フォルダの選択解除
            // 初期状態でOFF状態なので、プレファレンスの再設定
            val sharedPref: SharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE)
            binding.switchFolder1.isChecked = false
            val editor = sharedPref.edit()
            editor.putBoolean("internal", false)
            editor.putString(CommonFunc.treeUri[0], null)
            editor.apply()

            binding.textViewFolder1Path.text = null
            binding.buttonFolder1AllRename.visibility = View.INVISIBLE
        }
    }

    /**
     * Same steps as the folder 1 handler, but with slot 1, the "SDaccess" key and the folder 2
     * views.
     */
    private val startActivityForResultRequestFolder2Access = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {   // RESULT_OK = -1
            val data = result.data
            val treeUri = data!!.data
            // 次回起動時も使うために保存
            val sharedPref: SharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString(CommonFunc.treeUri[1], treeUri!!.toString())
            editor.apply()
            // アクセス権に問題が無いかチェックする
            val cCommonFunc = CommonFunc()
            if (cCommonFunc.isRootDirectory(applicationContext, 1)) {
                val nToastMessage = R.string.canNotBeUsedInAndroid11
                // Android 11以上対応の場合、
                Toast.makeText(applicationContext, nToastMessage, Toast.LENGTH_LONG).show()
                // ルートディレクトリの場合、プレファレンスの再設定
                binding.switchFolder2.isChecked = false
                editor.putBoolean("SDaccess", false)
                editor.putString(CommonFunc.treeUri[1], null)
                editor.apply()
                binding.textViewFolder2Path.text = null
                binding.buttonFolder2AllRename.visibility = View.INVISIBLE
            } else {
                binding.textViewFolder2Path.text = treeUri.path
                // このパーミッションの永続化でないと次回起動時に使えない
                applicationContext.contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                binding.buttonFolder2AllRename.visibility = View.VISIBLE
                binding.buttonFolder2AllRename.isFocusable = true
                binding.buttonFolder2AllRename.isClickable = true
                // ここでもパーミションをかけるよ
                sendPermissionForStorage()
            }
        } else {
            // 許可しないが返った場合
            // フォルダの選択解除
            // 初期状態でOFF状態なので、プレファレンスの再設定
            val sharedPref: SharedPreferences = getSharedPreferences("Setting", MODE_PRIVATE)
            binding.switchFolder2.isChecked = false
            val editor = sharedPref.edit()
            editor.putBoolean("SDaccess", false)
            editor.putString(CommonFunc.treeUri[1], null)
            editor.apply()

            binding.textViewFolder2Path.text = null
            binding.buttonFolder2AllRename.visibility = View.INVISIBLE
        }
    }

    /**
     * Both permissions for the running API level must be granted, and an empty result map counts
     * as a refusal. For example, on Android 13 with images allowed and video denied, bRet is
     * false, so the service is stopped and both folders are switched off.
     */
    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val sharedPref: SharedPreferences = this.getSharedPreferences("Setting", MODE_PRIVATE)
        val editor = sharedPref.edit()

        val bRet: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 13以降 (画像と動画の両方の許可が必要）
            ((permissions.isNotEmpty()) && (permissions[Manifest.permission.READ_MEDIA_IMAGES] == true
                    && permissions[Manifest.permission.READ_MEDIA_VIDEO] == true))
        } else {
            // 12以前
            ((permissions.isNotEmpty()) && (permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == true
                    && permissions[Manifest.permission.WRITE_EXTERNAL_STORAGE] == true))
        }
        if (bRet) {
            val cCommonFunc = CommonFunc()
            // アクセス権に問題が無いかチェックする
            if (cCommonFunc.isRootDirectory(applicationContext, 0)
                || cCommonFunc.isRootDirectory(applicationContext, 1)) {
                val nToastMessage = R.string.canNotBeUsedInAndroid11
                // Android 11以上対応機種は、ルート直下のファイルやフォルダへの変換はできない
                Toast.makeText(applicationContext, nToastMessage, Toast.LENGTH_LONG).show()
                binding.switchFolder1.isChecked = false
                editor.putBoolean("internal", false)
                editor.putString(CommonFunc.treeUri[0], null)
                binding.textViewFolder1Path.text = null
                binding.buttonFolder1AllRename.visibility = View.INVISIBLE
                binding.switchFolder2.isChecked = false
                editor.putBoolean("SDaccess", false)
                editor.putString(CommonFunc.treeUri[1], null)
                binding.textViewFolder2Path.text = null
                binding.buttonFolder2AllRename.visibility = View.INVISIBLE
                // A single apply at the end writes all the folder changes queued on this editor.
                editor.apply()
            } else {
                editor.apply()
            }
        } else {
            // ユーザが、許可しなかったときは、起動をオフにする
            binding.switchActive.isChecked = false
            editor.putBoolean("active", false)
            editor.apply()
            // サービス停止
            stopService(Intent(this, MainService::class.java))
            // 各種、設定を強制解除
            binding.switchFolder1.isChecked = false
            editor.putBoolean("internal", false)
            editor.putString(CommonFunc.treeUri[0], null)
            binding.textViewFolder1Path.text = null
            binding.buttonFolder1AllRename.visibility = View.INVISIBLE
            binding.switchFolder2.isChecked = false
            editor.putBoolean("SDaccess", false)
            editor.putString(CommonFunc.treeUri[1], null)
            binding.textViewFolder2Path.text = null
            binding.buttonFolder2AllRename.visibility = View.INVISIBLE
            editor.apply()
        }
    }

    /**
     * Asks for the two media permissions on Android 13 and later, and for external storage read
     * and write before that. These are the same keys the requestPermission callback checks.
     */
    private fun sendPermissionForStorage() {
        // 監視するストレージ全般のパーミッション取得
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android13以降対応機種
            arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            // 12以前
            arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // Only launches the request. The outcome arrives later in requestPermission, so callers
        // continue without waiting for it.
        requestPermission.launch(permissions)
    }

    /**
     * Rereads the setting table on every resume. If no row is selected, including when the table
     * is empty, a warning dialog is shown.
     */
    override fun onResume() {
        super.onResume()

        // 表示リスト更新
        val bAnyActive = updateList()
        if (!bAnyActive) {
            // Info: ただ単にコンストラクタを実行するだけではダイアログを表示できないので、とりあえずこうしている
            val df1 = NoActiveConfirmationFragment()
            df1.show(supportFragmentManager, "")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * A new CheckIntentReceiver is created for each selection. Each navigation item starts its
     * intent only when check returns true, and every handled item returns true to consume the
     * event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 各IDに応じて処理を定義（選択した項目を分岐処理）
        val cCheckIntentReceiver = CheckIntentReceiver()
        when (item.itemId) {
            R.id.version -> {
                // 自分のバージョン詳細画面を構成する
                intent = Intent(this, VersionActivity::class.java)
                if (cCheckIntentReceiver.check(applicationContext, intent)) {
                    startActivity(intent)
                }
                return true
            }

            R.id.manual -> {
                // マニュアルへのアクセス
                val uri = resources.getString(R.string.manual_url).toUri()
                intent = Intent(Intent.ACTION_VIEW, uri)
                if (cCheckIntentReceiver.check(applicationContext, intent)) {
                    startActivity(intent)
                }
                return true
            }

            R.id.evaluation -> {
                // Playストアへアクセスする
                intent = Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
                if (cCheckIntentReceiver.check(applicationContext, intent)) {
                    startActivity(intent)
                }
                return true
            }

            R.id.opinion -> {
                // mailerを使用
                ShareCompat.IntentBuilder(this)
                        .setChooserTitle(resources.getString(R.string.emailer_chooser))
                        .setEmailTo(arrayOf(resources.getString(R.string.my_address)))
                        .setSubject(resources.getString(R.string.opinion_subject))
                        .setType("message/rfc822")
                        .startChooser()
                return true
            }

            R.id.privacy_policy -> {
                // プライバシーポリシーへのアクセス
                val uri = resources.getString(R.string.privacy_policy_url).toUri()
                intent = Intent(Intent.ACTION_VIEW, uri)
                if (cCheckIntentReceiver.check(applicationContext, intent)) {
                    startActivity(intent)
                }
                return true
            }

            else -> {}
        }

        // Items not handled above are passed on to the default handling.
        return super.onOptionsItemSelected(item)
    }

    // ウィンドウの高さを取得
    private fun getWindowHeight(): Int {
        // Returns the whole window height in pixels, including the system bar areas. This is why
        // the list height calculation subtracts the bar sizes.
        val windowMetrics = windowManager.currentWindowMetrics
        return windowMetrics.bounds.height()
    }

    //--------------------------
    // 表示系
    //--------------------------
    /**
     * データを元にリストを作成<br></br>
     */
    class ItemBean {
        /**
         * id is public and also has accessor overloads. The drag code reads the field directly,
         * while the list fill sets it through Id(l).
         */
        var id: Long = 0 // データID
        private var title: String = "" // タイトル

        /**
         * Holds the selected column as read from the database. Binding compares it with
         * DatabaseManager.DB_TRUE.
         */
        private var selected: Int = 0 // 状態

        /**
         * Each property has a getter and a setter under the same name, told apart by whether an
         * argument is passed.
         */
        fun Title(): String {
            return this.title
        }

        fun Title(string: String) {
            this.title = string
        }

        fun Id(): Long {
            return this.id
        }

        fun Id(l: Long) {
            this.id = l
        }

        fun Selected(): Int {
            return this.selected
        }

        fun Selected(i: Int) {
            this.selected = i
        }
    }

    /**
     * Adapterクラス<br></br>
     */
    @SuppressLint("NotifyDataSetChanged")
    inner class ContentListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * １行分のレイアウトをインフレート
         *
         * @param parent   ビューグループ
         * @param viewType int型のタイプ
         * @return ViewHolderオブジェクト
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row inflates the same list_item layout, matching getItemViewType, which
            // returns 0 for all positions.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item, parent, false)
            return ContentViewHolder(view)
        }

        /**
         * View（1行分のレイアウト）に表示する内容を設定する<br></br>
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ContentViewHolder).setViewData(position)
        }

        /**
         * 行数を返すメソッド実装<br></br>
         */
        override fun getItemCount(): Int {
            // The row count follows the shared mList, so any change to mList has to be followed by
            // an adapter notify.
            return mList.size
        }

        /**
         * ビューのタイプを返す<br></br>
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    /**
     * このアダプタで使用するViewHolderクラス
     */
     inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * １行分のView（textView、ImageViewなど）の内容をセット
         *
         * @param nNumber 何行目かを表す数値
         */
        fun setViewData(nNumber: Int) {
            // データベースマネージャを生成
            val cDatabaseManager = DatabaseManager()

            // あらかじめ格納したリストから１行分のデータを取得
            val itemBean = mList[nNumber]

            // TextViewに文字をセット
            val titleTextView: AppCompatTextView = itemView.findViewById(R.id.textViewTitle)
            // Listeners are set again on every bind and capture the current itemBean. A title tap
            // stores the selection through selectSettingDatabase and then rereads the whole list
            // with updateList, so the new backgrounds come from the database rather than from the
            // tapped bean.
            titleTextView.text = itemBean.Title()

            // Activeを示す背景に設定
            val nSelected = itemBean.Selected()
            // The background shows whether the row's stored selected value equals DB_TRUE; any
            // other value gets the inactive image.
            if (nSelected == DatabaseManager.DB_TRUE) {
                // 状態は選択中
                titleTextView.background = ContextCompat.getDrawable(thisActivity, R.drawable.image_active)
            } else {
                // 状態は無選択
                titleTextView.background = ContextCompat.getDrawable(thisActivity, R.drawable.image_inactive)
            }

            // クリックイベント設定（選択状態の変更）
            titleTextView.setOnClickListener {
                // 設定の状態更新
                cDatabaseManager.selectSettingDatabase(itemBean.Id())
                // 表示リスト更新
                updateList()
            }

            // ボタンクリックイベント設定（このデータベースの設定アクティビティ表示）
            val pushButtonSettings: PushButton = itemView.findViewById(R.id.pushButtonSetting)
            // Opens ElementActivity for this row, passing its database id as the Long extra
            // "dbId".
            pushButtonSettings.setOnClickListener {
                // 新しいアクティビティを開始する
                val intent = Intent(thisActivity, ElementActivity::class.java)
                intent.putExtra("dbId", itemBean.Id())
                startActivity(intent)
            }
        }
    }

    /**
     * Shows the no-selection warning with an OK button that only closes it. onResume shows it
     * through supportFragmentManager.
     */
    class NoActiveConfirmationFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.noSelection)
                    .setPositiveButton(R.string.OK) { _: DialogInterface, _: Int ->
                        // OKを推したときのアクションをとるならここにコードを書く
                    }

            return builder.create()
        }
    }


    private var inPermission = false

    //  宣言
    private lateinit var binding: ActivityMainBinding
    private lateinit var thisView: View
    // ドラッグ前後の位置
    private var fromPositionOnMove = -1
    /**
     * Both positions start at -1, so no reorder is applied until a drag has set them; valid
     * positions are 0 or more.
     */
    private var toPositionOnMove = -1

    companion object {
        /**
         * Set in onCreate and used by the view holders for drawables and intents; it refers to the
         * most recently created MainActivity.
         */
        private lateinit var thisActivity: AppCompatActivity

        // 表示系リスト
        private val mList: MutableList<ItemBean> = mutableListOf()
        /**
         * Set in onCreate. displayList and updateList notify its adapter after refilling mList.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var recyclerView: RecyclerView

        //-----------------------
        // 表示系
        //-----------------------

        /**
         * リスト表示<br></br>
         */
        private fun displayList() {
            // リストのクリア
            mList.clear()

            // 条件に使用するオプションの取得
            val cDatabaseManager = DatabaseManager()

            // コンテントの一覧
            val cursor = cDatabaseManager.querySettingDatabase()
            // Rows are added in the order the cursor returns them. The list is cleared first, so a
            // refill never duplicates rows.
            if (cursor.moveToFirst()) {
                // 表項目構成
                do {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                    val selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected"))

                    val bean = ItemBean()
                    bean.Id(id)
                    bean.Title(title)
                    bean.Selected(selected)
                    mList.add(bean)
                } while (cursor.moveToNext())
            }
            cursor.close()

            // アダプタを取得
            val adapter = recyclerView.adapter
            // アダプタに通知
            if (adapter != null) {
                // If no adapter is set yet, mList is still filled but no notify happens.
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * 表示リスト更新<br></br>
         */
        @SuppressLint("NotifyDataSetChanged")
        private fun updateList() : Boolean {
            // リストのクリア
            mList.clear()
            // Becomes true if any row's selected value equals DB_TRUE, and stays false for an
            // empty table.
            var nSelectedChecker = false

            // 条件に使用するオプションの取得
            val cDatabaseManager = DatabaseManager()

            // コンテントの一覧
            val cursor = cDatabaseManager.querySettingDatabase()
            if (cursor.moveToFirst()) {
                // 表項目構成
                do {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    val title = cursor.getString(cursor.getColumnIndexOrThrow("title"))
                    val selected = cursor.getInt(cursor.getColumnIndexOrThrow("selected"))

                    if (selected == DatabaseManager.DB_TRUE) {
                        // アクティブがあった
                        nSelectedChecker = true
                    }
                    val bean = ItemBean()
                    bean.Id(id)
                    bean.Title(title)
                    bean.Selected(selected)
                    mList.add(bean)
                } while (cursor.moveToNext())
            }
            cursor.close()

            // 表示更新
            val adapter = recyclerView.adapter
            // アダプタに通知
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }

            // onResume shows the no-selection dialog when this is false; the title tap ignores the
            // result.
            return nSelectedChecker
        }
    }
}
