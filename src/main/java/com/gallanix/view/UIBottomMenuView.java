/*
 * Shows an inflated layout as a focusable, full-width popup at the bottom of an Activity window,
 * then hands the view to a callback so the caller can wire up its items. show builds a new popup
 * each call, and showOrHide picks dismiss or show based on whether the current popup is showing.
 */
package com.gallanix.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallanix.R;

public class UIBottomMenuView {
    private Context context;
    private int layoutId;
    private OnContentClickListener onContentClickListener;
    private PopupWindow popupWindow;

    public UIBottomMenuView(Context context, int layoutId, OnContentClickListener onContentClickListener) {
        this.context = context;
        this.layoutId = layoutId;
        this.onContentClickListener = onContentClickListener;
    }

    public void show() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on each show, so state set on an earlier view does not carry
        // over.
        View contentView = mInflater.inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        // The context must be an Activity, because the popup is anchored to its window's decor
        // view; any other Context fails this cast.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back closes the popup and consumes the event; other keys pass on unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    UIBottomMenuView.this.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        if (onContentClickListener != null) {
            // Runs after the popup is visible and passes this menu so handlers can dismiss it.
            onContentClickListener.onContentClick(contentView, this);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void showOrHide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }else{
            show();
        }
    }

    public interface OnContentClickListener {
        public void onContentClick(View contentView, UIBottomMenuView uiBottomMenuView);
    }
}
