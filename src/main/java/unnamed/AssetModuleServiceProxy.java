/*
 * Client-side binder proxy that packs asset-pack requests into a Parcel and sends each under its
 * own transaction code. Every method writes the package name first, then its bundles, then the
 * callback binder. The order and codes must match what the remote service reads for that code. The
 * constructor binds the remote binder to the interface descriptor the service checks.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class AssetModuleServiceProxy extends RemoteProxy implements AssetModuleService {
	@Override
	public final void cancelDownload(String packName, Bundle packVersionTag, Bundle moduleNames, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		// The 1 before a Bundle marks it present, and the Bundle's contents follow. Both Bundles
		// must be non-null, or writeToParcel throws a NullPointerException.
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		p.writeInt(1);
		moduleNames.writeToParcel(p, 0);
		// The callback is sent as a binder so the service can call back into this process.
		p.writeStrongBinder((IBinder) callback);
		// Code 9 selects cancel on the service side. Each method here uses a different code.
		this.transact(9, p);
	}

	@Override
	public final void getSessionStates(String packName, Bundle packVersionTag, Bundle moduleNames, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		p.writeInt(1);
		moduleNames.writeToParcel(p, 0);
		p.writeStrongBinder((IBinder) callback);
		this.transact(6, p);
	}

	@Override
	public final void notifySessionList(String packName, List<Bundle> sessionStates, Bundle extras, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		// writeTypedList writes the element count and then each Bundle. A null list is written as
		// -1.
		p.writeTypedList(sessionStates);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		extras.writeToParcel(p, 0);
		p.writeStrongBinder((IBinder) callback);
		// Code 14 is the only call here that carries a list. Its extras come after the list, not
		// after the name.
		this.transact(14, p);
	}

	@Override
	public final void removePack(String packName, Bundle packVersionTag, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		// Only one Bundle is sent here, so there is a single presence marker before the callback.
		p.writeStrongBinder((IBinder) callback);
		this.transact(5, p);
	}

	@Override
	public final void requestSessionState(String packName, Bundle packVersionTag, Bundle moduleNames, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		p.writeInt(1);
		moduleNames.writeToParcel(p, 0);
		p.writeStrongBinder((IBinder) callback);
		this.transact(7, p);
	}

	@Override
	public final void startDownload(String packName, Bundle packVersionTag, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		p.writeStrongBinder((IBinder) callback);
		// Same layout as removePack but under code 10. startDownloadWithExtras adds the module
		// Bundle and uses code 11.
		this.transact(10, p);
	}

	@Override
	public final void startDownloadWithExtras(String packName, Bundle packVersionTag, Bundle moduleNames, AssetModuleServiceCallback callback) throws RemoteException {
		Parcel p = this.obtainParcel();
		p.writeString(packName);
		int flags = ParcelUtils.flags;
		p.writeInt(1);
		packVersionTag.writeToParcel(p, 0);
		p.writeInt(1);
		moduleNames.writeToParcel(p, 0);
		p.writeStrongBinder((IBinder) callback);
		this.transact(11, p);
	}

	/**
	 * The descriptor string must equal the one the remote stub expects, or the call is refused.
	 */
	public AssetModuleServiceProxy(IBinder binder) {
		super(binder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
	}
}
