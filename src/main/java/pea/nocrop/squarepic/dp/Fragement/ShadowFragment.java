/*
 * Edits the shadow settings of the shared edit state through four seek bars for blur, X offset, Y
 * offset and opacity, a spinner of offset presets, and the same two colour grids as the background
 * panel, whose taps go to onPaletteColorSelected. The host must implement EditStateListener and
 * OnShadowChangeListener, cast in onAttach. Stored values are fractions shown as percentages; blur
 * and opacity map straight onto 0 to 100 bars, while the offset bars are shifted by 100 so
 * negative offsets fit. Value changes go out through the listener with their label view, and
 * refresh reloads everything from the edit state with the bar listeners detached.
 */
package pea.nocrop.squarepic.dp.Fragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pea.nocrop.squarepic.dp.DropImageActivity;
import pea.nocrop.squarepic.dp.R;

import unnamed.ColorAdapter;
import unnamed.EditStateListener;

public class ShadowFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {

    public TextView radiusValueText, xValueText, yValueText, opacityValueText;
    public SeekBar radiusSeekBar, xSeekBar, ySeekBar, opacitySeekBar;
    public Spinner directionSpinner;
    public EditStateListener host;
    public OnShadowChangeListener listener;
    public ColorAdapter paletteAdapter;
    public ColorAdapter dominantAdapter;
    public ColorAdapter.Listener paletteAdapterListener;
    public ColorAdapter.Listener dominantAdapterListener;
    public RecyclerView paletteRecycler;
    public RecyclerView dominantRecycler;

