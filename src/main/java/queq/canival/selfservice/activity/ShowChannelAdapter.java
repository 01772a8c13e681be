/*
 * Feeds a RecyclerView with a list of channel responses, showing each row's channel image and its
 * name on a custom button. Callers replace the list with addAll or empty it with clear, and each
 * of these redraws every row. Binding looks up the item by position and hands it to the view
 * holder, which loads the image through Glide with full disk caching.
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

public class ShowChannelAdapter extends
		RecyclerView.Adapter<ShowChannelAdapter.ShowChannelViewHolder> {

	private ArrayList<Response_lstChannel> listChannelLists = new ArrayList<Response_lstChannel>();
	private Context context;

	public ShowChannelAdapter(Context context) {
		// Stable ids come from getItemId, so a row's id follows its item's hashCode rather than
		// its position.
		setHasStableIds(true);
		this.context = context;
	}

	@Override
	public ShowChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_channel, parent, false);
		// The adapter's own context, not the parent's, goes to the holder for its Glide loads.
		return new ShowChannelViewHolder(view, context);
	}

	@Override
	public void onBindViewHolder(ShowChannelViewHolder holder, int position) {
		holder.setView(getItem(position), position);
	}

	public class ShowChannelViewHolder extends RecyclerView.ViewHolder {

		private Context context;

		private ImageView imChannel;
		private ButtonCustomRSU btChannel;

		public ShowChannelViewHolder(View itemView, Context context) {
			super(itemView);
			this.context = context;
			imChannel = (ImageView) itemView.findViewById(R.id.imChannel);
			btChannel = (ButtonCustomRSU) itemView.findViewById(R.id.btChannel);
		}

		public void setView(Response_lstChannel lsChannel, int position) {

			// An empty image path clears the image, so a recycled view drops the previous
			// channel's image.
			if (!ValidateUtils.isEmpty(lsChannel.getChannel_img_path()))
				Glide.with(context)
						.load(lsChannel.getChannel_img_path())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.fitCenter()
						.crossFade()
						.into(imChannel);
			else
				Glide.clear(imChannel);

			btChannel.setText(lsChannel.getChannel_name());
		}
	}

	public void addAll(ArrayList<Response_lstChannel> collection) {
		if (collection != null) {
			// The caller's list is kept by reference, not copied. A null argument leaves the
			// current list in place.
			listChannelLists = collection;
			notifyDataSetChanged();
		}
	}


	public void clear() {
		// Empties the held list in place, so a list earlier passed to addAll is emptied too.
		listChannelLists.clear();
		notifyDataSetChanged();
	}

	public Response_lstChannel getItem(int position) {
		return listChannelLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public int getItemCount() {
		return listChannelLists.size();
	}
}
