/* Stand-in for Xiaomi's game-center SDK: see MiCommplatform. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

	private final long mUid;

	public MiAccountInfo(long uid) {
		mUid = uid;
	}

	public long getUid() {
		return mUid;
	}
}
