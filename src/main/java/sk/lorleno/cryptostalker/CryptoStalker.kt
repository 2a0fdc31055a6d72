/*
 * Prepares app-wide state at startup: the notification service first, then Realm with a named
 * default configuration, and finally, on the UI coroutine context, synchronization and the
 * observable manager.
 */
package sk.lorleno.cryptostalker

import android.app.Application
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import sk.lorleno.cryptostalker.Notifications.NotificationService
import sk.lorleno.cryptostalker.Notifications.ObservableManager
import sk.lorleno.cryptostalker.Synchronization.Manager

class CryptoStalker : Application() {
    override fun onCreate() {
        super.onCreate()
        NotificationService.initNotificationService(applicationContext)
        Realm.init(applicationContext)
        // When a stored schema differs from this version, the local database is deleted and
        // recreated rather than migrated, so cached data is lost.
        val config = RealmConfiguration.Builder()
                .name("myrealm.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()

        Realm.setDefaultConfiguration(config)
        async(UI) {
            Manager.startSync()
            ObservableManager.init()
        }
    }
}
