/*
 * Keeps the app's settings and sign-in state in one private SharedPreferences file, one key per
 * value. Each setter writes one key and calls apply, so getters see the new value at once while
 * the disk write happens in the background. Getters return an empty string or false when a key was
 * never written. The meeting serial list differs: it is stored as a count plus one key per index,
 * and it is read through the application instance instead of a passed Context.
 */
package info.emm.weiyicloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.emm.weiyicloud.WeiyiApplication;

import java.util.ArrayList;
import java.util.List;

public class PreferenceStore {
	/**
	 * Every method opens this same file, so keys must not clash between methods.
	 */
	private static String prefsName="sp_data";
	
	public static String getCompany(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String company = preferences.getString("company", "");
        return company;
    }
 
    /**
     * 保存公司ID
     */
    public static void setCompany(Context context,String company) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("company", company);
        editor.apply();
    }
    
    /**
     * 获得用户是否同意协议
     */
    public static boolean isAgreement(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        boolean isAgreement = preferences.getBoolean("isAgreement", false);
        return isAgreement;
    }
    /**
     * 保存用户是否同意协议
     */
    public static void setAgreement(Context context,final boolean isAgreement) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);     
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAgreement", isAgreement);
        editor.apply();
    }
    
	/**
	 * 自定会议记录
	 */
	public static void setSerials(List<String> serials) {
		SharedPreferences prefs =
			WeiyiApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("serialsSize", serials.size());
		for (int i = 0; i < serials.size(); i++) {
			editor.putString("serialsPosition" + i, serials.get(i));
		}
		editor.apply();
	}
    
	/**
	 * 自定会议记录
	 */
	public static List<String> getSerials() {
		SharedPreferences prefs =
			WeiyiApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		List<String> serials = new ArrayList<String>();
		int size = prefs.getInt("serialsSize", 0);
		for (int i = 0; i < size; i++) {
			String cNumber = prefs.getString("serialsPosition" + i, null);
			if (cNumber != null) {
				serials.add(cNumber);
			}
		}
		return serials;
	}

    
    /**
     * 保存密码
     */
    public static void setPassword(Context context,String password) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * 获取密码
     */
    public static String getPassword(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String password = preferences.getString("password", "");
        return password;
    }
    
    /**
     * 保存登录状态
     */
    public static void setLogin(Context context,boolean loggedIn) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_login",loggedIn);
        editor.apply();
    }
    /**
     * Returns false when the flag was never written, so a new install is treated as signed out.
     */
    public  static boolean isLogin(Context context){
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
       return preferences.getBoolean("is_login", false);
    }
    /**
     * 保存服务地址
     */
    public static void setPrivateHost(Context context,String privatehost) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("privatehost", privatehost);
        editor.apply();
    }

    /**
     * 获取服务地址
     */
    public static String getPrivateHost(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String privatehost = preferences.getString("privatehost", "");
        return privatehost;
    }
    /**
     * 保存服务端口
     */
    public static void setPrivatePort(Context context,String privateport) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("privateport", privateport);
        editor.apply();
    }

    /**
     * 获取服务端口
     */
    public static String getPrivatePort(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String privateport = preferences.getString("privateport", "");
        return privateport;
    }
    /**
     * 保存用户名
     */
    public static void setUsername(Context context,String username) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", username);
        editor.apply();
    }

    /**
     * 获取用户名
     */
    public static String getUsername(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        return username;
    }

    /**
     * Uses its own IS_PRIVATE key, independent of whether a private host or port has been stored,
     * and defaults to false.
     */
    public static boolean isPrivate(Context context) {

        return (context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean("IS_PRIVATE", false));
    }

    public static void setPrivate(Context context,boolean isPrivate) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_PRIVATE", isPrivate);
        editor.apply();
    }
}
