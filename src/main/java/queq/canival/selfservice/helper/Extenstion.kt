/*
 * Context helpers that start or stop PrinterService only after checking whether it is already
 * running, so a start is skipped while it runs and a stop is skipped while it does not.
 */
package queq.canival.selfservice.helper

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import queq.canival.selfservice.helper.printer.update.PrinterService
import timber.log.Timber

fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Integer.MAX_VALUE asks for every running service, and a match is made by fully qualified
    // class name.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}


fun Context.startPrinterService() {
    val mServiceIntent = Intent(this, PrinterService::class.java)
    Timber.e("startPrinterService : 1")
    if (!isServiceRunning(PrinterService::class.java)) {
        Timber.e("startPrinterService : 2")
        startService(mServiceIntent)
    }
}

fun Context.stopPrinterService() {
    val intent = Intent(this, PrinterService::class.java)
    if (isServiceRunning(PrinterService::class.java)) stopService(intent)
}
