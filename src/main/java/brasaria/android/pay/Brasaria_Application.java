package brasaria.android.pay;

import android.app.Application;
import android.content.Context;

import brasaria.android.channels.m4c.Brasaria_4C_3rd;

/**
 * The app's Application (named in the manifest): starts the channel before any activity.
 */
public class Brasaria_Application extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Brasaria_4C_3rd.channelattachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Brasaria_4C_3rd.channelApplicationInit(this, this);
	}
}
