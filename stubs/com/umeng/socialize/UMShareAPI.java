// Stand-in for Umeng's share SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.content.*;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();
	SHARE_MEDIA platform;
	UMShareListener listener;

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != ShareAction.REQUEST_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onResult(platform);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel(platform);
		}
	}
}
