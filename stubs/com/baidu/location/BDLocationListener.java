/*
 * Stand-in for the Baidu location SDK (com.baidu.location, a device location service that no
 * registry serves here): the listener a LocationClient hands its fixes to. Only the member the
 * stand-in client calls.
 */
package com.baidu.location;

public interface BDLocationListener {

	/** A new fix; called on the main thread. */
	void onReceiveLocation(BDLocation location);
}
