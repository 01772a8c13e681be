/*
 * Drives a receipt printer through a BixolonPrinter: a polling loop keeps trying to open the
 * printer, and print requests are sent one batch at a time. connect starts a ticker that tries the
 * addresses in mutableAddress in turn while the printer is not connected, and reports each outcome
 * to the callback set on observableStatusPrinter. printModel runs a list of PrintModel entries on
 * the IO dispatcher, laying out a receipt or running a health check for each one. jobPrinter holds
 * the running batch, so a call made while a batch is in progress is ignored. disconnect stops the
 * loop and the batch and closes the printer, and connect must have run before it.
 */
package queq.canival.selfservice.helper.printer.update

import android.content.Context

import jpos.JposException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.properties.Delegates

import queq.canival.selfservice.helper.constance.Constant

import timber.log.Timber

class PrinterManager(private val context: Context,private val scope: CoroutineScope,private var logicalName: String = "") {

    /**
     * Logs exceptions thrown in the print and polling coroutines, for example a round_date too
     * short for the date step below.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        Timber.e(exception)
    }

    val bxlPrinter: BixolonPrinter by lazy { BixolonPrinter(context) }

    var jobPrinter: Job? = null

    /**
     * Index into mutableAddress for the next open attempt. It grows only after a JposException,
     * and the polling loop wraps it back to 0 before using it.
     */
    var nextAddress: Int = 0

    /**
     * Set by connect. Reading it before then, as disconnect does, throws because of the notNull
     * delegate.
     */
    var tickerChannel: ReceiveChannel<Unit> by Delegates.notNull()
        private set
     var mutableAddress = listOf<String>()


    fun printModel(printModels: List<PrintModel>) {
        // Requests made while no printer is open, or while another batch is running, are dropped
        // rather than queued.
        if (!bxlPrinter.isPrinterConnected()) {
            return
        }
        if (jobPrinter !== null) return
        jobPrinter = scope.launch(handler) {
            Timber.e("printModel: ${System.currentTimeMillis()}")
            withContext(Dispatchers.IO) {
                printModels.forEach { modelPrint: PrintModel ->
                    when (modelPrint) {
                        is PrintModel.PrintReceipt -> {
                            bxlPrinter.printText("\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            modelPrint.logo?.let {
                                bxlPrinter.printImage(it, 300, Constant.ALIGNMENT_CENTER, 20, 1)
                            }

                            bxlPrinter.printText("\n" + modelPrint.dataQ.event_name + "\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            bxlPrinter.printText(modelPrint.dataQ.board_location + "\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)


                            bxlPrinter.printText("รอบเวลา (Round)\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            // Expects round_date as year, month and day separated by dashes and
                            // reorders it to day/month/two-digit year, with substringAfter("20")
                            // cutting the first "20" from the year. Fewer than three parts throws
                            // and ends the batch.
                            val date = modelPrint.dataQ.round_date.split("-")
                            val trueDate = date[2] + "/" + date[1] + "/" + date[0].substringAfter("20")

                            bxlPrinter.printText(trueDate + "\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_B, 3)

                            bxlPrinter.printText("เวลา \n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            bxlPrinter.printText(modelPrint.dataQ.full_round_time + "\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_B, 3)

                            bxlPrinter.printText("จำนวน ${modelPrint.dataQ.amount_booking} คน\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            bxlPrinter.printText("รหัสตั๋ว (Ticket Code)\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            bxlPrinter.printText(modelPrint.dataQ.code +"\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)
                            bxlPrinter.printText(modelPrint.dataQ.note+" \n\n\n\n", Constant.ALIGNMENT_CENTER, Constant.ATTRIBUTE_FONT_A, 1)

                            bxlPrinter.cutPaper()
                        }
                        is PrintModel.CheckInfoPrinter -> {
                            bxlPrinter.posPrinterCheckHealth()
                        }
                        else -> {}
                    }
                }
            }
            Timber.d("print success: ${System.currentTimeMillis()}")
        }
        // Cleared when the job ends, whether every model was sent or it failed or was cancelled
        // part way, which lets the next printModel call through.
        jobPrinter?.invokeOnCompletion { jobPrinter = null }
    }

    fun connect() {
        tickerPrinter()
    }

    private fun tickerPrinter() {
        // Emits a first tick at once, then one every PRINTER_TICKER_DELAY ms.
        tickerChannel = ticker(delayMillis = Constant.PRINTER_TICKER_DELAY, initialDelayMillis = 0)
        scope.launch(handler) {
            for (event in tickerChannel) {

                if (!bxlPrinter.isPrinterConnected()) {
                    // Try the current address; on failure move on to the next one
                    val printerConnected = withContext(Dispatchers.IO) {
                        var connected = false
                        try {
                            val nextAddressString = if (mutableAddress.isNotEmpty()) {
                                // Wraps the index: with three addresses, a failure at index 2 sets
                                // it to 3, and the next tick resets it to 0. With no addresses an
                                // empty string is passed and the index never moves.
                                if (nextAddress >= mutableAddress.size) {
                                    nextAddress = 0
                                }
                                mutableAddress[nextAddress]
                            }else{
                                ""
                            }
                            Timber.d("next[$nextAddress] name:$logicalName: address:$nextAddressString")
                            // If this returns false without throwing, the index stays put and the
                            // same address is tried on the next tick.
                            connected = printerOpen(nextAddressString)
                        } catch (_: JposException) {
                            bxlPrinter.retryClosePrinter()
                            if (mutableAddress.isNotEmpty()){
                                nextAddress++
                            }
                        }
                        connected
                    }
                    Timber.d("tickerChannel printer: $printerConnected")
                    // Each attempt, whether it connected or not, is reported to the callback
                    // forwarded by observableStatusPrinter.
                    bxlPrinter.get_observableStatusPrinter()?.invoke(PrinterStatus.PrinterConnected(printerConnected))
                }else{
                    // While the printer is connected the loop idles here, so the next connection
                    // check waits at least this long.
                    delay(9_000)
                }
            }
        }
    }

    fun disconnect() {
        tickerChannel.cancel()
        jobPrinter?.cancel()
        bxlPrinter.printerClose()
    }

    @Throws(JposException::class)
    fun printerOpen(address: String): Boolean {
        Timber.e("printerOpen. : $address")
        return bxlPrinter.autoPrinterOpen(0, logicalName, address, false)
    }


    var observableStatusPrinter: ((PrinterStatus) -> Unit)? = null
        set(value) {
            field = value
            // Forwards the callback to bxlPrinter, where the polling loop reads it back to report
            // connection attempts.
            bxlPrinter.set_observableStatusPrinter(observableStatusPrinter)
        }
}
