/*
 * Pairs a form field id with a list of display strings, built from a FieldLookupDTO or rebuilt
 * from a Parcel. In the Parcel the list travels as a count followed by that many strings, and
 * getSingleValue exposes the first entry.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.FieldLookupDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableFieldLookup implements Parcelable
{

    protected long mobiFormFieldId;

    /**
     * Initialized so that both non-default constructors can append to it. setDisplayValues may
     * replace it with null, which writeToParcel and getSingleValue both handle.
     */
    protected List<String> displayValues = new ArrayList<String>();

    public long getMobiFormFieldId()
    {
        return mobiFormFieldId;
    }

    public List<String> getDisplayValues()
    {
        return displayValues;
    }

    public void setMobiFormFieldId(long mobiFormFieldId)
    {
        this.mobiFormFieldId = mobiFormFieldId;
    }

    public void setDisplayValues(List<String> displayValues)
    {
        this.displayValues = displayValues;
    }

    public ParcelableFieldLookup()
    {

    }

    /**
     * A count of 0 or less appends nothing and leaves the list empty rather than null, so a list
     * sent as null arrives as an empty list.
     */
    public ParcelableFieldLookup(Parcel in)
    {
        mobiFormFieldId = in.readLong();
        int listSize = in.readInt();
        if (listSize > 0)
        {
            for (int i = 0; i < listSize; i++)
            {
                displayValues.add(in.readString());
            }
        }
    }

    public ParcelableFieldLookup(FieldLookupDTO fieldLookupDTO)
    {
        this.mobiFormFieldId=fieldLookupDTO.getMobiFormFieldId();
        // A null Vector leaves the list empty. Each element is cast to String, so a non-String
        // element throws ClassCastException.
        Vector displayValueList=fieldLookupDTO.getDispalyValueList();
        if(displayValueList!=null){
            for(int i=0;i<displayValueList.size();i++){
                this.displayValues.add((String) displayValueList.get(i));
            }
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableFieldLookup> CREATOR = new Parcelable.Creator<ParcelableFieldLookup>()
    {

        public ParcelableFieldLookup createFromParcel(Parcel in)
        {
            return new ParcelableFieldLookup(in);
        }

        public ParcelableFieldLookup[] newArray(int size)
        {
            return new ParcelableFieldLookup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest , int flags)
    {
        dest.writeLong(mobiFormFieldId);
        // Both null and empty lists write a count of 0. For example, ["A","B"] writes 2, then "A",
        // then "B".
        if (displayValues != null && displayValues.size() > 0)
        {
            dest.writeInt(displayValues.size());
            for (String recordId : displayValues)
            {
                dest.writeString(recordId);
            }
        }
        else
        {
            dest.writeInt(0);
        }
    }

    /**
     * Returns the first entry, or null when the list is null or empty. For example, ["A","B"]
     * gives "A".
     */
    public String getSingleValue()
    {
        if (displayValues != null && displayValues.size() > 0)
        {
            return displayValues.get(0);
        }
        return null;
    }

}
