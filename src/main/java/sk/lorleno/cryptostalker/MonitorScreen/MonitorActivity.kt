/*
 * Lets the user set a watch on one coin pair. It loads the pair, and any interest already saved
 * under the same id, from the default Realm using the id passed in the launching intent, then
 * prefills the indicator, type and value fields. Pressing the set button stores an
 * ObservableInterest and a WatchedPair in one transaction and closes the screen. Two bottom-sheet
 * dialogs write the chosen indicator or type name back into their text fields, and the save
 * handler reads those fields as plain strings. The type decides whether the entered value is
 * stored as-is or converted from a percentage of the current indicator value, and prefill reverses
 * that conversion.
 */
package sk.lorleno.cryptostalker.MonitorScreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.RadioButton

import io.realm.Realm

import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.IndicatorTypes
import sk.lorleno.cryptostalker.Models.ObservableInterest
import sk.lorleno.cryptostalker.Models.WatchedPair
import sk.lorleno.cryptostalker.R

class MonitorActivity : AppCompatActivity() {

    /**
     * Held while the screen lives, since the save handler still uses the loaded pair, and closed
     * in onDestroy.
     */
    private val realm = Realm.getDefaultInstance()

    /**
     * These typeName strings are what the type field shows and what is stored in
     * ObservableInterest.type. Every comparison goes by these strings, so renaming one stops saved
     * records from matching.
     */
    enum class Type(val typeName: String) {
        SCALAR("Scalar"), PERCENTAGE("Percentage")
    }

    companion object {
        /**
         * The intent extra key. startActivity writes it and onCreate reads it, so both must use
         * the same value.
         */
        private var ID = "COIN_PAIR_ID"

        /**
         * Callers must pass the id of an existing CoinPair, because onCreate asserts that lookup
         * with !!.
         */
        fun startActivity(context: Context, id: String) {
            val intent = Intent(context, MonitorActivity::class.java)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor)

        val id = intent.getStringExtra(ID)
        // The !! makes the screen crash when no CoinPair has this id.
        val coinPair = realm.where(CoinPair::class.java).equalTo("id", id).findFirst()!!

        // This is null when nothing is watched for this id yet. In that case the fields below fall
        // back to Price, Scalar and an empty value.
        val observable = realm.where(ObservableInterest::class.java).equalTo("id", id).findFirst()

        setSupportActionBar(findViewById<Toolbar>(R.id.monitor_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.monitor_set_btn).setOnClickListener {
            val observableInterest = ObservableInterest()
            observableInterest.id = id
            observableInterest.type = findViewById<TextInputEditText>(R.id.monitor_type).text.toString()
            observableInterest.indicator = findViewById<TextInputEditText>(R.id.monitor_indicator).text.toString()
            // Picks currentValue from the coin pair by indicator name. If the text matches none of
            // these four names, currentValue is left unset.
            when (observableInterest.indicator) {
                IndicatorTypes.PRICE.typeName -> {
                    observableInterest.currentValue = coinPair.raw!!.price
                }
                IndicatorTypes.RSI.typeName -> {
                    observableInterest.currentValue = coinPair.indicators!!.rsi
                }
                IndicatorTypes.MACD.typeName -> {
                    observableInterest.currentValue = coinPair.indicators!!.macd
                }
                IndicatorTypes.SMA.typeName -> {
                    observableInterest.currentValue = coinPair.indicators!!.sma
                }
            }
            val value = findViewById<TextInputEditText>(R.id.monitor_value).text.toString()
            // Accepts an optional minus sign, digits and an optional fraction with digits after
            // the dot, so "5" and "-2.5" pass. Inputs like ".5", "5." or "1e3" fail and show the
            // snackbar instead.
            if (value.isNotBlank() && value matches "-?\\d+(\\.\\d+)?".toRegex()) {
                val watched = WatchedPair()
                watched.id = id
                watched.data = coinPair
                // A percentage is stored as the absolute change relative to the current value
                if(findViewById<TextInputEditText>(R.id.monitor_type).text.toString() == Type.SCALAR.typeName){
                    observableInterest.change = value.toDouble()
                } else {
                    // Example: a current value of 200 with 5 entered as Percentage gives a change
                    // of 10.0. A negative entry gives a negative change.
                    observableInterest.change = (observableInterest.currentValue * (value.toDouble()/100))
                }
                // Both records are written in one transaction, so either both are stored or
                // neither is. copyToRealmOrUpdate replaces an existing record with the same
                // primary key, so saving again overwrites the previous watch.
                realm.executeTransaction {
                    it.copyToRealmOrUpdate(observableInterest)
                    it.copyToRealmOrUpdate(watched)
                }
                // The screen closes only after a successful save. Invalid input keeps the user
                // here.
                this.finish()
            } else {
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.monitor_screen), this.resources.getString(R.string.blank_price),
                        Snackbar.LENGTH_SHORT).show()
            }
        }

