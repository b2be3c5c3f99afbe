/*
 * Builds and at once shows a cancellable loading dialog from the progress_dialog_has_textview
 * layout, with a message taken from a string resource id. The singleton holds no state, so
 * getInstance only avoids repeated allocation. Each createLoadingDialog call makes a new Dialog,
 * and the caller must dismiss the one it gets back.
 */
package org.jz.rebate.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jz.rebate.R;

public class LoadingDialogUtil {

    private static LoadingDialogUtil dialogUtil;

    private LoadingDialogUtil() {
    }

    public static LoadingDialogUtil getInstance() {

        if (dialogUtil == null) {
            dialogUtil = new LoadingDialogUtil();
        }
        return dialogUtil;
    }

    /**
     * show() runs before this returns, so context must be able to host a window, such as an
     * Activity, and the call belongs on the UI thread.
     */
    public Dialog createLoadingDialog(Context context, int msg) {
        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(R.layout.progress_dialog_has_textview,
                null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout)v.findViewById(R.id.progress_dialog_loading_view);

        TextView tipTextView = (TextView)v.findViewById(R.id.progress_dialog_textview);

        // msg is a resource id, and setText(int) looks it up, so an unknown id throws
        // Resources.NotFoundException.
        tipTextView.setText(msg);

        // 创建自定义样式的Dialog
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);

        // The back key cancels the dialog, but touches outside it do not.
        loadingDialog.setCancelable(true); // 可以用”返回键”取消

        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        // 获得dialog的window窗口
        Window window = loadingDialog.getWindow();
        // 设置window属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window wraps its content and is centred, whatever size the content parameters
        // request.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // 显示对话框
        loadingDialog.show();

        return loadingDialog;
    }
}
