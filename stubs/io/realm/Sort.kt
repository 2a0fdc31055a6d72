/*
 * Stand-in for Realm's sort order.
 */
package io.realm

enum class Sort { ASCENDING, DESCENDING }
