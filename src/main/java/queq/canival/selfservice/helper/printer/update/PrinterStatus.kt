/*
 * Sealed set of printer states that PrinterService logs and reposts on EventBus. Only
 * PrinterConnected changes stored state there; the other kinds are just logged.
 */
package queq.canival.selfservice.helper.printer.update

import javax.xml.transform.TransformerException
import jpos.events.ErrorEvent

sealed class PrinterStatus {

    data class PrinterEvent(val eventType: PrinterEventType) : PrinterStatus()
    class Error(val error: ErrorEvent) : PrinterStatus()
    class PrinterConnected(val isConnect: Boolean) : PrinterStatus()
    class WarningEvent(val warning: TransformerException) : PrinterStatus()
    class FatalError(val fatalError: TransformerException) : PrinterStatus()
    object Unknown : PrinterStatus()

}
