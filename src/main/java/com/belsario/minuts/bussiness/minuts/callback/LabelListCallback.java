/*
 * Receives the label list that a label task parsed, or a message when the request fails.
 */
package com.belsario.minuts.bussiness.minuts.callback;

import com.belsario.minuts.bussiness.minuts.model.LabelBean;

import java.util.ArrayList;

public interface LabelListCallback {
    void onLabelsLoaded(ArrayList<LabelBean> labels);
    void onFailure(String message);
}
