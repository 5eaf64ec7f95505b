package com.lorvotra.ui.mine.fragment;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog;
import com.lorvotra.ui.dialog.LorvoTra_UserAuthDialog_v2;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    class MineFragment2$4 implements DcHttp.HttpCallback {
        final MineFragment2 mineFragment;

        MineFragment2$4(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onComplete() {
            this.mineFragment.hideDialog();
        }

        @Override
        public void onFail(JSONObject json) {
        }

        @Override
        public void onMessage(String message) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), message);
        }

        @Override
        public void onSuccess(JSONArray array) {
        }

        @Override
        public void onSuccess(JSONObject json) {
            DcLogUtil.d("实名接口查询: " + json.toString());
            String s = json.optString("id_check");
            try {
                JSONObject jsonObject = new JSONObject(s);
                int age_status = jsonObject.optInt("age_status");
                LorvoTraUtils.idno_checks = age_status;
                if(age_status == 0) {
                    new LorvoTra_UserAuthDialog.Builder(this.mineFragment.getActivity()).show();
                }
                else {
                    new LorvoTra_UserAuthDialog_v2.Builder(this.mineFragment.getActivity(),json).show();
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }
