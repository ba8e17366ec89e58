package rest;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The YouTube Data API v3 calls that the list screens make. Each body is the raw JSON text.
 */
public interface ApiService {
    @GET("search")
    Call<String> getYoutubeSearchFeed(@Query("pageToken") String pageToken, @Query("q") String q,
            @Query("key") String key, @Query("part") String part, @Query("maxResults") int maxResults);

    @GET("search")
    Call<String> getMoreYoutubeFeed(@Query("pageToken") String pageToken, @Query("key") String key,
            @Query("channelId") String channelId, @Query("part") String part, @Query("order") String order,
            @Query("maxResults") int maxResults);

    @GET("playlistItems")
    Call<String> getPlayListFeed(@Query("pageToken") String pageToken, @Query("playlistId") String playlistId,
            @Query("key") String key, @Query("part") String part, @Query("maxResults") int maxResults);
}
