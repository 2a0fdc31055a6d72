/*
 * Unwraps a WatchedPair's inner data and binds it through CryptoViewHolder's binding, so watched
 * rows render like other coin rows.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.view.View

import io.realm.RealmModel

import sk.lorleno.cryptostalker.Models.WatchedPair

class WatchedViewHolder(view: View) : CryptoViewHolder(view) {
    override fun bindData(data: RealmModel) {
        super.bindData((data as WatchedPair).data as RealmModel)
    }
}
