/*
 * Copies text to the system clipboard through one lazily created shared instance, and can confirm
 * the copy with a short toast.
 */
package org.jz.rebate.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtil {

    private static ClipboardUtil sInstance;

    public static ClipboardUtil getInstance() {
        // Created on the first call. The instance holds no state, so every caller can share it.
        if (sInstance == null) {
            sInstance = new ClipboardUtil();
        }
        return sInstance;
    }

    /**
     * Puts text on the clipboard, then toasts msg unless it is null.
     */
    public void copy(Context context, String text, String msg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null and only the text is set; the new clip replaces whatever the
        // clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
