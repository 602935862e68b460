// Stand-in for Umeng's share SDK.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
	public String mText, mTitle, mTargetUrl;
	public UMImage mMedia;
}
