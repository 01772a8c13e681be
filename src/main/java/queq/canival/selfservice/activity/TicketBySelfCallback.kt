/*
 * Handles the submit-ticket response for QueueActivity2. On success it clears the code field,
 * shows a DialogDetail built from the response and token, and attaches a
 * TicketBySelfDismissListener that prints the queue card when the dialog closes. On a failure code
 * it shows an error dialog through the activity's dialogAvatar.
 */
package queq.canival.selfservice.activity

import com.alvalix.service.CheckResult
import com.alvalix.service.TokenException

import kotlinx.android.synthetic.main.activity_main.*

import queq.canival.selfservice.dataresponse.Response_TicketBySelf
import queq.canival.selfservice.dataresponse.Response_Token
import queq.canival.selfservice.helper.constance.Status

import retrofit2.Call

import service.library.connection.listener.CallBack

class TicketBySelfCallback(internal val activity: QueueActivity2, internal val token: Response_Token) : CallBack<Response_TicketBySelf> {

    override fun onSuccess(call: Call<Response_TicketBySelf>, response: Response_TicketBySelf) {
        try {
            if (CheckResult.checkSusscess(response.return_code)) {


                activity.txtCode.setText("")
                val detail = DialogDetail(activity, response, token)
                detail.show()
                // The print step is tied to dismissal, so a card is produced only after the detail
                // dialog closes.
                detail.setDialogDismissListener(TicketBySelfDismissListener(this, response))

            } else {
                when {
                    // Out-of-time gets a fixed message; every other failure shows the server's
                    // return_message.
                    response.return_code == Status.AVATAR_CODE_OUTOFTIME -> activity.dialogAvatar!!.showDialogAvatarError("หมดรอบเวลาวันนี้แล้วนะครับ")
                    else -> activity.dialogAvatar!!.showDialogAvatarError(response.return_message)
                }
            }
        } catch (e: TokenException) {
            e.printStackTrace()
        }
    }

    override fun onError(call: Call<Response_TicketBySelf>, t: Throwable) {
        // Network errors are only printed; no dialog tells the user.
        t.printStackTrace()
    }
}
