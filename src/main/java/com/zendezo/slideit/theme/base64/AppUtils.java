/*
 * Static helpers the theme screens call for dialogs, file and folder housekeeping, stream copies,
 * network and storage checks, package versions and a folder hash. Most methods swallow exceptions
 * and report failure as false, 0, an empty string or null, so callers test return values rather
 * than catch. copyStream sits under every file copy and closes both streams, and copyFile turns
 * its false into an IOException. recreateDir builds on the recursive deleteFileOrDir, and no
 * method keeps state between calls.
 */
package com.zendezo.slideit.theme.base64;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zendezo.slideit.skin.custom.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Static helpers shared by the screens: dialogs, files and folders, package versions.
 */
public final class AppUtils {

    /**
     * The keyboard packages, full first, and the lowest version code that can install a theme pack.
     */
    private static final String[] keyboardPackages = { "com.zendezo.slideit", "com.zendezo.slideit.vt.lite" };
    /**
     * getInstalledSlideitVersion compares each package's versionCode against this, so a version
     * code of 1 or lower counts as too old.
     */
    private static final int minKeyboardVersion = 2;

    /**
     * No instances; every member is static.
     */
    private AppUtils() {}

    /**
     * Does nothing for null or a dialog that is not showing, and drops any exception dismiss
     * throws.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built but not shown.
     */
    public static ProgressDialog buildProgressDialog(Context context, int msgRes) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msgRes));
        dialog.setIndeterminate(true);
        // Not cancelable, so the caller must dismiss it, for example with dismissSafely, when the
        // work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A msg of -1 leaves the message out, an icon of 0 the icon. The dialog is not shown.
     */
    public static AlertDialog buildAlertDialog(Context context, int title, int msg, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (msg != -1) {
            builder.setMessage(msg);
        }
        if (icon != 0) {
            builder.setIcon(icon);
        }
        return builder.create();
    }

    /**
     * Unlike buildAlertDialog, every value is set unconditionally, so there is no -1 or 0 sentinel
     * here.
     */
    public static AlertDialog buildDialog(Context context, String title, String msg, int icon) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setIcon(icon).create();
    }

    public static void showMessage(Context context, int title, int msg, int icon) {
        AlertDialog dialog = buildAlertDialog(context, title, msg, icon);
        // The cast picks the listener overload of setButton over the Message one; with no
        // listener, tapping OK only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.txtbutton_ok), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    /**
     * Empties the folder, and with removeDir deletes it too. An emptied folder is kept, or made,
     * so that callers can write into it next.
     */
    public static boolean recreateDir(File dir, boolean removeDir) {
        try {
            // deleteFileOrDir also removes dir itself, so the keep case must make it again:
            // removeDir false on a folder full of files ends with an empty folder and true once
            // mkdirs succeeds.
            deleteFileOrDir(dir);
            return removeDir ? !dir.exists() : (dir.isDirectory() || dir.mkdirs());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Depth first, children before their parent, because File.delete fails on a non-empty folder.
     * Child results are ignored; only the top delete decides the result, and null or a missing
     * path gives false.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, which skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        return file.delete();
    }

    /**
     * Removes one file or an empty folder; false when the path is missing or the delete fails.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * True also when the folder already exists; false when the path names a plain file or creation
     * fails.
     */
    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * True only when the whole input reached the output. Both streams are closed.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        boolean complete = false;
        try {
            byte[] buffer = new byte[4096];
            int count;
            // A read of -1 at end of stream ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
            // Set only after flush, so a failure in read, write or flush leaves the result false.
            complete = true;
        } catch (Exception e) {
        } finally {
            // Both closes run on every path; a close error is dropped and does not change the
            // result.
            try { in.close(); } catch (Exception e) {}
            try { out.close(); } catch (Exception e) {}
        }
        return complete;
    }

    public static boolean copyFileByPath(String from, String to) {
        try {
            // Any failure, including a missing source or an unwritable target, becomes false.
            return copyStream(new FileInputStream(from), new FileOutputStream(to));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing file surfaces as the exception from opening it, and a failed copy as an
     * IOException naming the source.
     */
    public static void copyFile(File from, File to) throws IOException {
        if (!copyStream(new FileInputStream(from), new FileOutputStream(to))) {
            throw new IOException("copy failed: " + from);
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * connectedOnly false also accepts a network that is still connecting.
     */
    public static boolean isNetworkAvailable(Context context, boolean connectedOnly) {
        try {
            // Any failure, including a null service, gives false.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && (connectedOnly ? info.isConnected() : info.isConnectedOrConnecting());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the folder's files in name order, as hex, or null when the folder is missing. With
     * images only background.png and background_land.png count, otherwise only the files that
     * are not PNG images.
     */
    public static String computeDirectoryHash(File dir, boolean images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        // Sorting makes the hash independent of listFiles order; File compares by path name.
        Arrays.sort(files);
        try {
            // One digest runs over all selected files back to back, so names and file boundaries
            // do not enter the hash: the same bytes split across files differently hash alike.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            for (File file : files) {
                String name = file.getName();
                boolean image = name.equals("background.png") || name.equals("background_land.png");
                // Skipped are folders, and with images every file but the two backgrounds,
                // otherwise every .png; with images false, background.png is skipped and theme.cfg
                // is hashed.
                if (!file.isFile() || (images ? !image : name.endsWith(".png"))) {
                    continue;
                }
                InputStream in = new FileInputStream(file);
                try {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        digest.update(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
            }
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so the hex can
            // be shorter than 32 digits.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            // A read error or missing algorithm gives null, the same as a missing folder.
            return null;
        }
    }

    /**
     * 0 when no keyboard package is installed, 1 when the installed one is too old, 2 when the
     * lite package can install themes and 3 when the full package can.
     */
    public static int getInstalledSlideitVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        int result = 0;
        // Packages are tried in order and the first with a high enough version wins, so index 0
        // gives 3 and index 1 gives 2; an installed but old package sets 1 and the search goes on.
        for (int i = 0; i < keyboardPackages.length; i++) {
            try {
                PackageInfo info = manager.getPackageInfo(keyboardPackages[i], 0);
                if (info.versionCode >= minKeyboardVersion) {
                    return 3 - i;
                }
                result = 1;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return result;
    }
}
