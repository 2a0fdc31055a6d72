/*
 * Loads a currency's icon into an ImageView from a storage URL keyed by the currency code, cropped
 * to a circle, with a placeholder shown until it arrives.
 */
package sk.lorleno.cryptostalker

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class CryptoStalkerGlide: AppGlideModule() {
    fun loadImage(context: Context, view: ImageView, currency: String?) {
        val options = RequestOptions()
        options.placeholder(R.drawable.placeholder)
        // A null currency is interpolated as the text null in the URL.
        Glide.with(context)
                .setDefaultRequestOptions(options)
                .load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/$currency.png?alt=media")
                .apply(RequestOptions.circleCropTransform())
                .into(view)
    }
}
