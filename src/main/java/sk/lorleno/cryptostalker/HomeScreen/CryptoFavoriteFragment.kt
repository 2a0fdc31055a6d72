package sk.lorleno.cryptostalker.HomeScreen

import android.view.View
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.Sort
import sk.lorleno.cryptostalker.Models.FavoritePair

/**
 * Represents fragment to show favorites list of Coins
 */
class CryptoFavoriteFragment : CryptoListFragment() {
    /**
     * Gets data for list to show
     * @return RealmResults for favorites
     */
    override fun getData() = Realm.getDefaultInstance().where(FavoritePair::class.java).sort("data.${sort?.sort()}",Sort.DESCENDING).findAll() as RealmResults<RealmModel>

    /**
     * ViewHolder creation function - in this case custom FavoriteViewHolder due to differently composed data
     */
    override fun getViewHolder() = { v: View -> FavoriteViewHolder(v) }
}
