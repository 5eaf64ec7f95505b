/*
 * Lists VIP gift packs and lets the user claim them. Each row binds an image, a name and a button.
 * The button's text, style and enabled state come from the gift's required level, compared with a
 * level kept in shared preferences, and from the gift's claim status. Tapping the button either
 * copies an already claimed code or opens a gift dialog. Confirming that dialog sends a draw
 * request with the gift id, user token and device id, and a successful reply stores the code on
 * the bean, marks it claimed and rebinds the list.
 */
package com.lorvotra.ui.mine.adapter;

import static com.obnetia.framework.util.ResourceHelper.getResource;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.ui.dialog.DcGetGiftDialog;
import com.lorvotra.ui.dialog.DcGetGiftHintDialog;
import com.lorvotra.ui.dialog.WaitDialog;
import com.lorvotra.ui.mine.bean.VipGiftBean;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Viphall_gift_adapter  extends AppAdapter<VipGiftBean> {
    public Viphall_gift_adapter(Context mContext) {
        super(mContext);
    }

    @Override
    public Viphall_gift_adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Viphall_gift_adapter.ViewHolder();
    }

    @SuppressLint("ResourceType")
    final class ViewHolder extends AppAdapter<?>.ViewHolder {

        public final ImageView lorvotra_mine_viphall_gift_im;
        public final TextView lorvotra_mine_viphall_gift_desc;
        public final TextView lorvotra_mine_viphall_gift_btn;

        /**
         * Views are found by resource name through getResource, and the holder itself listens for
         * clicks on the button, which routes taps to onClick below.
         */
        private ViewHolder() {
            super(getResource(x.app(), "R.layout.lorvotra_mine_viphall_gift_item"));
            lorvotra_mine_viphall_gift_im = (ImageView) findViewById(getResource(x.app(), "R.id.lorvotra_mine_viphall_gift_im"));
            lorvotra_mine_viphall_gift_desc = (TextView) findViewById(getResource(x.app(), "R.id.lorvotra_mine_viphall_gift_desc"));
            lorvotra_mine_viphall_gift_btn = (TextView) findViewById(getResource(x.app(), "R.id.lorvotra_mine_viphall_gift_btn"));
            lorvotra_mine_viphall_gift_btn.setOnClickListener(this);
        }
        @Override
        public void onBindView(int position) {
            VipGiftBean info = getItem(position);
            // Loads vip_pic through Glide with corners rounded to a 30 pixel radius by
            // RoundedCorners, showing the placeholder drawable until the image arrives.
            GlideApp.with(Viphall_gift_adapter.this.getContext())
                    .load(getItem(position).vip_pic)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                    .placeholder(getResource(x.app(),"R.drawable.lorvotra_home_placeholder_move"))
                    .into(lorvotra_mine_viphall_gift_im);
            lorvotra_mine_viphall_gift_desc.setText(getItem(position).gift_name);
            // The user's level is read again on every bind from the "hall_version" preferences
            // under "lorvotra_viphall_level", defaulting to "0", so a stored non-numeric value
            // makes parseInt throw.
            int hall_viphall_level = Integer.parseInt(SharePreferencesHelper.getInstance().getCommonPreferences(getContext(),
                    Context.MODE_PRIVATE,"hall_version","lorvotra_viphall_level","0"));
            // The gift type serves as the minimum level. For example, stored level 2 and type 3
            // give a disabled upgrade button, while level 3 or type 0 fall through to the status
            // switch.
            int gift_receiver_level = Integer.parseInt(info.type);
            // A gift type of 0 is open to every level; otherwise the user's VIP level must reach it
            if(gift_receiver_level!=0 && hall_viphall_level<gift_receiver_level){
                lorvotra_mine_viphall_gift_btn.setText("升级可领");
                lorvotra_mine_viphall_gift_btn.setBackground(getResources().getDrawable(getResource(x.app(),
                        "R.drawable.dcsdk_btn_selector_yellow_shape")));
                lorvotra_mine_viphall_gift_btn.setTextColor(getResources().getColor(getResource(x.app(),
                        "R.color.white")));
                // Taps on a disabled button do not reach onClick, so a gift that is out of reach
                // cannot start a claim.
                lorvotra_mine_viphall_gift_btn.setEnabled(false);
            } else {
                // Enabled state and the default claim-now look are set before the switch because
                // holders are reused, and a row last bound as disabled would otherwise keep that
                // state. Any status other than 0, 1 or 2 keeps these defaults.
                lorvotra_mine_viphall_gift_btn.setEnabled(true);
                lorvotra_mine_viphall_gift_btn.setText("立即领取");
                lorvotra_mine_viphall_gift_btn.setBackground(getResources().getDrawable(getResource(x.app(),
                        "R.drawable.dcsdk_btn_selector_yellow_shape")));
                lorvotra_mine_viphall_gift_btn.setTextColor(getResources().getColor(getResource(x.app(),
                        "R.color.white")));
                switch (getItem(position).status) {
                    case 0:
                        lorvotra_mine_viphall_gift_btn.setText("立即领取");
                        lorvotra_mine_viphall_gift_btn.setBackground(getResources().getDrawable(getResource(x.app(),
                                "R.drawable.dcsdk_btn_selector_yellow_shape")));
                        lorvotra_mine_viphall_gift_btn.setTextColor(getResources().getColor(getResource(x.app(),
                                "R.color.white")));
                        break;
                    // Status 1 keeps the button enabled, so a tap can copy the stored code again.
                    case 1:
                        lorvotra_mine_viphall_gift_btn.setText("已领取");
                        lorvotra_mine_viphall_gift_btn.setBackground(getResources().getDrawable(getResource(x.app(),
                                "R.drawable.dcsdk_btn_yellow_brod_shape")));
                        lorvotra_mine_viphall_gift_btn.setTextColor(getResources().getColor(getResource(x.app(),
                                "R.color.lorvotra_FFDD7B")));
                        break;
                    // Status 2 disables the button just as the level check does.
                    case 2:
                        lorvotra_mine_viphall_gift_btn.setText("已抢完");
                        lorvotra_mine_viphall_gift_btn.setBackground(getResources().getDrawable(getResource(x.app(),
                                "R.drawable.dcsdk_btn_selector_yellow_shape")));
                        lorvotra_mine_viphall_gift_btn.setTextColor(getResources().getColor(getResource(x.app(),
                                "R.color.white")));
                        lorvotra_mine_viphall_gift_btn.setEnabled(false);
                        break;
                }
            }

        }

        @Override
        @SingleClick
        public void onClick(View v) {
            // The item is looked up by getAdapterPosition at tap time, because the holder may have
            // been bound to a different row than the one it was created for.
            if (v == lorvotra_mine_viphall_gift_btn) {
                VipGiftBean info = getItem(getAdapterPosition());
                // A claimed gift already holds its code on the bean. The code is copied to the
                // system clipboard and a toast confirms it, with no network call.
                if (info.status == 1) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(info.gift_code);
                    DcToastUtil.showToast(getContext(), "已把礼包码复制到剪切板");
                } else {
                    // Any other status opens the detail dialog with the name, the validity window
                    // joined as start_time-end_time, the content and the instructions. The draw
                    // request starts only from the dialog's OnClick.
                    new DcGetGiftDialog.Builder(getContext()).setData(info.gift_name,
                            info.start_time + "-" + info.end_time, info.content, info.instructions)
                            .setListener(new DcGetGiftDialog.OnGetGiftListener() {
                                @Override
                                public void OnClick() {

                                    // The wait dialog cannot be cancelled by the user; the only
                                    // code here that closes it is onComplete below.
                                    BaseDialog baseDialog = new WaitDialog.Builder(getContext())
                                            .setMessage("领取中...\"")
                                            .setCancelable(false)
                                            .create();
                                    baseDialog.show();
                                    Map < String, String> params = new HashMap<>();
                                    // sdk_token stays empty when getUserData returns null, but the
                                    // key is still put into params.
                                    String sdk_token = "";
                                    if (LorvoTraUtils.getInstance().getUserData() != null) {
                                        sdk_token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                                    }
                                    params.put("id", info.id);
                                    params.put("sdk_token", sdk_token);
                                    params.put("device", DcDeviceUtil.getImei());
                                    // Sends the gift id, token and device id as GET parameters,
                                    // with results coming back through the callback methods below.
                                    new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=gift&ac=draw", params, 2, new DcHttp.HttpCallback() {
                                        @Override
                                        public void onFail(JSONObject jsonObject) {

                                        }

                                        @Override
                                        public void onSuccess(JSONArray jsonArray) {

                                        }

                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            try {
                                                // getString throws JSONException when the reply
                                                // lacks "code". In that case the catch only prints
                                                // the trace, and the bean, the list and the dialogs
                                                // are left as they were.
                                                String gift_code = jsonObject.getString("code");
                                                // The gift that was clicked is marked, even if the
                                                // list changed while the request ran.
                                                info.status = 1;
                                                info.gift_code = gift_code;
                                                // notifyDataSetChanged rebinds every row, so this
                                                // row goes through the status 1 branch and shows the
                                                // claimed look.
                                                notifyDataSetChanged();
                                                new DcGetGiftHintDialog.Builder(getContext()).setData(gift_code).create().show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onMessage(String message) {
                                            DcToastUtil.showToast(getContext(), message);
                                        }

                                        @Override
                                        public void onComplete() {
                                            // The null and isShowing checks keep dismiss from
                                            // running on a dialog that is already gone.
                                            if (baseDialog != null && baseDialog.isShowing()) {
                                                baseDialog.dismiss();
                                            }
                                        }
                                    });
                                }


                            }).create().show();
                }
            }
        }
    }
}
