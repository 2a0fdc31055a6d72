/*
 * Feeds a RecyclerView from a live Realm query: it inflates one shared row layout, and the
 * caller's factory builds each holder, which binds its row itself. Three result sets trigger a
 * full refresh on any change: the shown data, all watched pairs and all favorite pairs. So rows
 * pick up watch and favorite state even when the shown data is unchanged. Listeners are added at
 * construction and cleared when the adapter leaves its RecyclerView.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults
import sk.lorleno.cryptostalker.Models.FavoritePair
import sk.lorleno.cryptostalker.Models.WatchedPair
import sk.lorleno.cryptostalker.R

/**
 * Adapter for crypto list
 * @constructor Creates an adapter
 * @param data RealmResults to show in list
 * @param createViewHolder ViewHolder creating function
 */
class CryptoListAdapter(val data:RealmResults<RealmModel>, private val createViewHolder:(View) -> CryptoViewHolder): RecyclerView.Adapter<CryptoViewHolder>()
{

    /**
     * RealmResults watched pairs to subscribe and get change notification
     */
    private val monitorListener = Realm.getDefaultInstance().where(WatchedPair::class.java).findAll()

    /**
     * RealmResults favorite pairs to subscribe and get change notification
     */
    private val favoriteListener = Realm.getDefaultInstance().where(FavoritePair::class.java).findAll()

    init {
        // Each change redraws every row, with no per-item diff, regardless of which collection
        // changed.
        favoriteListener.addChangeListener { _ -> notifyDataSetChanged() }
        monitorListener.addChangeListener { _ -> notifyDataSetChanged() }
        data.addChangeListener { _ -> notifyDataSetChanged() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CryptoViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return createViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.viewholder_crypto, parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: CryptoViewHolder, position: Int) {
        holder.bindData(data[position]!!)
    }


    /**
     * Every listener on these three result sets is removed, not only the ones added in init.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        monitorListener.removeAllChangeListeners()
        favoriteListener.removeAllChangeListeners()
        data.removeAllChangeListeners()
    }


    }
