/*
 * Fetches one page of the user's memos and hands them to a MemoListCallback. The constructor sends
 * the user id, page, size, title and catalog name, each passed through EncryptUtil.encrypt with
 * the app token, along with the token itself, and then starts the asynchronous call. taskexecute
 * maps each element of the JSON array response to a MinutsBean with Gson.
 */
package com.belsario.minuts.bussiness.minuts.task;

import android.content.Context;

import com.google.gson.Gson;
import com.belsario.core.data.RequestParam;
import com.belsario.core.data.UserSession;
import com.belsario.core.net.WebServiceTask;
import com.belsario.core.util.EncryptUtil;
import com.belsario.minuts.bussiness.minuts.callback.MemoListCallback;
import com.belsario.minuts.bussiness.minuts.model.MinutsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoadMemosTask extends WebServiceTask {

    private MemoListCallback callback;

    public LoadMemosTask(Context context, String url, String apptoken, String page, String size, String title, String catalogName, MemoListCallback callback) {
        this.callback = callback;
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        try {
            requestParams.add( new RequestParam("userId", EncryptUtil.encrypt(UserSession.getInstance(context).getUserId(),apptoken)));
            requestParams.add( new RequestParam("apptoken", apptoken));
            // The page value is sent under the name start. If any encryption throws, the call goes
            // out with only the parameters added before it; for example, only userId and apptoken
            // are sent when encrypting page fails.
            requestParams.add( new RequestParam("start", EncryptUtil.encrypt(page,apptoken)));
            requestParams.add(new RequestParam("size", EncryptUtil.encrypt(size,apptoken)));
            requestParams.add( new RequestParam("title", EncryptUtil.encrypt(title,apptoken)));
            requestParams.add( new RequestParam("memoCatalogName", EncryptUtil.encrypt(catalogName,apptoken)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.asyncConnect("http://ws.app.example/", "getMyMemoList", url, requestParams, context);
    }

    @Override
    public void taskexecute(String result, boolean canceled) throws Exception {
        if (canceled || result == null) {
            callback.onError("暂无数据");
            return;
        }
        ArrayList<MinutsBean> memos=new ArrayList<MinutsBean>();
        // A response that is not a JSON array throws here instead of reaching the callback.
        JSONArray array = new JSONArray(result);
        Gson gson=new Gson();
        for (int i = 0; i < array.length(); i++) {
            memos.add(gson.fromJson(array.optString(i),MinutsBean.class));
        }
        // Unlike the label tasks, this task reports an empty array through onError with the same
        // message as a canceled or null response, so callers see both cases alike.
        if (memos.size() > 0) {
            callback.onMemosLoaded(memos);
        }else {
            callback.onError("暂无数据");
        }
    }
}
