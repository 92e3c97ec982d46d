/*
 * Holds the square image view of an image_item cell, looked up once per holder so that each bind
 * reuses it.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import pea.nocrop.squarepic.dp.R;
import pea.nocrop.squarepic.dp.other.SquaredImageView;

/**
 * The gallery's picture cell.
 */
public class ItemHolder extends RecyclerView.ViewHolder {
    public SquaredImageView picture;

    public ItemHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.image);
    }
}
