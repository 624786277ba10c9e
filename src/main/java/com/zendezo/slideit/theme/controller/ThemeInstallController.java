/*
 * Drives saving a custom theme and then installing it as a theme pack through another package's
 * service. startInstall checks the background images, and shows an alert that opens the matching
 * orientation's preference screen when one is missing. Otherwise it shows progress and starts
 * SaveThemeThread, with this object as its step listener. onStepBegin, when no install is pending,
 * and onStepFail both start the pack install: they arm a timeout on InstallHandler, hand
 * ServiceThemePack a Messenger for that handler, and start the remote service. showInstallResult,
 * reached through the handler, clears the timeout and reports the outcome.
 */
package com.zendezo.slideit.theme.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Messenger;
import android.widget.Toast;

import com.zendezo.slideit.skin.custom.R;
import com.zendezo.slideit.theme.ActivityPopup;
import com.zendezo.slideit.theme.ServiceThemePack;
import com.zendezo.slideit.theme.ThemeCustom;
import com.zendezo.slideit.theme.ThemeCustomEdit;
import com.zendezo.slideit.theme.ThemePrefs;
import com.zendezo.slideit.theme.base64.AppUtils;
import com.zendezo.slideit.theme.base64.SwatchViews;

public final class ThemeInstallController implements DialogInterface.OnClickListener, ImportStepListener {
    private final int DIALOG_state = 3;
    private static final int MSG_timeout = 1;
    /**
     * The value is 45 000 ms, the wait before InstallHandler treats the install as failed.
     */
    private static final int INSTALLTIMEOUT = 1000 * 45;
    private InstallHandler timeoutHandler = null;
    /**
     * finishOnSave closes a ThemeCustomEdit context in onStepEnd. finishOnInstall makes
     * startInstall check the installed version, and closes the ThemeCustomEdit context after
     * showInstallResult.
     */
    private boolean finishOnSave = false, finishOnInstall = false;
    private ProgressDialog progressDialog;
    private Context context;
    private String themePath = null;
    private boolean landscape = false;
    /**
     * This is set to DIALOG_state while the missing-background alert is up, so that onClick opens
     * the preference screen; onClick resets it to 0.
     */
    private int dialogState = 0;
    /**
     * The flag is true from the start of the pack install in onStepFail until showInstallResult or
     * abortInstall clears it, and it stops onStepBegin from starting a second install.
     */
    private boolean installing = false;
    private ThemeManager storage;

    public ThemeInstallController(Context context, String themePath, boolean saveAndFinish, boolean installAndFinish, ProgressDialog progressDialog) {
        this.context = context;
        finishOnSave = saveAndFinish;
        finishOnInstall = installAndFinish;
        this.themePath = themePath;
        this.progressDialog = progressDialog;
    }

    public final synchronized void startInstall() {
        boolean isValid = true;
        if (storage == null) {
            storage = new ThemeManager(context);
        }

        // A result of 0 or below means backgrounds are missing: 0 means none, -1 portrait and -2
        // landscape. landscape records which orientation, so the preference screen opens for it. A
        // value below -2 shows an empty message.
        final int backgroundsetState = this.storage.checkBackgroundFiles();
        if (backgroundsetState <= 0) {
            isValid = false;
            Resources resources = context.getResources();
            String title, msgText = "";
            title = resources.getString(R.string.txtalert_selectbg_title);
            if (backgroundsetState == 0) {
                this.landscape = false;
                msgText = resources.getString(R.string.txtalert_select_bg);
            } else if (backgroundsetState == -1) {
                this.landscape = false;
                msgText = String.format(resources.getString(R.string.txtalert_select_bgstate), resources.getString(R.string.state_portrait));
            } else if (backgroundsetState == -2) {
                this.landscape = true;
                msgText = String.format(resources.getString(R.string.txtalert_select_bgstate), resources.getString(R.string.state_landscape));
            }


            this.dialogState = DIALOG_state;
            final AlertDialog alertDialog = AppUtils.buildDialog(context, title, msgText, android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.txtbutton_ok), this);
            alertDialog.show();
        }

