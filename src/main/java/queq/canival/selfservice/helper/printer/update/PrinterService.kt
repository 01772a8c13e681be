/*
 * Holds a Bluetooth printer connection for the service's lifetime and relays its status over
 * EventBus. onCreate registers for events, then hands the bonded device addresses and the saved
 * printer name to a PrinterManager and connects. Each reported status is logged, the connected
 * flag is saved when it changes, and the status is reposted. PrinterWrapper events go to the same
 * manager as print jobs.
 */
package queq.canival.selfservice.helper.printer.update

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import queq.canival.selfservice.helper.SharedPref
import timber.log.Timber

class PrinterService : Service(), CoroutineScope {

    // A failed print job must not cancel the printer connection and later print jobs.
    private val job = SupervisorJob()
    private val localPreferences: SharedPref by lazy {
        SharedPref(baseContext)
    }
    private var printerName: String = ""
    /**
     * Set in startPrinterService. Reading it earlier, for example from a PrinterWrapper event
     * delivered right after registration, throws IllegalStateException.
     */
    private var printerManager: PrinterManager by Delegates.notNull()

    /**
     * NONE does no locking on first access. The adapter is null on devices without Bluetooth,
     * hence the safe calls below.
     */
    private val bluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) {
        (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    /**
     * Coroutines launched in this scope run on the main thread, and job.cancel() in onDestroy
     * cancels all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main


    override fun onCreate() {
        super.onCreate()

        Timber.d("PrinterService: onCreate")

        EventBus.getDefault().register(this)

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            stopServiceO()
        }

        startPrinterService()


    }

    /**
     * -1 means nothing is stored yet, so the first PrinterConnected status is always saved. After
     * a true, another true is skipped, and a false is saved as 0.
     */
    private var lastStatusConnected = -1

    private fun startPrinterService() {
        // Falls back to a single empty address when no bonded devices are available
        var listBl = hashSetOf("")
        val listBluetooth = bluetoothAdapter?.bondedDevices
        val macDevice = ArrayList<String>()
        listBluetooth?.forEach { item ->
            macDevice.add(item.address)
        }

        // A null bonded set leaves the single empty address, while an empty set gives an empty
        // list.
        if (listBluetooth != null) {
            listBl = macDevice.toHashSet()
        }
        printerName = localPreferences.printerName ?: ""

        printerManager = PrinterManager(baseContext,this,printerName)
        printerManager.mutableAddress = listBl.toList()
        Timber.i("bluetooth size : ${listBl.size}")
        printerManager.connect()

        printerManager.observableStatusPrinter = { status ->

            when (status) {

                is PrinterStatus.PrinterConnected -> {
                    val connect = if (status.isConnect) 1 else 0
                    if (lastStatusConnected != connect) {
                        localPreferences.statusPrinter = status.isConnect
                        lastStatusConnected = connect
                        Timber.e("startPrinterService : 3")
                        Timber.e("statusPrinter : ${status.isConnect} / ${localPreferences.statusPrinter}")
                    }
                }
                is PrinterStatus.PrinterEvent -> {
                    Timber.d("PrinterStatus: $status")
                }
                is PrinterStatus.Error -> {
                    Timber.e("PrinterStatus: error code ${status.error}")
                }
                else -> {
                    Timber.d("PrinterStatus: Unknown")
                }
            }

            // posted after the status is stored: subscribers draw the stored status
            EventBus.getDefault().post(status)
        }


    }

    @Suppress("UNUSED")
    @Subscribe
    fun observablePrintModel(wrapper: PrinterWrapper) {
        // By default EventBus calls this on the posting thread.
        printerManager.printModel(wrapper.prints)
    }


    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        stopServiceO()
        printerManager.disconnect()
        localPreferences.statusPrinter = false
        job.cancel()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate this service after killing it.
        return START_NOT_STICKY
    }

    private fun stopServiceO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This only leaves foreground state and removes its notification; stopSelf is used
            // only below O.
            stopForeground(true)
        } else {
            stopSelf()
        }
    }
}
