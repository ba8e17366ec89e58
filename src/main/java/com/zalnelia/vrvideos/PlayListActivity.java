/*
 * Shows a growing list of the videos in one playlist, whose id comes in the launching intent's
 * "id" extra. onCreate sets up the banner and interstitial ads and the list and its adapter,
 * enqueues the first request, and attaches an endless scroll listener whose onLoadMore asks for
 * the next page. The asynchronous callback turns each item into a ChannelVideoInfo appended to
 * videoInfoList, the list the adapter shows. It then notifies the adapter and advances page_token,
 * and removes the scroll listener once no next token comes back.
 */
package com.zalnelia.vrvideos;

import RecyclerViewUtils.EndlessRecyclerOnScrollListener;
import RecyclerViewUtils.ItemOffsetDecoration;

import adapters.ChannelVideoAdapter;

import android.content.Intent;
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
import retrofit2.Response;

public class PlayListActivity extends AppCompatActivity {

    /**
     * Taken from VrVedioActivity, so this screen logs under the same tag as that one.
     */
    final String TAG = VrVedioActivity.class.getSimpleName();
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    ChannelVideoAdapter mAdapter;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    RelativeLayout load_more_view;
    ProgressWheel progressWheel;
    String api_key = "YOUR_API_KEY";
    /**
     * id, title and description are overwritten for each parsed item rather than kept per item;
     * part names the resource parts asked for in every request.
     */
    String id, title, channel_id = "YOUR_CHANNEL_ID", description, part = "snippet,id", order = "date";
    /**
     * Page size: each request asks for at most six items, so one scroll-triggered load adds up to
     * six rows.
     */
    int maxResult = 6;
    InterstitialAd mInterstitialAd;
    /**
     * Each instance has its own, so a new or recreated screen starts at the first page. The first
     * request sends a single space; later requests send the token from the last fully parsed
     * response.
     */
    String page_token = " ";
    /**
     * The same list object is handed to the adapter in onCreate and appended to by every response,
     * so rows accumulate across pages.
     */
    List<ChannelVideoInfo> videoInfoList;
    Toolbar toolbar;
    /**
     * Playlist id read from the intent; every page request is for this playlist.
     */
    String received_id;

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() { // Code here will run in UI thread
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Runs each time the screen resumes, including right after onCreate, so the scroll
        // listener must already exist here.
        endlessRecyclerOnScrollListener.reset(0, true);

    }

