/*
 * Sends a GET request to one URL on a background thread and reports the outcome to native code as
 * a purchase result, using only the HTTP status. doInBackground returns the status code as a
 * string, or an empty string if opening or connecting throws. onPostExecute then calls
 * InAppPurchase.nativePurchaseItemResult with one argument set for status 200, another for any
 * other status, and a third for an empty or unparsable result.
 */
package com.lanterex.nextgen;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestAsync extends AsyncTask<String, Void, String> {

    protected String doInBackground(String... params) {
        if (params.length == 0) return null;

        String sURL = params[0];

        try {
            URL url = new URL(sURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            // getResponseCode is what actually sends the request and waits for the reply; the
            // response body is never read.
            int resCode = conn.getResponseCode();
            conn.disconnect();
            return String.valueOf(resCode);
        } catch (Exception e) {

        }
        return "";
    }

    protected void onPostExecute(String httpResCode) {
        if(!httpResCode.isEmpty()) {
            try {
                int nHttpResCode = Integer.parseInt(httpResCode);
                if(nHttpResCode == HttpURLConnection.HTTP_OK) {
                    InAppPurchase.nativePurchaseItemResult(4, 0, "", "", "", "", "", 0);
                } else {
                    InAppPurchase.nativePurchaseItemResult(1, 13, "", "", "", "", "", 0);
                }
            } catch (Exception ex) {
                InAppPurchase.nativePurchaseItemResult(1, 10, "", "", "", "", "", 0);
            }
        } else {
            InAppPurchase.nativePurchaseItemResult(1, 10, "", "", "", "", "", 0);
            Util.LogAdd("[HttpRequestAsync] exception");
        }
    }
}
