package com.garnobex.fitkit.Lite.shop.store.api;

import java.util.Objects;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Retrofit client for the Ecwid store API; apiKey (Custom_functions.getEcwidApiKey) is sent as the Bearer token
public class APIClient {

    // The store's products API on this machine (storeserver.StoreServer), as Constants.GET_API_BASE_URL is the app server
    public static final String ECWID_API_BASE_URL = "http://localhost:8081/api/v3/";
    // Ecwid store id of the app's shop (the real one is not in the sources)
    public static final String ECWID_STORE_ID = "1000";

    private static APIClient instance;
    private static String instanceKey;

    private final APIInterface api;

    private APIClient(String apiKey) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + apiKey)
                        .build()))
                .build();
        api = new Retrofit.Builder()
                .baseUrl(ECWID_API_BASE_URL + ECWID_STORE_ID + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIInterface.class);
    }

    public static synchronized APIClient getInstance(String apiKey) {
        if (instance == null || !Objects.equals(instanceKey, apiKey)) {
            instance = new APIClient(apiKey);
            instanceKey = apiKey;
        }
        return instance;
    }

    public APIInterface getApi() {
        return api;
    }
}
