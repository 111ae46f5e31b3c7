/*
 * Sends a GET request and returns the body as text. Parameters are either appended as they are or
 * encrypted into a single data parameter. Cookies are kept through MiApiConnect: the stored
 * cookies go out with each request, and any Set-Cookie values in the response are merged back into
 * storage.
 */
package com.ko.game.tools;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpHelper {

	/**
	 * Returns the body with each line ending in a newline, or null if an exception occurs before
	 * the body is read.
	 */
	public static String requestUrl(String url, String params) { 
		String res = null;
		HttpURLConnection connection = null;

		try {
			String fullUrl = url + params;
			// Only the copy that may be encrypted is escaped here; the plain URL is escaped
			// afterwards.
			String dataToPost = params.replaceAll(" ", "%20");
			String myappkey = MiApiConnect.myappkey;
			
			// The app key is used when non-empty, else the device id when set; with neither, the
			// parameters follow the URL unencrypted.
			if (myappkey.length() != 0) {
				String encryptedData = CryptoUtils.encrypt(dataToPost, myappkey);
				dataToPost = Uri.encode(encryptedData);
				fullUrl = url + "data=" + dataToPost;
			} else if (Bota.deviceId != null && Bota.deviceId.length() != 0) {
				String encryptedData = CryptoUtils.encrypt(dataToPost, Bota.deviceId);
				dataToPost = Uri.encode(encryptedData);
				fullUrl = url + "data=" + dataToPost;
			}

			fullUrl = fullUrl.replaceAll(" ", "%20");

			URL theUrl = new URL(fullUrl);

			connection = (HttpURLConnection) theUrl.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);

			String cookies = MiApiConnect.getcookie("miapicook", "banmiapicook");
			if (cookies != null) {
				connection.setRequestProperty("Cookie", cookies);
			}
			connection.setRequestProperty("imei", Bota.deviceId);
			// getResponseMessage already sends the request, so the connect call after it does
			// nothing more.
			connection.getResponseMessage();
			connection.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			StringBuilder response = new StringBuilder();
			String strLine = null;
			while ((strLine = reader.readLine()) != null) {
				response.append(strLine).append('\n');
			}
			res = response.toString();

			String headerKey = null;
			StringBuilder newCookies = new StringBuilder();
			// Header index 0 holds the status line, so the scan starts at 1 and stops at the first
			// missing key.
			for (int i = 1; (headerKey = connection.getHeaderFieldKey(i)) != null; i++) {

				if (headerKey.equalsIgnoreCase("set-cookie")) {
					String cookieHeader = connection.getHeaderField(i);
					// Only the part before the first semicolon is kept; for example "sid=abc;
					// Path=/" becomes "sid=abc".
					int end = cookieHeader.indexOf(";");
					String cookievalue = end < 0 ? cookieHeader : cookieHeader.substring(0, end);
					if (cookievalue != null) {
						newCookies.append(cookievalue);
						newCookies.append(";");
					}
				}

			}

			String cookieString = newCookies.toString();
			// Storage is only updated when the response set at least one cookie.
			if (cookieString.length() != 0) {
				cookieString = mergeCookies(cookies, cookieString);
				MiApiConnect.savecookie("miapicook", "banmiapicook", cookieString);
			}

			reader.close();

		} catch (Exception localException) {
			Log.i("miapi", "bsce1004");
			return res;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return res;

	}

	/**
	 * Merges by case-insensitive cookie name: old cookies whose name reappears are dropped, then
	 * each new cookie is appended unless its value is "deleted". For example, old "a=1;b=2;" and
	 * new "b=3;c=deleted;" give "a=1;b=3;", so a deleted value also removes any old cookie of that
	 * name.
	 */
	private static String mergeCookies(String oldCookies, String newCookies) {
		StringBuffer result = new StringBuffer();
		StringBuffer tempstring = new StringBuffer();

		if (oldCookies == null) {
			return newCookies;
		}
		String[] oldCookiesArray = oldCookies.split(";");
		String[] newCookiesArray = newCookies.split(";");

		for (int i = 0; i < oldCookiesArray.length; i++) {

			String[] tempOldCookies = oldCookiesArray[i].toString().split("=");
			boolean flag = false;

			for (int j = 0; j < newCookiesArray.length; j++) {
				String[] tempNewCookies = newCookiesArray[j].toString().split("=");

				if (tempOldCookies[0].equalsIgnoreCase(tempNewCookies[0])) {
					flag = true;
				}
			}

			if (!flag) {
				result.append(oldCookiesArray[i].toString());
				result.append(";");
			}
		}

		for (int i = 0; i < newCookiesArray.length; i++) {
			String[] tempNewCookies = newCookiesArray[i].toString().split("=");

			if (tempNewCookies.length < 2 || !tempNewCookies[1].equalsIgnoreCase("deleted")) {
				result.append(newCookiesArray[i].toString());
				result.append(";");
			}

		}

		String cookievalue = result.toString();
		return cookievalue;
	}

}
