/*
 * Client side of a binder interface: subclasses take a parcel from newRequestParcel, already
 * headed by the interface token, fill it, and pass it to transact, which sends it one-way.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final IBinder remote;

    private final String descriptor;

    protected BinderProxy(IBinder remote, String iface) {
        this.remote = remote;
        descriptor = iface;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends with FLAG_ONEWAY and no reply parcel, so nothing comes back; the finally recycles data
     * even when transact throws, so callers must not touch the parcel afterwards.
     */
    protected final void transact(int code, Parcel data)
            throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
