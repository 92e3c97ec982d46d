/*
 * Lists other apps in a three-column grid, fetched through a Retrofit call that sends this app's
 * package name, and opens an app's URL when the adapter reports a selection. The adapter is
 * created before any data exists and gets the list once the call responds; a failed call leaves
 * the grid as it was.
 */
package pea.nocrop.squarepic.dp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.models.ApiClient;
import pea.nocrop.squarepic.dp.models.ApiInterface;
import pea.nocrop.squarepic.dp.models.AppAdapter;
import pea.nocrop.squarepic.dp.models.AppListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Thankyou_Activity extends AppCompatActivity implements AppAdapter.CatSelectListener {

    public RecyclerView appList;
    public ImageView backButton;

    public AppAdapter adapter;
    public ArrayList<AppListModel> apps;
    public ApiInterface apiService;
    public Call<ArrayList<AppListModel>> call;

    @Override
    public void finish() {
        // On Lollipop and later, finishing also removes the task from recents; older versions just
        // finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_thankyou);
        backButton = findViewById(R.id.imgback);

        appList = findViewById(R.id.recapplist);
        // apps is still null here; the real list is handed over in loadApps.
        adapter = new AppAdapter(getApplicationContext(), apps, Thankyou_Activity.this);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        appList.setLayoutManager(layoutManager);
        // Fixed size tells RecyclerView that item changes do not resize the grid itself, which
        // saves layout passes.
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);

        apiService = ApiClient.getClient().create(ApiInterface.class);
        // A Retrofit Call can be executed only once, so loading again needs a new call or
        // call.clone().
        call = apiService.getApps(getPackageName());

        loadApps();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onCatSelectListener(String name, String url) {
        Uri uri = Uri.parse(url);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_DOCUMENT with MULTIPLE_TASK opens the link in its own task; if no activity takes it,
        // the same URL is retried without flags, and after that a toast is shown.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException noApp) {
                Toast.makeText(getApplicationContext(), "No Activity found to handle the action", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void loadApps() {
        call.enqueue(new Callback<ArrayList<AppListModel>>() {

            @Override
            public void onResponse(Call<ArrayList<AppListModel>> call,
                          Response<ArrayList<AppListModel>> response) {


                // Retrofit calls onResponse for any HTTP status; for a non-success status body()
                // is null, and that value is passed to the adapter as is.
                apps = response.body();
                adapter.setNewCatDataList(apps, 0);
            }

            @Override
            public void onFailure(Call<ArrayList<AppListModel>> call, Throwable t) {

            }
        });

    }
}
