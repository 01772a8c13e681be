/*
 * Builds a channel picker from a Response_Token: the token saved as JSON in preferences is parsed
 * first, then overwritten by the "response_token" intent extra when any extras exist, and its
 * header and footer images plus channel list are shown. Tapping a channel row starts
 * QueueActivity2 for a result with a bottom slide-in animation, passing the token and that
 * channel's settings. The Bluetooth adapter is created lazily and handed out through
 * getBluetoothManager.
 */
package queq.canival.selfservice.activity

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_select_channel.*
import queq.canival.selfservice.R
import queq.canival.selfservice.dataresponse.Response_Token
import queq.canival.selfservice.helper.PreferencesManager
import queq.canival.selfservice.helper.constance.RequestCode

class SelectChannelActivity2 : AppCompatActivity() {
    private var responseToken: Response_Token? = null
    private var logoPrint: String? = null
    private var avatarShowChannelAdapter: AvatarShowChannelAdapter? = null
    private var isFlag: Boolean? = null

    /**
     * Looked up from the system BluetoothManager only on first access, without synchronization.
     */
    private val bluetoothAdapter: BluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    var isBixolonPrinterConnect: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_channel)
        val preferences = PreferencesManager.getInstance(this).response_token
        responseToken = Gson().fromJson(preferences, Response_Token::class.java)
        avatarShowChannelAdapter = AvatarShowChannelAdapter(this)
        // Must run before the two view setup calls, since both dereference responseToken with !!
        // and use whichever token receiveIntent left.
        receiveIntent()
        setViewTicket()
        setViewChannel()
    }

    private fun setViewTicket() {
        Glide.with(this@SelectChannelActivity2)
                .load(responseToken!!.img_path_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(findViewById<ImageView>(R.id.imageHeader_selectchannel))
        Glide.with(this@SelectChannelActivity2)
                .load(responseToken!!.img_path_footer)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(findViewById<ImageView>(R.id.imageBottom_selectchannel))
    }

    private fun receiveIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            // Runs whenever extras exist, so the preferences copy is replaced even if this key is
            // absent; getBoolean yields false for a missing "isFlag".
            responseToken = bundle["response_token"] as Response_Token?
            isFlag = bundle.getBoolean("isFlag")
            logoPrint = bundle.getString("logo")
        }
    }

    fun bottomActivity(mIntent: Intent, key: Int) {
        // key is the request code for the result, and overridePendingTransition is called right
        // after the start so the custom animation replaces the default one.
        startActivityForResult(mIntent, key)
        overridePendingTransition(R.anim.pull_in_bottom, R.anim.push_out_nonanim)
    }

    private fun setViewChannel() {
        // The adapter gets the same lstChannel list that the click handler indexes below, so a
        // touched position maps to the same channel.
        avatarShowChannelAdapter!!.addAll(responseToken!!.lstChannel)
        recyclerSelectChannel.adapter = avatarShowChannelAdapter
        recyclerSelectChannel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerSelectChannel.
                addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val channel_key = responseToken!!.lstChannel[position].channel_key
                        val isFlag = responseToken!!.lstChannel[position].isVerify_code_flag
                        val barcodeLength = responseToken!!.lstChannel[position].barcode_length
                        // Only channels of a token with the verify flag open the queue screen
                        if (responseToken!!.isVerify_code_flag) {
                            val mIntent = Intent(this@SelectChannelActivity2, QueueActivity2::class.java)
                            mIntent.putExtra("response_token", responseToken!!)
                            // An empty key sends "Self"; otherwise the key is prefixed, e.g.
                            // channel_key "A" becomes "Self_A".
                            mIntent.putExtra("channel_key", if (channel_key != "") "Self_" + channel_key else {
                                "Self"
                            })
                            // This isFlag is the channel's own verify flag and shadows the
                            // activity field of the same name.
                            mIntent.putExtra("isFlag", isFlag)
                            mIntent.putExtra("barcode_length", barcodeLength)
                            bottomActivity(mIntent, RequestCode.REQUESTCODE_MAIN)
                        }
                    }
                }))
    }

    fun getBluetoothManager(): BluetoothAdapter {
        return bluetoothAdapter
    }

}
