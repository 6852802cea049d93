/*
 * Uploads an image file together with a kind code and records the resulting image tag and upload
 * state on the owning question form.
 */
package com.example.exercise;

import android.os.Message;

import com.example.api.AskApi;
import com.example.entity.BackgroundWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片文件任务
 */
class ImageUploadTask extends BackgroundWorker {
    private final MyQusetionClick owner;
    private final File file;
    private final int kind;

    ImageUploadTask(MyQusetionClick act, File imageFile, int type) {
        this.owner = act;
        this.file = imageFile;
        this.kind = type;
    }

    @Override
    public Object doInBackground(Map params) {
        return AskApi.uploadImage(file, kind);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) msg.obj;
        // The first row's "s" value is parsed as an integer, and 0 means success; a non-numeric
        // value makes parseInt throw at this point.
        int status = Integer.parseInt(result.get(0).get("s"));
        if (status == 0) {
            owner.showToast("图片提交成功");
            String imageUrl = result.get(0).get("url");
            // The returned URL is wrapped in an img tag, which the submit step appends to the
            // question text. On failure the tag is cleared so that no earlier image is sent.
            owner.imageTag = "<img src="+ imageUrl +" />";
        } else {
            owner.showToast("图片提交失败，请重新提交");
            owner.imageTag = "";
        }
        // The flag is cleared on both success and failure, so the submit button accepts a question
        // again.
        owner.imageUploading = false;
    }
}
