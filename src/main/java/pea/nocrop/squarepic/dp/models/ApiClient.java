package pea.nocrop.squarepic.dp.models;

import unnamed.JsonConverterFactory;
import unnamed.RestClient;

public class ApiClient {

    private static RestClient retrofit = null;

    public static RestClient getClient() {
        if (retrofit == null) {
            retrofit = new RestClient.Builder()
                    .baseUrl("http://203.0.113.10/AndroidApsApi/InnerAds/")
                    .addConverterFactory(JsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
