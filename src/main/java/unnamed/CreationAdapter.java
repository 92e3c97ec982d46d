/*
 * Loads each saved picture's path into its cell with Glide. A tap opens FullScreen_activity with
 * that path as the "path" extra. The list is held as given, so its order is the grid order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.MyCreation.FullScreen_activity;
import pea.nocrop.squarepic.dp.MyCreation.MyCreationActivity;
import pea.nocrop.squarepic.dp.R;

/**
 * The saved pictures of one My creation tab as a grid; a tap opens the picture full screen.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {
    private final Context context;
    private final ArrayList<CreationItem> items;
    /**
     * Used to start the full-screen screen, while context is used for inflating cells and for
     * Glide loads.
     */
    private final MyCreationActivity activity;

    public CreationAdapter(Context context, ArrayList<CreationItem> items, MyCreationActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is captured at bind time, so a tap opens the path the cell was last bound to.
        final CreationItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.picture);
        holder.picture.setOnClickListener(v ->
                activity.startActivity(new Intent(activity, FullScreen_activity.class).putExtra("path", item.getPath())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;

        Holder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.creationPic);
        }
    }
}
