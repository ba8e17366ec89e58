/*
 * Binds a list of ChannelVideoInfo entries into RecyclerView rows inflated from a layout id given
 * by the caller. Each row shows a title, a thumbnail loaded with Picasso and, when present, a
 * description. Tapping a row opens YoutubePlayer with that entry's video id. The list is held by
 * reference, so its owner appends entries and calls notifyDataSetChanged, and getItemCount always
 * reads the current size.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.zalnelia.vrvideos.R;
import com.zalnelia.vrvideos.YoutubePlayer;
import com.squareup.picasso.Picasso;

import java.util.List;

import model.ChannelVideoInfo;

public class ChannelVideoAdapter extends RecyclerView.Adapter< ChannelVideoAdapter.ViewHolder > {
    public static final String TAG = VideoListAdapter.class.getSimpleName();
    private List< ChannelVideoInfo > mVideoInfoList;
    /**
     * The item most recently bound or clicked; every bind and every click overwrites it, so it
     * describes one row only right after the line that assigned it.
     */
    ChannelVideoInfo mVideoInfo;
    boolean isFav = false;
    boolean favourite_added = false;
    private Context context;
    /**
     * Inflated for every row; the layout must contain txt_title, txt_description and the image id
     * looked up in ViewHolder, or those fields stay null.
     */
    int layout;

    public ChannelVideoAdapter(Context context, List< ChannelVideoInfo > items, int layout) {
        mVideoInfoList = items;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        mVideoInfo = mVideoInfoList.get(position);
        holder.titleTextView.setText(mVideoInfo.getTitle());
        Picasso.with(holder.img_thmb.getContext()).load(mVideoInfo.getThumbnail()).fit().into(holder.img_thmb);

        // An empty description hides the text view, and any other text shows it again; a null
        // description would throw here.
        if(mVideoInfo.getDescription().equalsIgnoreCase("")){
            holder.descTextView.setVisibility(View.GONE);
        }else {
            // recycled holders may have been hidden by an earlier item
            holder.descTextView.setVisibility(View.VISIBLE);
            holder.descTextView.setText(mVideoInfo.getDescription());
        }
        holder.list_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Reads the entry again when the row is tapped, using the position captured at
                // bind time.
                mVideoInfo = mVideoInfoList.get(position);
                                intent = new Intent();
                                // The owning activity passes an application context, and starting
                                // an activity from a non-Activity context requires
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(v.getContext(), YoutubePlayer.class);
                                intent.putExtra("id",mVideoInfo.getVideo_id());
                                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mVideoInfoList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ProgressWheel progressWheel;
        TextView titleTextView, descTextView ,timeTextView;
       ImageView img_thmb;
       View list_item_view;

        public ViewHolder(View view) {
            super(view);
             this.list_item_view = view;
            progressWheel = view.findViewById(R.id.progress_wheel);

            // The thumbnail id comes from the Play services library's R class, not the app's, so
            // the row layout must use that id.
            img_thmb = view.findViewById(com.google.android.gms.R.id.image);
            titleTextView = view.findViewById(R.id.txt_title);
            descTextView = view.findViewById(R.id.txt_description);
        }
    }
}
