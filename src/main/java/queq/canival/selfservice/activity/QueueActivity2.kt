/*
 * Runs a self-service queue screen: the launching intent supplies a token and settings, the screen
 * shows the token's logos, and the user types a code that is verified or submitted to the
 * self-service API. When barcodeLength is above zero, typing exactly that many characters triggers
 * a verify call, and the OK button submits only codes of that length; with barcodeLength 0 it
 * submits whatever is typed. A successful submit goes through TicketBySelfCallback and
 * TicketBySelfDismissListener, which come back into createQueueCard and printerQueue to post a
 * print job on EventBus. Printer state arrives as sticky PrinterStatus events while the screen is
 * resumed, and the printer service runs between onStart and onStop.
 */
package queq.canival.selfservice.activity

import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alvalix.service.CheckResult
import com.alvalix.service.TokenException
import com.google.gson.Gson

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import queq.canival.selfservice.R
import queq.canival.selfservice.customui.DialogAvatar
import queq.canival.selfservice.datarequest.Request_TicketBySelf
import queq.canival.selfservice.datarequest.Request_VerifyCode
import queq.canival.selfservice.dataresponse.Response_TicketBySelf
import queq.canival.selfservice.dataresponse.Response_Token
import queq.canival.selfservice.dataresponse.Response_VerifyCode
import queq.canival.selfservice.helper.PreferencesManager
import queq.canival.selfservice.helper.SharedPref
import queq.canival.selfservice.helper.constance.Status
import queq.canival.selfservice.helper.printer.update.PrintModel
import queq.canival.selfservice.helper.printer.update.PrinterStatus
import queq.canival.selfservice.helper.printer.update.PrinterWrapper
import queq.canival.selfservice.helper.startPrinterService
import queq.canival.selfservice.helper.stopPrinterService

import retrofit2.Call

import service.library.connection.listener.CallBack

import timber.log.Timber

class QueueActivity2 : QueQActivity(), View.OnClickListener {

    /**
     * Token received from the intent; the network calls below decode their own token from
     * preferences instead of using this field.
     */
    private var type: String? = null
    private var response_token: Response_Token? = null
    private var isFlag = false
    /**
     * Required code length; 0, which is also what getInt returns when the extra is absent, turns
     * off length checks.
     */
    private var barcodeLength = 0
    internal var dialogAvatar: DialogAvatar? = null
    private lateinit var inputMethodManager: InputMethodManager
    private var logo_shop: Bitmap? = null
    private var isShow = false
    private var channel_key: String? = null
    /**
     * printerQueue posts a job when this or its connectPrinter argument is true.
     */
    var isBixolonPrinterConnect = false
    val pref by lazy { SharedPref(this) }
    private lateinit var preferencesManager: PreferencesManager
    private var logoPrint: String? = null

    /**
     * receiveIntent must run before initialize, because initialize dereferences response_token
     * with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferencesManager = PreferencesManager(this)
        receiveIntent()
        initialize()
        Timber.e("onCreate : ${this.javaClass}")

    }

    private fun receiveIntent() {
        val bundle = intent.extras
        if (bundle != null) {

            // The intent must carry a Response_Token under "response_token"; if it does not, the
            // !! below throws NullPointerException.
            response_token = bundle.getSerializable("response_token") as Response_Token?
            channel_key = bundle.getString("channel_key")
            isFlag = bundle.getBoolean("isFlag")
            barcodeLength = bundle.getInt("barcode_length")
            logoPrint = response_token!!.img_path_logo

        }
    }

    /**
     * Decodes a Base64 string with the DEFAULT flags into a bitmap; returns null if decoding
     * throws, and BitmapFactory also returns null when the bytes are not an image.
     */
    fun StringToBitMap(encodedString: String): Bitmap? {
        return try {
            val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
        } catch (e: Exception) {
            null
        }
    }


    /**
     * The wrapper is dropped silently when both flags are false; otherwise it goes to EventBus
     * subscribers of PrinterWrapper.
     */
    fun printerQueue(prints: PrinterWrapper, connectPrinter: Boolean) {
        if (isBixolonPrinterConnect || connectPrinter)
            EventBus.getDefault().post(prints)
    }

