/*
 * Exposes two actions to the Cordova JavaScript side: "checkUpdate" runs a Umeng update check, and
 * "version" returns the app's version string. For "checkUpdate", the automatic popup is turned off
 * and a listener is registered before the check starts. That listener then either shows the update
 * dialog or shows a toast for each known status.
 */
package cn.obvovik.appUpdate.cordova;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AppUpate extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		// Declared final so the anonymous listener can capture the activity for dialogs and
		// toasts.
		final Context mContext = cordova.getActivity();
		
		if(action.equals("checkUpdate")){
			 //自动更新设置
	        UmengUpdateAgent.setUpdateAutoPopup(false);
	        // The listener is set on the agent class and is replaced on each call. It has to be
	        // registered before update() is called so it is in place when the result arrives.
	        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	            @Override
	            public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
	                // Status values other than 0 to 3 match no case and produce no feedback.
	                switch (updateStatus) {
	                case 0: // has update
	                    UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
	                    break;
	                case 1: // has no update
	                    Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	                    break;
	                case 2: // none wifi
	                    Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
	                            .show();
	                    break;
	                case 3: // time out
	                    Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
	                    break;
	                }
	            }
	
	        });
	        //检查更新
	        UmengUpdateAgent.update(mContext); 
        	// Returns true as soon as the check is started. callbackContext is not answered for
        	// "checkUpdate".
        	result = true; 
		}else if(action.equals("version")){
			version( callbackContext);
			result = true;
		}
		return result;
	}
	
	synchronized private void version(CallbackContext callbackContext){
		PackageInfo packInfo;
		try {
			packInfo = cordova.getActivity().getPackageManager().getPackageInfo(
			        cordova.getActivity().getPackageName(), 0);
			// For example, versionName "2.0" with versionCode 12 gives "2.0(12)".
			String version = packInfo.versionName + "("+packInfo.versionCode + ")";
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "\u9417\u581f\u6e70\u9359\ufffd: " + version ));  
		} catch (PackageManager.NameNotFoundException e) {
			// When the lookup fails, only a stack trace is printed and the JavaScript callback is
			// never invoked.
			e.printStackTrace();
		}
	}
}