        if (isValid) {
            AppUtils.dismissSafely(progressDialog);
            // The progress text says install for ThemeCustom contexts and save for any other
            // context.
            int themeMsgId = (context instanceof ThemeCustom) ? R.string.progressinstall_msg : R.string.progress_savetheme_msg;
            this.progressDialog = AppUtils.buildProgressDialog(context, themeMsgId);
            this.progressDialog.show();
            if (this.timeoutHandler == null) {
                this.timeoutHandler = new InstallHandler(this);
            }

            boolean isValidPack = true;
            // Only a ThemeCustomEdit that was asked to install checks the version. If
            // checkVersionOrPrompt opened the download or update popup, nothing is saved and the
            // dialog is closed.
            if (finishOnInstall && context instanceof ThemeCustomEdit) {
                isValidPack = checkVersionOrPrompt(context);
            }

            if (isValidPack) {
                new SaveThemeThread(context, themePath, timeoutHandler, this, finishOnSave, finishOnInstall).start();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public final synchronized void onStepBegin() {
        AppUtils.dismissSafely(progressDialog);
        // With no install pending, the start of a step goes straight on to the pack install, the
        // same path as onStepFail.
        if (!installing) {
            onStepFail();
        }
    }

    @Override
    public final synchronized void onStepEnd() {
        AppUtils.dismissSafely(progressDialog);
        Toast.makeText(this.context, R.string.txt_save_success, Toast.LENGTH_LONG).show();
        if (finishOnSave && context instanceof ThemeCustomEdit) {
            ((ThemeCustomEdit) context).finish();
        }
    }

    @Override
    public final void onStepFail() {
        try {
            String packageName = null;
            // The version stored by checkVersionOrPrompt picks the target package: 2 and 3 map to
            // the two package names below.
            int installedVersion = ThemePrefs.getIntPref(this.context, "installedversion", -1);
            if (installedVersion == 2) {
                packageName = "com.zendezo.slideit.vt.lite";
            } else if (installedVersion == 3) {
                packageName = "com.zendezo.slideit";
            }

            this.installing = true;
            if (this.timeoutHandler == null) {
                this.timeoutHandler = new InstallHandler(this);
            }

            // ThemeCustom contexts get no progress dialog here. Other contexts get a
            // non-cancelable spinner until showInstallResult or abortInstall dismisses it.
            if (!(context instanceof ThemeCustom)) {
                Resources resources = this.context.getResources();

                this.progressDialog = new ProgressDialog(this.context);
                progressDialog.setMessage(resources.getString(R.string.progressinstall_msg));
                progressDialog.setIcon(R.drawable.app_skin);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);

                this.progressDialog.show();
            }

            // The timeout is posted before the service starts, so a service that never replies
            // still ends in showInstallResult(-1) after 45 seconds.
            this.timeoutHandler.sendEmptyMessageDelayed(MSG_timeout, INSTALLTIMEOUT);

            // This gives ServiceThemePack a Messenger for timeoutHandler, the path by which a
            // result code can come back as what 2.
            ServiceThemePack.setClientMessenger(new Messenger(this.timeoutHandler));

            Intent intent = new Intent("zendezo.slideit.theme.action.INSTALL_THEME_PACK").setClassName(packageName,
                    "com.zendezo.slideit.theme.ThemePackInstall");

            final ComponentName source = new ComponentName("com.zendezo.slideit.skin.custom", "com.zendezo.slideit.theme.ServiceThemePack");
            int appVersion = AppUtils.getVersionCode(context);

            // The bundle names this app's ServiceThemePack component and carries this app's
            // version code to the remote side.
            Bundle bundle = new Bundle();
            bundle.putParcelable("component_name", source);
            bundle.putInt("version", appVersion);

            intent.putExtra("data", bundle);
            context.startService(intent);

        } catch (SecurityException se) {
            abortInstall();
            AppUtils.showMessage(context, R.string.txt_installresult_title, R.string.txt_installresult_errsecurity, R.drawable.app_skin);

        } catch (Resources.NotFoundException nfe) {
            abortInstall();
        } catch (Exception e) {
            abortInstall();
            AppUtils.showMessage(context, R.string.txt_installresult_title, R.string.txt_installresult_err, R.drawable.app_skin);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Only the missing-background alert sets a state, so any other dialog using this
            // listener is just dismissed.
            switch (this.dialogState) {
                case DIALOG_state:
                    SwatchViews.showThemePreference(context, this.landscape);
                    break;
            }
        } catch (Exception e) {
            // todo handle the exception
        }

        if (dialog != null) {
            this.dialogState = 0;
            dialog.dismiss();
        }
    }

    /**
     * Result 2 means success, with the save-and-install text for a ThemeCustomEdit that is not a
     * ThemeCustom. Any other positive value gives err3, and zero or below, including the timeout's
     * -1, gives the generic error.
     */
    synchronized void showInstallResult(int installResult) {
        try {
            int msg = R.string.txt_installresult_success;
            this.installing = false;

            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeMessages(MSG_timeout);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (installResult > 0) {

                if (installResult == 2) {
                    if (!(context instanceof ThemeCustom) && context instanceof ThemeCustomEdit) {
                        msg = R.string.txt_saveandinstall_success;
                    }
                } else {
                    msg = R.string.txt_installresult_err3;
                }
            } else {
                msg = R.string.txt_installresult_err;
            }

            Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
            if (finishOnInstall && context instanceof ThemeCustomEdit) {
                ((ThemeCustomEdit) context).finish();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Stores the detected version for onStepFail. For version 0 or 1 it opens ActivityPopup with a
     * download or update action and returns false. Any exception leaves the result true.
     */
    public synchronized static boolean checkVersionOrPrompt(Context ctx) {
        boolean isValid = true;
        try {
            int versionCode = AppUtils.getInstalledSlideitVersion(ctx);

            ThemePrefs.putIntPref(ctx, "installedversion", versionCode);
            if (versionCode == 0 || versionCode == 1) {
                Intent intent = new Intent(ctx, ActivityPopup.class);
                intent.setAction((versionCode == 0) ? "zendezo.slideit.skin.action.viewdownload" : "zendezo.slideit.skin.action.viewupdate");
                ctx.startActivity(intent);
                isValid = false;
            }
        } catch (Exception ex) {
            // todo handle the exception
        }
        return isValid;
    }

    /**
     * Undoes what onStepFail set up: it clears the flag, closes the dialog, drops the pending
     * timeout and stops the service.
     */
    private void abortInstall() {
        try {
            this.installing = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeMessages(MSG_timeout);
            }

            stopThemeService();

        } catch (Exception ex) {
            // todo handle the exception
        }
    }

    final synchronized void stopThemeService() {
        try {
            Intent service = new Intent(this.context, ServiceThemePack.class);
            this.context.stopService(service);
        } catch (Exception ex) {
            // todo handle the exception
        }
    }
}
