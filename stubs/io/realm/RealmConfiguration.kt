/*
 * Stand-in for Realm's configuration: this in-memory stand-in keeps no files, so name, schema
 * version and migration policy are only recorded.
 */
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        fun name(name: String) = apply { this.name = name }
        fun schemaVersion(version: Long) = apply { schemaVersion = version }
        fun deleteRealmIfMigrationNeeded() = this
        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
