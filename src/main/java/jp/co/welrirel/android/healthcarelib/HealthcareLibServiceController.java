/*
 * Starts, binds to, unbinds from and stops the library's background service for a client app.
 * Every call uses the same Intent: the HealthcareLibServiceIF class name, limited to the caller's
 * own package. The bound flag and serviceIF are shared between the public methods and the
 * ServiceConnection callbacks, which the system runs asynchronously after a successful bind. The
 * optional listener is told once binding completes.
 */
package jp.co.welrirel.android.healthcarelib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import jp.co.welrirel.logging.Logger;

/**
 * HealthcareLibServiceのコントローラークラスです。
 *
 * このクラスのstartService(Context)メソッドを実行すると
 * HealthcareLibServiceが起動されます。
 * stopService(Context)メソッドを実行すると
 * HealthcareLibServiceの稼働が停止されます。
 *
 * 使用方法
 * <ol>
 * <li>アプリ起動時にstartService(Context)で、HealthcareLibServiceを起動します。</li>
 * <li>その後アプリ内でconnectService()でHealthcareLibServiceにコネクトします。</li>
 * <li>必要なデータを獲得します。</li>
 * <li>disconnectService()でHealthcareLibServiceとの接続を切断します。</li>
 * <li>アプリ終了時にstopService(Context)でHealthcareLibServiceを停止します。</li>
 * </ol>
 */
public class HealthcareLibServiceController {
    /**
     * コネクション成功を通知するリスナ
     */
    private HealthcareLibServiceConnectedListener connectListener = null;

    /**
     * Null until onServiceConnected runs, and cleared again on a lost connection or an unbind.
     */
    private HealthcareLibServiceIF serviceIF;
    /**
     * True while a bind from this controller has succeeded and disconnectService has not yet
     * released it.
     */
    private boolean bound = false;

    /**
     * コンストラクタ
     */
    public HealthcareLibServiceController(Context context) {
    }

    /**
     * コンストラクタ
     */
    public HealthcareLibServiceController(Context context, HealthcareLibServiceConnectedListener connectListener) {
        this(context);
        this.connectListener = connectListener;
    }

    /**
     * HealthcareLibServiceが起動中かどうかを取得します。
     * @return HealthcareLibServiceが起動中の場合trueを<br>
     *          HealthcareLibServiceが停止中の場合はfalseを返却します。
     */
    public static boolean isServiceStarted(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are returned and searched.
        List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(100);
        if (rsiList != null) {
            for (ActivityManager.RunningServiceInfo srvInfo : rsiList) {

                // Matches on a fully qualified class name string, so renaming or moving the
                // service class without updating this string makes the check return false.
                if (srvInfo.service.getClassName().equals(
                        "jp.co.welrirel.android.healthcarelib.HealthcareLibService")) {
                    return true;
                }
            }
        }
        return false;
   }

    /**
     * HealthcareLibServiceを起動します。
     */
    public boolean startService(Context context) {
        boolean start = true;

        // setPackage limits the Intent to the calling app's package, so only a service declared
        // there with this action can match.
        Intent service_intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        context.startService(service_intent);

        // onServiceConnected fires later, so a true result means only that the bind was accepted.
        boolean bindService = context.bindService(
                service_intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE);
        // OR-ing keeps bound true while an earlier bind is still held, so a failed repeat bind
        // does not stop disconnectService from unbinding.
        bound |= bindService;
        if (!bindService) {
            Logger.error("bind failed");
            start = false;
        }
        else {
            Logger.debug("bind service");
        }

        return start;
    }

    /**
     * サービスのリスナに接続し、利用可能にします。
     *
     * @param context メインアプリケーションのコンテキスト。
     * @param connectListener 接続完了の通知を受け取るリスナ。
     * @return 接続に失敗した場合は false。
     */
    public boolean connectService(Context context, HealthcareLibServiceConnectedListener connectListener) {
        // Replaces any listener from the constructor or an earlier call; the next
        // onServiceConnected notifies this one.
        this.connectListener = connectListener;

        Intent service_intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        boolean bindService = context.bindService(
                service_intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE);
        bound |= bindService;

        if (!bindService) {
            Logger.error("bind failed");
            return false;
        } else {
            Logger.debug("bind service");
            return true;
        }
    }

    /**
     * サービスのリスナから切断します。
     *
     * @param context メインアプリケーションのコンテキスト。
     */
    public void disconnectService(Context context) {
        // Unbinds while a bind made by this controller is held, even before onServiceConnected has
        // run or after onServiceDisconnected has cleared serviceIF.
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
            // unbind 後は onServiceDisconnected が呼ばれないため、ここで破棄する
            serviceIF = null;
        }
    }

    /**
     * startService(Context)で起動したHealthcareLibServiceを停止します。
     *
     * @param context HealthcareLibServiceと連携する目的のアプリケーションのコンテキスト。
     * @return HealthcareLibServiceの停止に成功した場合にtrue
     *          HealthcareLibServiceの停止に失敗した場合にfalseを返します。
     */
    public boolean stopService(Context context) {
        boolean start = true;
        if (context == null) {
            return false;
        }
        // Unbinding first releases this controller's BIND_AUTO_CREATE binding, which would
        // otherwise keep the service alive after the stop request.
        disconnectService(context);
        Intent service_intent = new Intent(HealthcareLibServiceIF.class.getName()).setPackage(context.getPackageName());
        // Context.stopService returns false when no matching service is running, so a second stop
        // after a successful one returns false.
        start = context.stopService(service_intent);
        if (!start) {
            Logger.error("stop failed");
        } else {
            Logger.debug("stop service");
        }
        return start;
    }

    /** HealthcareLibService に接続するためのコネクションです。
     *  各メソッドはこのクラスではなく、生成された
     * {@link jp.co.welrirel.android.healthcarelib.HealthcareLibServiceIF HealthcareLibServiceIF} 経由で行います。 */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the generated AIDL proxy, or returns the local
            // object when the service runs in this process.
            serviceIF = HealthcareLibServiceIF.Stub.asInterface(service);
            Logger.debug("serviceIF = " + serviceIF);
            // serviceIF is set before the listener runs, and the listener is called again on every
            // reconnection the system delivers.
            if (connectListener != null) {
                // 接続完了をリスナに通知する
                connectListener.connected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process is lost while still bound; only serviceIF is
            // cleared here.
            serviceIF = null;
            Logger.debug("serviceIF = null");
        }
    };

}