    override fun initialize() {
        super.initialize()

        btDelete.setOnClickListener(this)
        tvPrinter.setOnClickListener(this)
        tvLocation.text = PreferencesManager.getInstance(this).locationName
        tvButtonOk.setOnClickListener(this)
        txtCode.addTextChangedListener(mTextEditorWatcher)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // isFlag false switches to the get-ticket layout: the code field and board name are hidden
        // and the OK button uses the get-queue background.
        if (!isFlag) {
            txtViewCode.visibility = View.GONE
            textTitle.setText(R.string.text_get_ticket)
            tvButtonOk.setBackgroundResource(R.drawable.button_get_queue)
            tvBoardName.visibility = View.GONE
        } else {
            textTitle.setText(R.string.text_click_here)
        }
        dialogAvatar = DialogAvatar(this)

        try {
            // Only NameNotFoundException is caught; in that case versionNow keeps its empty
            // default.
            versionNow = packageManager.getPackageInfo(packageName, 0).versionName!!
            tvVersion.text = versionNow
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The placeholder logo shows while the remote image loads or if it fails;
        // DiskCacheStrategy.ALL keeps the image on disk for later starts.
        Glide.with(this).load(response_token!!.img_path_logo).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.logo_qq).into(imageHeader)
        Glide.with(this).load(response_token!!.img_path_footer).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.logo_qq).into(imageBottom)

