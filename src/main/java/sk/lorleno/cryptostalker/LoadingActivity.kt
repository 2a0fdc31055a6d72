/*
 * Shows the loading layout for two seconds, then starts the main content activity and finishes
 * itself, so back navigation does not return here.
 */
package sk.lorleno.cryptostalker

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import sk.lorleno.cryptostalker.HomeScreen.MainContentActivity

class LoadingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        val i = Intent(this, MainContentActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The delayed start runs on the main thread.
        Handler().postDelayed({
            startActivity(i)
            finish()
        }, 2000)
    }
}
