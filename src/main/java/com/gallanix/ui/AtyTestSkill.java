/*
 * Lists question categories from Constants.SQL_QUERY_INSCRIPTION and, on a tap, loads that
 * category's exercises off the main thread before opening AtyExercise. The cursor stays open after
 * the list is built because the click handler moves it to the tapped row to read the name again.
 * Exercises are shared through EApplication.list, and a loading indicator covers the wait.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.constants.Constants;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtyTestSkill extends AtyBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        setContentView(R.layout.test_list);
        initView();
    }
    
    private void initView(){
        setTitleText("专项练习");
        setBackBtn();
        // Final so the click handler and its worker thread can read it; each list row is built
        // from one cursor row, so a list position is also a cursor position.
        final Cursor cursor = EApplication.db.rawQuery(Constants.SQL_QUERY_INSCRIPTION, null);
        ListView lv = (ListView)findViewById(R.id.lv);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
        
        while(cursor.moveToNext()){
            HashMap<String, String> map = new HashMap<String, String>();
                   // Row label is the category id, a space, then the category name.
                   map.put("tv", cursor.getInt(cursor.getColumnIndex("InscripId"))+" "+cursor.getString(cursor.getColumnIndex("InscripName")));
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.test_list_item, new String[]{"tv"}, new int[]{R.id.tv});
        lv.setAdapter(adapter);
        ViewUtil.setListViewFullHeight(lv, adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                final Intent intent = new Intent();
                intent.setClass(AtyTestSkill.this, AtyExercise.class); 
                // Positions the cursor on the tapped row before the worker thread reads
                // InscripName from it.
                cursor.moveToPosition(position);
                Common.showLoading(AtyTestSkill.this);
                Common.log("load data start");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String inscripName = cursor.getString(cursor.getColumnIndex("InscripName"));
                        EApplication.list =  LogicUtil.getFaccSubjectByInscripName(inscripName,EApplication.db);
                        // The loading indicator is cancelled and the next activity started back on
                        // the UI thread, only after EApplication.list has been filled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Common.log("load data end");
                                Common.cancelLoading();
                                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
