/*
 * A dialog click listener whose onClick does nothing; QueueActivity2 uses it for the logout
 * dialog's cancel button.
 */
package queq.canival.selfservice.activity

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // cancel
    }
}
