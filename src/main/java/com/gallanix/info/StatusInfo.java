/*
 * Keeps a user's access counts and allowed chapters, with defaults that stay until the full
 * constructor sets them. getTotalSubjectCount picks a total from the sum of four counts,
 * getTotalQuestionCount scales it by TCount, and the chapter checks read the comma-separated
 * Chapter string, where "-1" opens every chapter.
 */
package com.gallanix.info;

import com.gallanix.util.StringUtil;

/** 用户资质信息 */
public class StatusInfo {
	public int CourseId = 7;
	public int Regist = 2;
	public int TCount = 15;
	public int Tj = 0;
	public int ZzBuy = 0;
	public int Fwm = 0;
	public String Chapter = "1,2";
	public int ExamCount = 0;
	public int SubjectCount = 400;


	public StatusInfo() {
	}

	public StatusInfo(int CourseId, int Regist, int TCount,
			int Tj, int ZzBuy, int Fwm, String Chapter, int ExamCount, int SubjectCount) {
		this.CourseId = CourseId;
		this.Regist = Regist;
		this.TCount = TCount;
		this.Tj = Tj;
		this.ZzBuy = ZzBuy;
		this.Fwm = Fwm;
		this.Chapter = Chapter;
		this.ExamCount = ExamCount;
		this.SubjectCount = SubjectCount;
	}

	public int getTotalSubjectCount() {
        int count = Regist+Tj+Fwm+ZzBuy;
	    int TotalSubjectCount = Regist;
	    // Tiers are checked from high to low: with the defaults the sum is 2, giving Regist, 2;
	    // with Regist 2, Tj 5, Fwm 8 and ZzBuy 0 the sum 15 gives Tj + Fwm, 13. A sum under 2
	    // keeps Regist.
	    if ( count >= 20) {
            TotalSubjectCount = ZzBuy;
        } else if(count >= 13) {
            TotalSubjectCount = Tj + Fwm;
        } else if(count >=3) {
            TotalSubjectCount = Regist + Tj;
        } else if(count >= 2) {
	        TotalSubjectCount = Regist;
        }


		return TotalSubjectCount;
	}

	public int getTotalQuestionCount() {
		return getTotalSubjectCount() * TCount;
	}

	/**
	 * -1 means unlimited exams; cutExamTime never lowers a count of 0 or -1.
	 */
	public boolean isExamable() {
		return ExamCount == -1 ? true : ExamCount > 0;
	}

	public void cutExamTime() {
		if (ExamCount > 0) {
			ExamCount--;
		}
	}
	/** 试图访问所有 */
	public boolean isAllOpen() {
		return "-1".equals(Chapter);
	}

	/** 访问的章节 */
	public int[] getContain() {
		if ("-1".equals(Chapter)) {
			return null;
		}

		String[] str = Chapter.split(",");
		if (str != null && str.length > 0) {
			int[] ids = new int[str.length];
			for (int i = 0; i < str.length; i++) {
				try {
					// An entry that fails to parse leaves 0 at its position, so "1,x,3" gives [1,
					// 0, 3].
					ids[i] = Integer.parseInt(str[i]);
				} catch (Exception e) {
				}
			}

			return ids;
		}

		return null;
	}

	/** 是否包含ChapterId的访问权限 */
	public boolean isContain(int ChapterId) {
		// A blank Chapter grants no chapter.
		if(StringUtil.isNotBlank(Chapter)){
			if ("-1".equals(Chapter)) {
				return true;
			}
	
			String[] str = Chapter.split(",");
			if (str != null && str.length > 0) {
				for (int i = 0; i < str.length; i++) {
					try {
						int id = Integer.parseInt(str[i]);
						if(id==ChapterId){
							return true;
						}
					} catch (Exception e) {
					}
				}
			}
		}	
		return false;
	}
}
