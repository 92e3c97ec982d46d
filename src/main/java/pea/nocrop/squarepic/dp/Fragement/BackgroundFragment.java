/*
 * Shows two eight-column grids of colour swatches, one over the edit state's palette and one over
 * its image colours, and forwards a tap on either as a colour choice to the host activity. The
 * host must implement both EditStateListener and OnColorSelectedListener; onAttach casts the
 * context to each and throws ClassCastException otherwise. Palette swatches can be removed, which
 * edits the shared palette list and then tells the DropImageActivity. refresh, onColorAdded and
 * onColorRemoved let the host push later changes, and all three need onViewCreated to have run
 * first.
 */
package pea.nocrop.squarepic.dp.Fragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pea.nocrop.squarepic.dp.DropImageActivity;
import pea.nocrop.squarepic.dp.R;

import unnamed.ColorAdapter;
import unnamed.EditStateListener;

public class BackgroundFragment extends Fragment {

    public EditStateListener host;
    public ColorAdapter paletteAdapter;
    public ColorAdapter dominantAdapter;
    public ColorAdapter.Listener paletteAdapterListener;
    public ColorAdapter.Listener dominantAdapterListener;
    /**
     * Receives swatch taps from both grids; it is set only in onAttach.
     */
    public OnColorSelectedListener colorListener;
    public RecyclerView paletteRecycler;
    public RecyclerView dominantRecycler;
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.host = (EditStateListener) context;
        this.colorListener = (OnColorSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background, root, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field so refresh can give each new palette adapter the same behaviour.
        paletteAdapterListener = new ColorAdapter.Listener() {
            @Override
            public void onRemove(int position) {
                if (host != null) {
                    // The palette list is shortened before the activity is told, so the index
                    // passed on already refers to the updated list.
                    host.getEditState().getPalette().remove(position);
                    ((DropImageActivity)getActivity()).notifyColorRemoved(position);
                }
            }

            @Override
            public void onSelect(int color) {
                if(colorListener != null)
                    colorListener.onColorSelected(color);
            }
        };

        dominantAdapterListener = new ColorAdapter.Listener() {
            @Override
            public void onRemove(int position) { }

            @Override
            public void onSelect(int color) {
                if(colorListener != null)
                    colorListener.onColorSelected(color);
            }
        };

        paletteRecycler = view.findViewById(R.id.rvColorPalette);

        ((TextView)view.findViewById(R.id.addColorPalette)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DropImageActivity) getActivity()).showColorPicker();
            }
        });


        // Eight swatches per row; fixed size tells RecyclerView that adapter changes never resize
        // the view itself.
        paletteRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        paletteRecycler.setHasFixedSize(true);

        dominantRecycler = view.findViewById(R.id.rvColorDominant);

        dominantRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        dominantRecycler.setHasFixedSize(true);

        // Reads the lists through host, so onAttach must have run before the view is created.
        dominantAdapter = new ColorAdapter(getActivity(), host.getEditState().getImageColors());
        // refresh later installs dominantAdapterListener in place of this one; both behave
        // the same.
        dominantAdapter.setListener(new ColorAdapter.Listener() {
            @Override
            public void onRemove(int position) { }

            @Override
            public void onSelect(int color) {
                if(colorListener != null)
                    colorListener.onColorSelected(color);
            }
        });

        dominantRecycler.setAdapter(dominantAdapter);


        paletteAdapter = new ColorAdapter(getActivity(), host.getEditState().getPalette());
        paletteAdapter.setListener(paletteAdapterListener);
        // Only the palette grid allows removal; the image-colour adapter leaves removable unset.
        paletteAdapter.setRemovable(true);

        paletteRecycler.setAdapter(paletteAdapter);


    }

    /**
     * Builds new adapters from whatever lists the edit state returns now, instead of updating the
     * old ones, so a swapped list is picked up. Needs the recyclers and listener fields set in
     * onViewCreated.
     */
    public void refresh() {
        paletteAdapter = new ColorAdapter(getActivity(), host.getEditState().getPalette());
        paletteAdapter.setListener(paletteAdapterListener);
        paletteAdapter.setRemovable(true);
        paletteRecycler.setAdapter(paletteAdapter);
        paletteAdapter.notifyDataSetChanged();

        dominantAdapter = new ColorAdapter(getActivity(), host.getEditState().getImageColors());
        dominantAdapter.setListener(dominantAdapterListener);

        dominantRecycler.setAdapter(dominantAdapter);
        dominantAdapter.notifyDataSetChanged();
    }

    /**
     * Expects index to be a position already inserted into the palette list; animates one new
     * swatch instead of rebinding the grid.
     */
    public void onColorAdded(int index) {
        paletteAdapter.notifyItemInserted(index);
    }
    /**
     * Expects that position to be gone from the palette list already, the order the palette remove
     * listener uses.
     */
    public void onColorRemoved(int index) {
        paletteAdapter.notifyItemRemoved(index);
    }
}
