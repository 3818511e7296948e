/*
 * Receives parsed memos, or a message when loading fails or returns no memos.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.model.MinutsBean;

import java.util.ArrayList;

public interface MemoListCallback {
    void onMemosLoaded(ArrayList<MinutsBean> memos);
    void onError(String message);
}
