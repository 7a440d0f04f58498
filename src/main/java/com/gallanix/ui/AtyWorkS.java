/*
 * Lists the current user's assignments from the server and opens a chosen one for answering.
 * getWorkList sends the user name with service S0108, and the reply's ZYList drives setView.
 * setView shows each entry's Time with a done or not-done label and keeps the raw JSON array. A
 * row tap reads that entry's TList of subject ids and its Fid. The ids are resolved against the
 * local database through LogicUtil, reordered, and passed to AtyWorkSExam with type 0.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWorkS extends AtyBase {

    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_s_list);
        initView();
    }

    private void initView() {
        setTitleText("学生作业");
        setBackBtn();
        getWorkList();
    }


    private void getWorkList() {
        try {
            Common.showLoading(this);
            JSONObject jb = new JSONObject();
            jb.put("ServiceId", "S0108");
            jb.put("UserName", UserInfo.identity.UserNameId);
            RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

                @Override
                public void handleResponse(JSONObject jsonObj) throws JSONException {
                    Common.cancelLoading();
                    if (jsonObj != null) {
                        setView(jsonObj);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView(JSONObject jb) {
        // Kept final so the click listener can read it; rows map to its entries by index because
        // the adapter list is built in the same order, one map per entry.
        final JSONArray ja = jb.optJSONArray("ZYList");
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                String date = ja.optJSONObject(i).optString("Time");
                String status = ja.optJSONObject(i).optString("Status");
                map.put("tv", date);
                // Status "0" shows as not done (未做); any other value, including a missing one read
                // as an empty string, shows as done (已做).
                map.put("tv2", "0".equals(status) ? "未做" : "已做");
                dataList.add(map);
            }
        }

        ListView lv = (ListView) findViewById(R.id.lv);
        SimpleAdapter adapter = new SimpleAdapter(this, dataList, R.layout.work_s_list_item, new String[]{"tv", "tv2"},
                new int[]{R.id.tv, R.id.tv_status});
        lv.setAdapter(adapter);
        ViewUtil.setListViewFullHeight(lv, adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AtyWorkS.this, AtyWorkSExam.class);
                JSONArray idsArray = ja.optJSONObject(position).optJSONArray("TList");
                ArrayList<Integer> ids = new ArrayList<Integer>();

                // Each TList element is parsed as an integer, so a non-numeric element raises
                // NumberFormatException from the click handler.
                for (int i = 0; i < idsArray.length(); i++) {
                    ids.add(Integer.parseInt(idsArray.optString(i)));
                }

                ArrayList<FaccSubject> fs = LogicUtil.reorder(LogicUtil.getFaccSubjectByIds(ids, EApplication.db));
                intent.putExtra("exercises", fs);
                // Type 0 makes AtyWorkSExam use the homework title and send "3" as the submission
                // Type.
                intent.putExtra("type", 0);
                // The assignment's Fid is passed through so the exam screen can send it back with
                // the submitted answers.
                intent.putExtra("fid", ja.optJSONObject(position).optString("Fid"));
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });

    }
}
