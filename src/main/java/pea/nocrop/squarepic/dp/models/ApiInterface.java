/*
 * Retrofit endpoint that fetches a list of AppListModel records from a fixed query, adding the
 * given id as an extra query parameter.
 */
package pea.nocrop.squarepic.dp.models;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("getalldata.php?type=listapp&flag=tikboost")
    Call<ArrayList<AppListModel>> getApps(@Query("id") String id);

}
