/*
 * Lazily builds and caches one Retrofit instance that parses JSON with Gson; the base URL is the
 * innerads.url system property, or a built-in default when that property is unset.
 */
package pea.nocrop.squarepic.dp.models;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("innerads.url", "http://203.0.113.10/AndroidApsApi/InnerAds/"))
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
