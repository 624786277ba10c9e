/*
 * Lists shortcut actions, each with an id, an integer code and an Android framework drawable for
 * its icon, where -1 means no icon. In every constant shown, id and code are equal and run from 0
 * to 17 in declaration order. Only the browser, phone dial, SMS and camera actions carry an icon.
 */
package com.zendezo.slideit.kbd;

/** Shortcut actions */
public enum ShortcutAction {
    // 1st = action id
    // 2nd = integer value
    // 3rd = icon resource, -1 for none
    NON_ACTION(0, 0, -1),
    SELECT_ALL(1, 1, -1),
    COPY(2, 2, -1),
    CUT(3, 3, -1),
    PASTE(4, 4, -1),
    INSERT_DATE(5, 5, -1),
    INSERT_TIME(6, 6, -1),
    INSERT_MAIL(7, 7, -1),
    OPEN_KBD_SETTING(8, 8, -1),
    OPEN_BROWSER(9, 9, android.R.drawable.ic_menu_search),
    OPEN_PHONE_DIAL(10, 10, android.R.drawable.ic_menu_call),
    OPEN_SMS(11, 11, android.R.drawable.stat_notify_chat),
    OPEN_NEW_TEXT_WINDOW(12, 12, -1),
    OPEN_FILE(13, 13, -1),
    SAVE(14, 14, -1),
    REDO(15, 15, -1),
    UNDO(16, 16, -1),
    OPEN_CAMERA(17, 17, android.R.drawable.ic_menu_camera);

    ShortcutAction(int id, int code, int icon) {
        this.id = id;
        this.code = code;
        this.iconRes = icon;
    }

    public final int id;
    public final int code;
    public final int iconRes;

    private static ShortcutAction[] cachedValues = null;

}
