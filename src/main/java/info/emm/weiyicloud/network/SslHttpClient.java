/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the response body as a
 * string. The static sslContext and hostnameVerifier are filled by initSslContext and configure
 * https connections when request is called with ssl true, so initSslContext must run before such a
 * call.
 */
package info.emm.weiyicloud.network;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class SslHttpClient {
    /**
     * Shared by all callers; null until initSslContext sets it.
     */
    public static SSLContext sslContext;
    public static HostnameVerifier hostnameVerifier;
    /**
     * 发送HTTP请求
     *
     * @param strURL HTTP请求的URL地址
     * @param method 请求类型（POST/GET）
     * @param content 请求内容(Body)
     * @param ssl 为{@code true}且地址为https时使用sslContext与hostnameVerifier配置的连接
     * @return HTTP请求返回的内容，请求失败返回空字符串
     */
    public static String request(String strURL, String method, String content, boolean ssl) {
        // The result stays empty unless a 200 response is read, so an error status comes back as
        // an empty string and an IOException during reading returns whatever was read so far.
        StringBuilder result = new StringBuilder("");
        BufferedReader in;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(strURL);
            if (!ssl || !strURL.toLowerCase().contains("https://")) {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection = httpsURLConnection;
                // sslContext is set by initSslContext, which MeetingManager.initSdk calls.
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                if (hostnameVerifier != null) {
                    httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                }
            }
            httpURLConnection.setDoInput(true);
            // A GET sends no body; any other method writes content, which must then be non-null.
            boolean withBody = !"GET".equalsIgnoreCase(method);
            httpURLConnection.setDoOutput(withBody);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json"); /* 设置服务端能接受的类型 */
            httpURLConnection.setRequestProperty("Accept-Charset", "utf-8"); /* 设置服务端能接受的字符集 */
            // Connect timeout of 5000 ms. The request method is set before the body is written, as
            // HttpURLConnection requires.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod(method);
            if (withBody) {
                DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                out.write(content.getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();
            }
            // Only HTTP 200 bodies are read, and the lines are joined without their line breaks.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    result.append(new String(line.getBytes(), "UTF-8"));
                }
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result.toString();
    }

    /**
     * 初始化HTTPS连接配置.
     * <p>
     * 主机名校验与证书校验均使用系统默认实现
     */
    public static void initSslContext() {
        hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make init use the installed
            // defaults, so certificates are checked as on a default connection.
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
