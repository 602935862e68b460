/*
 * Robolectric tests that run the AppUpate and AppShare Cordova plugins through a real
 * PluginManager built from the entries in plugin.xml. A webview subclass keeps the last
 * PluginResult in a field, and exec dispatches an action and then drains the main looper, so
 * results posted later are in place when it returns. The update tests change the active network
 * type and the release JSON that is served, then read the latest toast or dialog. The share tests
 * pick an item in the share dialog, then feed activity results back through the Cordova interface.
 */
package cn.obvovik;

import static android.net.ConnectivityManager.*;
import static org.apache.cordova.PluginResult.Status.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Xml;
import androidx.appcompat.app.AppCompatActivity;
import java.io.*;
import java.nio.file.Files;
import org.apache.cordova.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
	/**
	 * One share item in JSON. Its title, content and url come back, in that order, in the text
	 * that is sent.
	 */
	private static final String SHARE = "[{\"content\":\"c\",\"title\":\"t\",\"url\":\"u\",\"image\":\"i\"}]";
	/**
	 * The activity is built but not created. It only serves as the context, package manager and
	 * host for startActivityForResult.
	 */
	private AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
	private CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
	private PluginManager plugins;
	/**
	 * Written only by sendPluginResult. It is never reset, so an action that sends nothing leaves
	 * the previous result in place.
	 */
	private PluginResult result;

	@Before
	public void setUp() throws Exception {
		// plugin.xml is read relative to the working directory, and its entries tell the manager
		// which class serves each service name.
		ConfigXmlParser config = new ConfigXmlParser();
		XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new FileReader("plugin.xml"));
		config.parse(xml);
		// A null argument is passed to the constructor, and sendPluginResult is overridden to
		// capture results instead of delivering them.
		plugins = new PluginManager(new CordovaWebViewImpl(null) {
			@Override
			public void sendPluginResult(PluginResult pluginResult, String callbackId) {
				result = pluginResult;
			}
		}, cordova, config.getPluginEntries());
		// The plugins read these values from the shadow package info: version strings end in
		// "1.2(5)", and update checks compare a release's version_code against 5.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.versionName = "1.2";
		info.versionCode = 5;
	}

	/**
	 * The callback id is always "1". Idling the main looper runs tasks posted with a Handler
	 * before the captured result is read.
	 */
	private PluginResult exec(String service, String action, String args) {
		plugins.exec(service, action, "1", args);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void version() {
		// With the level at WARN, the empty-log assertion below only fails when something logs
		// under CordovaPlugin at warning level or above.
		LOG.setLogLevel(LOG.WARN);
		assertEquals("\u9417\u581f\u6e70\u9359\ufffd: 1.2(5)", exec("AppUpate", "version", "[]").getStrMessage());
		assertEquals("\u95bb\u6940\u724a\u5a40\u4f34\u5d23\u951f\ufffd: 1.2(5)", exec("AppShare", "version", SHARE).getStrMessage());
		assertEquals(OK.ordinal(), result.getStatus());
		assertTrue(ShadowLog.getLogsForTag("CordovaPlugin").isEmpty());
		// "open" is not an action of AppUpate, so PluginManager reports INVALID_ACTION.
		assertEquals(INVALID_ACTION.ordinal(), exec("AppUpate", "open", "[]").getStatus());
		// With an empty argument array, the test expects JSON_EXCEPTION from AppShare's version
		// action.
		assertEquals(JSON_EXCEPTION.ordinal(), exec("AppShare", "version", "[]").getStatus());
	}

	/**
	 * Returns the latest toast text, which may still be the toast from an earlier call. A null
	 * release sets the URL to "file:none", and opening it fails.
	 */
	private String checkUpdate(int network, String release) throws IOException {
		shadowOf(activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionType(network);
		System.setProperty("umeng.update.url", release == null ? "file:none"
				: Files.writeString(new File("target/release.json").toPath(), release).toUri().toString());
		exec("AppUpate", "checkUpdate", "[]");
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checkUpdate() throws IOException {
		// version_code 6 is greater than 5, so the check succeeds and auto-popup shows the dialog
		// for version 1.3.
		checkUpdate(TYPE_WIFI, "{\"version_code\":6,\"version\":\"1.3\",\"update_log\":\"l\",\"path\":\"p\"}");
		assertEquals("新版本 1.3", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A mobile network is rejected before any URL is read, so the null release plays no part
		// here.
		assertEquals("没有wifi连接， 只在wifi下更新", checkUpdate(TYPE_MOBILE, null));
		// On Wi-Fi, opening "file:none" throws, and the check reports its error status.
		assertEquals("超时", checkUpdate(TYPE_WIFI, null));
		// version_code 5 is not greater than the installed 5, so the test expects the toast for an
		// app that is already up to date.
		assertEquals("当前已是最新版本", checkUpdate(TYPE_WIFI, "{\"version_code\":5}"));
	}

	/**
	 * Item 0 is the first platform in the dialog. The intent that was started, together with its
	 * request code, is what gets returned.
	 */
	private ShadowActivity.IntentForResult pickWeChat() {
		exec("AppShare", "share", SHARE);
		ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new String[] {"微信", "微信朋友圈"}, panel.getItems());
		panel.clickOnItem(0);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void share() {
		ShadowActivity.IntentForResult sent = pickWeChat();
		assertEquals("com.tencent.mm", sent.intent.getPackage());
		// The stub joins mText and mTargetUrl with a newline, so this expects mText to hold "t\nc"
		// and mTargetUrl to hold "u".
		assertEquals("t\nc\nu", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
		cordova.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
		assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
		cordova.onActivityResult(pickWeChat().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("分享取消了", ShadowToast.getTextOfLatestToast());
		// From here on, intents that no activity resolves make startActivityForResult throw. The
		// stub catches the exception and reports it through onError, which leads to the failure
		// toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		pickWeChat();
		assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
	}
}
