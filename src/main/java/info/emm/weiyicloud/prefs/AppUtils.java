/*
 * Static helpers for the app's screens: a process-wide call throttle, a device identifier hashed
 * from build fields and the Android ID, MD5 hex, a version lookup, an image picker intent, QR scan
 * dispatch and meeting entry. handleScanResult and openSession read the sign-in flag from
 * PreferenceStore. When signed out, openSession uses getDeviceId as the user id. The openSession
 * overloads fill missing trailing arguments with null and end in one permission request whose
 * callback joins the meeting through MeetingController.
 */
package info.emm.weiyicloud.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ui.ActivityCompanyLogin;
import info.emm.weiyicloud.ui.ActivityScanLogin;
import info.emm.weiyicloud.ui.ActivityWeb;
import info.emm.weiyicloud.ui.BaseActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class AppUtils {
	/**
	 * One stamp shared by every caller of isRecentCall in the process, so throttling one action
	 * also throttles any other action that uses it.
	 */
	private static long lastCallTime = 0;
	public static boolean isAlwaysTrue(){
		return true;
	}

	// Returns true when called again within the given interval; otherwise records the call time
	public static boolean isRecentCall(long interval) {

		// For example, with interval 1000 the first call returns false because lastCallTime starts at
		// 0. A call 500 ms later returns true and does not update the stamp, so the window always
		// runs from the last call that returned false.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if(currentTime - lastCallTime > interval) {
			lastCallTime = currentTime;
			return false;
		}
		return true;
	}

	/**
	 * Builds a 15-character prefix ("35" plus one digit per build field, each the field's length
	 * mod 10), appends the Android ID and MD5-hashes the result into 32 uppercase hex characters.
	 * For example, a BOARD of length 12 contributes the digit 2.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, androidId;
		// If the Android ID comes back null, the string concatenation below appends the text
		// "null" rather than failing.
		androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		tmDevice = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) +
				(Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) +
				(Build.DISPLAY.length()%10) + (Build.HOST.length()%10) +
				(Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) +
				(Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) +
				(Build.TAGS.length()%10) + (Build.TYPE.length()%10) +
				(Build.USER.length()%10); //13 digits
		String serialNumber;
		serialNumber = tmDevice + androidId;
		String md5Str ="";
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(serialNumber.getBytes(),0,serialNumber.length());
		byte[] p_md5Data = m.digest();

		for(int i=0;i<p_md5Data.length;i++){
			int b = (0xFF & p_md5Data[i]);
			// if it is a single digit, make sure it have 0 in front (proper padding)
			if (b <= 0xF)
				md5Str+="0";

			md5Str+=Integer.toHexString(b);
		}

		return md5Str.toUpperCase();
	}
	/**
	 * Returns the installed versionCode of this app's own package, or -1 if the package manager
	 * cannot find it.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters; if MD5
	 * is unavailable, the input comes back unchanged.
	 */
	public static String md5Hex(String strSource) {
		try {
			byte[] btInput = strSource.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// & binds tighter than |, so each byte becomes 0x100–0x1FF, always three hex
				// digits, and substring(1,3) keeps the padded last two: byte 0x0A gives 0x10A,
				// then "10a", then "0a".
				String tmpStr = Integer.toHexString(0xFF & b | 0x100).substring(1, 3);
				sb.append(tmpStr);
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e) {
		}
		return strSource;
	}

	/**
	 * The chosen image arrives in the activity's onActivityResult under requestCode.
	 */
	public static void openImagePicker(Activity context, int requestCode) {
		Intent imgpicker = new Intent(Intent.ACTION_PICK, null);
		imgpicker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		context.startActivityForResult(imgpicker, requestCode);
	}
	/**
	 * Text with the QR-login marker goes to scan login when signed in; when not signed in, it goes
	 * to company login and the current screen finishes. Any other text is handed to ActivityWeb as
	 * is.
	 */
	public static void handleScanResult(BaseActivity activity,String result){
		if (result.contains("loginByQrcode?lgToken=")) {
			if	(!PreferenceStore.isLogin(activity)){
				ToastUtil.show("请先登录后再操作！");
				activity.openActivity(ActivityCompanyLogin.class);
				activity.finish();
			}else {
				// split takes a regex, so '?' is escaped. If nothing follows the marker, trailing
				// empties are dropped, parts has length 1 and nothing opens.
				String[] parts=result.split("loginByQrcode\\?lgToken=");
				if (parts.length>1){
					// Everything after the marker is passed on as the login token; if the marker
					// occurs again, only the text between the first two occurrences is passed.
					ActivityScanLogin.start(activity, parts[1]);
				}
			}
		}else {
			ActivityWeb.launch( activity, "", result);
		}
	}
	public static void openSession(BaseActivity activity, String nickname, String serial) {
		openSession(activity,nickname,serial,null);
	}
	public static void openSession(BaseActivity activity, String nickname,
			String serial,String sig) {

		openSession(activity,nickname,serial,sig,null);
	}
	public static void openSession(BaseActivity activity,String nickname,
								   String serial,String sig, String role) {
		// The user id is chosen when the callback runs: the stored user id if the sign-in flag is
		// set, else the hashed id from getDeviceId.
		PermissionUtils.requestPermissions(activity, v -> MeetingController.getInstance().joinMeeting(
						activity,
						PreferenceStore.isLogin(activity)? UserToken.getInstance().getUserID()
								:getDeviceId(activity), nickname,
						serial, sig, role),
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	public static void openSecureSession(BaseActivity activity,String userid,
										 String nickname, String serial,String sig){
		// As openSession, but under the given user id, whether signed in or not, and with no role.
		PermissionUtils.requestPermissions(activity, v -> MeetingController.getInstance().joinMeeting(activity,userid,nickname,
						serial,sig,null),
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
