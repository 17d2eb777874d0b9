/*
 * Downloads an APK with xUtils while showing progress, then passes the saved file's path to
 * ApkInstaller and closes. The caller supplies the URL, file name and title through
 * setDownloadInfo. The retry text view starts the download and restarts it after a failure, with
 * auto-resume so a partial file can continue. The dialog is itself the download callback, so
 * progress, success, error and cancel events all arrive here and update its own views. Cancel, or
 * the back key, stops the running request before dismissing.
 */
package com.velrevex.wkt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevex.wkt.R;
import com.velrevex.wkt.util.ApkInstaller;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.util.NetworkUtils2;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateDialog extends Dialog implements Callback.ProgressCallback<File> {

    private Context context;
    /**
     * The file lives in the external storage root, at savePath + fileName + ".apk". The download
     * saves to that path and the installer reads from it.
     */
    private String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    private String fileName;
    private String downloadUrl;
    private View downloadLayout;
    private TextView statusText;
    private TextView progressText;
    private TextView titleText;
    private TextView dividerText;
    private TextView retryText;
    private ProgressBar progressBar;
    private TextView cancelText;
    /**
     * Handle for the most recently started download. It stays null until the first start and is
     * used by cancel and back to stop the request.
     */
    private Callback.Cancelable cancelable;
    RequestParams requestParams;
    public OnSelectClickListener onSelectClickListener;

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public interface OnSelectClickListener {
    }


    /**
     * Returns the views to the pre-download layout: title and retry visible, progress area hidden.
     */
    public void initReset() {

        retryText.setVisibility(View.VISIBLE);
        dividerText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
    }

    public UpdateDialog(Context context) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_update_application);
        setupWindow();
        bindViews();
        // bindViews runs before context is assigned; context is only read later, from the download
        // callbacks.
        this.context = context;
    }

    private void bindViews() {
        statusText = findViewById(R.id.tv_download_state);
        progressText = findViewById(R.id.tv_download_progress);
        titleText = findViewById(R.id.tv_title);
        dividerText = findViewById(R.id.tv_Dividing);
        downloadLayout = findViewById(R.id.ll_download);
        progressBar = findViewById(R.id.update_progressbars);
        retryText = findViewById(R.id.tv_one);
        cancelText = findViewById(R.id.tv_two);

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重试
                titleText.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                // startDownload reads downloadUrl and fileName, so setDownloadInfo must have been
                // called first.
                startDownload(downloadUrl);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                titleText.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                // cancelable is null if no download was ever started.
                if(cancelable != null){
                    cancelable.cancel();
                }
                dismiss();
            }
        });
    }

    public void setDownloadInfo(String downloadUrl,String fileName,String title) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        titleText.setText(title);
        // The percentage text is reset to 0% for each new download.
        progressText.setText("0%");
    }

    /**
     * 设置dialog
     */
    private void setupWindow() {
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled (repeat count 0): it stops the download and
        // dismisses, and returning true skips the default handling. Held-key repeats fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(cancelable != null){
                cancelable.cancel();
            }
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        statusText.setText("正在下载...");
        // The bar uses raw byte counts cast to int. The percentage is computed in long before the
        // cast; for example, 512 of 2048 bytes gives 512*100/2048 = 25, shown as "25%".
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        progressText.setText((int) (current * 100 / total) + "%");
    }

    @Override
    public void onSuccess(File result) {
        //下载完成 自动跳转安装
        ApkInstaller.install(context, savePath + fileName + ".apk");
        dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ex.printStackTrace();
        //下载失败 可能是下载地址或手机剩余空间不够
        if (NetworkUtils2.isNetworkAvailable(context)) {
            Toast.makeText(context, "下载失败，下载地址异常或手机剩余空间不足", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        }
        // Retry is shown again so the user can restart. With auto-resume, the next attempt may
        // continue from the partial file.
        retryText.setVisibility(View.VISIBLE);
        dividerText.setVisibility(View.VISIBLE);
        retryText.setText("重试");
        statusText.setText("下载中断");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogUtil.log("Res","onCancelled");
    }

    @Override
    public void onFinished() {

    }
    private void startDownload(String downloadUrl){
        // xUtils框架下载
        requestParams = new RequestParams(downloadUrl);
        // 设置保存路径和文件名称
        requestParams.setSaveFilePath(savePath + fileName + ".apk");
        // 断点续传
        requestParams.setAutoResume(true);
        // 允许立即取消
        requestParams.setCancelFast(true);
        // The dialog passes itself as the callback, and the returned handle is kept for
        // cancelling. Retry stays hidden while the download runs and is shown again only by
        // onError.
        cancelable = x.http().get(requestParams, this);
        retryText.setVisibility(View.GONE);
        dividerText.setVisibility(View.GONE);
    }
}