    /**
     * During a drag the calls come as onScaleStart on touch, value changes while moving, then
     * onScaleEnd on release; a spinner preset sends onPresetSelected before its offset changes and
     * onPresetApplied after them.
     */
    public interface OnShadowChangeListener {
        void onScaleStart();
        void onScaleEnd();
        void onRadiusChanged(int newValue, TextView valueText);
        void onXChanged(int newValue, TextView valueText);
        void onYChanged(int newValue, TextView valueText);
        void onOpacityChanged(int newValue, TextView valueText);
        void onPaletteColorSelected(int color);
        void onPresetSelected();
        void onPresetApplied();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (EditStateListener) context;
        this.listener = (OnShadowChangeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_shadow, root, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same removal as the background panel: the palette list is shortened first, then the
        // activity is told the index.
        paletteAdapterListener = new ColorAdapter.Listener() {
            @Override
            public void onRemove(int position) {
                if (host != null) {
                    host.getEditState().getPalette().remove(position);
                    ((DropImageActivity)getActivity()).notifyColorRemoved(position);
                }
            }

            @Override
            public void onSelect(int color) {
                if(listener != null)
                    listener.onPaletteColorSelected(color);
            }
        };

        dominantAdapterListener = new ColorAdapter.Listener() {
            @Override
            public void onRemove(int position) { }

            @Override
            public void onSelect(int color) {
                if(listener != null)
                    listener.onPaletteColorSelected(color);
            }
        };

        ((TextView)view.findViewById(R.id.addColorPalette)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DropImageActivity) getActivity()).showColorPicker();
            }
        });

        // The selection is set before the listener is attached, and item 0 changes nothing in
        // onItemSelected, so the starting selection never alters the offsets.
        directionSpinner = view.findViewById(R.id.shadowDirection);
        directionSpinner.setSelection(0, false);
        directionSpinner.setOnItemSelectedListener(this);

        radiusValueText = view.findViewById(R.id.txtShadowRadiusValue);
        radiusSeekBar = view.findViewById(R.id.shadowRadius);
        xValueText = view.findViewById(R.id.txtShadowXValue);
        xSeekBar = view.findViewById(R.id.shadowX);
        yValueText = view.findViewById(R.id.txtShadowYValue);
        ySeekBar = view.findViewById(R.id.shadowY);
        opacityValueText = view.findViewById(R.id.txtShadowOpacityValue);
        opacitySeekBar = view.findViewById(R.id.shadowOpacity);

        radiusSeekBar.setMax(100);
        // Blur 0.4 becomes progress 40 and label 40%; the cast truncates toward zero.
        radiusSeekBar.setProgress((int)(host.getEditState().getShadowSettings().getBlur() * 100));
        radiusSeekBar.setOnSeekBarChangeListener(this);
        radiusValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getBlur() * 100)) + "%");


        // Offset bars run 0..200, with 100 meaning no offset
        xSeekBar.setMax(200);
        // Offset 0.12 gives 0.12 * 100 + 100 = 112; offset -0.125 gives 87.5, truncated to 87,
        // while its label shows -12% because (int)(-12.5) is -12.
        xSeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOffset().getX() * 100 + 100));
        xSeekBar.setOnSeekBarChangeListener(this);
        xValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOffset().getX() * 100)) + "%");

        ySeekBar.setMax(200);
        ySeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOffset().getY() * 100 + 100));
        ySeekBar.setOnSeekBarChangeListener(this);
        yValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOffset().getY() * 100)) + "%");

        opacitySeekBar.setMax(100);
        opacitySeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOpacity() * 100));
        opacitySeekBar.setOnSeekBarChangeListener(this);
        opacityValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOpacity() * 100)) + "%");


        // Both grids use eight columns and the listener fields that refresh reuses; only the
        // palette grid allows removal.
        paletteRecycler = view.findViewById(R.id.rvColorPalette);

        paletteRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        paletteRecycler.setHasFixedSize(true);

        paletteAdapter = new ColorAdapter(getActivity(), host.getEditState().getPalette());
        paletteAdapter.setListener(paletteAdapterListener);
        paletteAdapter.setRemovable(true);

        paletteRecycler.setAdapter(paletteAdapter);



        dominantRecycler = view.findViewById(R.id.rvColorDominant);

        dominantRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        dominantRecycler.setHasFixedSize(true);

        dominantAdapter = new ColorAdapter(getActivity(), host.getEditState().getImageColors());
        dominantAdapter.setListener(dominantAdapterListener);

        dominantRecycler.setAdapter(dominantAdapter);



    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // The bar's id picks the callback. Blur and opacity pass progress unchanged; the offset
        // bars subtract 100, so progress 88 arrives as -12 and 112 as 12. Progress set from code
        // while a listener is attached also lands here.
        switch (seekBar.getId()) {
            case R.id.shadowOpacity:
                if (listener != null) {
                    listener.onOpacityChanged(i, opacityValueText);
                }
                break;
            case R.id.shadowRadius:
                if (listener != null) {
                    listener.onRadiusChanged(i, radiusValueText);
                }
                break;
            case R.id.shadowX:
                if (listener != null) {
                    listener.onXChanged(i - 100, xValueText);
                }
                break;
            case R.id.shadowY:
                if (listener != null) {
                    listener.onYChanged(i - 100, yValueText);
                }
                break;

        }
    }

    /**
     * All four bars report touches through onScaleStart and onScaleEnd, the same names the scale
     * panel uses.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onScaleStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onScaleEnd();
        }
    }


    /**
     * Detaches all four bar listeners before setting progress, so reloading the stored settings
     * sends no change callbacks back to the host, then reattaches them and rebuilds both colour
     * adapters from the current lists. Needs onViewCreated to have run.
     */
    public void refresh() {
        radiusSeekBar.setOnSeekBarChangeListener(null);
        xSeekBar.setOnSeekBarChangeListener(null);
        ySeekBar.setOnSeekBarChangeListener(null);
        opacitySeekBar.setOnSeekBarChangeListener(null);

        radiusSeekBar.setProgress((int)(host.getEditState().getShadowSettings().getBlur() * 100));
        radiusValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getBlur() * 100)) + "%");

        // Same +100 shift as in onViewCreated; the label shows the unshifted percentage.
        xSeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOffset().getX() * 100 + 100));
        xValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOffset().getX() * 100)) + "%");

        ySeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOffset().getY() * 100 + 100));
        yValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOffset().getY() * 100)) + "%");

        opacitySeekBar.setProgress((int)(host.getEditState().getShadowSettings().getOpacity() * 100));
        opacityValueText.setText(String.valueOf((int)(host.getEditState().getShadowSettings().getOpacity() * 100)) + "%");

        radiusSeekBar.setOnSeekBarChangeListener(this);
        xSeekBar.setOnSeekBarChangeListener(this);
        ySeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);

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
     * Expects the palette list to hold the new colour at index already.
     */
    public void onColorAdded(int index) {
        paletteAdapter.notifyItemInserted(index);
    }
    public void onColorRemoved(int index) {
        paletteAdapter.notifyItemRemoved(index);
    }

    /**
     * Items 1 to 5 each set a fixed offset pair of plus or minus 12 or 0 percent. Position 0
     * changes nothing and sends no callbacks; positions past 5 send only the two preset callbacks.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(listener != null && i > 0)
            listener.onPresetSelected();

        // Offsets are set as shifted progress, so 88 means -12% and 112 means 12%. With the bar
        // listeners attached, each setProgress that changes the value also calls onXChanged or
        // onYChanged; the labels are also written here, so they are right even when the bar
        // already held that value and no callback fires.
        if(i == 1) {
            xSeekBar.setProgress(88);
            xValueText.setText(String.valueOf(-12) + "%");
            ySeekBar.setProgress(88);
            yValueText.setText(String.valueOf(-12) + "%");
        } else if(i == 2) {
            xSeekBar.setProgress(112);
            xValueText.setText(String.valueOf(12) + "%");
            ySeekBar.setProgress(88);
            yValueText.setText(String.valueOf(-12) + "%");
        } else if(i == 3) {
            // Progress 100 is zero offset, so this preset removes both offsets.
            xSeekBar.setProgress(100);
            xValueText.setText("0%");
            ySeekBar.setProgress(100);
            yValueText.setText("0%");
        } else if(i == 4) {
            xSeekBar.setProgress(88);
            xValueText.setText(String.valueOf(-12) + "%");
            ySeekBar.setProgress(112);
            yValueText.setText(String.valueOf(12) + "%");
        } else if(i == 5) {
            xSeekBar.setProgress(112);
            xValueText.setText(String.valueOf(12) + "%");
            ySeekBar.setProgress(112);
            yValueText.setText(String.valueOf(12) + "%");
        }

        // Sent after both offset bars have been set, so the host sees the preset values by this
        // point.
        if(listener != null && i > 0)
            listener.onPresetApplied();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
