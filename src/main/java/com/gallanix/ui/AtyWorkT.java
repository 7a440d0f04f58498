/*
 * Lets the user pick questions for homework across four tabs and send a chosen subset to
 * AtyWorkPublish. The chapter tab and the knowledge tab each show a two-level view. Picking an
 * entry queries its questions from EApplication.db and swaps in a multiple-choice question list.
 * The search tab queries questions by name instead. All three question lists add rows to the
 * shared doneFS list when checked and remove them when unchecked. The selected tab lists doneFS,
 * collects a checked subset into finishList and submits it, while currentTab, isViewList and
 * isViewZhishiList record what each tab shows on re-entry.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.adapter.WorkFaccObjectAdapter;
import com.gallanix.application.EApplication;
import com.gallanix.info.FaccKnowledge;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 留作业
 */
public class AtyWorkT extends AtyBase {
    /**
     * Latest search results, kept in a field so that the search list's click listener reads the
     * same list the adapter was built from. Each successful search replaces both at once.
     */
    private ArrayList<FaccSubject> searchFS;
    /**
     * Subset of doneFS checked on the selected tab. It is recreated empty each time showDoneView
     * runs and is sent to AtyWorkPublish on submit.
     */
    private ArrayList<FaccSubject> finishList;
    /**
     * Content panels of the four tabs. Each tab handler hides the panels of the other tabs before
     * showing its own.
     */
    private View                   view_search;
    private View                   view_done;
    private View                   view_list;
    private View                   view_zhishi_list;

    /**
     * @currentTab：当前tab的位置
     * @isViewList：是否显示试题列表
     * @isViewZhishiList：是否显示按知识点内容列表
     * */
    private int                    currentTab     = 0;
    /**
     * Set true by showViewList and false by either back handler. Re-entering the chapter tab reads
     * it to decide whether to reopen the question list.
     */
    private boolean                isViewList     = false;
    /**
     * Set true by showViewZhishiList and false by its back handlers. The knowledge tab reads it on
     * re-entry.
     */
    private boolean                isViewZhishiList = false;
    
    // 当前选择的试题
    private ArrayList<FaccSubject> doneFS         = new ArrayList<FaccSubject>();

