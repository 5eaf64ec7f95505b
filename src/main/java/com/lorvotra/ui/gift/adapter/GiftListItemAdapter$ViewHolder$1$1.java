package com.lorvotra.ui.gift.adapter;

import com.obnetia.framework.util.DcDeviceUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.ui.dialog.DcGetGiftDialog;
import com.lorvotra.ui.dialog.WaitDialog;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.HashMap;
import java.util.Map;

class GiftListItemAdapter$ViewHolder$1$1 implements DcGetGiftDialog.OnGetGiftListener {
    final  GiftListItemAdapter$ViewHolder$1 outer;

    GiftListItemAdapter$ViewHolder$1$1(GiftListItemAdapter$ViewHolder$1 outer) {
        this.outer = outer;
    }

    @Override
    public void OnClick() {
        // Not cancelable, so the user cannot close it while the claim request is running; the
        // callback's onComplete dismisses it.
        final BaseDialog dialog = new WaitDialog.Builder(outer.adapter.getContext())
                .setMessage("领取中...")
                .setCancelable(false)
                .create();
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // Without user data the request goes out with an empty token.
        String token = "";
        if (LorvoTraUtils.getInstance().getUserData() != null)
            token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        map.put("id", outer.item.id);
        map.put("sdk_token", token);
        map.put("device", DcDeviceUtil.getImei());
        // The response goes to the callback, which marks the row claimed and closes this wait
        // dialog.
        new BaseHttpUtils().doGet("https://sdk.gamebox.example/box/?ct=gift&ac=draw", map, 2, new GiftListItemAdapter$ViewHolder$1$1$1(this, dialog));
    }
}
