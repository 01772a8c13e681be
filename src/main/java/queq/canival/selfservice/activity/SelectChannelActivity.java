/*
 * Shows the channels from the session token as a tappable vertical list, with header and footer
 * images from the token on top and bottom. onCreate parses the token stored in preferences, binds
 * views, lets intent extras replace the token and flags, loads both images with Glide, and fills
 * the list. A tap on a row reads that channel's key, verify flag and barcode length and opens
 * QueueActivity2 for a result with a slide-up transition. setViewTicket and setViewChannel both
 * read response_token, so they must run after receiveIntent.
 */
package queq.canival.selfservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.TextViewCustomRSU;
import queq.canival.selfservice.dataresponse.Response_Token;
import queq.canival.selfservice.helper.PreferencesManager;
import queq.canival.selfservice.helper.constance.RequestCode;

public class SelectChannelActivity extends Activity {
    /**
     * Token that drives the images and the channel list; parsed from stored JSON first, then
     * replaced by the intent extra whenever extras are present.
     */
    private Response_Token response_token;
    private RecyclerView recyclerViewChannel;
    private TextViewCustomRSU tvBoardName_selectchannel, tvNameselectchannel,
            tvLocation_selectchannel, tvPrinter_selectchannel, tvVersion_selectchannel;
    private TextViewCustomRSU tvTitleSelectType;
    private AvatarShowChannelAdapter avatarShowChannelAdapter;
    private String logoPrint;
    private Boolean isFlag;
    private ImageView imageHeader_selectchannel, imageBottom_selectchannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        // The token is stored as a JSON string, and Gson rebuilds the Response_Token from it on
        // the next line.
        String r_token = PreferencesManager.getInstance(SelectChannelActivity.this).getResponse_token();
        response_token = new Gson().fromJson(r_token, Response_Token.class);
        tvTitleSelectType = (TextViewCustomRSU) findViewById(R.id.tvTitleSelectType);
        recyclerViewChannel = (RecyclerView)findViewById(queq.hospital.selfservice.R.id.recyclerSelectChannel);
        avatarShowChannelAdapter = new AvatarShowChannelAdapter(this);
        findView();
        // Must come before setViewTicket and setViewChannel, since it may swap response_token,
        // which both read.
        receiveIntent();
        setViewTicket();
        setViewChannel();
    }

    private void findView() {
        imageHeader_selectchannel = (ImageView) findViewById(queq.hospital.selfservice.R.id.imageHeader_selectchannel);
        imageBottom_selectchannel = (ImageView) findViewById(queq.hospital.selfservice.R.id.imageBottom_selectchannel);
        tvLocation_selectchannel = (TextViewCustomRSU) findViewById(R.id.tvLocation_selectchannel);
        tvPrinter_selectchannel = (TextViewCustomRSU) findViewById(R.id.tvPrinter_selectchannel);
        tvVersion_selectchannel = (TextViewCustomRSU) findViewById(R.id.tvVersion_selectchannel);
        tvLocation_selectchannel.setText(PreferencesManager.getInstance(this).getLocationName());
    }

    private void setViewTicket() {
        // DiskCacheStrategy.ALL keeps the downloaded images on disk, so later screens reuse them.
        Glide.with(this).load(response_token.getImg_path_logo()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imageHeader_selectchannel);
        Glide.with(this).load(response_token.getImg_path_footer()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imageBottom_selectchannel);
    }

    private void receiveIntent() {
        Bundle value = getIntent().getExtras();
        if (value != null) {
            // The intent extra wins over the token parsed from preferences.
            response_token = (Response_Token) value.get("response_token");
            // getBoolean returns false when the key is absent.
            isFlag = value.getBoolean("isFlag");
            logoPrint = value.getString("logo");
        }
    }

    /**
     * Starts the target for a result and replaces the default transition with a pull-in from the
     * bottom; overridePendingTransition has to follow the start call to apply to it.
     */
    public void bottomActivity (Intent intent, int reqCode) {
        startActivityForResult(intent, reqCode);
        overridePendingTransition(R.anim.pull_in_bottom, R.anim.push_out_nonanim);
    }

    private void setViewChannel() {
        // The adapter rows and the click handler both index getLstChannel(), so a row's position
        // is its channel's index.
        avatarShowChannelAdapter.addAll(response_token.getLstChannel());
        recyclerViewChannel.setAdapter(avatarShowChannelAdapter);
        recyclerViewChannel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewChannel.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String channel_key = response_token.getLstChannel().get(position).getChannel_key();
                boolean verify_code_flag = response_token.getLstChannel().get(position).isVerify_code_flag();
                int barcode_length = response_token.getLstChannel().get(position).getBarcode_length();
                // Navigation happens only when the token-level verify flag is set; otherwise a tap
                // does nothing. The per-channel flag is what gets forwarded as isFlag.
                if (response_token.isVerify_code_flag()) {
                    Intent  intent = new Intent(SelectChannelActivity.this, QueueActivity2.class);
                    intent.putExtra("response_token", response_token);
                    // Example: key "A1" sends "Self_A1", while an empty key sends plain "Self".
                    if(!channel_key.equals("")){
                        intent.putExtra("channel_key","Self_"+channel_key);
                    }else{
                        intent.putExtra("channel_key","Self");
                    }
                    intent.putExtra("isFlag", verify_code_flag);
                    intent.putExtra("barcode_length", barcode_length);
                    // REQUESTCODE_MAIN tags the result that QueueActivity2 returns here.
                    bottomActivity(intent, RequestCode.REQUESTCODE_MAIN);
                }
            }
        }));
    }


}
