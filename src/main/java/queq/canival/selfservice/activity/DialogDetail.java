/*
 * Shows a non-cancelable dialog describing one self-service ticket: the logo from the token
 * response, the event and location, the round date and time, the booking amount, and the code and
 * note. The constructor sets up the window, binds the views in findView and then fills them in
 * setViewTicket, in that order, because the fill needs the bound views. The close button and the
 * print label are the only ways out. Both report true to the listener and dismiss the dialog.
 */
package queq.canival.selfservice.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.TextViewCustomRSU;
import queq.canival.selfservice.dataresponse.Response_TicketBySelf;
import queq.canival.selfservice.dataresponse.Response_Token;

public class DialogDetail extends Dialog implements View.OnClickListener{
    private Context context;
    private Response_Token response_token;
    private Response_TicketBySelf response_ticketBySelf;

    private ImageButton btCloseDialog;
    private ImageView tvTicketImageHead;
    private TextViewCustomRSU tvTicketName;
    private TextViewCustomRSU TvTicketDate;
    private TextViewCustomRSU tvTicketTime;
    private TextViewCustomRSU tvTicketCode;
    private TextViewCustomRSU tvTicketNote;
    private TextViewCustomRSU tvTicketAmount;
    private TextViewCustomRSU tvNoteCode;
    private TextViewCustomRSU tvPrint;
    private OnDialogDismissListener mOnDismissListener;
    public DialogDetail(Context context, Response_TicketBySelf response_ticketBySelf, Response_Token response_token) {
        super(context);
        this.context = context;
        this.response_ticketBySelf = response_ticketBySelf;
        this.response_token = response_token;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_detail);
        // These run after setContentView, so the transparent decor background and the match-parent
        // width apply to the window that holds that layout, with the height following its content.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the back key and outside touches leave it open and only the two
        // buttons close it.
        setCancelable(false);

        findView();
        setViewTicket();
    }

    private void findView() {
        tvTicketImageHead = findViewById(R.id.image_head);
        tvTicketName = findViewById(R.id.tvTicketName);
        TvTicketDate = findViewById(R.id.tvTicketDate);
        tvTicketTime = findViewById(R.id.tvTicketTime);
        tvTicketAmount = findViewById(R.id.tvTicketAmount);
        tvTicketCode = findViewById(R.id.tvTicketCode);
        tvTicketNote = findViewById(R.id.tvTicketNote);
        tvPrint = findViewById(R.id.tvPrintTicket);
        btCloseDialog = findViewById(R.id.btCloseDialog);
        tvNoteCode = findViewById(R.id.tvNoteCode);
        btCloseDialog.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
    }

    private void setViewTicket() {
        Glide.with(getContext()).load(response_token.getImg_path_logo())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(tvTicketImageHead);
        tvTicketName.setText(response_ticketBySelf.getEvent_name() + "\n" + response_ticketBySelf.getBoard_location());
        // round date comes as yyyy-MM-dd, shown as dd/MM/yy
        String [] date_time =  response_ticketBySelf.getRound_date().split("-");
        // The split must give at least three parts and the year part at least two characters, or
        // this line throws; the date is rebuilt in reverse order with only the year shortened.
        TvTicketDate.setText(date_time[2] + "/" + date_time[1] + "/" + date_time[0].substring(2));
        // Time and amount are wrapped in fixed label text around the values taken from the ticket.
        tvTicketTime.setText(response_ticketBySelf.getRound_time() + " \u0e19.");
        tvTicketAmount.setText("\u0e08\u0e33\u0e19\u0e27\u0e19 " + response_ticketBySelf.getAmount_booking() + " \u0e04\u0e19");
        if (response_ticketBySelf.equals("")){
            tvNoteCode.setVisibility(View.INVISIBLE);
        }
        tvTicketCode.setText(response_ticketBySelf.getCode());
        tvTicketNote.setText(response_ticketBySelf.getNote());
    }



    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: they notify the listener with true, which must have been
        // set beforehand, and then dismiss.
        if (v.equals(btCloseDialog)){
            mOnDismissListener.onDismiss(true);
            dismiss();
        }else if (v.equals(tvPrint)){
            mOnDismissListener.onDismiss(true);
            dismiss();
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener listener){
        mOnDismissListener = listener;
    }

    public interface OnDialogDismissListener{
        void onDismiss(boolean flag);
    }

    @Override
    public void onBackPressed() {
        // With the dialog not cancelable, the default back handling does not close it.
        super.onBackPressed();
    }


}
