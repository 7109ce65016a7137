/*
 * Callback for a view that receives a response as an unparsed JSON object.
 */
package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.base.BaseView;

import org.json.JSONObject;

public interface RawResponseContract {
    interface RawResponseView extends BaseView {
        void showRawResponse(JSONObject response);
    }
}
