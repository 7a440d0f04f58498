/*
 * Practice menu with three entries: chapter practice, the user's collected exercises, and practice
 * by question type. Each entry starts its screen with ViewUtil.REQUEST_CODE; only the collected
 * entry loads exercises here, from EApplication.db, and passes them in the intent.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

public class AtyTest extends AtyBase{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initView();
    }
    
    private void initView(){
        setTitleText("练习");
        
        setBackBtn();
        View test_1 = findViewById(R.id.l_test_1);
        View test_2 = findViewById(R.id.l_test_2);
        View test_3 = findViewById(R.id.l_test_3);
        
        test_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtyTest.this, AtyTestList.class);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });
        
        test_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FaccSubject> list =  LogicUtil.getCollectionFaccSubject(AtyTest.this, EApplication.db);
                // A null result means nothing is collected and shows a hint instead; any non-null
                // list, even an empty one, opens the exercise screen.
                if(list == null){
                    Common.showHintDialog(AtyTest.this, "无收藏习题");
                }else{
                    Intent intent = new Intent();
                    intent.setClass(AtyTest.this, AtyExercise.class);
                    // The list travels as the exercises extra, unlike the chapter and type
                    // screens, which hand exercises over through EApplication.list.
                    intent.putExtra("exercises", list);
                    startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                }
            }
        });
        test_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                intent.setClass(AtyTest.this, AtyTestSkillGuding.class);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                
            }
        });
    }
}