        // A long press on the version label is the only way into the logout confirmation.
        tvVersion.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                showDialogLogout()
                return true
            }

        })

    }


    /**
     * Confirming clears all stored preferences, opens LoginActivity in a new task and finishes
     * this screen; cancelling uses the no-op CancelClickListener, so the dialog just closes.
     */
    private fun showDialogLogout() {
        val builder = AlertDialog.Builder(this)
        builder.apply {
            setTitle("ยืนยันการออกจากระบบ")
            setPositiveButton("ตกลง") { dialog, which ->
                PreferencesManager.getInstance(this@QueueActivity2).clearPreferences()
                val intent = Intent(this@QueueActivity2, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            setNegativeButton("ยกเลิก", CancelClickListener)
        }.show()
    }

    /**
     * Sends the typed code with channel_key to the submit-code endpoint using the token stored in
     * preferences; if that stored JSON is null, Gson returns null and reading .token throws.
     */
    private fun callVerifyCode(request_verifyCode: Request_VerifyCode) {
        val preferencesManager = PreferencesManager.getInstance(this)
        val responsePrefToken = preferencesManager.response_token
        val gson = Gson()
        val response_token = gson.fromJson(responsePrefToken, Response_Token::class.java)
        selfServiceApi.callService(
                selfServiceApi.service().callSubmitCode(response_token.token, request_verifyCode),
                object : CallBack<Response_VerifyCode> {
                    override fun onSuccess(call: Call<Response_VerifyCode>, response: Response_VerifyCode) {
                        try {
                            if (CheckResult.checkSusscess(response.return_code)) {
                            } else {
                                // On any failure the input is cleared first, so the user retypes
                                // the code while the error dialog is shown.
                                txtCode.setText("")
                                when {
                                    // Invalid, used, wrong-channel and 70001 codes all show the
                                    // same 70001 message; out-of-time shows a fixed message, and
                                    // any other code shows the server's return_message.
                                    response.return_code == Status.AVATAR_CODE_INVALID -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70001))
                                    response.return_code == Status.AVATAR_CODE_USED -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70001))
                                    response.return_code == Status.AVATAR_CODE_INVALID_CHANNEL -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70001))
                                    response.return_code == Status.AVATAR_CODE_70001 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70001))
                                    response.return_code == Status.AVATAR_CODE_70002 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70002))
                                    response.return_code == Status.AVATAR_CODE_70003 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70003))
                                    response.return_code == Status.AVATAR_CODE_70004 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70004))
                                    response.return_code == Status.AVATAR_CODE_70005 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70005))
                                    response.return_code == Status.AVATAR_CODE_70006 -> dialogAvatar!!.showDialogAvatarError(resources.getString(R.string.text_avatar_error_70006))
                                    response.return_code == Status.AVATAR_CODE_OUTOFTIME -> dialogAvatar!!.showDialogAvatarError("หมดรอบเวลาวันนี้แล้วนะครับ")
                                    else -> dialogAvatar!!.showDialogAvatarError(response.return_message)
                                }
                            }
                        } catch (e: TokenException) {
                            // A TokenException raised inside the handler is only printed, so the
                            // screen stays as it is.
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call<Response_VerifyCode>, t: Throwable) {
                    }

                }
        )
    }


    /**
     * The request carries the typed code, the event code and channel_key; the token decoded from
     * preferences is also handed to TicketBySelfCallback, which later uses its logo for printing.
     */
    private fun callSubmitTicketBySelf(code: String, event_code: String) {
        Log.e("callSubmitTicketBySelf", "$code / $event_code / ${response_token!!.event_code} / type = $channel_key")
        val preferencesManager = PreferencesManager.getInstance(this)
        val responsePrefToken = preferencesManager.response_token
        val gson = Gson()
        val response_token = gson.fromJson(responsePrefToken, Response_Token::class.java)

        selfServiceApi.callService(
                selfServiceApi.service().callSubmitTicketBySelf(response_token.token, Request_TicketBySelf(code, event_code, channel_key)),
                TicketBySelfCallback(this@QueueActivity2, response_token)
        )
    }

    override fun onClick(v: View) {

        when (v) {
            tvButtonOk -> {
                Log.e("barcodeLength", "$barcodeLength / ${txtCode.text.toString()} / ${response_token!!.event_code}")
                // With barcodeLength 0 any text, even an empty one, is submitted. With
                // barcodeLength 8, "12345678" is submitted, while "1234" or an empty field shows
                // the incomplete-code dialog.
                if (barcodeLength == 0) {
                    callSubmitTicketBySelf(txtCode.text.toString(), response_token!!.event_code)
                } else {
                    if (txtCode.text.toString() != "") {
                        if (txtCode.text.toString().length == barcodeLength) {
                            callSubmitTicketBySelf(txtCode.text.toString(), response_token!!.event_code)
                        } else {
                            if (txtCode.text.toString().length != barcodeLength)
                                dialogAvatar!!.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง")

                        }
                    } else {
                        dialogAvatar!!.showDialogAvatarError("กรอกรหัสไม่ครบ\nกรุณากรอกรหัสใหม่ให้ถูกต้อง")
                    }
                }
            }
            // Clearing the field fires afterTextChanged with length 0, which never matches a
            // positive barcodeLength, so no verify call follows.
            btDelete -> {
                txtCode.setText("")
            }
        }
    }

    /**
     * Wraps the ticket response as one receipt print model; a null bitmap is passed through
     * unchanged for a card without a logo.
     */
    internal fun createQueueCard(submitResponse: Response_TicketBySelf, imgPinterBitmap: Bitmap?): PrinterWrapper {
        val prints = ArrayList<PrintModel>()
        prints.add(PrintModel.PrintReceipt(submitResponse, imgPinterBitmap))
        return PrinterWrapper(prints)
    }


    override fun onResume() {
        super.onResume()

        // If Bluetooth is off, it is switched on and the printer service is restarted so it can
        // reach the printer again.
        if (!bluetoothAdapter.isEnabled) {
            bluetoothAdapter.enable()
            reconnectPrinter()
        }

        // The icon is set straight from the stored status before registering; registering then
        // delivers any sticky PrinterStatus, which runs observablePrinter a second time.
        observablePrinter(PrinterStatus.PrinterConnected(SharedPref(this).statusPrinter))
        EventBus.getDefault().register(this)

    }

    override fun onPause() {
        super.onPause()
        // Unregistering here balances the register in onResume, since EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        startPrinterService()
    }

    override fun onStop() {
        super.onStop()
        stopPrinterService()
    }

    /**
     * Sticky delivery hands over the last posted PrinterStatus on register; the icon is driven by
     * the stored statusPrinter flag, and the event itself is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun observablePrinter(status: PrinterStatus) {
        val pref = SharedPref(this)
        Timber.e("observablePrinter: $status / ${pref.statusPrinter}")
        Timber.e("EventBus receive: base --* $status")
        updateStatusPrinter(pref.statusPrinter)
    }

    fun reconnectPrinter() {
        // Runs in lifecycleScope so the one-second gap between stop and start does not block the
        // main thread, and the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            stopPrinterService()
            delay(1000)
            startPrinterService()
        }
    }

    private fun updateStatusPrinter(status: Boolean) {
        if (status) tvPrinter.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.printer_connect), null, null, null)
        else tvPrinter.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.printer_notconnect), null, null, null)

    }

    private val mTextEditorWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
        override fun afterTextChanged(s: Editable) {
            val count = s.length
            Log.i("afterTextChanged", "count: $count")

            // a code of the full barcode length is verified right away
            if (barcodeLength > 0) {
                if (count == barcodeLength) {
                    // The soft keyboard is hidden before the verify call so the result dialog is
                    // not covered.
                    inputMethodManager.hideSoftInputFromWindow(txtCode.windowToken, 0)
                    callVerifyCode(Request_VerifyCode(channel_key, txtCode.text.toString()))
                }
            }
        }
    }

    /**
     * LazyThreadSafetyMode.NONE is used because the value is only read on the main thread, in
     * onResume.
     */
    val bluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved on first access in onResume through BluetoothManager's adapter.
        getSystemService(Context.BLUETOOTH_SERVICE).let {
            (it as BluetoothManager).adapter
        }
    }

    /**
     * Filled in initialize from the package's versionName and shown in tvVersion.
     */
    private var versionNow = ""
}
