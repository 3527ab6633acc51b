// Stand-in for the vendor framework interface android.hardware.display.IDisplayManagerEx (the
// phone's platform): the vendor's display-manager binder interface. The host's display service
// does not implement it, so asInterface gives null for it; the cover-display brightness methods
// are looked up by reflection by their caller and are absent here.
package android.hardware.display;

import android.os.IBinder;
import android.os.IInterface;

public interface IDisplayManagerEx extends IInterface {
    String DESCRIPTOR = "android.hardware.display.IDisplayManagerEx";

    abstract class Stub extends android.os.Binder implements IDisplayManagerEx {
        public static IDisplayManagerEx asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // For a binder from another process this gives null, whereas AIDL-generated stubs wrap
            // such a binder in a Proxy.
            return (local instanceof IDisplayManagerEx) ? (IDisplayManagerEx) local : null;
        }
    }
}
