/*
 * Prints the queue card when the ticket detail dialog closes: it loads the token's logo as a
 * bitmap through Glide, builds the card with the activity's createQueueCard and passes it to
 * printerQueue. The success flag is not consulted, so every dismissal starts a print attempt.
 */
package queq.canival.selfservice.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import queq.canival.selfservice.dataresponse.Response_TicketBySelf

internal class TicketBySelfDismissListener(
    internal val callback: TicketBySelfCallback,
    internal val response_ticketBySelf: Response_TicketBySelf
) : DialogDetail.OnDialogDismissListener {

    /**
     * Printing waits for the logo bitmap to load. If the logo fails to load, the card is printed
     * without it.
     */
    override fun onDismiss(success: Boolean) {
        Glide.with(callback.activity)
            .load(this.callback.token.img_path_logo)
            .asBitmap()
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                    val printerQueue = callback.activity.createQueueCard(response_ticketBySelf, resource)
                    // The stored printer status decides, together with the activity's
                    // isBixolonPrinterConnect, whether printerQueue posts the job or drops it.
                    val connectStatus = callback.activity.pref.statusPrinter
                    callback.activity.printerQueue(printerQueue, connectStatus)

                }

                override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                    callback.activity.printerQueue(callback.activity.createQueueCard(response_ticketBySelf, null), callback.activity.pref.statusPrinter)
                }
            })


    }

}
