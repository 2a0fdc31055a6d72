/*
 * One short test per job, run through the app as it starts from its manifest: the Application,
 * the launcher, the real screens, and the Realm and Firestore stand-ins that Manager mirrors.
 */
package sk.lorleno.cryptostalker

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import sk.lorleno.cryptostalker.CoinDetailScreen.DetailActivity
import sk.lorleno.cryptostalker.HomeScreen.MainContentActivity
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.ObservableInterest
import sk.lorleno.cryptostalker.Models.WatchedPair
import sk.lorleno.cryptostalker.MonitorScreen.MonitorActivity
import java.util.concurrent.TimeUnit

/**
 * Each test starts the app from its launcher through startMain, acts through clicks and by writing
 * to realTime, and idles the main looper so that posted Firestore and Realm deliveries have run
 * before it asserts.
 */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * getInstance returns the same lazily loaded store on each call, so the sets and deletes made
     * here reach the snapshot listeners the app has added.
     */
    private val realTime = FirebaseFirestore.getInstance().collection("real-time-data")

    /**
     * Reads firestore-sample.json again on each call and returns the real-time-data document with
     * that id; first throws NoSuchElementException for an id the file lacks, so callers pass
     * BTC-USD, ETH-USD or LTC-USD.
     */
    @Suppress("UNCHECKED_CAST")
    private fun sample(id: String) = (ObjectMapper().readValue(javaClass.getResourceAsStream("/firestore-sample.json"), Map::class.java)["real-time-data"] as List<Map<String, Any>>)
            .first { it["id"] == id }

    /**
     * Undoes the sets and deletes a test made to the shared collection, so the next test sees the
     * sample data again.
     */
    @After
    fun restoreServer() {
        listOf("BTC-USD", "ETH-USD", "LTC-USD").forEach { realTime.document(it).set(sample(it)) }
        // Deleting an id that is absent stores nothing and notifies no listener, because change
        // only delivers when there is new data or an old document.
        realTime.document("DOGE-USD").delete()
        // Runs the MODIFIED and REMOVED deliveries that the calls above posted to the main looper,
        // so they do not reach the next test.
        idle()
    }

    /**
     * Runs the tasks posted to the main looper so far; snapshot deliveries and Realm change
     * listeners are both posted there, so a change is only visible after this.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Builds the activity named by the Intent that activity last started, passing that Intent
     * through create, start and resume, then idles so its first deliveries land; T is cast
     * unchecked.
     */
    private fun <T : Activity> open(activity: Activity): T {
        // If nothing was started, next is null and the line below throws.
        val next = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<T>, next).setup().get().also { idle() }
    }

    private fun startMain(): MainContentActivity {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        // Lets the launcher's delay of up to two seconds pass, so it has started the next screen
        // before open reads it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return open(loading)
    }

    /**
     * RecyclerView creates rows only once laid out, so the list is measured and laid out at 1080
     * by 1920 first; only rows that fit that size are returned.
     */
    private fun rows(main: Activity): List<View> {
        // Applies pending adapter updates from listeners before the rows are read.
        idle()
        val list = main.findViewById<RecyclerView>(R.id.crypto_list_recycle_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The row names in on-screen order, which is how the tests check sorting and tab contents.
     */
    private fun names(main: Activity) = rows(main).map { it.findViewById<TextView>(R.id.name_crypto).text.toString() }

    /**
     * first throws if no visible row shows that name.
     */
    private fun row(main: Activity, name: String) = rows(main).first { it.findViewById<TextView>(R.id.name_crypto).text == name }

    /**
     * A copy of a sample document with a new raw price and a display price of "$ " plus the
     * Double's text, e.g. 50000.0 gives "$ 50000.0", the text the tests later expect on screen.
     */
    private fun coinWith(id: String, price: Double) = sample(id).toMutableMap().also {
        @Suppress("UNCHECKED_CAST")
        it["raw"] = (it["raw"] as Map<String, Any>) + ("price" to price)
        @Suppress("UNCHECKED_CAST")
        it["display"] = (it["display"] as Map<String, Any>) + ("price" to "$ $price")
    }

    /**
     * Opens the MonitorActivity that a preceding watch click started, fills in type and value, and
     * presses set; the type defaults to Scalar.
     */
    private fun monitor(from: Activity, value: String, type: String = "Scalar"): MonitorActivity {
        val screen = open<MonitorActivity>(from)
        screen.findViewById<TextInputEditText>(R.id.monitor_type).setText(type)
        screen.findViewById<TextInputEditText>(R.id.monitor_value).setText(value)
        screen.findViewById<View>(R.id.monitor_set_btn).performClick()
        idle()
        return screen
    }

    @Test
    fun startShowsAllCoinsByVolumeAndFollowsLiveData() {
        val main = startMain()
        // The default order the test expects, by 24-hour volume, puts ETH, BTC, LTC in that order
        // for the sample.
        assertEquals(listOf("ETH", "BTC", "LTC"), names(main))
        assertEquals("$ 43,250.50", row(main, "BTC").findViewById<TextView>(R.id.price).text)
        realTime.document("BTC-USD").set(coinWith("BTC-USD", 50000.0))
        idle()
        // The row shows the new document's display text as given, so it follows the live MODIFIED
        // change.
        assertEquals("$ 50000.0", row(main, "BTC").findViewById<TextView>(R.id.price).text)
    }

    @Test
    fun syncMirrorsAddedAndRemovedDocuments() {
        startMain()
        val realm = Realm.getDefaultInstance()
        // The baseline includes the reference taken just above, so the final check only catches
        // references opened and not closed during the sync.
        val opened = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()!!)
        // A new id arrives as ADDED; copying LTC under another id keeps every other field valid.
        realTime.document("DOGE-USD").set(sample("LTC-USD") + ("id" to "DOGE-USD"))
        idle()
        assertNotNull(realm.where(CoinPair::class.java).equalTo("id", "DOGE-USD").findFirst())
        // The REMOVED change carries the last stored document, so the mirror can tell which record
        // to drop.
        realTime.document("DOGE-USD").delete()
        idle()
        assertNull(realm.where(CoinPair::class.java).equalTo("id", "DOGE-USD").findFirst())
        // Syncing and re-showing the rows gives back every Realm reference that it opens.
        assertEquals(opened, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()!!))
    }

    @Test
    fun sortByPriceReordersTheList() {
        val main = startMain()
        shadowOf(main).clickMenuItem(R.id.sort)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.sort_price).performClick()
        // After picking price, the expected order for the sample is BTC, ETH, LTC.
        assertEquals(listOf("BTC", "ETH", "LTC"), names(main))
    }

    @Test
    fun favouriteToggleShowsOnRowAndFavouritesTab() {
        val main = startMain()
        row(main, "BTC").findViewById<View>(R.id.btn_favorite).performClick()
        assertTrue(row(main, "BTC").findViewById<View>(R.id.btn_favorite).isSelected)
        // The main screen stays alive below the detail screen, so unfavouriting there must empty
        // this tab through listeners.
        main.findViewById<View>(R.id.navigation_dashboard).performClick()
        assertEquals(listOf("BTC"), names(main))
        row(main, "BTC").performClick()
        val detail = open<DetailActivity>(main)
        detail.findViewById<FloatingActionButton>(R.id.add_favorite).performClick()
        idle()
        assertFalse(detail.findViewById<FloatingActionButton>(R.id.add_favorite).isSelected)
        assertEquals(emptyList<String>(), names(main))
    }

    @Test
    fun watchIsSetFromRowAndShownInWatchedTabAndDetail() {
        val main = startMain()
        row(main, "LTC").findViewById<View>(R.id.btn_watched).performClick()
        // A valid value makes the monitor screen finish.
        assertTrue(monitor(main, "5").isFinishing)
        assertNotNull(Realm.getDefaultInstance().where(WatchedPair::class.java).equalTo("id", "LTC-USD").findFirst())
        main.findViewById<View>(R.id.navigation_notifications).performClick()
        assertEquals(listOf("LTC"), names(main))
        assertTrue(row(main, "LTC").findViewById<View>(R.id.btn_watched).isSelected)
        row(main, "LTC").performClick()
        val detail = open<DetailActivity>(main)
        assertTrue(detail.findViewById<FloatingActionButton>(R.id.add_monitor).isSelected)
        detail.findViewById<View>(R.id.add_monitor).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(Realm.getDefaultInstance().where(WatchedPair::class.java).equalTo("id", "LTC-USD").findFirst())
        assertEquals(emptyList<String>(), names(main))
    }

    @Test
    fun badWatchValueShowsBlankPriceAndStays() {
        val main = startMain()
        row(main, "ETH").findViewById<View>(R.id.btn_watched).performClick()
        // "5." is rejected: the screen stays open and its snackbar shows the blank_price text.
        val screen = monitor(main, "5.")
        assertFalse(screen.isFinishing)
        val snack = screen.findViewById<TextView>(android.support.design.R.id.snackbar_text)
        assertEquals(screen.getString(R.string.blank_price), snack.text)
    }

    @Test
    fun notificationWhenWatchedValueCrossesThreshold() {
        val main = startMain()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        row(main, "BTC").findViewById<View>(R.id.btn_watched).performClick()
        monitor(main, "100")
        // The test expects a move from the sample price to 43,300 to stay inside the threshold of
        // 100, and the move to 43,400 to cross it.
        realTime.document("BTC-USD").set(coinWith("BTC-USD", 43300.0))
        idle()
        assertEquals(0, notifications.allNotifications.size)
        realTime.document("BTC-USD").set(coinWith("BTC-USD", 43400.0))
        idle()
        assertEquals(1, notifications.allNotifications.size)
        val watch = Realm.getDefaultInstance().where(ObservableInterest::class.java).equalTo("id", "BTC-USD").findFirst()!!
        // The stored watch holds the latest price after the notification.
        assertEquals(43400.0, watch.currentValue, 0.0)
    }

    @Test
    fun percentageWatchNotifiesOnRelativeChange() {
        val main = startMain()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        row(main, "LTC").findViewById<View>(R.id.btn_watched).performClick()
        monitor(main, "10", "Percentage")
        // LTC set to 80 is expected to move it by at least 10 percent.
        realTime.document("LTC-USD").set(coinWith("LTC-USD", 80.0))
        idle()
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun searchSuggestsSymbolsAndOpensDetail() {
        val main = startMain()
        val menu = main.findViewById<Toolbar>(R.id.toolbar_main_screen).menu
        val complete = menu.findItem(R.id.action_search).actionView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
        idle()
        val hints = (0 until complete.adapter.count).map { complete.adapter.getItem(it) }
        assertEquals(setOf("BTC", "ETH", "LTC"), hints.toSet())
        // Clicking a hint starts the detail screen with the pair id under ID_COIN; the ListView is
        // only a parent passed to the listener.
        complete.onItemClickListener.onItemClick(ListView(main), complete, hints.indexOf("ETH"), 0)
        val next = shadowOf(main).nextStartedActivity
        assertEquals("ETH-USD", next.getStringExtra("ID_COIN"))
        // Once the screen is destroyed, new coins no longer reach its search hints.
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onDestroy")
        realTime.document("DOGE-USD").set(sample("LTC-USD") + ("id" to "DOGE-USD"))
        idle()
        // Still three hints, so DOGE-USD's ADDED change did not reach this list.
        assertEquals(3, complete.adapter.count)
    }

    @Test
    fun detailShowsValuesChartsAndFollowsLiveData() {
        val main = startMain()
        row(main, "BTC").performClick()
        val detail = open<DetailActivity>(main)
        assertEquals("BTC", detail.findViewById<TextView>(R.id.detail_coin_name).text)
        for (id in listOf(R.id.history_chart, R.id.rsi_chart, R.id.sma_chart, R.id.macd_chart, R.id.obv_chart)) {
            // Each of the five charts holds 24 points for the sample history.
            assertEquals(24, detail.findViewById<LineChart>(id).data!!.dataSet.entries.size)
        }
        realTime.document("BTC-USD").set(coinWith("BTC-USD", 50000.0))
        idle()
        assertEquals("$ 50000.0", detail.findViewById<TextView>(R.id.detail_price).text)
        // The up item finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun upClosesMonitor() {
        val main = startMain()
        row(main, "ETH").findViewById<View>(R.id.btn_watched).performClick()
        val screen = open<MonitorActivity>(main)
        // The up item goes straight to onOptionsItemSelected, with no menu inflated.
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(screen.isFinishing)
    }
}
