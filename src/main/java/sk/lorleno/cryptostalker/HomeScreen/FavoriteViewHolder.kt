/*
 * Lets the shared row holder bind a favorite by passing on the coin data stored inside the
 * FavoritePair.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.view.View

import io.realm.RealmModel

import sk.lorleno.cryptostalker.Models.FavoritePair

class FavoriteViewHolder(view: View) : CryptoViewHolder(view) {
    override fun bindData(data: RealmModel) {
        super.bindData((data as FavoritePair).data as RealmModel)
    }
}