    @Override
    public void onBackPressed() {
        // Cleared as the screen is left; the next opening has a token of its own.
        page_token = null;
        // The interstitial appears only if it has finished loading; otherwise the screen closes
        // without it.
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
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));

        AdRequest interRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the interstitial as soon as it loads, so it can cover the list while the
                // first page is still loading.
                mInterstitialAd.show();


            }
        });
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras must hold an "id" string; with no extras at all this line throws and the
        // screen does not open.
        received_id = bundle.getString("id");
        recyclerView = findViewById(R.id.recyclerview);
        this.load_more_view = this.findViewById(R.id.load_more_view);
        this.progressWheel = this.findViewById(R.id.progress_wheel);
        linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        // Created before the first request and before the adapter, so the callback and the adapter
        // share one list.
        videoInfoList = new ArrayList<>();
        videoInfoList.clear();
        // The request is only enqueued here; its callback runs later on the main thread, after
        // onCreate has set mAdapter and the scroll listener that the callback uses.
        getMoreVideoDatalist(page_token);
        recyclerView.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecorationSC = new ItemOffsetDecoration(getApplicationContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecorationSC);
        mAdapter = new ChannelVideoAdapter(getApplicationContext(), videoInfoList, R.layout.list_item);
        recyclerView.setAdapter(mAdapter);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Log.i(TAG, "onLoadMore: " + current_page);
                PlayListActivity.this.load_more_view.setVisibility(View.VISIBLE);
                // Reads page_token at the moment of the scroll, so it asks for the page after the
                // last one parsed; current_page is only logged.
                getMoreVideoDatalist(page_token);
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

    }

    List<ChannelVideoInfo> getMoreVideoDatalist(String page) {
        Log.i(TAG, "getMoreVideoDatalist: ");
        // A client is built with the API base URL on every call; the object is not kept, and the
        // request goes through the static get() on the next line.
        new RestClientCached("https://www.googleapis.com/youtube/v3/", getApplicationContext());
        // Arguments in order: page token, playlist id, key, part list and page size.
        Call<String> call = RestClientCached.get().getPlayListFeed(page, received_id, api_key, part, maxResult);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    String result = response.body().toString();
                    try {

                        // Every JSON null value, not text inside titles or descriptions, is
                        // replaced. getString below then reads a one-space string instead of a
                        // JSON null.
                        if (result.contains("null")){
                            // Example: {"description": null} becomes {"description": " "}, while
                            // an escaped \": null inside a string is skipped because its quote
                            // follows a backslash.
                            result = result.replaceAll("(?<!\\\\)\"\\s*:\\s*null", "\": \" \"");

                        }
                        JSONObject obj = new JSONObject(result);
                        JSONArray jsonArray = obj.getJSONArray("items");

                        // Absent on the last page, which is still shown; then no more is loaded.
                        String nextPageToken = obj.optString("nextPageToken", null);
                        Log.i(TAG, "onResponse: " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {

                            ChannelVideoInfo videoInfo = new ChannelVideoInfo();
                            JSONObject item = jsonArray.getJSONObject(i);
                            JSONObject snippet = item.getJSONObject("snippet");
                            // An item lacking snippet, resourceId, videoId, title or description
                            // throws JSONException; items already added from this page stay in the
                            // list, but the adapter is not notified and page_token is not
                            // advanced.
                            JSONObject resourceId = snippet.getJSONObject("resourceId");
                            id = resourceId.getString("videoId");
                            title = snippet.getString("title");
                            description = snippet.getString("description");
                            // Items titled "Deleted video", in any letter case, or with no
                            // thumbnails get one fixed image URL; all others must carry
                            // thumbnails.medium.url.
                            if (title.equalsIgnoreCase("Deleted video") || !snippet.has("thumbnails")) {
                                videoInfo.setThumbnail("https://i.ytimg.com/vi/R7o1PnHas9M/maxresdefault.jpg");
                            } else {

                                JSONObject thumbnails = snippet.getJSONObject("thumbnails");

                                JSONObject medium = thumbnails.getJSONObject("medium");
                                String url = medium.getString("url");
                                videoInfo.setThumbnail(url);

                            }
                            videoInfo.setVideo_id(id);
                            videoInfo.setTitle(title);
                            videoInfo.setDescription(description);
                            Log.i(TAG, "onResponse: " + description);
                            videoInfoList.add(videoInfo);


                        }

                        // Reached only when every item on the page parsed; hides the first-load
                        // wheel, then shows the new rows.
                        progressWheel.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        page_token = nextPageToken;
                        if (page_token == null) {
                            // With no next page, scrolling to the end no longer triggers
                            // onLoadMore.
                            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
                        }
                        Log.i(TAG, "onResponse: " + page_token);
                        load_more_view.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDataList: " + e.toString());
                        progressWheel.setVisibility(View.GONE);
                        load_more_view.setVisibility(View.GONE);
                    }
                } else {
                    response.code();
                    // On an HTTP error the error body is logged and both indicators are hidden;
                    // page_token is unchanged, so the next load asks for the same page again.
                    Log.e("Error", response.errorBody().toString());
                    progressWheel.setVisibility(View.GONE);
                    load_more_view.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a transport failure the wheel and the load-more view are hidden.
                progressWheel.setVisibility(View.GONE);
                load_more_view.setVisibility(View.GONE);

            }
        });

        // Returns the shared list at once, before the response arrives; the callers in this class
        // ignore the value.
        return videoInfoList;
    }


}
