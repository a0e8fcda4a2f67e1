/*
 * Carries the outcome of an operation across a Parcel: a status, an error code and details, cache,
 * sync and connection flags, and at most one result payload (a single Parcelable, a list of them,
 * a long, a boolean or a string). Each public constructor fills at most one payload slot and
 * clears the others. Those taking a MobiEvent copy its status, flags and error fields. The one
 * taking explicit status and error arguments uses those. The rest set status and connection status
 * to 1 and error code to 0. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order, because a Parcel carries no field names, and CREATOR rebuilds an
 * instance on the receiving side.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.event.MobiEvent;

import java.util.ArrayList;
import java.util.List;

public class ParcelableEvent<T extends Parcelable> implements Parcelable
{
    private Class<?> typeClass;
    private T obj;
    /**
     * The ArrayList initializer only matters for the Parcel constructor, which appends to it.
     * Every public constructor replaces it with null or the caller's list.
     */
    private List<T> list = new ArrayList<T>();
    /**
     * Set to 1 by the constructors that take neither a MobiEvent nor an explicit status.
     */
    protected int status;
    private long longResult;
    private boolean booleanResult;
    protected String errorDetails;
    protected int errorCode;
    private String stringResult;
    protected boolean fromCache;
    protected boolean fromSync;
    protected int connectionStatus;

    public T getObj()
    {
        return obj;
    }

    public List<T> getList()
    {
        return list;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or changing one type on either
     * side shifts every later read. Booleans arrive as ints: 0 means false and any other value
     * means true.
     */
    private ParcelableEvent(Parcel in)
    {
        status = in.readInt();
        int fromCacheInt = in.readInt();
        if (fromCacheInt == 0)
        {
            fromCache = false;
        }
        else
        {
            fromCache = true;
        }
        int fromSyncInt = in.readInt();
        if (fromSyncInt == 0)
        {
            fromSync = false;
        }
        else
        {
            fromSync = true;
        }

        errorCode = in.readInt();
        errorDetails = in.readString();
        // typeClass is not part of the parcel, so the element class loader comes from this class
        ClassLoader classLoader = ParcelableEvent.class.getClassLoader();
        int listSize = in.readInt();
        // A count of 0 is written both for a null list and for an empty one, so both arrive as
        // null. For example, a sender's empty list reads back as null, while a count of 3 reads
        // three elements in order.
        if (listSize > 0)
        {
            for (int i = 0; i < listSize; i++)
            {
                // writeParcelable stores each element's class name, and this loader resolves that
                // name back to a class.
                list.add(in.<T> readParcelable(classLoader));
            }
        }
        else
        {
            list = null;
        }
        // obj is always written, even when null, so this read is always needed to keep later
        // fields aligned. A null obj reads back as null.
        obj = in.<T> readParcelable(classLoader);
        int booleanInt = in.readInt();
        if (booleanInt == 0)
        {
            booleanResult = false;
        }
        else
        {
            booleanResult = true;
        }
        longResult = in.readLong();
        stringResult = in.readString();
        connectionStatus = in.readInt();

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild instances. newArray lets arrays of
     * this type be unparcelled.
     */
    public static final Parcelable.Creator<ParcelableEvent> CREATOR = new Parcelable.Creator<ParcelableEvent>()
            {
        public ParcelableEvent createFromParcel(Parcel in)
        {
            return new ParcelableEvent(in);
        }

        public ParcelableEvent[] newArray(int size)
        {
            return new ParcelableEvent[size];
        }
    };

    public long getLongResult()
    {
        return longResult;
    }

    public ParcelableEvent(Class<?> typeClass , long longResult)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        this.longResult = longResult;
        booleanResult = false;
        status = 1;
        fromCache = false;
        fromSync = false;
        errorDetails = null;
        errorCode = 0;
        stringResult = null;
        connectionStatus = 1;
    }

    public boolean isBooleanResult()
    {
        return booleanResult;
    }

    public ParcelableEvent(Class<?> typeClass , T obj)
    {
        this.typeClass = typeClass;
        this.obj = obj;
        list = null;
        longResult = 0;
        booleanResult = false;
        status = 1;
        fromCache = false;
        fromSync = false;
        errorDetails = null;
        errorCode = 0;
        connectionStatus = 1;
        stringResult = null;
    }

    /**
     * event must not be null, because every status and error field is read from it. The list is
     * stored as given, not copied.
     */
    public ParcelableEvent(Class<?> typeClass , List<T> list , MobiEvent event)
    {
        this.typeClass = typeClass;
        this.obj = null;
        this.list = list;
        longResult = 0;
        booleanResult = false;
        status = event.getStatus();
        fromCache = event.isFromCache();
        fromSync = event.isFromSync();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        connectionStatus = event.getConnectionStatus();
        stringResult = null;
    }

    /**
     * Builds a status-only result with no payload and fromCache and fromSync false, for example an
     * error reported without a MobiEvent.
     */
    public ParcelableEvent(Class<?> typeClass , int status , int errorCode , String errorDetails , int connectionStatus)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        booleanResult = false;
        this.status = status;
        fromCache = false;
        fromSync = false;
        this.errorDetails = errorDetails;
        this.errorCode = errorCode;
        this.connectionStatus = connectionStatus;
        stringResult = null;

    }

    public ParcelableEvent(Class<?> typeClass , boolean booleanResult)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        this.booleanResult = booleanResult;
        status = 1;
        fromCache = false;
        fromSync = false;
        errorDetails = null;
        errorCode = 0;
        stringResult = null;
        connectionStatus = 1;
    }

    public ParcelableEvent(Class<?> typeClass , String stringResult)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        booleanResult = false;
        status = 1;
        fromCache = false;
        fromSync = false;
        errorDetails = null;
        errorCode = 0;
        this.stringResult = stringResult;
        connectionStatus = 1;
    }

    /**
     * Copies only the MobiEvent's status, flags and error fields, and leaves every payload slot
     * empty.
     */
    public ParcelableEvent(Class<?> typeClass , MobiEvent event)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        booleanResult = false;
        status = event.getStatus();
        fromCache = event.isFromCache();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        fromSync = event.isFromSync();
        connectionStatus = event.getConnectionStatus();
        stringResult = null;
    }

    public ParcelableEvent(Class<?> typeClass , T obj , MobiEvent event)
    {
        this.typeClass = typeClass;
        this.obj = obj;
        list = null;
        longResult = 0;
        booleanResult = false;
        status = event.getStatus();
        fromCache = event.isFromCache();
        fromSync = event.isFromSync();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        connectionStatus = event.getConnectionStatus();
        stringResult = null;
    }

    public ParcelableEvent(Class<?> typeClass , long longResult , MobiEvent event)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        this.longResult = longResult;
        booleanResult = false;
        status = event.getStatus();
        fromCache = event.isFromCache();
        fromSync = event.isFromSync();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        connectionStatus = event.getConnectionStatus();
        stringResult = null;
    }

    public ParcelableEvent(Class<?> typeClass , String stringResult , MobiEvent event)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        booleanResult = false;
        status = event.getStatus();
        fromCache = event.isFromCache();
        fromSync = event.isFromSync();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        connectionStatus = event.getConnectionStatus();
        this.stringResult = stringResult;
    }

    public ParcelableEvent(Class<?> typeClass , boolean booleanResult , MobiEvent event)
    {
        this.typeClass = typeClass;
        obj = null;
        list = null;
        longResult = 0;
        this.booleanResult = booleanResult;
        status = event.getStatus();
        fromCache = event.isFromCache();
        fromSync = event.isFromSync();
        errorDetails = event.getErrorDetails();
        errorCode = event.getErrorCode();
        connectionStatus = event.getConnectionStatus();
        stringResult = null;
    }

    public String getErrorDetails()
    {
        return errorDetails;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getStringResult()
    {
        return stringResult;
    }

    public boolean isFromCache()
    {
        return fromCache;
    }

    public boolean isFromSync()
    {
        return fromSync;
    }

    public void setFromSync(boolean fromSync)
    {
        this.fromSync = fromSync;
    }

    /**
     * Booleans go out as 1 or 0 so that the constructor's nonzero test reads them back unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest , int flags)
    {
        dest.writeInt(status);
        if (fromCache)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }
        if (fromSync)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }

        dest.writeInt(errorCode);
        dest.writeString(errorDetails);
        // Both a null list and an empty list write a count of 0 and no elements, which is why a
        // receiver never sees an empty list.
        if (list != null)
        {
            dest.writeInt(list.size());
            for (int i = 0; i < list.size(); i++)
            {
                dest.writeParcelable(list.get(i) , flags);
            }
        }
        else
        {
            dest.writeInt(0);
        }
        // Written unconditionally, even when null or when the list holds the result, because the
        // reader always expects this slot.
        dest.writeParcelable(obj , flags);
        if (booleanResult)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }
        // The long, string and connection status follow the boolean, in the same order the
        // constructor reads them.
        dest.writeLong(longResult);
        dest.writeString(stringResult);
        dest.writeInt(connectionStatus);

    }

    public int getConnectionStatus()
    {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus)
    {
        this.connectionStatus = connectionStatus;
    }

    public void setStatus(int status)
    {
        this.status = status;

    }

}
