/*
 * Enables one main view only while every registered text view holds at least one character. The
 * Builder collects the text views and the main view. build registers the manager as a TextWatcher
 * on each text view and checks once, and after that every text change re-checks the whole set.
 */
package com.dcsdk.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框联动：所有输入框都有内容时主按钮才可点击
 */
public final class InputTextManager implements TextWatcher {

    private final View mView;
    private final List<TextView> mViewSet;

    private InputTextManager(View view, List<TextView> viewSet) {
        mView = view;
        mViewSet = viewSet;
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    private void notifyChanged() {
        for (TextView view : mViewSet) {
            // Whitespace counts as content; only zero-length text disables the main view.
            if (view.getText().toString().isEmpty()) {
                mView.setEnabled(false);
                return;
            }
        }
        // With no text views registered, the main view stays enabled.
        mView.setEnabled(true);
    }

    public static final class Builder {

        private final List<TextView> mViewSet = new ArrayList<>();
        private View mView;

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        public InputTextManager build() {
            InputTextManager manager = new InputTextManager(mView, mViewSet);
            for (TextView view : mViewSet) {
                view.addTextChangedListener(manager);
            }
            // Sets the starting state before the first edit; setMain must have been called, since
            // mView is used here.
            manager.notifyChanged();
            return manager;
        }
    }
}
