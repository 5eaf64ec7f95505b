package com.lorvotra.ui.mine.fragment;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.manager.CacheDataManager;
import com.dcsdk.manager.ThreadPoolManager;
import com.lorvotra.ui.dialog.DcExitAccountDialog;
import com.lorvotra.utils.glide.GlideApp;

    class MineFragment2$5 implements DcExitAccountDialog.Builder.OnExitAccountListener {
        final MineFragment2 mineFragment;

        MineFragment2$5(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onSucceed() {
            DcToastUtil.showToast(this.mineFragment.getContext(), "清除缓存成功");
            Glide.get(this.mineFragment.getActivity()).clearMemory();
            // 磁盘缓存需在后台线程清理；Activity 在这里取好，后台线程运行时页面可能已离开
            Context context = this.mineFragment.getActivity();
            ThreadPoolManager.getInstance().execute(() -> {
                CacheDataManager.clearAllCache(context);
                GlideApp.get(context).clearDiskCache();
            });
        }
    }
