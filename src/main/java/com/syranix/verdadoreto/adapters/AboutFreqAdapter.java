/*
 * Fills a list of notification frequencies with one row per frequency. Each row shows a label
 * looked up from string resources and a checkbox that starts checked for the frequency currently
 * in use. A tap on the checkbox or on the row reports the row position and the checkbox's new
 * state to an optional listener.
 */
package com.syranix.verdadoreto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.interfaces.AboutFreqAdapterListener;
import com.syranix.verdadoreto.model.notifications.Frequency;

import java.util.List;

public class AboutFreqAdapter extends ArrayAdapter<Frequency> {


    private Context mContext;
    private Frequency actualFreq;
    private AboutFreqAdapterListener mListener;

    /**
     * The frequency to mark as checked is fixed at construction, and rows are matched to it by
     * freqId, not by object identity.
     */
    public AboutFreqAdapter(Context context, List<Frequency> freqs, Frequency actualFreq) {
        super(context, 0, freqs);
        mContext = context;
        this.actualFreq = actualFreq;
    }

    public void setAboutFreqAdapterListener(AboutFreqAdapterListener mAboutFreqAdapterListener){
        this.mListener = mAboutFreqAdapterListener;
    }

    static class ViewHolder{
        View view;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        final Frequency aFrequency = getItem(position);
        View item = null;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so convertView is never reused and each row's
        // listeners capture this call's position.
        item = inflater.inflate(R.layout.about_freq_item, parent, false);
        TextView textFreqItem = (TextView) item.findViewById(R.id.textFreqItem);
        // The Frequency's string field is a resource name resolved at run time; a name with no
        // matching string gives id 0, and getString then throws Resources.NotFoundException.
        int freqDisplayTextResource = mContext.getResources().getIdentifier(aFrequency.string, "string", mContext.getPackageName());
        String freqTextStr = mContext.getResources().getString(freqDisplayTextResource);
        textFreqItem.setText(freqTextStr);

        final CheckBox checkboxFreqItem = (CheckBox) item.findViewById(R.id.checkboxFreqItem);
        if ( isActualFreq(aFrequency) ){
            checkboxFreqItem.setChecked(true);
        }

        // By the time this runs the checkbox has already flipped, so the reported value is the
        // state after the tap.
        checkboxFreqItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemAboutFreqClicked(position, ((CheckBox) v).isChecked());
            }
        });

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // A tap elsewhere on the row toggles the checkbox by hand first, so both paths
                // report the new state the same way.
                checkboxFreqItem.toggle();
                if (mListener != null) mListener.onItemAboutFreqClicked(position, checkboxFreqItem.isChecked());
            }
        });

        return item;

    }

    private boolean isActualFreq(Frequency aFreq){
        return aFreq.freqId == actualFreq.freqId;
    }


}
