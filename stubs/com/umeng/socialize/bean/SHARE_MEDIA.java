// Stand-in for Umeng's share SDK.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

	public final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}
}
