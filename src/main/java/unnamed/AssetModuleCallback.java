/*
 * Binder interface through which a service hands a named result and extras back.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AssetModuleCallback extends IInterface {
	void deliverResult(String name, Bundle extras, RemoteResultCallback callback) throws RemoteException;
}
