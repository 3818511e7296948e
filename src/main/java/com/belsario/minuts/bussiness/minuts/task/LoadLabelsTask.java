/*
 * Loads the current user's memo labels from the web service and hands them to a LabelListCallback.
 * The constructor sends the session's user id, passed through EncryptUtil.encrypt with the app
 * token, along with the token itself, and then starts the asynchronous call. taskexecute reads the
 * response as a JSON array of label objects.
 */
package com.belsario.minuts.bussiness.minuts.task;

import android.content.Context;

import com.google.gson.Gson;
import com.belsario.core.data.RequestParam;
import com.belsario.core.data.UserSession;
import com.belsario.core.net.WebServiceTask;
import com.belsario.core.util.EncryptUtil;
import com.belsario.minuts.bussiness.minuts.callback.LabelListCallback;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoadLabelsTask extends WebServiceTask {

    private LabelListCallback callback;

    public LoadLabelsTask(Context context, String url, String apptoken, LabelListCallback callback) {
        this.callback = callback;
        List<RequestParam> requestParams = new ArrayList<RequestParam>();
        try {
            // If encrypting the user id throws, the call starts with an empty parameter list.
            requestParams.add( new RequestParam("userId", EncryptUtil.encrypt(UserSession.getInstance(context).getUserId(),apptoken)));
            requestParams.add( new RequestParam("apptoken", apptoken));

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.asyncConnect("http://ws.app.example/", "getMemoCatalogList", url, requestParams, context);
    }

    @Override
    public void taskexecute(String result, boolean canceled) throws Exception {
        if (canceled || result == null) {
            callback.onFailure("暂无数据");
            return;
        }
        ArrayList<LabelBean> labels = new ArrayList<>();
        Gson gson = new Gson();
        // optString turns each element back into JSON text for Gson to map, so an array of two
        // objects gives two labels; a response that is not an array throws.
        JSONArray array = new JSONArray(result);
        for (int i = 0; i < array.length(); i++) {
            labels.add(gson.fromJson(array.optString(i), LabelBean.class));
        }

        // An empty list is handed on too: each caller shows its own empty state.
        callback.onLabelsLoaded(labels);
    }
}
