package rest;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit client whose responses OkHttp caches in the context's cache folder. get()
 * hands out the service of the client built last. The system property youtube.api.url, when set,
 * takes the place of the base URL given.
 */
public class RestClientCached {
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static ApiService apiService;

    public RestClientCached(String baseUrl, Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("youtube.api.url", baseUrl))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiService get() {
        return apiService;
    }
}
