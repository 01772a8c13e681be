/*
 * Lists printer states covering power, cover, receipt paper level, online status and the stages of
 * a print job.
 */
package queq.canival.selfservice.helper.printer.update

enum class PrinterEventType {
    POWER_ON,
    POWER_OFF,
    COVER_OPEN,
    COVER_OK,
    RECEIPT_PAPER_EMPTY,
    RECEIPT_PAPER_OK,
    RECEIPT_PAPER_NEAR_EMPTY,
    PRINTER_OFF_LINE,
    PRINTER_ON_LINE,
    PRINTER_IDLE,
    PRINTER_PROCESS,
    PRINTER_DONE
}