    /**
     * Top-level chapter and knowledge panels. view_list and view_zhishi_list replace them when an
     * entry is picked.
     */
    private View                   view_check;
    private View                   view_zhishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_t);
        // initView looks up views with findViewById, so the layout must be set first.
        initView();
    }

    /**
     * 初始化界面
     * 
     */
    private void initView() {
        setTitleText("留作业");
        setBackBtn();

        // These locals are captured by all four tab listeners. Every listener resets all four
        // backgrounds, so exactly one tab shows its select drawable.
        Button btn_check = (Button) findViewById(R.id.btn_check);
        Button btn_zhishi = (Button) findViewById(R.id.btn_zhishi);
        Button btn_search = (Button) findViewById(R.id.btn_search);
        Button btn_done = (Button) findViewById(R.id.btn_done);

        view_check = findViewById(R.id.view_check);
        view_list = findViewById(R.id.view_list);

        view_zhishi = findViewById(R.id.view_zhishi);
        view_zhishi_list = findViewById(R.id.view_zhishi_list);

        view_search = findViewById(R.id.view_search);
        view_done = findViewById(R.id.view_done);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a click on the tab already shown do nothing, leaving panels and
                // the title button as they are.
                if (currentTab != 0) {
                    currentTab = 0;
                    btn_check.setBackgroundResource(R.drawable.tab_left_select);
                    btn_zhishi.setBackgroundResource(R.drawable.tab_middle);
                    btn_search.setBackgroundResource(R.drawable.tab_middle);
                    btn_done.setBackgroundResource(R.drawable.tab_right);

                    view_zhishi.setVisibility(View.GONE);
                    view_zhishi_list.setVisibility(View.GONE);
                    view_search.setVisibility(View.GONE);
                    view_done.setVisibility(View.GONE);

                    // Restores the drill-down. If a chapter's questions were open, they are shown
                    // again and the title's left button is re-armed to return to the chapter list.
                    // Otherwise the chapter list is shown.
                    if (isViewList) {
                        view_list.setVisibility(View.VISIBLE);
                        setTitleLeftBtn("返回", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                isViewList = false;
                                view_check.setVisibility(View.VISIBLE);
                                view_list.setVisibility(View.GONE);
                                setBackBtn();
                            }
                        });
                    } else {
                        view_check.setVisibility(View.VISIBLE);
                        setBackBtn();
                    }
                }
            }
        });

        btn_zhishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) {
                    currentTab = 1;
                    btn_check.setBackgroundResource(R.drawable.tab_left);
                    btn_zhishi.setBackgroundResource(R.drawable.tab_middle_select);
                    btn_search.setBackgroundResource(R.drawable.tab_middle);
                    btn_done.setBackgroundResource(R.drawable.tab_right);

                    view_check.setVisibility(View.GONE);
                    view_list.setVisibility(View.GONE);
                    view_search.setVisibility(View.GONE);
                    view_done.setVisibility(View.GONE);

                    // Same restore as the chapter tab, using isViewZhishiList and the knowledge
                    // panels.
                    if (isViewZhishiList) {
                        view_zhishi_list.setVisibility(View.VISIBLE);
                        setTitleLeftBtn("返回", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                isViewZhishiList = false;
                                view_zhishi.setVisibility(View.VISIBLE);
                                view_zhishi_list.setVisibility(View.GONE);
                                setBackBtn();
                            }
                        });
                    } else {
                        view_zhishi.setVisibility(View.VISIBLE);
                        setBackBtn();
                    }
                    // Runs on every entry to this tab. It re-queries all knowledge points and
                    // replaces the adapter, even when the question list is the visible panel.
                    showViewZhishi();
                }
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 2) {
                    currentTab = 2;
                    btn_check.setBackgroundResource(R.drawable.tab_left);
                    btn_zhishi.setBackgroundResource(R.drawable.tab_middle);
                    btn_search.setBackgroundResource(R.drawable.tab_middle_select);
                    btn_done.setBackgroundResource(R.drawable.tab_right);
                    // The search tab has no drill-down, so it always calls setBackBtn before
                    // showing its panel.
                    setBackBtn();
                    showSearchView();
                }
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 3) {
                    currentTab = 3;
                    btn_check.setBackgroundResource(R.drawable.tab_left);
                    btn_zhishi.setBackgroundResource(R.drawable.tab_middle);
                    btn_search.setBackgroundResource(R.drawable.tab_middle);
                    btn_done.setBackgroundResource(R.drawable.tab_right_select);
                    setBackBtn();
                    // Because re-clicks are ignored, the selected list is rebuilt from doneFS only
                    // when the user arrives from another tab.
                    showDoneView();
                }
            }
        });

        // Returns only rows with SectionSonid=0 for the current course. These include both chapter
        // rows (Sectionid 0) and section rows, in the order the query returns them.
        String SQL_QUERY_CHAPTER = "select * from Chapter where SectionSonid=0 and CourseId="+UserInfo.Course;
        Cursor cursor = EApplication.db.rawQuery(SQL_QUERY_CHAPTER, null);

        final ListView lv_check = (ListView) findViewById(R.id.lv_check);
        final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
 
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();

            int chapterId = cursor.getInt(cursor.getColumnIndex("ChapterId"));
            int sectionId = cursor.getInt(cursor.getColumnIndex("Sectionid"));

            String s = "";
            // Chapters show their bare number and sections are indented. For example, ChapterId 3
            // with Sectionid 0 gives "3 Name", while ChapterId 3 with Sectionid 2 gives "  3.2
            // Name". Html.fromHtml parses markup in Name, and string concatenation keeps only its
            // text.
            if (sectionId == 0) {
                s = "" + chapterId;
            } else {
                s = "  " + (chapterId + "." + sectionId);
            }
            // The ids are stored as strings in each row map so the click handler can recover them
            // by position after the cursor is closed below.
            map.put("chapterId", "" + chapterId);
            map.put("sectionId", "" + sectionId);
            map.put("tv", "" + s + " " 
                    + Html.fromHtml(cursor.getString(cursor.getColumnIndex("Name"))));
            list.add(map);
        }
        cursor.close();

        // Binds the "tv" value of each map to R.id.tv in list_item_onetext, one row per chapter or
        // section.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item_onetext,new String[] { "tv" },
                                        new int[] { R.id.tv });
        lv_check.setAdapter(adapter);

        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The adapter's rows are the maps in list in the same order, so position indexes
                // list directly.
                int chapterId = Integer.parseInt(list.get(position).get("chapterId"));
                int sectionId = Integer.parseInt(list.get(position).get("sectionId"));

                // A chapter outside the current status info's set shows a hint and opens no
                // questions. A section is checked by the id of its chapter.
                if (!UserInfo.getCurrentStatusInfo().isContain(chapterId)) {
                    Common.showHintDialog(AtyWorkT.this,"使用本章节请购买完整版本");
                    return;
                }
                // 查询该章节下的所有试题
                ArrayList<FaccSubject> list = LogicUtil.getFaccSubjectByChapter(chapterId,sectionId, EApplication.db);
                // The local list shadows the outer row list. It holds the queried questions, and
                // showViewList switches the panels to them.
                showViewList(list);
            }
        });
        // Only the background is set here. currentTab already starts at 0 and no click fires, so
        // the initial panel visibility comes from the layout.
        btn_check.setBackgroundResource(R.drawable.tab_left_select);
    }

    /**
     * 按知识点内容列表
     * 
     */
    private void showViewZhishi() {
        // Declared final so the item click listener can map a row position back to its knowledge
        // point.
        final List<FaccKnowledge> fkList = LogicUtil.getFaccKnowledgeAll(EApplication.db);

        ListView lv_zhishi = (ListView) findViewById(R.id.lv_zhishi);
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < fkList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // For example, ChapterZ 2, ChapterJ 5 and Knowledge "Forces" give the row text "2.5
            // Forces".
            String first = fkList.get(i).ChapterZ + "." + fkList.get(i).ChapterJ;
            map.put("tv", first + " " + fkList.get(i).Knowledge);
            list.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item_onetext,new String[] { "tv" },
                                        new int[] { R.id.tv });
        lv_zhishi.setAdapter(adapter);

        lv_zhishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Queries the questions for the clicked point by KnowledgeId. showViewZhishiList
                // then swaps panels and sets isViewZhishiList.
                ArrayList<FaccSubject> list = LogicUtil.getFaccSubjectByKnowledge(fkList.get(position).KnowledgeId, EApplication.db);
                showViewZhishiList(list);
            }
        });
    }

    /**
     * 按章节显示所有试题
     * 
     * @param list
     *            ：要显示的试题对象列表
     */
    private void showViewList(final ArrayList<FaccSubject> list) {
        // Replaces only the listener of the title's left button. It returns to the chapter list
        // the same way as the handler the chapter tab installs on re-entry.
        Button btn_back = (Button) findViewById(R.id.title_left_button);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isViewList = false;
                view_check.setVisibility(View.VISIBLE);
                view_list.setVisibility(View.GONE);
                setBackBtn();
            }
        });

        final ListView lv_list = (ListView) findViewById(R.id.lv_list);

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Rows are built in the order of list, so a click position indexes list directly.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tv", "" + Html.fromHtml(list.get(i).SubjectName));
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(AtyWorkT.this, data, R.layout.my_list_item_multiple_choice,
                                        new String[] { "tv" },new int[] { android.R.id.text1 });
        lv_list.setAdapter(adapter);

        lv_list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The cast assumes the root view of my_list_item_multiple_choice is a
                // CheckedTextView; any other row layout throws ClassCastException here. The row's
                // state after the ListView's toggle picks the branch: checked adds to doneFS,
                // unchecked removes it. The contains tests keep each question in doneFS at most
                // once, as judged by FaccSubject.equals.
                CheckedTextView ctv = (CheckedTextView) view;

                if (ctv.isChecked()) {
                    // 如果界面选中
                    if (!doneFS.contains(list.get(position))) {
                        // 记录已完成题List没有包含
                        doneFS.add(list.get(position));
                    }
                } else {
                    // 如果界面没有选中
                    if (doneFS.contains(list.get(position))) {
                        // 取消已完成题List的这个题
                        doneFS.remove(list.get(position));
                    }
                }
            }
        });
        // Swapping panels and setting isViewList lets the chapter tab reopen this list after the
        // user visits other tabs.
        view_check.setVisibility(View.GONE);
        view_list.setVisibility(View.VISIBLE);
        isViewList = true;
    }

    /**
     * 按知识点分类显示所有试题
     * 
     * @param list
     *            ：要显示的试题对象列表
     */
    private void showViewZhishiList(final ArrayList<FaccSubject> list) {
        // Mirrors showViewList for the knowledge panels. The back listener returns to the
        // knowledge point list.
        Button btn_back = (Button) findViewById(R.id.title_left_button);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isViewZhishiList = false;
                view_zhishi.setVisibility(View.VISIBLE);
                view_zhishi_list.setVisibility(View.GONE);
                setBackBtn();
            }
        });

        final ListView lv_zhishi_list = (ListView) findViewById(R.id.lv_zhishi_list);

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Rows follow the order of list, so a click position indexes list directly.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tv", "" + Html.fromHtml(list.get(i).SubjectName));
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(AtyWorkT.this, data, R.layout.my_list_item_multiple_choice,
                                 new String[] { "tv" }, new int[] { android.R.id.text1 });
        lv_zhishi_list.setAdapter(adapter);

        lv_zhishi_list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        lv_zhishi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Follows the same scheme as showViewList and writes into the same doneFS. A
                // question picked here and in a chapter list is stored once when
                // FaccSubject.equals matches them.
                CheckedTextView ctv = (CheckedTextView) view;

                if (ctv.isChecked()) {
                    // 如果界面选中
                    if (!doneFS.contains(list.get(position))) {
                        // 记录已完成题List没有包含
                        doneFS.add(list.get(position));
                    }
                } else {
                    // 如果界面没有选中
                    if (doneFS.contains(list.get(position))) {
                        // 取消已完成题List的这个题
                        doneFS.remove(list.get(position));
                    }
                }
            }
        });
        // Setting isViewZhishiList lets the knowledge tab reopen this list on re-entry.
        view_zhishi.setVisibility(View.GONE);
        view_zhishi_list.setVisibility(View.VISIBLE);
        isViewZhishiList = true;
    }

    /**
     * 按题目名称搜索试题
     * 
     */
    private void showSearchView() {
        // The search button's listener is set again each time this tab is entered, and the new one
        // replaces the old.
        final EditText et = (EditText) findViewById(R.id.et);
        Button btn_search_fs = (Button) findViewById(R.id.btn_search_fs);
        btn_search_fs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a hint and runs no query. Any earlier results stay on screen.
                if (StringUtil.isBlank(et.getText().toString())) {
                    Common.showHintDialog(AtyWorkT.this, "请输入搜索文字");
                    return;
                } else {
                    // 按题目名称查询试题
                    searchFS = LogicUtil.getFaccSubjectBySubjectName(et.getText().toString(), EApplication.db);

                    // A null result leaves the earlier search list and its adapter as they were.
                    if (searchFS != null) {
                        // 搜索结果
                        final ListView lv_search = (ListView) findViewById(R.id.lv_search);

                        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                        // Rows follow the order of searchFS, so a click position indexes searchFS.
                        for (int i = 0; i < searchFS.size(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("tv", "" + Html.fromHtml(searchFS.get(i).SubjectName));
                            data.add(map);
                        }

                        SimpleAdapter adapter = new SimpleAdapter(AtyWorkT.this, data,R.layout.my_list_item_multiple_choice,
                                                  new String[] { "tv" },new int[] { android.R.id.text1 });
                        lv_search.setAdapter(adapter);

                        lv_search.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                                 // searchFS is read at click time. Since each search replaces
                                 // searchFS and the adapter together, the position always refers
                                 // to the newest results. Picks go into the same doneFS as the
                                 // other tabs.
                                 CheckedTextView ctv = (CheckedTextView) view;
                                 if (ctv.isChecked()) {
                                     // 如果界面选中
                                     if (!doneFS.contains(searchFS.get(position))) {
                                          // 记录已完成题List没有包含
                                          doneFS.add(searchFS.get(position));
                                      }
                                  } else {
                                      // 如果界面没有选中
                                      if (doneFS.contains(searchFS.get(position))) {
                                          // 取消已完成题List的这个题
                                          doneFS.remove(searchFS.get(position));
                                      }
                                  }
                            }
                        });
                    }
                    return;
                }
            }
        });
        // Hides every other panel, including both drill-down lists. isViewList and
        // isViewZhishiList are left unchanged, so those tabs can restore their lists later.
        view_done.setVisibility(View.GONE);
        view_list.setVisibility(View.GONE);
        view_check.setVisibility(View.GONE);
        view_zhishi.setVisibility(View.GONE);
        view_zhishi_list.setVisibility(View.GONE);
        view_search.setVisibility(View.VISIBLE);
    }

    /**
     * 显示已选择的试题
     */
    private void showDoneView() {
        ListView lv_done = (ListView) findViewById(R.id.lv_done);

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Rows follow the order of doneFS, so a click position indexes doneFS. For example, with
        // three questions selected, checking the second row adds doneFS.get(1) to finishList.
        for (int i = 0; i < doneFS.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tv", "" + Html.fromHtml(doneFS.get(i).SubjectName));
            data.add(map);
        }

        // WorkFaccObjectAdapter also receives the ListView. Multiple choice mode makes each click
        // flip the row's checked state, which the handler below reads.
        WorkFaccObjectAdapter adapter = new WorkFaccObjectAdapter(AtyWorkT.this, data, lv_done);
        lv_done.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        lv_done.setAdapter(adapter);

        // Starts empty on every visit, so picks made during an earlier visit to this tab are
        // dropped. Checking rows 0 and 2 and then submitting sends exactly those two questions.
        finishList = new ArrayList<FaccSubject>();
        
        lv_done.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // As in the other lists, the cast relies on the row view being a CheckedTextView.
                // finishList holds each question at most once, as judged by FaccSubject.equals.
                CheckedTextView ctv = (CheckedTextView) view;

                if (ctv.isChecked()) {
                    // 如果界面选中
                    if (!finishList.contains(doneFS.get(position))) {
                        // 记录已完成题List没有包含
                        finishList.add(doneFS.get(position));
                    }
                } else {
                    // 如果界面没有选中
                    if (finishList.contains(doneFS.get(position))) {
                        // 取消已完成题List的这个题
                        finishList.remove(doneFS.get(position));
                    }
                }
            }
        });

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        // The listener is set again on each visit, so it always reads the finishList created by
        // this call.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AtyWorkT.this, AtyWorkPublish.class);
                // An ArrayList travels through the Serializable overload of putExtra. If no row
                // was checked, an empty list is sent.
                intent.putExtra("finishList", finishList);
                startActivityForResult(intent, ViewUtil.REQUEST_CODE);
            }
        });

        // Hides the other panels, including both drill-down lists, and leaves the drill-down flags
        // unchanged.
        view_list.setVisibility(View.GONE);
        view_check.setVisibility(View.GONE);
        view_zhishi.setVisibility(View.GONE);
        view_zhishi_list.setVisibility(View.GONE);
        view_search.setVisibility(View.GONE);
        view_done.setVisibility(View.VISIBLE);
    }
}
