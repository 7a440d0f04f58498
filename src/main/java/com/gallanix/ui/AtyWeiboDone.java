/*
 * Reports ViewUtil.WEIBO_DONE to the activity that started it and closes at once, so its layout is
 * seen at most briefly.
 */
package com.gallanix.ui;

import android.os.Bundle;

import com.gallanix.R;
import com.gallanix.util.ViewUtil;

public class AtyWeiboDone extends AtyBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_done);
        setResult(ViewUtil.WEIBO_DONE);
        finish();
    }
}
