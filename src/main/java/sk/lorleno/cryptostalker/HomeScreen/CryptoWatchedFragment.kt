/*
 * Lists watched pairs, sorted in descending order by a property of their nested coin data picked
 * by the current sort setting, and binds each row with WatchedViewHolder.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.view.View

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import io.realm.Sort

import sk.lorleno.cryptostalker.Models.WatchedPair

class CryptoWatchedFragment() : CryptoListFragment() {
    override fun getData(): RealmResults<RealmModel> {
        return Realm.getDefaultInstance().where(WatchedPair::class.java)
                .sort("data." + sort?.sort(), Sort.DESCENDING).findAll() as RealmResults<RealmModel>
    }

    override fun getViewHolder(): (View) -> CryptoViewHolder = { view -> WatchedViewHolder(view) }


}
