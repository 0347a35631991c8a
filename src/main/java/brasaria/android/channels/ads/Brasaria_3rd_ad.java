/*
 * Reads the Mimo app id and two ad position ids from the application's manifest meta-data and
 * starts the Mimo SDK with them. It then serves two kinds of ad on request: an interstitial
 * through a throttled splash call, and a rewarded video. State lives in static fields shared by
 * all callers: the ids, one worker per ad kind, the time of the last accepted splash request, and
 * a completion flag for the current video. initApplication must run before either show method,
 * because both hand the ids it reads to the SDK. In each show path, load leads to onAdLoaded,
 * which calls show on the same stored worker.
 */
package brasaria.android.channels.ads;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

import brasaria.android.channels.ad.Brasaria_Base_AD;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges the channel's ad calls to the Mimo SDK. Every public entry point returns "success"
 * whatever happens. Outcomes reach the game only through
 * Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener, and only when that listener is non-null.
 */
public class Brasaria_3rd_ad {

    public static final String Tag = "brasaria_ad";
    public static final String VER = "3.0.0";

    /**
     * Filled in order by initgdtad. If reading fails partway, the remaining ids keep their earlier
     * values, which are null on the first run, and the SDK calls then receive those values.
     */
    private static String INTERSTITIAL_POS_ID;
    private static String VIDEO_POS_ID;
    private static String appId;
    /**
     * The current interstitial and video workers. The listeners call show on these static fields
     * rather than holding a worker of their own, and each show call recycles the stored worker
     * before replacing it.
     */
    private static IAdWorker mAdWorker;
    private static IRewardVideoAdWorker mLandscapeVideoAdWorker;
    /**
     * time_last starts at 0, so the first splash request always passes the one-minute check in
     * showSplashAD.
     */
    private static long time_now;
    private static long time_last;
    /**
     * Set to false when a video request starts and to true by onVideoComplete. onAdDismissed reads
     * it to choose between VideoClosed and Closed.
     */
    private static boolean iscompleted = false;

    /**
     * Does no work and reports success.
     */
    public static String initattachBaseContext(Context con) {
        return "success";
    }

    /**
     * Must run before showSplashAD and showVideoAD, since initgdtad fills the ids they load with.
     * The SDK's init outcome is only logged, so the caller gets success either way.
     */
    public static String initApplication(Application app) {
        initgdtad(app);
        return "success";
    }

