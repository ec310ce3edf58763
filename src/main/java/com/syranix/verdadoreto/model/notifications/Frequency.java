/*
 * Defines the two notification frequency options, each holding an id, a cantDias value and a
 * string, and converts between stored ids and options.
 */
package com.syranix.verdadoreto.model.notifications;

import java.util.ArrayList;
import java.util.List;

public enum  Frequency {
    apagado(1, 0, "notifs_freq_apagado"),
    aVeces(2, 10, "notifs_freq_a_veces");

    public final int freqId;
    public final int cantDias;
    public final String string;

    private Frequency(int aFreqId, int aCantDias, String aString) {
        this.freqId = aFreqId;
        this.cantDias = aCantDias;
        this.string = aString;
    }

    /**
     * Builds a new mutable list in declaration order, apagado then aVeces, the same order as
     * getFreqsStringsList, so a position in one names the same option in the other.
     */
    public static List<Frequency> getFrequencies(){
        List<Frequency> freqList = new ArrayList<Frequency>();
        freqList.add(apagado);
        freqList.add(aVeces);

        return freqList;
    }

    /**
     * Any id other than 1 or 2, such as 0 or an unset value, falls back to aVeces, so the result
     * is never null.
     */
    public static Frequency getFreqById(int anId){
        if(anId == apagado.freqId){
            return apagado;
        }else if(anId == aVeces.freqId){
            return aVeces;
        }else{
            return aVeces;
        }
    }

    public static List<String> getFreqsStringsList(){
        List<String> stringsList = new ArrayList<String>();
        stringsList.add(apagado.string);
        stringsList.add(aVeces.string);

        return stringsList;
    }

    @Override
    public String toString() {
        String string="";
        switch(this){
            case apagado:
                string = apagado.name();
                break;
            case aVeces:
                string = aVeces.name();
                break;
            default:
                string =  super.toString();
                break;
        }
        return string;
    }
}
