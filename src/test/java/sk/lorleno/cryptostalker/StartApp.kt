/*
 * Start command (README): starts the app under Robolectric as a user does, from the manifest's
 * Application and launcher, follows the launcher to the main screen after its delay, and prints
 * what the main screen shows. -Dfirestore.data=<file> starts it on other data.
 */
package sk.lorleno.cryptostalker

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next = shadowOf(loading).nextStartedActivity
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        shadowOf(main.mainLooper).idle()
        val list = main.findViewById<RecyclerView>(R.id.crypto_list_recycle_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        println("${main.javaClass.simpleName}: ${list.childCount} rows")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            fun text(id: Int) = row.findViewById<TextView>(id).text
            fun state(id: Int) = if (row.findViewById<ImageView>(id).isSelected) "yes" else "no"
            println("${text(R.id.name_crypto)}  ${text(R.id.price)}  updated ${text(R.id.update)}  favourite ${state(R.id.btn_favorite)}  watched ${state(R.id.btn_watched)}")
        }
    }
}
