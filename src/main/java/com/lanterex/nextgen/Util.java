/*
 * Holds helpers for logging, converting dp to pixels and downloading over HTTP. DownloadFile makes
 * a blocking GET on the calling thread and streams the body in 4096-byte chunks to two native
 * callbacks. It returns 200 on success, the server's status for any non-200 response, or 500 when
 * an IOException occurs.
 */
package com.lanterex.nextgen;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util
{
    private static final String TAG = "SDL/MU";
    public static boolean WriteLog = true;

    public static void LogAdd(String s) {
        if(WriteLog) {
            Log.v(TAG, s);
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * density + 0.5f);
    }

    public static native void OnDownloadResponseCallback(byte[] buffer, int readBytes);

    public static native void OnDownloadProgressCallback(long downloadedBytes, long totalBytes);

    public static int DownloadFile(String path) {
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(path);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            connection.connect();

            // getContentLength gives -1 when the length is unknown, and that value is passed on
            // unchanged as the total.
            long total = connection.getContentLength();
            int status = connection.getResponseCode();

            // On a non-200 response, the body is not read and neither callback runs.
            if(status != HttpURLConnection.HTTP_OK)
                return connection.getResponseCode();

            InputStream is = connection.getInputStream();

            long downloaded = 0;
            final byte[] buffer = new byte[4096];
            int readBytes;

            while ((readBytes = is.read(buffer)) != -1)
            {
                downloaded += readBytes;
                // The next read overwrites the same buffer, so only its first readBytes bytes are
                // valid during this call.
                OnDownloadResponseCallback(buffer, readBytes);
                OnDownloadProgressCallback(downloaded, total);
            }

            is.close();

            return HttpURLConnection.HTTP_OK;
        }
        catch(IOException e)
        {
            LogAdd("Download file error: " + e);
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        finally
        {
            // Runs on every path, including the early non-200 return.
            if(connection != null)
                connection.disconnect();
        }

    }
}
