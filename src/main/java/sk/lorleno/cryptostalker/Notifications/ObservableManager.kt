/*
 * Watches the stored interests and the coin pairs they refer to, and raises an alert when a
 * watched value moves at least the set change away from its stored baseline. The object
 * initializer loads all interests. init() then builds a live coin-pair query and rebuilds it
 * whenever the interest set changes. On each coin-pair change, every pair is matched to its
 * interest by id, and the indicator type chooses which value is compared. compareValue stores the
 * new baseline and calls NotificationService, which must already be initialized.
 */
package sk.lorleno.cryptostalker.Notifications

import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.IndicatorTypes
import sk.lorleno.cryptostalker.Models.ObservableInterest

object ObservableManager {

   /***
    * Coin PAir dataset
    */
   private var changeDataSet: RealmResults<CoinPair>? = null

   /**
    * Queue of observables to watch
    */
   private val observableInterestQueue: RealmResults<ObservableInterest>

   /**
    * The one Realm reference that this object reads and writes through
    */
   private val realm = Realm.getDefaultInstance()

   /**
    * INIT
    */
   init {
      // findAll returns a live result, so later loops see interests that were added or removed.
      observableInterestQueue = realm.where(ObservableInterest::class.java).findAll()
   }

   /**
    * Set listener on to queue to detect changes and set listener on coin pair changes
    */
   fun init() {
      this.setNotificationListener(this.observableInterestQueue)
      // Fires on any insert, delete or edit of an interest, which rebuilds the coin-pair query for
      // the new set of ids.
      this.observableInterestQueue.addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<ObservableInterest>> { t, _ -> setNotificationListener(t) })
   }

   /**
    * Create listener for coin pair changes
    */
   private fun setNotificationListener(t: RealmResults<ObservableInterest>) {
      val ids = t.map { it.id }.toTypedArray()
      // An empty queue leaves the current coin-pair query and its listener in place.
      if (ids.isNotEmpty()) {
         // The old listener is dropped before the query is replaced, so one change cannot trigger
         // two comparisons.
         this.changeDataSet?.removeAllChangeListeners()
         this.changeDataSet = realm.where(CoinPair::class.java).`in`("id", ids).findAll()
         this.changeDataSet?.addChangeListener(RealmChangeListener<RealmResults<CoinPair>> { _ ->
            compareObservableWithData()
         })
      }
   }

   /**
    * Compare observed value from new pare value
    */
   private fun compareObservableWithData() {
      changeDataSet?.forEach {
         for (item in observableInterestQueue) {
            if (it.id == item.id) {
               when {
                  // Missing data compares as 0.0. Only price passes a primary symbol, so the other
                  // indicators are formatted without a currency.
                  item.indicator == IndicatorTypes.PRICE.typeName -> this.compareValue(it.raw?.price ?: 0.0, item, it.raw?.fromSymbol ?: "", it.raw?.toSymbol ?: "")
                  item.indicator == IndicatorTypes.RSI.typeName -> this.compareValue(it.indicators?.rsi ?: 0.0, item, it.raw?.fromSymbol ?: "", "")
                  item.indicator == IndicatorTypes.SMA.typeName -> this.compareValue(it.indicators?.sma ?: 0.0, item, it.raw?.fromSymbol ?: "", "")
                  item.indicator == IndicatorTypes.MACD.typeName -> this.compareValue(it.indicators?.macd ?: 0.0, item, it.raw?.fromSymbol ?: "", "")
               }
               // Only the first interest whose id matches a pair is checked.
               break
            }
         }
      }
   }

   /**
    * Compare Observed value with new value
    */
   private fun compareValue(value: Double, observable: ObservableInterest, crypto: String, primary: String) {
      // Bounds are inclusive. With a baseline of 100 and a change of 5, a value of 105 or 95
      // fires, while 103 does not.
      if (value >= observable.currentValue + observable.change || value <= observable.currentValue - observable.change) {
         val oldValue = observable.currentValue
         // Moving the baseline means the next alert is measured from this value. The write also
         // fires the queue listener, which rebuilds the coin-pair query.
         realm.executeTransaction {
            observable.currentValue = value
         }
         NotificationService.createNotification(oldValue, observable.currentValue, observable.indicator, crypto, primary)
      }
   }

}
