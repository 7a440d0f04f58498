/*
 * Lists the chapters and sections of the current course from the local database and opens chapter
 * practice for a tapped row. initView reads every Chapter row with SectionSonid 0 for
 * UserInfo.Course, builds display maps, then reorders them so each chapter heading is followed by
 * its sections. A tap checks whether the chapter is open to the user, loads and reorders its
 * exercises into EApplication.list, and starts AtyExercise with no extras.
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
import com.gallanix.info.UserInfo;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtyTestList extends AtyBase{
    /**
     * Rows in display order; the click listener indexes it by position, so it must stay in step
     * with the adapter's data.
     */
    private List<HashMap<String, String>> list = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_list);
        initView();
    }
    
    private void initView(){
        setTitleText("章节练习");
        setBackBtn();
        String SQL_QUERY_CHAPTER = "select * from Chapter where SectionSonid=0 and CourseId="+UserInfo.Course;
        Cursor cursor = EApplication.db.rawQuery(SQL_QUERY_CHAPTER, null);
        ListView lv = (ListView)findViewById(R.id.lv);
        List<HashMap<String, String>> temp = new ArrayList<HashMap<String,String>>();
        
        while(cursor.moveToNext()){
            HashMap<String, String> map = new HashMap<String, String>();
            int chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
            int sectionId = cursor.getInt(cursor.getColumnIndex("Sectionid"));
            // Heading rows show just the chapter number; section rows are indented, e.g. chapter 3
            // section 2 gives "  3.2".
            String s = sectionId == 0 ? ""+chapterId : "  "+chapterId+"."+sectionId;
                   map.put("tv", s+" "+cursor.getString(cursor.getColumnIndex("Name")));
                   map.put("chapterId", chapterId+"");
                   map.put("sectionId", sectionId+"");
            temp.add(map);
        }
        cursor.close();
        
        // Rows whose section id is 0 are chapter headings, kept in query order.
        List<HashMap<String, String>> chapterRows = new ArrayList<HashMap<String,String>>();
        int i = 0;
        for(i=0; i< temp.size(); i++){
            HashMap<String, String> map = temp.get(i);
            String sectionId = map.get("sectionId");
            if(sectionId.equals("0")){
                chapterRows.add(map);
            }
        }
        
        // Each chapter is followed by its sections
        list = new ArrayList<HashMap<String,String>>();
        // Example: query rows 1, 1.1, 2, 1.2 come out as 1, 1.1, 1.2, 2. Sections whose chapter
        // has no heading row are left out, and each heading scans every row, so the cost grows
        // with headings times rows.
        for(i=0; i<chapterRows.size(); i++){
            String chapterId = chapterRows.get(i).get("chapterId");
            list.add(chapterRows.get(i));
            for(int j=0; j<temp.size(); j++){
                HashMap<String, String> map = temp.get(j);
                String cid = map.get("chapterId");
                String sid = map.get("sectionId");
                if(cid.equals(chapterId) && !"0".equals(sid)){
                    list.add(map);
                }
            }
        }
        
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item_onetext, new String[]{"tv"}, new int[]{R.id.tv});
        lv.setAdapter(adapter);
        ViewUtil.setListViewFullHeight(lv, adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AtyTestList.this, AtyExercise.class);
                // A heading row carries sectionId 0, which is passed on unchanged as the section
                // to load.
                int chapter_id = Integer.valueOf(list.get(position).get("chapterId"));
                int chapter_son_id = Integer.valueOf(list.get(position).get("sectionId"));
                // Chapters not covered by the current status info show a hint instead of opening
                // exercises.
                if(UserInfo.getCurrentStatusInfo().isContain(chapter_id)){
                    EApplication.list = LogicUtil.getFaccSubjectByChapter(chapter_id, chapter_son_id,EApplication.db);
                    // Exercises reach AtyExercise through EApplication.list rather than the
                    // intent, so the list is filled before the activity starts.
                    EApplication.list = LogicUtil.reorder(EApplication.list);
                    startActivityForResult(intent, ViewUtil.REQUEST_CODE);
                }else{
                    Common.showHintDialog(AtyTestList.this, "使用本章节请购买完整版本");
                }
            }
        });
    }
}
