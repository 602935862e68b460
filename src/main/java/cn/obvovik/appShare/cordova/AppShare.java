/*
 * Exposes two actions to the Cordova JavaScript side: "share" opens the Umeng share panel with the
 * WEIXIN and WEIXIN_CIRCLE targets, and "version" returns the app's version string. Each execute
 * call rebuilds the two ShareContent fields from the first argument object. The share panel then
 * runs on the UI thread and reads those fields. Results from the share activity come back through
 * onActivityResult and are forwarded to UMShareAPI, which reports the outcome to umShareListener.
 */
package cn.obvovik.appShare.cordova;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class AppShare  extends CordovaPlugin{
	/**
	 * Both fields are overwritten on every execute call and are read later by the UI-thread
	 * runnable, so a second call before that runnable runs replaces the content it shares.
	 */
	private ShareContent weiXin = null;// 微信
	private ShareContent weiXinCircle = null; // 微信圈

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		// Element 0 must be an object with string keys content, title, url and image. getString
		// throws JSONException for a missing key, and this parsing happens before the action is
		// checked, so "version" calls need these keys too.
		String content = args.getJSONObject(0).getString("content");
		String title = args.getJSONObject(0).getString("title");
		String url = args.getJSONObject(0).getString("url");
		UMImage image = new UMImage(cordova.getActivity(), args.getJSONObject(0)
				.getString("image"));

		weiXin = new ShareContent();
		// For example, title "Hi" and content "Go" give the text "Hi\nGo".
		weiXin.mText = title + "\n" + content;
		weiXin.mMedia = image;
		weiXin.mTargetUrl = url;

		weiXinCircle = new ShareContent();
		weiXinCircle.mTitle = title + "\n" + content;
		weiXinCircle.mText = title + "\n" + content;
		weiXinCircle.mMedia = image;
		weiXinCircle.mTargetUrl = url;

		if (action.equals("share")) {
			// Registering the plugin here is what routes the share activity's result to
			// onActivityResult below.
			cordova.setActivityResultCallback(this);
			// The panel is opened on the UI thread while execute returns true at once.
			// callbackContext is never answered for "share"; the outcome only shows up as a toast.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ShareAction(cordova.getActivity())
							.setDisplayList(SHARE_MEDIA.WEIXIN,
									SHARE_MEDIA.WEIXIN_CIRCLE)
							.setContentList(weiXin, weiXinCircle)
							.setCallback(umShareListener).open();
				}
			});

			result = true;
		} else if (action.equals("version")) {
			version(callbackContext);
			result = true;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK complete the share and call umShareListener.
		UMShareAPI.get(cordova.getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 微信分享相应
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		// Each outcome only shows a short toast; nothing is sent back to JavaScript.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast.makeText(cordova.getActivity(), "分享成功啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(cordova.getActivity(), "分享失败啦", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(cordova.getActivity(), "分享取消了", Toast.LENGTH_SHORT)
					.show();
		}
	};
	
	/**
	 * 显示当前版本信息
	 */
	synchronized private void version(CallbackContext callbackContext){
		PackageInfo packInfo;
		try {
			packInfo = cordova.getActivity().getPackageManager().getPackageInfo(
			        cordova.getActivity().getPackageName(), 0);
			// For example, versionName "1.2" with versionCode 5 gives "1.2(5)".
			String version = packInfo.versionName + "("+packInfo.versionCode + ")";
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "\u95bb\u6940\u724a\u5a40\u4f34\u5d23\u951f\ufffd: " + version ));  
		} catch (PackageManager.NameNotFoundException e) {
			// When the lookup fails, only a stack trace is printed and the callback gets no
			// result.
			e.printStackTrace();
		}
	}
}