    /**
     * 权限申请
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void checkAndRequestPermission(Activity context) {
        // Collects only the permissions not yet granted, so requestPermissions is called only when
        // something is missing. If READ_PHONE_STATE is already granted, nothing is asked.
        List<String> lackedPermission = new ArrayList<String>();
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (lackedPermission.size() > 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 158000 is the request code the activity receives back with the permission result.
            context.requestPermissions(requestPermissions,158000);
        }
    }

    private static void initgdtad(Context con){
        try {
            // GET_META_DATA is needed here, or metaData would be null. substring(8) drops the
            // first eight characters of the app id and the interstitial id, while VIDEO_POS_ID is
            // used as stored. For the first two, a missing key or a value shorter than eight
            // characters throws and lands in the catch below.
            ApplicationInfo ai = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
            appId = ai.metaData.getString("ad_appId").substring(8);
            INTERSTITIAL_POS_ID = ai.metaData.getString("INTERSTITIAL_POS_ID").substring(8);
            VIDEO_POS_ID = ai.metaData.getString("VIDEO_POS_ID");
        } catch (Exception e) {
            Log.e(Tag, "Brasaria_AD_xiaomi, readmeta is fail, e == " + e);
        }
        Log.i(Tag, "Brasaria_AD_xiaomi initAD, INTERSTITIAL_POS_ID == " + INTERSTITIAL_POS_ID + ", VIDEO_POS_ID == " + VIDEO_POS_ID + ", appId == " + appId);
        try {
            // Runs even when reading the meta-data failed, using whatever appId holds. Both init
            // callbacks only log, so nothing here waits for the SDK to be ready.
            MimoSdk.init(con, appId, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
                @Override
                public void onSdkInitSuccess() {
                    Log.i(Tag, "onSdkInitSuccess...");
                }

                @Override
                public void onSdkInitFailed() {
                    Log.i(Tag, "onSdkInitFailed...");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Tag, "Brasaria_AD_xiaomi, init xiaomiad is fail, e == " + e);
        }
    }

    public static String initAD(Activity act) {
        Logs.i(Tag, "Brasaria_AD_xiaomi, initAD...");
        // checkSelfPermission and requestPermissions exist only from API 23 (M), hence the version
        // gate. On older versions, permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(act);
        }
        return "success";
    }

    public static String showSplashAD(Activity act) {
        Logs.i(Tag, "Brasaria_AD_xiaomi, showSplashAD...");
        try {
            // Accepts a request only when at least 60,000 ms have passed since the last accepted
            // one. Example: after a request accepted at t=0, a call at t=45,000 does nothing and
            // fires no callback, and a call at t=60,000 proceeds. time_last is set before loading,
            // so a failed load still starts the one-minute wait.
            time_now = System.currentTimeMillis();
            if(time_now - time_last >= 1*60*1000) {
                time_last = System.currentTimeMillis();
                if(mAdWorker!=null){
                    mAdWorker.recycle();
                }
                mAdWorker = AdWorkerFactory.getAdWorker(act, (ViewGroup) act.getWindow().getDecorView(), new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Logs.i(Tag, "onAdPresent...");
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Show();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Logs.i(Tag, "onAdClick...");
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Clicked();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        Logs.i(Tag, "onAdDismissed...");
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Closed();
                        }
                    }

                    @Override
                    public void onAdFailed(String error) {
                        Logs.i(Tag, "onAdFailed...error == " + error);
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
                        }
                    }

                    @Override
                    public void onAdLoaded(int arg0) {
                        Logs.i(Tag, "onAdLoaded...arg0 == " + arg0);
                        // Showing right after loading turns the request into load-and-show in one
                        // step. A failed show is sent to onAdFailed, so the game still gets
                        // PreparedFailed.
                        try {
                            mAdWorker.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logs.e(Tag, "show ad is error, e == " + e);
                            onAdFailed("show ad is error, e == " + e);
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_INTERSTITIAL);
                // Starts the request, whose outcome arrives through the listener above. An
                // exception from creating the worker or from load is caught below and reported as
                // PreparedFailed.
                mAdWorker.load(INTERSTITIAL_POS_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e(Tag, "getworker or load ad is error, e == " + e);
            if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
            }
        }

        return "success";
    }

    public static String showVideoAD(Activity act) {
        try {
            // Reset for each request, so a completion from an earlier video cannot count for this
            // one.
            iscompleted = false;
            // The loading indicator is stopped in onAdFailed and onAdDismissed, and when the
            // worker cannot be made, loaded or shown.
            Brasaria_Loading.show_Loading(act, "广告加载中...",false);
            // The previous video worker is recycled before a new one takes its place. Unlike the
            // splash path, there is no one-minute throttle here.
            if(mLandscapeVideoAdWorker!=null){
                mLandscapeVideoAdWorker.recycle();
            }
            // The position id is given when the worker is created, and load below takes no
            // argument, unlike the interstitial worker.
            mLandscapeVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(act, VIDEO_POS_ID,AdType.AD_REWARDED_VIDEO);
            mLandscapeVideoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onStimulateSuccess() {
                    Logs.i(Tag, "showVideoAD onStimulateSuccess...");
                }

                @Override
                public void onAdPresent() {
                    Logs.i(Tag, "showVideoAD onAdPresent...");
                    if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                        Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Show();
                    }
                }

                @Override
                public void onAdLoaded(int i) {
                    Logs.i(Tag, "showVideoAD onAdLoaded...number == " + i);
                    try {
                        mLandscapeVideoAdWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onAdFailed("show is error, e == " + e);
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    Logs.i(Tag, "showVideoAD onAdFailed...errormsg == " + errorMsg);
                    Brasaria_Loading.stop_Loading();
                    if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                        Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Logs.i(Tag, "showVideoAD onAdDismissed...");
                    Brasaria_Loading.stop_Loading();
                    // Example: if onVideoComplete fired and the player then closed the ad,
                    // VideoClosed is sent; if the ad was closed before the end, Closed is sent.
                    // Only VideoClosed marks a fully watched video.
                    if (iscompleted) {
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.VideoClosed();
                        }
                    } else {
                        if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                            Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Closed();
                        }
                    }
                }

                @Override
                public void onAdClick() {
                    Logs.i(Tag, "showVideoAD onAdClick...");
                    if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                        Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.Clicked();
                    }
                }

                @Override
                public void onVideoStart() {
                    Logs.i(Tag, "showVideoAD onVideoStart...");
                }

                @Override
                public void onVideoPause() {
                    Logs.i(Tag, "showVideoAD onVideoPause...");
                }

                @Override
                public void onVideoComplete() {
                    Logs.i(Tag, "showVideoAD onVideoComplete...");
                    iscompleted = true;
                }
            } );
            mLandscapeVideoAdWorker.load();
        } catch (Exception e) {
            e.printStackTrace();
            Brasaria_Loading.stop_Loading();
            if (Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener != null) {
                Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.PreparedFailed();
            }
        }
        return "success";
    }

    public static void onDestroy(Activity act) {
        Logs.i(Tag, "Brasaria_AD_xiaomi, onDestroy...");
        try {
            // Releases whichever workers exist. An exception from the first recycle skips the
            // second and is only printed.
            if(mAdWorker!=null){
                mAdWorker.recycle();
            }
            if(mLandscapeVideoAdWorker!=null){
                mLandscapeVideoAdWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
