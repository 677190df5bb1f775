/*
 * Opens a video in the app the system picks for ACTION_VIEW. A local path becomes a file Uri, and
 * a net address is parsed as it stands; both go through play.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentUtils {

    public static void playLocalVideo(Context context, String path) {
        play(context, Uri.fromFile(new File(path)));
    }

    public static void playNetVideo(Context context, String url) {
        play(context, Uri.parse(url));
    }

    private static void play(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        context.startActivity(intent);
    }
}
