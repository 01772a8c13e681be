/*
 * Print jobs posted on EventBus for PrinterService to print.
 */
package queq.canival.selfservice.helper.printer.update

import java.io.Serializable

data class PrinterWrapper(val prints: List<PrintModel>) : Serializable
