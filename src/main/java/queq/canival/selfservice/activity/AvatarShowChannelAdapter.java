/*
 * Feeds a vertical list of channel rows to a RecyclerView. Each row shows the channel's image,
 * loaded through Glide, and its name on a custom button. The adapter holds one list that addAll
 * swaps in and clear empties, and getItem, getItemId and getItemCount all read that list, so every
 * bind and id lookup sees the same data. Row views are inflated once per holder and refilled by
 * setView on each bind.
 */
package queq.canival.selfservice.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import queq.canival.selfservice.R;
import queq.canival.selfservice.customui.ButtonCustomRSU;
import queq.canival.selfservice.dataresponse.Response_lstChannel;

import service.library.util.ValidateUtils;

public class AvatarShowChannelAdapter extends RecyclerView.Adapter<AvatarShowChannelAdapter.ShowChannelViewHolder> {
    private ArrayList<Response_lstChannel> listChannelLists;
    private Context context;

    public AvatarShowChannelAdapter(Context context) {
        listChannelLists = new ArrayList<>();
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls by the value
        // getItemId returns rather than by position.
        setHasStableIds(true);
        this.context = context;
    }

    @Override
    public ShowChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with attachToRoot false leaves it to RecyclerView to add the row to the list
        // itself.
        View view = inflater.inflate(R.layout.itemlist_select_channel, parent, false);
        return new ShowChannelViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(ShowChannelViewHolder holder, int position) {
        Response_lstChannel response_lstChannel = getItem(position);
        holder.setView(response_lstChannel,position);
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show up here
     * and clear empties it; a null argument leaves the current list and display as they were.
     */
    public void addAll(ArrayList<Response_lstChannel> listChannelLists) {
        if (listChannelLists != null) {
            this.listChannelLists = listChannelLists;
            notifyDataSetChanged();
        }
    }

    public void clear() {
        listChannelLists.clear();
        notifyDataSetChanged();
    }

    public Response_lstChannel getItem(int position) {
        return listChannelLists.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id comes from the channel object's hashCode, so it follows the object rather than
        // the row position.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return listChannelLists.size();
    }



    public class ShowChannelViewHolder extends RecyclerView.ViewHolder{
        private Context context;
        private ImageView imChannel;
        private ButtonCustomRSU btChannel;
        public ShowChannelViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            imChannel = itemView.findViewById(R.id.imChannel);
            btChannel = itemView.findViewById(R.id.btChannel);
        }

        public void setView(Response_lstChannel response_lstChannel, int position) {
            // With no image path the image view is cleared, so a reused row drops the image it
            // last showed.
            if (!ValidateUtils.isEmpty(response_lstChannel.getChannel_img_path())){
                Glide.with(context).load(response_lstChannel.getChannel_img_path())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .crossFade()
                        .into(imChannel);
            } else {
                Glide.clear(imChannel);
            }

            btChannel.setText(response_lstChannel.getChannel_name());
        }
    }
}
