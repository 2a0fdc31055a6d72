/*
 * Shows one coin pair in a list row and lets the user change its favorite and watched state in the
 * default Realm. bindData looks up FavoritePair and WatchedPair records with the coin's id to set
 * the two icons. It then fills the image, symbol, price and update time, and attaches handlers to
 * both buttons. Favorites are added or removed in a transaction. Watching either opens
 * MonitorActivity or, for a pair already watched, a dialog to modify or delete it. Tapping the row
 * opens DetailActivity, which relies on model having been set by bindData.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import io.realm.Realm
import io.realm.RealmModel
import io.realm.kotlin.deleteFromRealm

import sk.lorleno.cryptostalker.CoinDetailScreen.DetailActivity
import sk.lorleno.cryptostalker.CryptoStalkerGlide
import sk.lorleno.cryptostalker.Helpers.DateParser
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.Models.FavoritePair
import sk.lorleno.cryptostalker.Models.ObservableInterest
import sk.lorleno.cryptostalker.Models.WatchedPair
import sk.lorleno.cryptostalker.MonitorScreen.MonitorActivity
import sk.lorleno.cryptostalker.R

open class CryptoViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    init {
        itemView.setOnClickListener(this)
    }

    private lateinit var model : CoinPair

    open fun bindData(data: RealmModel) {

        // Any other RealmModel type fails this cast, so subclasses must unwrap their own wrapper
        // records before calling here.
        model = data as CoinPair

        // A non-null first match on the id counts as present; both lookups run on every bind, so a
        // recycled row shows the current state.
        val isFavorite = Realm.getDefaultInstance().use { it.where(FavoritePair::class.java).equalTo("id", model.id).findFirst() != null }
        val isWatched = Realm.getDefaultInstance().use { it.where(WatchedPair::class.java).equalTo("id", model.id).findFirst() != null }

        //change fav icon
        changeFavoriteIcon(isFavorite)
        changeWatchedIcon(isWatched)

        //load image
        CryptoStalkerGlide().loadImage(itemView.context, itemView.findViewById<ImageView>(R.id.img_crypto), model.raw?.fromSymbol)

        //set name
        itemView.findViewById<TextView>(R.id.name_crypto).text = model.raw?.fromSymbol
        //set price
        itemView.findViewById<TextView>(R.id.price).text = model.display?.price

        // When lastUpdate is null, the update field is not set.
        model.lastUpdate?.let {
            //set update time
            itemView.findViewById<TextView>(R.id.update).text = DateParser.parseLongToDateString(it)
        }

        //set action btns
        itemView.findViewById<ImageView>(R.id.btn_watched).setOnClickListener {
            addOrDeleteOrModifiedWatched(model)
        }

        itemView.findViewById<ImageView>(R.id.btn_favorite).setOnClickListener {
            addOrDeleteFavorite(model)
        }
    }

    private fun addOrDeleteFavorite(model: CoinPair) {

        val favoriteItem = Realm.getDefaultInstance().where(FavoritePair::class.java).equalTo("id", model.id).findFirst()
        val isFavorite = favoriteItem != null

        // The icon is flipped from the state read before the transaction, so a pair that is not a
        // favorite turns selected and is then stored as a new FavoritePair.
        changeFavoriteIcon(!isFavorite)

        Realm.getDefaultInstance().executeTransaction {
            if(!isFavorite) {
                val favPair = FavoritePair()
                // The id is force-unwrapped, so a pair without an id throws here.
                favPair.id = model.id!!
                favPair.data = model
                it.copyToRealmOrUpdate(favPair)
            }else{
                favoriteItem?.deleteFromRealm()
            }
        }
    }

    private fun addOrDeleteOrModifiedWatched(model: CoinPair) {
        val monitor = Realm.getDefaultInstance().where(WatchedPair::class.java).equalTo("id", model.id).findFirst()
        // An existing watch record leads to the choice dialog; otherwise the monitor screen opens
        // for the coin's id.
        if (monitor != null) {
            createDialog(monitor)
        } else {
            MonitorActivity.startActivity(itemView.context, model.id!!)
        }
    }

    private fun createDialog(monitor: WatchedPair?) {
        val dialogBuilder = AlertDialog.Builder(itemView.context)
        dialogBuilder.setMessage("What do you want to do ?")
        dialogBuilder.setCancelable(true)
        // Modify reopens the monitor screen with the watched record's id; Delete removes the
        // records; both close the dialog.
        dialogBuilder.setPositiveButton("Modify") { dialog, id ->
            MonitorActivity.startActivity(itemView.context, monitor!!.id)
            dialog.cancel()
        }
        dialogBuilder.setNegativeButton("Delete") { dialog, id ->
            deleteMonitor(monitor)
            dialog.cancel()
        }
        val alert = dialogBuilder.create()
        alert.show()
    }

    private fun deleteMonitor(monitor: WatchedPair?) {
        Realm.getDefaultInstance().executeTransaction {
            // The ObservableInterest is found by the same id as the WatchedPair and deleted in the
            // same transaction, so both removals commit together.
            val observableInterest = Realm.getDefaultInstance().where(ObservableInterest::class.java).equalTo("id", monitor?.id).findFirst()
            observableInterest?.deleteFromRealm()
            monitor?.deleteFromRealm()
        }
    }

    fun changeFavoriteIcon(isFavorite : Boolean) {
        itemView.findViewById<ImageView>(R.id.btn_favorite).isSelected = isFavorite
    }

    fun changeWatchedIcon(isWatched : Boolean) {
        itemView.findViewById<ImageView>(R.id.btn_watched).isSelected = isWatched
    }

    override fun onClick(view: View?) {
        DetailActivity.startActivity(itemView.context, model.id!!)
    }
}
