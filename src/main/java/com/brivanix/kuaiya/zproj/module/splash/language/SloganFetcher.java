/*
 * Fetches a promotional slogan with one GET request. The URL uses the IP-based server address in
 * debug builds and the API address otherwise, plus the slogan path and the package as "pkg".
 * Headers carry product id, channel and language_country. Returns the JSON "slogon" field, or null
 * for a non-200 code, an empty body or any thrown exception or error.
 */
package com.brivanix.kuaiya.zproj.module.splash.language;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.base.AppEnvironment;
import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.component.ServerAddresses;
import com.brivanix.kuaiya.ws.component.http.HttpClient;
import com.brivanix.kuaiya.ws.component.http.HttpResponse;
import com.brivanix.kuaiya.ws.component.umeng.ChannelConfig;
import com.brivanix.kuaiya.zproj.utils.AppInfo;

import org.json.JSONObject;

public class SloganFetcher {
	private static ArrayMap<String, String> buildHeaders() {
		ArrayMap<String, String> headers = new ArrayMap<String, String>();
		headers.put("X-PID", "" + AppInfo.getProductId());
		headers.put("X-CHN", ChannelConfig.getChannel());
		// Joins the current language and country with an underscore, for example "en_US".
		headers.put("X-LAN", LocaleChecker.getLanguage() + "_" + LocaleChecker.getCountry());

		return headers;
	}

	public static String fetchSlogan(){
		try {
			String url = (AppEnvironment.isDebug ? ServerAddresses.getIpUrl() : ServerAddresses.getApiUrl())
					.concat("/kynj/dmslogon").concat("?pkg=").concat(AppInfo.getPackageName());
			HttpResponse response = HttpClient.get(url, buildHeaders());
			if (response.code == 200 && !TextUtils.isEmpty(response.body)) {
				JSONObject json = new JSONObject(response.body);
				// optString returns "" when the field is absent, which the caller treats the same
				// as null.
				return json.optString("slogon");
			}
		} catch (Exception|Error e) {
			// Network, parse and other failures are printed and end in the null return below.
			e.printStackTrace();
		}

		return null;
	}
}
