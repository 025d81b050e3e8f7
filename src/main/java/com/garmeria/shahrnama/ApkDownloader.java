/*
 * Downloads an update package in the background and starts the system installer only when the
 * package matches the running app. doInBackground takes a base URL and a version name and saves
 * the file built from them in the external download folder. It then checks the file with
 * hasOwnSignature, deletes it on a mismatch, and otherwise fires an install intent through the
 * activity of the UpdateChecker that started it. Every failure is printed and swallowed, so the
 * caller never learns the outcome.
 */
package com.garmeria.shahrnama;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

class ApkDownloader extends AsyncTask<String, Void, Void> {

	/**
	 * Supplies the activity used for package lookups and for launching the installer.
	 */
	final UpdateChecker	updateChecker;

	ApkDownloader(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	/**
	 * The archive's package name must equal the running app's, and its signature array must be
	 * non-empty and equal the installed one element by element and in order, so a file from any
	 * other signer is rejected.
	 */
	private boolean hasOwnSignature(File file) throws PackageManager.NameNotFoundException {
		PackageManager pm = updateChecker.activity.getPackageManager();
		String packageName = updateChecker.activity.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		return archive != null && packageName.equals(archive.packageName)
				&& archive.signatures != null && archive.signatures.length > 0
				&& Arrays.equals(archive.signatures, installed.signatures);
	}

	@Override
	protected Void doInBackground(String... params) {
        try {
            // With base "h/" and version "1.3", the request goes to "h/Shahrnama-1.3.apk" and the
            // same name is used on disk.
            String fileName = String.format(Locale.US, "Shahrnama-%s.apk", params[1]);
            URL url = new URL(params[0] + fileName);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();

            // download the file
            File dir = new File(Environment.getExternalStorageDirectory() + "/download/");
            dir.mkdirs();
            File file = new File(dir, fileName);
            FileOutputStream fileOutput = new FileOutputStream(file);
            InputStream input = con.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength;
            while ((bufferLength = input.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            //close the output stream when complete //
            fileOutput.close();
            input.close();
            if (!hasOwnSignature(file)) {
                file.delete();
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            updateChecker.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
}
