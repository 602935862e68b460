// Stand-in for Umeng's update SDK.
package com.umeng.update;

public class UpdateResponse {
	public String version, updateLog, path;
}
