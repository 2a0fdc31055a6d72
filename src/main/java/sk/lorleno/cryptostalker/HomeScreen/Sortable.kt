/*
 * Exposes the current sort key string, which MainContentActivity implements.
 */
package sk.lorleno.cryptostalker.HomeScreen

interface Sortable {
    fun sort(): String
}
