/*
 * Shows one coin pair, looked up by the id passed in the intent extra, as text fields, a price
 * history chart and four indicator charts, all read from Realm records that share that id.
 * onCreate loads the records, draws everything and registers Realm change listeners, so the price
 * fields and the monitor button refresh when stored data changes. The favorite button adds or
 * removes a FavoritePair directly. The monitor button either opens MonitorActivity or offers to
 * modify or delete an existing WatchedPair. The price history must be drawn before the indicators,
 * because it sets lastTimeStamp, which the indicator x positions are computed from.
 */
package sk.lorleno.cryptostalker.CoinDetailScreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.kotlin.addChangeListener
import io.realm.kotlin.deleteFromRealm
import io.realm.kotlin.removeAllChangeListeners

import java.util.Locale

import kotlinx.android.synthetic.main.activity_detail.*

import sk.lorleno.cryptostalker.CryptoStalkerGlide
import sk.lorleno.cryptostalker.Helpers.HourAxisValueFormatter
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.FavoritePair
import sk.lorleno.cryptostalker.Models.HistoryPrice
import sk.lorleno.cryptostalker.Models.IndicatorsHistory
import sk.lorleno.cryptostalker.Models.ObservableInterest
import sk.lorleno.cryptostalker.Models.WatchedPair
import sk.lorleno.cryptostalker.MonitorScreen.MonitorActivity
import sk.lorleno.cryptostalker.R

class DetailActivity : AppCompatActivity() {
    /**
     * Held while the screen lives, since the results and the coin below stay live, and closed in
     * onDestroy.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * Live query results for this coin id. Only isWatched gets a listener; isFavorite is read
     * once, to set the initial icon.
     */
    lateinit var isFavorite: RealmResults<FavoritePair>
    lateinit var isWatched: RealmResults<WatchedPair>


    var coin: CoinPair? = null

    /**
     * Timestamp of the newest history price, set in setHistoryPriceGraph. It stays 0 when there is
     * no history and marks the right end of the indicator charts.
     */
    var lastTimeStamp = 0.0F
    /**
     * Timestamp of the oldest history price. It is subtracted from every price point, so the
     * history chart's x values start at 0.
     */
    var refrenceTimeStamp = 0.0F


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        setSupportActionBar(toolbar)

        val coinId = intent.getStringExtra(ID_EXTRA)

        isFavorite = realm.where(FavoritePair::class.java).equalTo("id", coinId).findAll()
        isWatched = realm.where(WatchedPair::class.java).equalTo("id", coinId).findAll()

        // findFirst returns null when no CoinPair has this id; setData reads every field through
        // safe calls.
        coin = realm.where(CoinPair::class.java).equalTo("id", coinId).findFirst()

        CryptoStalkerGlide().loadImage(this, detail_coin_image, coin?.raw?.fromSymbol)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setData(coin)

        // Re-runs setData each time the managed CoinPair changes. The listener is removed in
        // onDestroy.
        coin?.addChangeListener(RealmChangeListener<CoinPair>{ setData(it) })

        findViewById<FloatingActionButton>(R.id.add_monitor).setOnClickListener{ addOrDeleteOrModifiedWatched(coin!!) }
        findViewById<FloatingActionButton>(R.id.add_favorite).setOnClickListener{ addOrDeleteFavorite(coin!!) }

        // Keeps the monitor button's selected state in step after MonitorActivity creates a
        // WatchedPair or deleteMonitor removes one.
        isWatched.addChangeListener(RealmChangeListener<RealmResults<WatchedPair>> {changeWatchedIcon(it.isNotEmpty())})

        changeFavoriteIcon(isFavorite.isNotEmpty())
        changeWatchedIcon(isWatched.isNotEmpty())

