package com.lorvotra.ui.mine.fragment;

import com.obnetia.framework.utils.DcToastUtil;
import com.lorvotra.ui.dialog.ShareDialog;

    class MineFragment2$6 implements ShareDialog.OnShareListener {
        final MineFragment2 mineFragment;

        MineFragment2$6(final MineFragment2 fragment) {
            this.mineFragment = fragment;
        }

        @Override
        public void onCancel(int shareType) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享取消");
        }

        @Override
        public void onError(int shareType, Throwable t) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享出错");
        }

        @Override
        public void onSucceed(int shareType) {
            DcToastUtil.showToast(this.mineFragment.getActivity(), "分享成功");
        }
    }
