/*
 * Service side of a binder interface that checks the caller's interface token, then hands each
 * code and data parcel to dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class LensBinder extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected LensBinder(String iface) {
        attachInterface(this, iface);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes up to 0x00FFFFFF, the range Binder reserves for user calls, must carry the
        // matching token. Higher system codes go to Binder first and reach dispatchTransaction
        // only if Binder declines them, with no token check. The reply parcel is never passed on.
        if (code <= 0x00FFFFFF) {
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            boolean result = super.onTransact(code, data, reply, flags);
            if (result) {
                return true;
            }
        }
        return dispatchTransaction(code, data);
    }

    protected boolean dispatchTransaction(int code, Parcel data) {
        throw null;
    }
}
