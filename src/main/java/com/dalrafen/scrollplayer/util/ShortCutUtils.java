package com.dalrafen.scrollplayer.util;

import android.content.Context;
import android.content.Intent;

import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.main.MainActivity;

/**
 * Adds and removes this app's shortcut on the home screen through the launcher's
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT broadcasts.
 */
public class ShortCutUtils {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    private Context context;

    public ShortCutUtils(Context context) {
        this.context = context;
    }

    /**
     * The shortcut starts MainActivity as the launcher does.
     */
    private Intent getLaunchIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, MainActivity.class);
        return intent;
    }

    public void createShortCut() {
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // One shortcut only, also when the launcher still has an old one
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        context.sendBroadcast(shortcut);
    }

    public void delShortcut() {
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getLaunchIntent());
        context.sendBroadcast(shortcut);
    }
}
