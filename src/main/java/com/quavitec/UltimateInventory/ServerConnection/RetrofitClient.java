package com.quavitec.UltimateInventory.ServerConnection;

import com.quavitec.UltimateInventory.Utilities.DatabaseHelper;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;
    private static String SERVER_URL ;

    /**
     * Builds a new OkHttp client on every call, but that client only takes effect when the cached
     * Retrofit instance is built: on the first call and whenever the saved server address has
     * changed, so requests go to the address the settings hold now.
     */
    public static Retrofit getClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC level logs the request line and the response status, not the bodies with the data
        // posted.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        Realm realm = DatabaseHelper.OpenConnection();
        // When no settings row exists, SERVER_URL keeps its previous value, which is null on first
        // use and produces a base URL beginning with "null".
        if (DatabaseHelper.getSettings(realm) != null)
        {
            SERVER_URL  =DatabaseHelper.getSettings(realm).getServer_IP();
            if (!(SERVER_URL.startsWith("http://") || SERVER_URL.startsWith("https://"))) {
                SERVER_URL = "http://" + SERVER_URL;
            }
        }
        DatabaseHelper.CloseConnection(realm);

        // The trailing slash is required: Retrofit's baseUrl throws unless the base URL ends in
        // "/". The relative endpoint paths resolve under it, for example
        // ".../Service1.svc/GetUsers?".
        String customUrl=SERVER_URL+"/WebOnyxInvV2/Service1.svc/";

        // Not synchronized, so two threads calling this at the same time may each build an
        // instance.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(customUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(customUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
