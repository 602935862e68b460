// Stand-in for Umeng's share SDK.
package com.umeng.socialize;

import android.app.*;
import android.content.*;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
	static final int REQUEST_CODE = 0x5348;
	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private ShareContent[] contentList;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setContentList(ShareContent... list) {
		contentList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener shareListener) {
		listener = shareListener;
		return this;
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].showWord;
		}
		new AlertDialog.Builder(activity).setItems(names, (dialog, i) -> {
			ShareContent content = contentList[i];
			UMShareAPI.get(activity).platform = displayList[i];
			UMShareAPI.get(activity).listener = listener;
			try {
				// Unlike the real SDK, which calls each platform's own API, this stub sends one
				// plain-text intent to the WeChat app whatever platform was tapped.
				activity.startActivityForResult(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.setType("text/plain").putExtra(Intent.EXTRA_TITLE, content.mTitle)
						.putExtra(Intent.EXTRA_TEXT, content.mText + "\n" + content.mTargetUrl)
						.putExtra(Intent.EXTRA_STREAM, Uri.parse(content.mMedia.url)), REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				listener.onError(displayList[i], e);
			}
		}).show();
	}
}
