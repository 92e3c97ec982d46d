package pea.nocrop.squarepic.dp.models;

import java.util.ArrayList;

import unnamed.ApiCall;
import unnamed.HttpGet;
import unnamed.QueryParam;

public interface ApiInterface {

    @HttpGet("getalldata.php?type=listapp&flag=tikboost")
    ApiCall<ArrayList<AppListModel>> getApps(@QueryParam("id") String id);

}
