/*
 * Homework menu: students open AtyWorkS, teachers also get an entry for AtyWorkT, and a list entry
 * fetches exercise ids from the server and opens AtyWorkSExam with the matching exercises. The
 * list flow builds a JSON request and shows a loading indicator; the response callback turns TList
 * into ids, loads those exercises from EApplication.db and passes them in the intent.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWork extends AtyBase{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work);
        initView();
    }
    
    private void initView(){
        setTitleText("作业");
        setBackBtn();
        
        RelativeLayout btn_student = (RelativeLayout) findViewById(R.id.btn_student);
        RelativeLayout btn_teacher = (RelativeLayout) findViewById(R.id.btn_teacher);
        View view_line = findViewById(R.id.t_view_line);
        // The teacher entry and its divider line are shown together only when the identity reports
        // isT().
        btn_teacher.setVisibility(UserInfo.identity.isT() ? View.VISIBLE : View.GONE);
        view_line.setVisibility(!UserInfo.identity.isT() ? View.GONE : View.VISIBLE);
        
        RelativeLayout btn_list = (RelativeLayout) findViewById(R.id.btn_list);
        
        btn_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtyWork.this, AtyWorkS.class);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });
        
        btn_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtyWork.this, AtyWorkT.class);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });
         
        btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
               
                 // Exceptions thrown while building or sending the request are caught here with no
                 // further action.
                 try {
                     JSONObject jb = new JSONObject();
                     // Request fields are the service code S0128, the user's name id, and the
                     // course id sent as a string.
                     jb.put("ServiceId", "S0128");
                     jb.put("UserName", UserInfo.identity.UserNameId);
                     jb.put("CourseId", UserInfo.Course+"");
                     
                     Common.showLoading(AtyWork.this);
                     RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
                         @Override
                         public void handleResponse(JSONObject jsonObj)
                                 throws JSONException {
                             // Loading is cancelled first so the indicator closes before the next
                             // screen opens.
                             Common.cancelLoading();
                             Intent intent = new Intent();
                             intent.setClass(AtyWork.this, AtyWorkSExam.class);
                             // A missing TList gives null, which the loop condition turns into an
                             // empty id list; each entry is read as a string and parsed, e.g. "12"
                             // becomes 12.
                             JSONArray idsArray = jsonObj.optJSONArray("TList");
                             ArrayList<Integer> ids = new ArrayList<Integer>();
                             for(int i=0; idsArray != null && i<idsArray.length(); i++){
                                 ids.add(Integer.parseInt(idsArray.optString(i)));
                             }
                             ArrayList<FaccSubject> fs = LogicUtil.getFaccSubjectByIds(ids,EApplication.db);
                             intent.putExtra("exercises", fs);
                             // type 1 is passed alongside the exercises for AtyWorkSExam to read.
                             intent.putExtra("type", 1);
                             startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                         }
                     });
                } catch (Exception e) {
                }
            }
        });
        
        
        
    }

}
