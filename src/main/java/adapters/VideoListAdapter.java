/*
 * Binds a list of VideoInfo search results into RecyclerView rows and sends each tap to one of
 * three screens, chosen by the item's kind. The constructor starts loading one interstitial ad for
 * the adapter's lifetime, and a click shows it only if it has finished loading. Binding fills the
 * title, the Picasso thumbnail and an optional description. The list is shared by reference with
 * its owner, which appends entries and notifies the adapter.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zalnelia.vrvideos.ChannelActivity;
import com.zalnelia.vrvideos.PlayListActivity;
import com.zalnelia.vrvideos.R;
import com.zalnelia.vrvideos.YoutubePlayer;
import com.squareup.picasso.Picasso;

import java.util.List;

import model.VideoInfo;

public class VideoListAdapter extends RecyclerView.Adapter< VideoListAdapter.ViewHolder > {
    public static final String TAG = VideoListAdapter.class.getSimpleName();
    private List< VideoInfo > mVideoInfoList;
    /**
     * Shared by onBindViewHolder and every click listener; each of them reassigns it before
     * reading it.
     */
    VideoInfo mVideoInfo;
    boolean isFav = false;
    boolean favourite_added = false;

    private Context context;
    /**
     * Created and loaded once, in the constructor through loadAd; the click handler only checks
     * isLoaded and shows it.
     */
    InterstitialAd mInterstitialAd;
    int layout;

    public VideoListAdapter(Context context, List< VideoInfo > items, int layout) {
        mVideoInfoList = items;
        this.context = context;
        this.layout = layout;
        // Loading starts as soon as the adapter exists, so the ad may be ready by the time a row
        // is tapped.
        loadAd();
    }

    private void loadAd() {
        mInterstitialAd = new InterstitialAd(context);
        // The ad unit id comes from the inter_ad_unit_id string resource.
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.inter_ad_unit_id));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);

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

        // An empty description hides the view, and every other value makes it visible again; a
        // null description would throw.
        if(mVideoInfo.getDescription().equalsIgnoreCase("")){
            holder.descTextView.setVisibility(View.GONE);
        }else {
            // recycled holders may have been hidden by an earlier item
            holder.descTextView.setVisibility(View.VISIBLE);
            holder.descTextView.setText(mVideoInfo.getDescription());}
        holder.list_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entry at the position captured when the row was bound.
                mVideoInfo = mVideoInfoList.get(position);
                 // Navigation below goes ahead whether or not the ad was shown, so both can start
                 // from the same tap.
                 if (mInterstitialAd.isLoaded()) { mInterstitialAd.show(); }

                // Dispatch is by kind, case-insensitive: "youtube#playlist" opens
                // PlayListActivity, "youtube#channel" opens ChannelActivity, and every other kind,
                // including "youtube#video", opens YoutubePlayer. Each target gets the item id
                // under the "id" key. A null kind throws.
                if(mVideoInfo.getKind().equalsIgnoreCase("youtube#playlist")){

                    Intent intent = new Intent();
                    // The adapter may hold a non-Activity context, which requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(v.getContext(), PlayListActivity.class);
                    intent.putExtra("id",mVideoInfo.getVideo_id());
                    context.startActivity(intent);

                }
                else if(mVideoInfo.getKind().equalsIgnoreCase("youtube#channel")){
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(v.getContext(), ChannelActivity.class);
                    intent.putExtra("id",mVideoInfo.getVideo_id());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(v.getContext(), YoutubePlayer.class);
                    intent.putExtra("id",mVideoInfo.getVideo_id());
                    context.startActivity(intent);
                }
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

            // The image id comes from the Play services library resources, so the row layout has
            // to use that id.
            img_thmb = view.findViewById(com.google.android.gms.R.id.image);
            titleTextView = view.findViewById(R.id.txt_title);
            descTextView = view.findViewById(R.id.txt_description);

        }
    }
}
