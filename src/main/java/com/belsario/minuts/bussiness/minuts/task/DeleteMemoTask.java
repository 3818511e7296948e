/*
 * Asks the web service to delete the memos named in one list string and reports the outcome
 * through a ResultListener. The constructor sends the token and the list, with the list passed
 * through EncryptUtil.encrypt using the token, then starts the asynchronous call. taskexecute
 * turns the response into a success or failure message.
 */
package com.belsario.minuts.bussiness.minuts.task;

import android.content.Context;

import com.belsario.core.data.RequestParam;
import com.belsario.core.net.WebServiceTask;
import com.belsario.core.util.EncryptUtil;
import com.belsario.minuts.bussiness.minuts.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteMemoTask extends WebServiceTask {

    private ResultListener callback;

    public DeleteMemoTask(Context context, String url, String apptoken, String memoFileNameList, ResultListener callback) {
        this.callback = callback;
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        try {
            requestParams.add( new RequestParam("apptoken", apptoken));
            requestParams.add( new RequestParam("memoFileNameList", EncryptUtil.encrypt(memoFileNameList,apptoken)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.asyncConnect("http://ws.app.example/", "deleteMyMemoList", url, requestParams, context);
    }

    @Override
    public void taskexecute(String result, boolean canceled) throws Exception {
        if (canceled || result == null) {
            callback.onFailure("提交失败");
            return;
        }
        // Success needs the success field to equal "200"; any other value is reported as a
        // failure, while a response that is not JSON or has no such field makes this method throw.
        JSONObject object = new JSONObject(result);
        String flag = object.getString("success");
        if(flag.equals("200")){
            callback.onSuccess("提交成功");
        }else {
            callback.onFailure("提交失败");
        }
    }
}
