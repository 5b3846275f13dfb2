package com.obvenia.uchida001tmhr.pmrename

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class VersionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)

        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        val pm = packageManager
        val version_name: String
        try {
            // The PackageInfoFlags overload exists from API 33 (TIRAMISU); older releases use the
            // int-flags overload.
            version_name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val pi = pm.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0L)
                )
                // versionName is nullable in the platform API; !! throws if it is absent instead
                // of showing a null string.
                pi.versionName!!
            }
            else {
                val pi = pm.getPackageInfo(
                    packageName,
                    0
                )
                pi.versionName!!
            }
        }
        catch (e: PackageManager.NameNotFoundException) {
            Log.d("VersionActivity", "PackageManager.NameNotFoundException")
            return
        }

        val appName = resources.getString(R.string.app_name)
        val version = resources.getString(R.string.version)
        val copyRights = resources.getString(R.string.copyright)

        val versionCopyrights = appName + version + version_name + "\n" + copyRights
        findViewById<TextView>(R.id.textViewVersionCopyrights).text = versionCopyrights
    }

    override fun onOptionsItemSelected(item:MenuItem):Boolean {
        // android.R.id.home is the Up button enabled in onCreate. Other menu items go to the
        // superclass.
        if (item.itemId == android.R.id.home)
        {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