        // Hides both buttons while the user scrolls down (scrollY grows) and shows them again on
        // any scroll up or no change.
        detail_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY){
                add_favorite.hide()
                add_monitor.hide()
            }else{
                add_favorite.show()
                add_monitor.show()
            }
        })


        val indicators = realm.where(IndicatorsHistory::class.java).equalTo("id", coin?.id).findFirst()

        // Must come before the indicator charts: until setHistoryPriceGraph sets lastTimeStamp, it
        // is still 0.
        setHistoryPriceGraph()
        setIndicatorsValuesGraph(indicators!!.rsi!!, "RSI", rsi_chart)
        setIndicatorsValuesGraph(indicators.sma!!, "SMA", sma_chart)
        setIndicatorsValuesGraph(indicators.macd!!, "MACD", macd_chart)
        setIndicatorsValuesGraph(indicators.obv!!, "OBV", obv_chart)

    }

    /**
     * The icon is flipped before the transaction, because isFavorite has no listener to update it
     * afterwards.
     */
    private fun addOrDeleteFavorite(model: CoinPair) {

        val favoriteItem = realm.where(FavoritePair::class.java).equalTo("id", model.id).findFirst()
        val isFavorite = favoriteItem != null
        changeFavoriteIcon(!isFavorite)


        realm.executeTransaction{ realmThread ->
            if (isFavorite.not()){
                val favPair = FavoritePair()
                favPair.id = model.id!!
                favPair.data = model
                // copyToRealmOrUpdate replaces any stored FavoritePair with the same id instead of
                // adding a second one.
                realmThread.copyToRealmOrUpdate(favPair)
            }else{
                favoriteItem?.deleteFromRealm()
            }
        }

    }

    /**
     * An existing WatchedPair leads to the modify/delete dialog; otherwise MonitorActivity opens
     * to create one for this id.
     */
    private fun addOrDeleteOrModifiedWatched(model:CoinPair){
        val monitor = realm.where(WatchedPair::class.java).equalTo("id", model.id).findFirst()
        if (monitor != null){
            createDialog(monitor)
        }else{
            MonitorActivity.startActivity(this, model.id!!)
        }
    }

    private fun createDialog(monitor: WatchedPair?) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage("What do you want to do ?")
        dialogBuilder.setCancelable(true)

        dialogBuilder.setPositiveButton("Modify"){ dialog, _ ->
            MonitorActivity.startActivity(this, monitor!!.id)
            dialog.cancel()
        }

        dialogBuilder.setNegativeButton("Delete"){ dialog, _ ->
            deleteMonitor(monitor)
            dialog.cancel()
        }

        val alert = dialogBuilder.create()
        alert.show()
    }

    /**
     * Deletes the ObservableInterest with the same id and the WatchedPair in one transaction, so
     * both go together. The isWatched listener then clears the icon.
     */
    private fun deleteMonitor(monitor: WatchedPair?) {
        realm.executeTransaction{ _ ->
            val observableInterests = realm.where(ObservableInterest::class.java).equalTo("id", monitor?.id).findFirst()
            observableInterests?.deleteFromRealm()
            monitor?.deleteFromRealm()
        }
    }

    fun changeFavoriteIcon(isFavorite: Boolean){
        val button = findViewById<FloatingActionButton>(R.id.add_favorite)
        button.isSelected = isFavorite
    }

    fun changeWatchedIcon(isWatched: Boolean){
        val button = findViewById<FloatingActionButton>(R.id.add_monitor)
        button.isSelected = isWatched
    }

    /**
     * Places value i at lastTimeStamp - 3600 * (24 - i). With 24 values, index 0 sits 24 hours
     * before the last price and index 23 sits one hour before it. These x values are absolute
     * timestamps, so the formatter gets 0 as its reference.
     */
    private fun setIndicatorsValuesGraph(data:RealmList<Double>, label:String, graph:LineChart) {
        val entries = arrayListOf<Entry>()
        // one value per hour, ending at the last price timestamp
        data.forEachIndexed{i, x ->
            entries.add(Entry((lastTimeStamp - (3600F * (24 - i))), x.toFloat()))
        }

        val lineDataSet = LineDataSet(entries, label)
        val lineData = LineData(lineDataSet)

        graph.xAxis.valueFormatter = HourAxisValueFormatter(0)
        graph.data = lineData
        graph.description.text = ""
        graph.invalidate()
    }

    private fun setHistoryPriceGraph() {
        val entries = arrayListOf<Entry>()

        // Missing or empty history leaves both timestamps at 0F and the chart without entries.
        val historyData = realm.where(HistoryPrice::class.java).equalTo("id", coin?.id).findFirst()


        refrenceTimeStamp = historyData?.data?.firstOrNull()?.timestamp ?: 0F
        lastTimeStamp = historyData?.data?.lastOrNull()?.timestamp ?: 0F
        historyData?.data?.forEach{
            // Stored x is relative, e.g. timestamps 1000 and 4600 become 0 and 3600, which keeps
            // the floats small.
            entries.add(Entry(it.timestamp - refrenceTimeStamp, it.price.toFloat()))
        }



        val lineDataSet = LineDataSet(entries, "Price history")
        val lineData = LineData(lineDataSet)

        // Passes the same reference that was subtracted from each price point.
        history_chart.xAxis.valueFormatter = HourAxisValueFormatter(refrenceTimeStamp.toLong())
        history_chart.data = lineData
        history_chart.description.text = ""
        history_chart.invalidate()
    }

    override fun onDestroy() {
        // Removes the coin and isWatched listeners added in onCreate, so neither calls into this
        // destroyed activity.
        coin?.removeAllChangeListeners()
        isWatched.removeAllChangeListeners()
        realm.close()
        super.onDestroy()
    }

    private fun setData(coin: CoinPair?){
        detail_price.text = coin?.display?.price

        // Only a prediction of exactly 0.0 hides the two views. Any other value is shown with US
        // grouping and six decimals, e.g. 1234.5 becomes "$ 1,234.500000".
        if (coin?.prediction != 0.0) {
            detail_prediction.visibility = View.VISIBLE
            detail_prediction_label.visibility = View.VISIBLE
            detail_prediction.text = String.format(Locale.US, "$ %,.6f", coin?.prediction)
        } else{
            detail_prediction.visibility = View.GONE
            detail_prediction_label.visibility = View.GONE
        }

        detail_change.text = coin?.display?.change24Hour
        detail_volume.text = coin?.display?.volume24HourTo
        detail_coin_name.text = coin?.raw?.fromSymbol
        collapsing_toolbar.title = coin?.raw?.fromSymbol
        // These use the default locale, unlike the prediction, so the decimal separator can
        // differ; e.g. 45.12345 shows as 45.123 with a point or a comma.
        detail_rsi.text = String.format("%.3f", coin?.indicators?.rsi)
        detail_sma.text = String.format("%.3f", coin?.indicators?.sma)
        detail_macd.text = String.format("%.3f", coin?.indicators?.macd)

        table_24_open.text = coin?.display?.open24Hour
        table_24_high.text = coin?.display?.high24Hour
        table_24_low.text = coin?.display?.low24Hour
        table_24_change.text = coin?.display?.change24Hour
        table_24_volume.text = coin?.display?.volume24HourTo

        table_volume.text = coin?.display?.lastVolumeTo
        table_price.text = coin?.display?.price
        table_last_market.text = coin?.display?.lastMarket
    }

    companion object {
        /**
         * Intent extra key under which startActivity stores the coin id and onCreate reads it
         * back.
         */
        private val ID_EXTRA = "ID_COIN"

        /**
         * Entry point for other screens: opens this activity for the coin pair with the given id.
         */
        fun startActivity(context: Context, id: String){
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra(ID_EXTRA, id)
            context.startActivity(intent)
        }
    }



    /**
     * Treats the toolbar Up arrow like the back button. Every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home != item.itemId) {
            return super.onOptionsItemSelected(item)
        }
        onBackPressed()
        return true
    }
}
