/*
 * Small replacement for the AmbilWarna colour picker dialog, which no registry serves. It opens on
 * the given colour, lets the user change it with red, green and blue bars over a preview, and hands
 * the chosen colour to onOk on OK, or calls onCancel on Cancel.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

public class AmbilWarnaDialogFragment extends DialogFragment {
    private static final String ARG_COLOR = "color";

    private OnAmbilWarnaListener mListener;
    private int mColor;

    public static AmbilWarnaDialogFragment newInstance(int color) {
        AmbilWarnaDialogFragment fragment = new AmbilWarnaDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAmbilWarnaListener(OnAmbilWarnaListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mColor = getArguments().getInt(ARG_COLOR) | Color.BLACK;
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(getActivity());
        preview.setBackgroundColor(mColor);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        // The stub picks colour with three red, green and blue bars, each 0 to 255, unlike the
        // AmbilWarna library, whose dialog picks it with a hue bar beside a saturation and value
        // square.
        final SeekBar[] bars = new SeekBar[3];
        int[] channels = {Color.red(mColor), Color.green(mColor), Color.blue(mColor)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(getActivity());
            bars[i].setMax(255);
            bars[i].setProgress(channels[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mColor = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                    preview.setBackgroundColor(mColor);
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            layout.addView(bars[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) mListener.onOk(AmbilWarnaDialogFragment.this, mColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) mListener.onCancel(AmbilWarnaDialogFragment.this);
                    }
                })
                .create();
    }
}
