/*
 * Shows the YouTube Data API results for the id passed in the launching intent, one page at a
 * time, in a RecyclerView backed by ChannelVideoAdapter. onCreate sets up the toolbar, a banner ad
 * and an interstitial, requests the first page and then attaches an endless scroll listener whose
 * onLoadMore requests the next page. Each response is parsed into ChannelVideoInfo items that are
 * appended to the shared videoInfoList, after which the adapter is notified and page_token is
 * replaced by the response's nextPageToken. When no token comes back, the scroll listener is
 * removed, so paging stops.
 */
package com.zalnelia.vrvideos;

import RecyclerViewUtils.EndlessRecyclerOnScrollListener;
import RecyclerViewUtils.ItemOffsetDecoration;

import adapters.ChannelVideoAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import model.ChannelVideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rest.RestClientCached;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelActivity extends AppCompatActivity {
    final String  TAG= VrVedioActivity.class.getSimpleName();
    ProgressWheel progressWheel;
    RelativeLayout load_more_view;
    List< ChannelVideoInfo > videoInfoList;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    ChannelVideoAdapter mAdapter;
    RecyclerView recyclerView;
    InterstitialAd mInterstitialAd;
    LinearLayoutManager linearLayoutManager;
    Toolbar toolbar;
    /**
     * Sent as the key parameter of every feed request.
     */
    String api_key= "YOUR_API_KEY";
    String channel_id="UC8jjd7FO2hbNqziN1Ym7Etg";
    /**
     * Asks for both the id and snippet parts, which the parser reads for every item.
     */
    String part = "snippet,id";
    String order= "date";
    /**
     * Page size: each request asks for at most six items.
     */
    int maxResult= 6;
    String id,title,description;
    String received_id;
    /**
     * Each instance has its own, so a new or recreated screen starts at the first page. A
     * successful response overwrites it with the next token, and back navigation sets it to null.
     */
    String page_token=" ";

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Resets the scroll listener's paging state on every resume. The first resume comes after
        // onCreate, so the listener already exists by then.
        endlessRecyclerOnScrollListener.reset(0,true);

    }
    @Override
    public void onBackPressed() {
        // Clears this screen's token as it is left; the next channel opened has its own.
        page_token= null;
        // Shows the ad before super.onBackPressed finishes the activity.
        showInterstitialIfLoaded();
        super.onBackPressed();

    }

    private void showInterstitialIfLoaded() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_vedio);
        /*  toolbar*/
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
        // Shows the interstitial as soon as it loads, so it can appear while the screen is still
        // opening.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });

         // Throws if the activity is started without extras; the adapters always put the item id
         // under "id".
         received_id = this.getIntent().getExtras().getString("id");

        recyclerView = findViewById(R.id.recyclerview);
        load_more_view = findViewById(R.id.load_more_view);
        progressWheel = findViewById(R.id.progress_wheel);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());


        videoInfoList = new ArrayList<>();
        videoInfoList.clear();

        // The first request uses the initial single-space token. enqueue returns at once, so the
        // adapter and listener below are set up before the response is handled.
        getMoreVideoDatalist(page_token);


        recyclerView.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecorationSC = new ItemOffsetDecoration(getApplicationContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecorationSC);
        // Gets the application context, which is why the adapter adds FLAG_ACTIVITY_NEW_TASK when
        // it starts the player.
        mAdapter = new ChannelVideoAdapter(
                getApplicationContext(), videoInfoList, R.layout.list_item);
        recyclerView.setAdapter(mAdapter);


        // current_page is only logged; which page comes next is decided by page_token, which the
        // previous response set.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore( int current_page) {
                Log.i(TAG, "onLoadMore: "+current_page);

                load_more_view.setVisibility(View.VISIBLE);
                getMoreVideoDatalist(page_token);
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

    }

    /**
     * Returns the shared list straight away, before the response arrives; the callers shown ignore
     * the return value and rely on the callback to fill the list.
     */
    List< ChannelVideoInfo > getMoreVideoDatalist(final String page) {
        Log.i(TAG, "getMoreVideoDatalist: ");
        new RestClientCached("https://www.googleapis.com/youtube/v3/", this.getApplicationContext());
        // The page token, key, received id, part, order and page size are passed to the feed call.
        Call< String > call = RestClientCached.get()
                .getMoreYoutubeFeed(page, api_key, received_id, part,order,maxResult);


        call.enqueue(new Callback< String >() {
            @Override
            public void onResponse( Call< String > call, Response< String > response) {
                if (response.isSuccessful()) {
                    // request successful (2xx status code)
                    String result = response.body().toString();
                    try {
                        // Rewrites every unescaped null value to a single-space string, so
                        // getString below does not fail on it. For example "description": null
                        // becomes "description": " ", and the adapter then shows a blank
                        // description instead of hiding it.
                        if (result.contains("null")){
                            result= result.replaceAll("(?<!\\\\)\"\\s*:\\s*null","\": \" \"");
                        }
                        JSONObject obj = new JSONObject(result);
                        // A response without an items array throws, and the catch block only hides
                        // the progress views.
                        JSONArray jsonArray = obj.getJSONArray("items");

                        // Absent on the last page, which is still shown; then no more is loaded.
                        String nextPageToken = obj.optString("nextPageToken", null);
                        Log.i(TAG, "onResponse: "+jsonArray.length());
                        for(int i=0; i<jsonArray.length();i++){

                            JSONObject item = jsonArray.getJSONObject(i);
                            JSONObject itemId = item.getJSONObject("id");
                            JSONObject snippet = item.getJSONObject("snippet");

                            // Where the item id comes from depends on kind: playlistId, videoId or
                            // channelId.
                            String kind = itemId.getString("kind");
                              if(kind.equalsIgnoreCase("youtube#playlist")){
                                  id = itemId.getString("playlistId");

                              }else if(kind.equalsIgnoreCase("youtube#video")){
                             id =itemId.getString("videoId");

                       }else if(kind.equalsIgnoreCase("youtube#channel")){
                                  id= itemId.getString("channelId");

                              }
                                      title= snippet.getString("title");
                                      description=snippet.getString("description");


                            ChannelVideoInfo videoInfo = new ChannelVideoInfo();
                            videoInfo.setKind(kind);
                            videoInfo.setVideo_id(id);
                            videoInfo.setTitle(title);
                            videoInfo.setDescription(description);

                            // A missing thumbnails or medium entry throws here, and the catch
                            // block then ends processing for the whole page.
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject medium = thumbnails.getJSONObject("medium");
                            String url = medium.getString("url");
                            videoInfo.setThumbnail(url);

                            Log.i(TAG, "onResponse: "+description);

                            videoInfoList.add(videoInfo);

                        }
                        progressWheel.setVisibility(View.GONE);
                        // The adapter is notified once, after the whole page has been appended.
                        mAdapter.notifyDataSetChanged();
                        page_token = nextPageToken;
                        // With no next token there is nothing left to fetch, so removing the
                        // listener stops further onLoadMore calls.
                        if (page_token == null) {
                            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
                        }
                        Log.i(TAG, "onResponse: "+page_token);
                        load_more_view.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDataList: "+e.toString() );
                        progressWheel.setVisibility(View.GONE);
                        load_more_view.setVisibility(View.GONE);
                    }
                } else {
                    // response received but request not successful (like 400,401,403 etc)
                    response.code();
                    // A non-2xx reply leaves page_token as it was and only hides the progress
                    // wheel and the footer.
                    Log.e("Error", response.errorBody().toString());  progressWheel.setVisibility(View.GONE);
                    load_more_view.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure( Call< String > call, Throwable t) {
                // Network or conversion failures also leave page_token unchanged.
                progressWheel.setVisibility(View.GONE);
                load_more_view.setVisibility(View.GONE);            }

        });

        return videoInfoList;
    }

}
