/*
 * Practice-by-type menu with fixed question-type entries, each loading exercises of one type and
 * opening AtyExercise. The fourth entry depends on UserInfo.Course: courses 1, 2, 6 and 7 each get
 * a label and a type for it, while any other course hides it and styles the third entry as the
 * last row. onItemClick does the database load on a worker thread and starts the exercise screen
 * from the UI thread once EApplication.list is set.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

public class AtyTestSkillGuding extends AtyBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_skill_1);
        initView();
    }
    
    private void initView(){
        setTitleText("专项练习");
        setBackBtn();
        View test_1 = findViewById(R.id.l_test_1);
        View test_2 = findViewById(R.id.l_test_2);
        View test_3 = findViewById(R.id.l_test_3);
        View test_4 = findViewById(R.id.l_test_4);
        TextView tv4 = (TextView) findViewById(R.id.tv4);
        View viewline_3 = findViewById(R.id.viewline_3);
        
        // The labels chosen here go with the types passed in the fourth-entry listeners below for
        // the same course values.
        if(1 == UserInfo.Course){
            tv4.setText("计算分析题");
        }else if(2 == UserInfo.Course){
            tv4.setText("案例分析题");
        }else if(6 == UserInfo.Course || 7 == UserInfo.Course){
            tv4.setText("不定项选择题");
        }else{
            // For other courses the third entry becomes the bottom row: it gets the bottom-row
            // background, the divider line is shown and the fourth entry is hidden.
            test_3.setBackgroundResource(R.drawable.list_bottom_selector);
            test_4.setVisibility(View.GONE);
            viewline_3.setVisibility(View.VISIBLE);
        }
        
        test_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick("单选题");
            }
        });
        
        test_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick("多选题");
            }
        });
        test_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick("判断题");
            }
        });
        // Other courses get no fourth listener, since their fourth entry is hidden above.
        if(1 == UserInfo.Course){
            test_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick("填空题");
                }
            });
        }else if(2 == UserInfo.Course){
            test_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick("无纸化综合题");
                }
            });
        }else if(6 == UserInfo.Course || 7 == UserInfo.Course){
            test_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick("不定项选择题");
                }
            });
        }
    }
    
    /**
     * The type string is passed unchanged to LogicUtil.getFaccSubjectByInscripName as the category
     * name to load.
     */
    public void onItemClick( final String inscripName) {
        
        Common.showLoading(AtyTestSkillGuding.this);
        Common.log("load data start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                EApplication.list =  LogicUtil.getFaccSubjectByInscripName(inscripName,EApplication.db);
                // The indicator shown before the thread starts is cancelled here on the UI thread,
                // after the list is stored and before the next screen opens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Common.log("load data end");
                        Common.cancelLoading();
                        final Intent intent = new Intent();
                        intent.setClass(AtyTestSkillGuding.this, AtyExercise.class); 
                        startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                    }
                });
            }
        }).start();
    }
}
