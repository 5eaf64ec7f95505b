package com.lorvotra.ui.gift.adapter;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.ui.dialog.DcGetGiftHihtDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftListItemAdapter$ViewHolder$1$1$1 implements DcHttp.HttpCallback {
    final  GiftListItemAdapter$ViewHolder$1$1 owner;
    final  BaseDialog dialog;

    GiftListItemAdapter$ViewHolder$1$1$1(GiftListItemAdapter$ViewHolder$1$1 owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            String code = response.getString("code");
            // Marks the entry at the position captured at bind time as claimed and stores its
            // code, so a later click copies the code instead of claiming again.
            owner.outer.adapter.getData().get(owner.outer.position).status = 1;
            owner.outer.adapter.getData().get(owner.outer.position).gift_code = code;
            // Rebinding the rows makes the button show "已领取".
            owner.outer.adapter.notifyDataSetChanged();
            new DcGetGiftHihtDialog.Builder(owner.outer.adapter.getContext())
                    .setData(code)
                    .create().show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(JSONArray response) {

    }

    @Override
    public void onFail(JSONObject msg) {

    }

    @Override
    public void onMessage(String msg) {
        // Server messages are shown to the user as a toast.
        DcToastUtil.showToast(owner.outer.adapter.getContext(), msg);
    }

    @Override
    public void onComplete() {
        // Closes the wait dialog opened before the request, but only if it is still on screen.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }
}
