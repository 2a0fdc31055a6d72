/*
 * Hosts the home screen. A bottom navigation bar swaps three list fragments in one container, and
 * the toolbar offers coin-symbol search and a sort dialog. refreshFragment holds the action that
 * rebuilds the current tab, so picking a new sort reruns it and the list is recreated with the new
 * key. The chosen key lives in sortBy and is exposed through sort(). Search hints come from an
 * asynchronous Realm query of every CoinPair, whose change listener refills the autocomplete
 * adapter.
 */
package sk.lorleno.cryptostalker.HomeScreen

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.RadioButton

import io.realm.Realm

import sk.lorleno.cryptostalker.CoinDetailScreen.DetailActivity
import sk.lorleno.cryptostalker.Models.CoinPair
import sk.lorleno.cryptostalker.R

class MainContentActivity : AppCompatActivity(), Sortable {
    /**
     * Held while the activity lives and closed in onDestroy.
     */
    private val realm = Realm.getDefaultInstance()
    /**
     * The query starts when the activity is constructed. Its results arrive later and reach the
     * listener registered in onCreateOptionsMenu, which onDestroy removes.
     */
    private val searchListener = realm.where(CoinPair::class.java).findAllAsync()
    /**
     * Stores a SortBy indicator string and starts at volume, so the first list is ordered by the
     * volume key.
     */
    private var sortBy = SortBy.VOLUME.indicator
    /**
     * Replaced on every tab selection. The sort dialog runs it to rebuild whichever tab is
     * showing.
     */
    var refreshFragment: Runnable = Runnable { setFragment(CryptoAllListFragment()) }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                // Stored before running, so a later sort change recreates this same tab.
                refreshFragment = Runnable {
                    setFragment(CryptoAllListFragment())
                }
                refreshFragment.run()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_dashboard -> {
                refreshFragment = Runnable {
                setFragment(CryptoFavoriteFragment())
            }
                refreshFragment.run()
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_notifications -> {
                refreshFragment = Runnable {
                    setFragment(CryptoWatchedFragment())
                }
                refreshFragment.run()
                return@OnNavigationItemSelectedListener true
            }
        }
        // Any other item id returns false, which leaves the selection unchanged.
        false
    }




    /**
     * Returns the current key, for example "raw.price" once price has been picked.
     */
    override fun sort(): String {
        return sortBy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_screen)

        // Shows the same tab that the default refreshFragment recreates.
        setFragment(CryptoAllListFragment())

        val navigation: BottomNavigationView = findViewById(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)


        setSupportActionBar(findViewById(R.id.toolbar_main_screen))
    }

    override fun onDestroy() {
        searchListener.removeAllChangeListeners()
        realm.close()
        super.onDestroy()
    }

    /**
     * replace drops whatever fragment the container held, and callers pass a new instance each
     * time.
     */
    fun setFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
    }

    /**
     * indicator is the string that sort() hands out for each option.
     */
    enum class SortBy(val indicator: String) {
        PRICE("raw.price"),
        VOLUME("raw.volume24HourTo")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.sort) {
            openSortDialog()
        }
        // The call falls through to super even after the dialog opens, so the result is always the
        // superclass's.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)
        val search = menu?.findItem(R.id.action_search)
        search?.icon?.setTint(resources.getColor(R.color.white))

        val complete = search?.actionView?.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text) as SearchView.SearchAutoComplete
        complete.setDropDownBackgroundResource(R.color.white)
        complete.setDropDownAnchor(R.id.action_search)

        // Fires whenever the query results load or change, and each time builds a fresh adapter
        // from the full result set.
        searchListener.addChangeListener { t ->
            val hints = t.map {
                it.raw?.fromSymbol
            }

            val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, hints.toTypedArray())
            complete.setOnItemClickListener { parent, _, position, _ ->
                DetailActivity.startActivity(parent.context, adapter.getItem(position) + "-USD")
            }
            complete.setAdapter(adapter)
        }

        val sort = menu?.findItem(R.id.sort)
        sort?.icon?.setTint(resources.getColor(R.color.white))

        return true
    }

    private fun openSortDialog() {
        val view = layoutInflater.inflate(R.layout.sort_dialog, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)

        // Each radio button's checked state mirrors sortBy at the moment the dialog opens.
        view.findViewById<RadioButton>(R.id.sort_price).isChecked = sortBy == SortBy.PRICE.indicator
        view.findViewById<RadioButton>(R.id.sort_price).setOnClickListener {
            sortBy = SortBy.PRICE.indicator
            // sortBy is set before this runs, so the rebuilt fragment reads the new key.
            refreshFragment.run()
            dialog.dismiss()
        }

        view.findViewById<RadioButton>(R.id.sort_volume).isChecked = sortBy == SortBy.VOLUME.indicator
        view.findViewById<RadioButton>(R.id.sort_volume).setOnClickListener {
            sortBy = SortBy.VOLUME.indicator
            refreshFragment.run()
            dialog.dismiss()
        }

        dialog.show()
    }
}
