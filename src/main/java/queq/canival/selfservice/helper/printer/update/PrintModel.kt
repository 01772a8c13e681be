/*
 * Defines the two kinds of print request that PrinterManager accepts: a receipt with an optional
 * logo, or a printer health check.
 */
package queq.canival.selfservice.helper.printer.update

import android.graphics.Bitmap

import queq.canival.selfservice.dataresponse.Response_TicketBySelf

sealed class PrintModel {
    class PrintReceipt(val dataQ: Response_TicketBySelf,val logo: Bitmap?) : PrintModel()
    object CheckInfoPrinter: PrintModel()
}