        // Prefill runs once, when the screen is created. After that, the dialogs are the only code
        // here that changes these two fields.
        findViewById<TextInputEditText>(R.id.monitor_indicator).setText(observable?.indicator
                ?: IndicatorTypes.PRICE.typeName)
        findViewById<TextInputEditText>(R.id.monitor_indicator).setOnClickListener {
            openIndicatorDialog(findViewById<TextInputEditText>(R.id.monitor_indicator).text.toString())
        }
        findViewById<TextInputEditText>(R.id.monitor_type).setText(observable?.type
                ?: Type.SCALAR.typeName)
        findViewById<TextInputEditText>(R.id.monitor_type).setOnClickListener {
            openTypeDialog(findViewById<TextInputEditText>(R.id.monitor_type).text.toString())
        }
        if(observable != null){
            if(observable.type == Type.SCALAR.typeName){
                findViewById<TextInputEditText>(R.id.monitor_value).setText(observable.change.toString())
            } else if (observable.currentValue != 0.0) {
                // Reverses the conversion used when saving, dividing by the currentValue stored at
                // that time rather than today's value. Example: a change of 10 over a stored
                // currentValue of 200 shows 5.0, the percentage originally entered. A stored
                // currentValue of 0 leaves no percentage to recover, so the field stays empty.
                val percentage = (observable.change / observable.currentValue) * 100
                findViewById<TextInputEditText>(R.id.monitor_value).setText(percentage.toString())
            }
        }
    }

    /**
     * Checks the radio button for the type currently in the field. Picking a type writes its name
     * into the field and closes the sheet. Dismissing the sheet without a pick leaves the field
     * unchanged.
     */
    private fun openTypeDialog(value: String) {
        val view = layoutInflater.inflate(R.layout.monitor_type_dialog, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        view.findViewById<RadioButton>(R.id.scalar).isChecked = value == Type.SCALAR.typeName
        view.findViewById<RadioButton>(R.id.scalar).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_type).setText(Type.SCALAR.typeName)
            dialog.dismiss()
        }

        view.findViewById<RadioButton>(R.id.percentage).isChecked = value ==  Type.PERCENTAGE.typeName
        view.findViewById<RadioButton>(R.id.percentage).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_type).setText(Type.PERCENTAGE.typeName)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Works the same way for the four indicators. The names written here must match those in the
     * save handler's when, or currentValue is not filled.
     */
    private fun openIndicatorDialog(value: String) {
        val view = layoutInflater.inflate(R.layout.monitor_indicators_dialog, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        view.findViewById<RadioButton>(R.id.price).isChecked = value == IndicatorTypes.PRICE.typeName
        view.findViewById<RadioButton>(R.id.price).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_indicator).setText(IndicatorTypes.PRICE.typeName)
            dialog.dismiss()
        }

        view.findViewById<RadioButton>(R.id.rsi).isChecked = value ==  IndicatorTypes.RSI.typeName
        view.findViewById<RadioButton>(R.id.rsi).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_indicator).setText(IndicatorTypes.RSI.typeName)
            dialog.dismiss()
        }

        view.findViewById<RadioButton>(R.id.sma).isChecked = value ==  IndicatorTypes.SMA.typeName
        view.findViewById<RadioButton>(R.id.sma).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_indicator).setText(IndicatorTypes.SMA.typeName)
            dialog.dismiss()
        }

        view.findViewById<RadioButton>(R.id.macd).isChecked = value ==  IndicatorTypes.MACD.typeName
        view.findViewById<RadioButton>(R.id.macd).setOnClickListener {
            findViewById<TextInputEditText>(R.id.monitor_indicator).setText(IndicatorTypes.MACD.typeName)
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onDestroy() {
        realm.close()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow behaves like back, so leaving this way saves nothing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
