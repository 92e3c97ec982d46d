/*
 * Binds a list of AppListModel records to rows that show the title as a scrolling marquee, a logo
 * loaded by Glide and a download button. Tapping a row's button passes that record's title and app
 * URL to the optional CatSelectListener and then redraws every row. The list can be swapped later
 * through setNewCatDataList.
 */
package pea.nocrop.squarepic.dp.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyviewHolder> {

    public Context context;
    public ArrayList<AppListModel> newCatDataList;
    public CatSelectListener catSelectListener;


    public AppAdapter(Context context, ArrayList<AppListModel> newCatDataList,CatSelectListener catSelectListener) {
        this.context = context;
        this.newCatDataList = newCatDataList;
        this.catSelectListener = catSelectListener;
    }

    /**
     * A null list counts as empty, so the adapter can be attached before any data arrives.
     */
    @Override
    public int getItemCount() {
        if (newCatDataList != null) {
            return newCatDataList.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the whole list and redraws all rows.
     */
    public void setNewCatDataList(ArrayList<AppListModel> newAppList,int from) {
        this.newCatDataList = newAppList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {

        holder.txtName.setText(newCatDataList.get(position).getTitle());
        // A marquee only scrolls while its view is selected, hence setSelected(true).
        holder.txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.txtName.setSelected(true);
        // The ivlogo drawable is shown while the thumbnail loads.
        Glide.with(context).load(newCatDataList.get(position).getThumb_url())
                        .apply(new RequestOptions()).placeholder(R.drawable.ivlogo).into(holder.img_cat);

        holder.txtdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is optional; with none set, a tap only redraws the list.
                if(catSelectListener != null)
                {
                    // position is fixed when the row is bound, so the title and URL come from the
                    // item at that index at bind time.
                    catSelectListener.onCatSelectListener(newCatDataList.get(position).getTitle(),newCatDataList.get(position).getApp_url());
                }

                notifyDataSetChanged();

            }
        });

    }

    private int lastPosition = -1;
    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);

        return new MyviewHolder(v);
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public TextView txtdownload;
        public ImageView img_cat;
        public View vline;


        /**
         * Looks up the three child views once, so binding does not search the row layout again.
         */
        public MyviewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txtName);
            this.txtdownload = itemView.findViewById(R.id.txtdownload);
            this.img_cat = itemView.findViewById(R.id.img_cat);

        }
    }

    /**
     * Callback that receives the tapped app's title and app URL.
     */
    public interface CatSelectListener{
        public void onCatSelectListener(String name, String url);
    }


}
