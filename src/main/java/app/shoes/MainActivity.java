/*
 * Requests the top-ten list from the server when the screen is created and only logs the outcome.
 * onCreate builds the OkHttp client and Retrofit service first, then calls loadData, which queues
 * the request asynchronously; its callbacks write either the response body or the failure message
 * to the log.
 */
package app.shoes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import app.shoes.models.ServerAnswer;
import app.shoes.services.GetDataClient;
import app.shoes.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.grandcentrix.tray.AppPreferences;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Загружает с сервера список ServerAnswer и пишет ответ в лог.
 */
public class MainActivity extends AppCompatActivity {

    //TAG
    private static final String TAG = "MainActivity";

    //Объекты для сбора данных из сети
    HttpLoggingInterceptor interceptor;
    OkHttpClient.Builder httpClient;
    Retrofit.Builder builder;
    Retrofit retrofit;
    GetDataClient getDataClient;
    /**
     * Keeps the most recent request reachable after loadData returns.
     */
    Call<List<ServerAnswer>> call;

    AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Параметры для получения данных с сервера
        interceptor = new HttpLoggingInterceptor();
        // Logs full request and response bodies; connect and read timeouts are 60 seconds each.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);
        builder = new Retrofit.Builder()
                .baseUrl(Utils.getServerUrl())
                .addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.client(httpClient.build()).build();
        getDataClient = retrofit.create(GetDataClient.class);

        // Depends on getDataClient, so it must come after the Retrofit setup above.
        loadData();

    }

    /**
     * Метод обращения за информацией
     */
    public void loadData() {
        // getTopTen is called with null as its argument; enqueue runs the request off the main
        // thread, and on Android Retrofit delivers the callbacks on the main thread.
        call = getDataClient.getTopTen(null);
        call.enqueue(new Callback<List<ServerAnswer>>() {
            @Override
            public void onResponse(Call<List<ServerAnswer>> call, Response<List<ServerAnswer>> response) {

                // String.valueOf turns a null body, such as the one an error status gives, into
                // the text "null".
                Log.d(TAG, "onResponse: "+ " response.body().toString(): " + String.valueOf(response.body()));
            }

            @Override
            public void onFailure(Call<List<ServerAnswer>> call, Throwable t) {
                // Reached on network errors or when the response cannot be converted to the list.
                Log.d(TAG, "onFailure: "+ " T: " + t.getMessage());
            }
        });
    }
}
