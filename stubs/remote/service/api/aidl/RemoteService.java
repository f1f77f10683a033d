// Stand-in for the other app's AIDL service interface, RemoteService. No method of it is called
// by this app, so it only declares the binding side.
package remote.service.api.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteService extends IInterface {

    abstract class RemoteServiceStub extends Binder implements RemoteService {
        private static final String DESCRIPTOR = "remote.service.api.aidl.RemoteService";

        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service's own object when in this process, otherwise a proxy over the binder. */
        public static RemoteService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            // This proxy only hands back the binder, whereas an AIDL-generated proxy also forwards
            // each interface method across it through transact.
            return new RemoteService() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
