package com.syvivan.syvivan.common.media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.media.file.FileUtils;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.media.video.MediaController;

import java.io.File;
import java.util.Map;

public class ResampleAsyncTask2 extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    //原来的文件
    private File tempFile;
    //输入文件
    private Uri mInputUri;
    //输出文件
    private File mOutFile;
    private Uri mOutputUri;
    //文件名
    private String mName;
    //设置分辨率
    private int mResolutionOption;

    //参数
    Map<String, String> mParams;
    //头
    Map<String, String> mHeaders;

    /**
     * The source is copied in the background when the task runs.
     */
    public ResampleAsyncTask2(Context context, int resolutionOption, String name, Uri inputUri, Map<String, String> params) {
        mResolutionOption = resolutionOption;
        mContext = context;
        mParams = params;
        mInputUri = inputUri;
        mName = name;
        //输出文件
        File outputDirectory = mContext.getExternalCacheDir();
        // Output sits in the external cache root under the same name, while the copy is in the
        // "tmep/" subfolder, so the two paths differ.
        mOutFile = new File(outputDirectory, name);
        // Parsing a plain path gives a URI without a scheme. This URI is what gets posted on
        // success.
        mOutputUri = Uri.parse(mOutFile.getPath());
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFile(){
        if (tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        //删除临时文件
        deleteTempFile();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        //保存源文件 (保存到外部缓存目录下)
        tempFile = FileUtils.saveTempFile(mName, mContext, mInputUri);
        if (tempFile == null) {
            return false;
        }
        return MediaController.getInstance().convertVideo(mResolutionOption, tempFile.getPath(), mOutFile.getPath());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        //删除临时文件
        deleteTempFile();

        Uri uri;
        // On failure the original input URI is posted, so listeners receive a ResampleData either
        // way. The temporary copy is deleted here and in onCancelled.
        if (result) {
            //转换成功使用输出文件
            uri = mOutputUri;
        } else {
            uri = mInputUri;
        }
        //发送推送
        EventBuses.BUS_CONFIG.post(new ResampleData(uri, mParams));
    }

}
