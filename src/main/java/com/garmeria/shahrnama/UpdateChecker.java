/*
 * Fetches a version file from params[0] plus params[1] and starts ApkDownloader when the file's
 * first line advertises a higher version code than the installed one.
 */
package com.garmeria.shahrnama;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.garmeria.util.HttpHelper;
import com.garmeria.util.HttpMethod;

class UpdateChecker extends AsyncTask<String, Void, Void> {

	final MainActivity	activity;

	UpdateChecker(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns -1 when the lookup fails, so any advertised code of 0 or more then counts as newer.
	 */
	int getVersionCode() {
        int result = -1;
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}

	@Override
	protected Void doInBackground(String... params) {
        try {
            String data = HttpHelper.request(params[0] + params[1], HttpMethod.Get);
            // Empty bodies and bodies starting with a space or "<" are ignored. Otherwise the
            // first CRLF-separated line must read "code name": for example, "42 1.3" with 40
            // installed downloads version 1.3 from the same host.
            if (data != null && data.length() > 0 && !data.startsWith(" ") && !data.startsWith("<")) {
                String[] lines = data.split("\r\n");
                if (lines[0] != null && lines[0].length() > 0) {
                    String[] tokens = lines[0].split(" ");
                    if (Integer.parseInt(tokens[0]) > getVersionCode()) {
                        startDownload(tokens[1], params[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}

	void startDownload(String version, String host) {
        new ApkDownloader(this).execute(host, version);
	}
}
