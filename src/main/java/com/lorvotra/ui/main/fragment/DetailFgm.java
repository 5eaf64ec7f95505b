/*
 * Shows the details of one HomeBiglistBean2 game item, which newInstance passes in through the
 * fragment arguments. It has a horizontal strip of the item's pictures, a label with the picture
 * count, the item's content in an ExpandTextView, and a horizontal list of liked games fetched
 * from the server. initView looks up the views first. initData then reads the item back, fills the
 * picture strip, creates guesslikeAdapter and starts the request. The response callback fills
 * guesslikeAdapter and wires its clicks to open the game detail activity for the chosen item.
 */
package com.lorvotra.ui.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.main.activity.LorvoTra_GameDetailActivity2;
import com.lorvotra.ui.main.adapter.GuesslikeAdapter;
import com.lorvotra.ui.view.ExpandTextView;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.glide.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailFgm  extends AppFragment<AppActivity> {

    private WrapRecyclerView mRecyclerView;
    private TextView lorvotra_game_imgsize;
    private ExpandTextView lorvotra_game_context;
    private WrapRecyclerView lorvotra_detail_malike_list;
    private GuesslikeAdapter guesslikeAdapter;


    /**
     * The whole item is stored under the key "item", and initData reads it back with that same
     * key. Both places must use matching keys.
     */
    public static DetailFgm newInstance(HomeBiglistBean2 item) {
        DetailFgm detailFgm = new DetailFgm();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        detailFgm.setArguments(bundle);
        return detailFgm;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_home_detail_fragment");
    }

    @Override
    protected void initView() {
        // The view with id rv_status_list serves as the horizontal picture strip here.
        mRecyclerView = findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_status_list"));
        lorvotra_game_imgsize = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_game_imgsize"));
        lorvotra_game_context = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_game_context"));
        lorvotra_game_context.setTextSize(14);
        lorvotra_detail_malike_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_detail_malike_list"));

    }

    @Override
    protected void initData() {
        DetailAdapters adapter = new DetailAdapters(getContext());
        // The cast assumes the arguments came from newInstance. A fragment created any other way
        // has no "item" entry.
        HomeBiglistBean2 itemData = (HomeBiglistBean2) getSerializable("item");
        String[] links = itemData.pic;
        // Each picture URL becomes one adapter item, in array order.
        for (int i = 0; i < links.length; i++) {
            adapter.addItem(links[i]);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // The count comes from the same array as the strip, so five links give the label suffix
        // "(5)".
        lorvotra_game_imgsize.setText("游戏图片" + "("+ links.length +")");
        lorvotra_game_context.setText(itemData.content);


        // The adapter must exist before loadMayLikeData runs, because its success callback calls
        // setData and setOnItemClickListener on this field.
        guesslikeAdapter  = new GuesslikeAdapter(getContext());
        loadMayLikeData();


    }

    /**
     * Adapter for the picture strip, where each item is a picture URL string.
     */
    private class DetailAdapters extends AppAdapter<String> {
        public DetailAdapters(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter.ViewHolder {
            private final ImageView mImageView;

            private ViewHolder() {
                super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_home_detail_item"));
                // The holder casts its root item view straight to ImageView, so the root of the
                // layout must be an ImageView.
                mImageView = (ImageView) getItemView();

            }

            @Override
            public void onBindView(int position) {
                // The 40-pixel corner radius is larger than the one used for news pictures. The
                // placeholder shows until the picture loads.
                GlideApp.with(getContext())
                        .load(getItem(position))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                        .placeholder(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_placeholder_landicon"))
                        .into(mImageView);
            }

        }
    }



    /**
     * Sends a GET request with an empty parameter map. The argument 2 is passed through to
     * BaseHttpUtils unchanged. Server messages appear as toasts, failures are ignored, and only an
     * array response fills the list.
     */
    public void loadMayLikeData(){
        Map<String, String> map = new HashMap<>();
        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
        baseHttpUtils.doGet("https://box.example/box/?ct=index&ac=like_game", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onFail(JSONObject errorMsg) {
            }

            @Override
            public void onSuccess(JSONArray data) {
                DcLogUtil.d("");
                // The JSONArray is turned into a string and parsed by fastjson into beans. A null
                // result leaves the liked-games list with no adapter at all.
                List<HomeBiglistBean2> resultData = JSON.parseArray(data + "", HomeBiglistBean2.class);
                if (resultData == null) return;

                guesslikeAdapter.setData(resultData);
                // The layout manager and adapter are attached only after data arrives, so the list
                // stays empty until this callback runs.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                lorvotra_detail_malike_list.setLayoutManager(linearLayoutManager);
                guesslikeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        // The click looks up the same list that was passed to setData, so the
                        // position matches the row that was clicked.
                        HomeBiglistBean2 item = resultData.get(position);
                        LorvoTra_GameDetailActivity2.start(getContext(),item.id, item);
                    }
                });
                lorvotra_detail_malike_list.setAdapter(guesslikeAdapter);

            }

            @Override
            public void onSuccess(JSONObject response) {
                // An object-shaped response is only logged, and the list is left unchanged.
                DcLogUtil.d("");
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
