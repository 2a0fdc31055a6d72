package sk.lorleno.cryptostalker.HomeScreen

import android.view.View
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.Sort
import sk.lorleno.cryptostalker.Models.CoinPair

/**
 * Represents fragment to show full list of Coins
 */
class CryptoAllListFragment:CryptoListFragment()
{
    /**
     * Gets data for list to show
     * @return RealmResults for all coins
     */
    override fun getData() = Realm.getDefaultInstance().where(CoinPair::class.java).sort(sort!!.sort(),Sort.DESCENDING).findAll() as RealmResults<RealmModel>

    /**
     * ViewHolder creation function - in this case base ViewHolder is good for data here
     */
    override fun getViewHolder() = { v: View -> CryptoViewHolder(v) }
}
