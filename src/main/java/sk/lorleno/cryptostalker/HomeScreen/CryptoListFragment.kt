/*
 * Base for the home-screen lists: a subclass supplies a Realm query and a holder factory, and this
 * class wires them into one adapter shown in a vertical RecyclerView. onAttach must run before
 * onCreate, because getData reads sort. The adapter is built once per fragment and reused each
 * time the view is recreated.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.realm.RealmModel
import io.realm.RealmResults
import sk.lorleno.cryptostalker.R

/**
 * Custom list fragment with set up for HomeActivities
 * Abstract as it needs set data source
 */
abstract class CryptoListFragment: Fragment()
{
    /**
     * Adapter for this list fragment
     */
    private var adapter: CryptoListAdapter? = null
    /**
     * Sortable interface reference to get current sort
     */
    protected var sort: Sortable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The query, including its sort field, is fixed here, so a later sort choice does not
        // reach this adapter through this class.
        adapter = CryptoListAdapter(getData(),getViewHolder())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_crypto_list,container,false)
        v.findViewById<RecyclerView>(R.id.crypto_list_recycle_view).apply {
            layoutManager = LinearLayoutManager(this@CryptoListFragment.context)
            // The same adapter instance is reattached on every view recreation, keeping its
            // listeners and data.
            adapter=this@CryptoListFragment.adapter
        }
        return v
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Throws if the host context does not implement Sortable or is null.
        sort = context as Sortable
    }

    /**
     * Gets data source for this list.
     * @return RealmResults for this list
     */
    abstract fun getData(): RealmResults<RealmModel>

    /**
     * Gets View Holder creating function, which takes currently created view to create new ViewHolder for it
     * @return Higher order function from View to ViewHolder
     */
    abstract fun getViewHolder(): (View) -> CryptoViewHolder
}
