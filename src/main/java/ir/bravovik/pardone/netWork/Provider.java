/*
 * Builds a Retrofit client with a default OkHttp client, Gson JSON conversion and the base address
 * from Utility.BaseUrl, and hands out the generated Service implementation through getService.
 */
package ir.bravovik.pardone.netWork;

import ir.bravovik.pardone.utility.Utility;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("ALL")
public class Provider {

    private Service service;

    public Provider() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Retrofit retrofit = new Retrofit
                .Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Utility.BaseUrl)
                .client(builder.build())
                .build();

        // Retrofit turns each annotated method of Service into an HTTP call against the base
        // address.
        service = retrofit.create(Service.class);
    }

    public Service getService() {
        return service;
    }
}
