/*
 * Posts price and indicator change alerts through the Android notification manager.
 * initNotificationService must run first: it stores the context, and on Oreo and later it
 * registers the channel that createNotification posts to. createNotification force-unwraps the
 * stored context, so calling it before init throws. Each alert gets a fresh id and so appears as a
 * separate notification.
 */
package sk.lorleno.cryptostalker.Notifications

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.view.View
import sk.lorleno.cryptostalker.Helpers.NumberFormater
import sk.lorleno.cryptostalker.R

@SuppressLint("StaticFieldLeak")
object NotificationService {

   /**
    * The same id is used to register the channel and to build every notification, so the two must
    * stay equal.
    */
   private var NOTIFICATIONS_CHANNEL_ID = "CRYPTO_STALKER_NOTIFICATION_CHANNEL_15102017"

   private var NOTIFICATIONS_CHANNEL_NAME = "PRICE_NOTIFICATION"

   /**
    * Set once by init and reused by every later call for resources and system services.
    */
   private var context: Context? = null

   /**
    * INIT notification service - If we have api > Oreo we need to create notification channel
    */
   fun initNotificationService(context: Context) {
      this.context = context
      // Notification channels exist only from API 26, so older versions skip registration.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         this.createNotificationForAndroidO()
      }
   }

   /**
    * Create notification in notification tray!
    */
   fun createNotification(oldPrice: Double, newCryptoPrice: Double, type: String, crypto: String, primary: String) {
      val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
      val priceChange = "Change"
      val originPrice = "Original value"
      val newPrice = "Value"
      // With type "price", crypto "BTC", old 100 and new 110, the title is "Change of PRICE: BTC"
      // and the lines show 100, 110 and a change of 10, all formatted in the primary currency.
      val mBuilder = NotificationCompat.Builder(this.context!!, this.NOTIFICATIONS_CHANNEL_ID)
         .setSmallIcon(R.drawable.coin)
         .setContentTitle(priceChange + " of " + type.toUpperCase() + ": " + crypto)
         .setStyle(NotificationCompat.InboxStyle()
            .addLine(NumberFormater.formatPrice(originPrice, primary, oldPrice))
            .addLine(NumberFormater.formatPrice(newPrice, primary, newCryptoPrice))
            .addLine(NumberFormater.formatPrice(priceChange, primary, (newCryptoPrice - oldPrice)))
         )
         .setSound(alarmSound)
         .setColor(context!!.resources.getColor(R.color.colorAccent))
         .setChannelId(this.NOTIFICATIONS_CHANNEL_ID)
      val mNotificationManager = this.context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // generateViewId returns a new id on each call, so a new alert never replaces an earlier
      // one.
      mNotificationManager.notify(View.generateViewId(), mBuilder.build())
   }

   /**
    * If Oreo create notification channel!
    */
   @TargetApi(Build.VERSION_CODES.O)
   private fun createNotificationForAndroidO() {
      // Reached only from init, after the context has been stored.
      val mNotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val importance = NotificationManager.IMPORTANCE_HIGH
      val mChannel = NotificationChannel(this.NOTIFICATIONS_CHANNEL_ID, this.NOTIFICATIONS_CHANNEL_NAME, importance)
      mChannel.enableLights(true)
      mChannel.lightColor = Color.RED
      mChannel.enableVibration(true)
      mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
      // Registering an existing channel id again keeps the settings the channel already has.
      mNotificationManager.createNotificationChannel(mChannel)

   }
}
