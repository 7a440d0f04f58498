/*
 * Abstract base for one exam question. Public fields hold its content, answer, explanation and
 * source data, and each subclass builds its views and judges the user's answer.
 */
package com.gallanix.info;

import android.content.Context;
import android.widget.LinearLayout;

import com.gallanix.constants.Constants;

import java.io.Serializable;

/** 
* @ClassName: BaseSubject 
* 题型设计：
* 1.空格难，空格简单，比较好区分
* 2.非空格中，单，多，判，信息题等
*/
public abstract class BaseSubject implements Serializable{
	
	public int SubjectId;	
	public int SubUser;
	public String SubjectName;//内容
	public String Answer;	//答案
	public String SubParse;	//解析
	public int IndexID;
	public int SubYear;
	public int SubMonth;
	public int CourseId;
	public int Chapter;
	public int KnowledgeId;//知识点
	public String InscripName;//真题
	public int SimulateCount;//模拟次数
	public int ParentSubjectID;
	public int CharacterID;	
	public int Extractives;//摘自
	public String UserAnswerStr = "";
	
	public String UpdateTime;
	public LinearLayout l;	
	public LinearLayout al;	
	/**
	 * One of the TypeEnum values; blank questions split into easy and hard, and the rest into
	 * single, multiple, judgement and info.
	 */
	public Constants.TypeEnum type; 
	
	/** 初始化 */
	public abstract void initView(Context context);
	
	/** 是否正确 */
	public abstract boolean isUserRight();

}
