/*
 * Shows a full-screen dialog with a transparent background that lists the channels from a token
 * response and reports the channel the user taps. The constructor builds the window, inflates the
 * layout and fills the list through setViewChannel, and show refreshes the title each time before
 * displaying. A tap passes that channel's key, verify flag and barcode length to the listener set
 * by setDialogDismissListener, then closes the dialog. The back key closes it and also finishes
 * the host activity.
 */
package queq.canival.selfservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.TextViewCustomRSU;
import queq.canival.selfservice.datamodel.M_BoardDetail;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.dataresponse.Response_lstChannel;

public class DialogAvatarSelect extends Dialog{
    private final Context context;
    private final Activity activity;
    private TextViewCustomRSU tvTitleSelectType;
    private RecyclerView recyclerViewChannel;
    private AvatarShowChannelAdapter avatarShowChannelAdapter;

    private OnDialogDismissListener mOnDismissListener;
    private Response_Token response_token;
    private M_BoardDetail m_boardDetail;
    public DialogAvatarSelect(Context context, Response_Token response_token, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;

        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(true);
        setContentView(R.layout.dialog_avatar_select);
        this.response_token = response_token;

        tvTitleSelectType = findViewById(R.id.tvTitleSelectType);
        recyclerViewChannel = findViewById(R.id.recyclerChannel);

        avatarShowChannelAdapter = new AvatarShowChannelAdapter(getContext());

        setViewChannel();
    }

    private void setViewChannel() {
        avatarShowChannelAdapter.addAll(response_token.getLstChannel());
        recyclerViewChannel.setAdapter(avatarShowChannelAdapter);
        recyclerViewChannel.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL
                , false));

        // Taps come through a touch listener rather than from the adapter; the position indexes
        // the same token channel list that was handed to the adapter, so it picks the channel of
        // the row shown.
        recyclerViewChannel.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is read without a check, so setDialogDismissListener must be called
                // before the list can be tapped.
                mOnDismissListener.onDismiss(response_token.getLstChannel().get(position).getChannel_key(),response_token.getLstChannel().get(position).isVerify_code_flag(),response_token.getLstChannel().get(position).getBarcode_length());
                dismiss();
            }
        }));
    }

    private void invalidate(){
        tvTitleSelectType.setText(getContext().getResources().getString(R.string.avatar_title_dialog));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        invalidate();
        super.show();
    }

    public void setDialogDismissListener(OnDialogDismissListener listener){
        mOnDismissListener = listener;
    }

    public interface OnDialogDismissListener{
        void onDismiss(String channel_key, boolean verify_code_flag, int barcode_length);
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is cancelable, the default handling cancels it first; the host
        // activity is then finished as well.
        super.onBackPressed();

        // finish activity
        activity.finish();
    }
}
