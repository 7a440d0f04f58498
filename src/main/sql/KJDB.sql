-- Question bank KJDB.db, built with: sqlite3 target/assets/KJDB.db < src/main/sql/KJDB.sql
-- Column names keep the exact case the code reads (it differs between tables).
-- Lists are shown in rowid order, so rows are inserted in display order.
-- FaccSubject.IsFirst is not here: AtyLogo adds it with ALTER TABLE.

CREATE TABLE Course (
	CourseID    INTEGER PRIMARY KEY,
	CultivateID INTEGER NOT NULL DEFAULT 0,
	CourseName  TEXT    NOT NULL,
	Chapters    INTEGER NOT NULL DEFAULT 0,
	ExamType    INTEGER NOT NULL DEFAULT 0,
	ExamType1   INTEGER NOT NULL DEFAULT 0,
	ExamTime    TEXT    NOT NULL DEFAULT '',
	ExamTime1   TEXT    NOT NULL DEFAULT ''
);

CREATE TABLE Chapter (
	ChapterId    INTEGER NOT NULL,
	CourseId     INTEGER NOT NULL,
	Sectionid    INTEGER NOT NULL DEFAULT 0,
	SectionSonid INTEGER NOT NULL DEFAULT 0,
	Name         TEXT    NOT NULL
);

CREATE TABLE FaccKnowledge (
	KnowledgeId  INTEGER PRIMARY KEY,
	Knowledge    TEXT    NOT NULL,
	CourseId     INTEGER NOT NULL,
	ChapterZ     INTEGER NOT NULL DEFAULT 0,
	ChapterJ     INTEGER NOT NULL DEFAULT 0,
	Content      TEXT    NOT NULL DEFAULT '',
	MasteryGrade TEXT    NOT NULL DEFAULT ''
);

-- Difficulty: 0 简单, 1 普通, 2 困难. ParentSubjectID 0 = top level.
CREATE TABLE FaccSubject (
	SubjectId       INTEGER PRIMARY KEY,
	SubjectName_Cn  TEXT    NOT NULL,
	InscripName     TEXT    NOT NULL,
	KnowledgeId     INTEGER NOT NULL DEFAULT 0,
	Extractives     INTEGER NOT NULL DEFAULT 0,
	CourseID        INTEGER NOT NULL,
	ChapterID       INTEGER NOT NULL DEFAULT 0,
	ParentSubjectID INTEGER NOT NULL DEFAULT 0,
	SubUser         INTEGER NOT NULL DEFAULT 0,
	CharacterID     INTEGER NOT NULL DEFAULT 0,
	SimulateCount   INTEGER NOT NULL DEFAULT 0,
	SubYear         INTEGER NOT NULL DEFAULT 0,
	SubMonth        INTEGER NOT NULL DEFAULT 0,
	IndexID         INTEGER NOT NULL DEFAULT 0,
	Answer_Cn       TEXT    NOT NULL,
	SubParse_Cn     TEXT    NOT NULL DEFAULT '',
	SectionID       INTEGER NOT NULL DEFAULT 0,
	SectionSonID    INTEGER NOT NULL DEFAULT 0,
	Difficulty      INTEGER NOT NULL DEFAULT 1
);

-- The option letter is the row's position within its SubjectId (A, B, C, D by ascending ChooseId).
CREATE TABLE FaccChoose (
	ChooseId   INTEGER PRIMARY KEY,
	SubjectId  INTEGER NOT NULL,
	ChooseSort TEXT    NOT NULL,
	Choose     TEXT    NOT NULL
);

CREATE TABLE FaccInscription (
	InscripId   INTEGER PRIMARY KEY,
	InscripName TEXT    NOT NULL
);

CREATE TABLE Region (
	ID         INTEGER PRIMARY KEY,
	RegionName TEXT    NOT NULL,
	ParentID   INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE AccCourse (
	AccCourseID   INTEGER PRIMARY KEY,
	AccCourseName TEXT    NOT NULL,
	AccCourseFid  INTEGER NOT NULL DEFAULT 0
);

INSERT INTO Course (CourseID, CultivateID, CourseName, Chapters, ExamType) VALUES
	(6, 1, '初级会计实务', 0, 1),
	(7, 1, '会计基础', 3, 1),
	(8, 1, '财经法规与会计职业道德', 1, 1);

INSERT INTO Chapter (ChapterId, CourseId, Sectionid, Name) VALUES
	(1, 7, 0, '总论'),
	(1, 7, 1, '会计概述'),
	(1, 7, 2, '会计要素与会计等式'),
	(2, 7, 0, '会计科目与记账方法'),
	(2, 7, 1, '会计科目与账户'),
	(2, 7, 2, '借贷记账法'),
	(3, 7, 0, '会计凭证'),
	(3, 7, 1, '原始凭证'),
	(1, 8, 0, '会计法律制度'),
	(1, 8, 1, '会计法律制度的构成');

INSERT INTO FaccKnowledge (KnowledgeId, Knowledge, CourseId, ChapterZ, ChapterJ, Content, MasteryGrade) VALUES
	(1, '会计的职能与假设', 7, 1, 1, '会计的基本职能是核算与监督；会计基本假设包括会计主体、持续经营、会计分期和货币计量。', '掌握'),
	(2, '会计要素与会计等式', 7, 1, 2, '会计要素包括资产、负债、所有者权益、收入、费用和利润。基本会计等式为：资产=负债+所有者权益。', '掌握'),
	(3, '会计科目的分类', 7, 2, 1, '会计科目按经济内容分为资产类、负债类、共同类、所有者权益类、成本类和损益类。', '熟悉'),
	(4, '借贷记账法', 7, 2, 2, '以“借”“贷”为记账符号，记账规则是“有借必有贷，借贷必相等”。', '掌握'),
	(5, '原始凭证的种类', 7, 3, 1, '原始凭证按取得来源分为自制原始凭证和外来原始凭证。', '了解'),
	(6, '会计法律制度的构成', 8, 1, 1, '我国会计法律制度包括会计法律、会计行政法规、会计部门规章和地方性会计法规。', '掌握');

INSERT INTO FaccSubject (SubjectId, CourseID, ChapterID, SectionID, KnowledgeId, ParentSubjectID, InscripName, Difficulty, SubjectName_Cn, Answer_Cn, SubParse_Cn) VALUES
	-- course 7, 1.1
	(1, 7, 1, 1, 1, 0, '单选题', 0, '会计的基本职能是（　）。', 'A', '会计的基本职能是核算与监督。'),
	(2, 7, 1, 1, 1, 0, '多选题', 1, '下列各项中，属于会计基本假设的有（　）。', 'ABC', '历史成本是会计计量属性，不是会计基本假设。'),
	(3, 7, 1, 1, 1, 0, '判断题', 0, '业务收支以外币为主的单位，可以选定某种外币作为记账本位币，但编报的财务会计报告应当折算为人民币。', '对', '这是《会计法》的规定。'),
	-- course 7, 1.2
	(4, 7, 1, 2, 2, 0, '单选题', 1, '下列会计要素中，属于流动资产的是（　）。', 'B', '应收账款预计在一年内收回，属于流动资产。'),
	(5, 7, 1, 2, 2, 0, '判断题', 2, '所有者权益是企业资产扣除流动负债后的余额。', '错', '所有者权益是资产扣除全部负债后的余额。'),
	(6, 7, 1, 2, 2, 0, '不定项选择题', 1, '甲公司本月发生以下业务：（1）收到投资者投入的货币资金50000元，存入银行；（2）用银行存款偿还短期借款20000元。要求：根据上述资料，回答下列问题。', 'AB,C', ''),
	(7, 7, 1, 2, 2, 6, '不定项选择题', 1, '业务（1）引起的会计要素变动有（　）。', 'AB', '银行存款增加，实收资本增加，即资产和所有者权益同时增加。'),
	(8, 7, 1, 2, 2, 6, '不定项选择题', 1, '业务（2）对会计等式的影响是（　）。', 'C', '银行存款减少，短期借款减少，即资产和负债同时减少。'),
	(9, 7, 1, 2, 2, 0, '简单填空题', 1, '某企业月初资产总额200000元，负债总额80000元。本月用银行存款偿还借款30000元。月末资产总额为（　）元，负债总额为（　）元。', '170000,50000', '资产和负债同时减少30000元。'),
	-- course 7, 2.1
	(10, 7, 2, 1, 3, 0, '单选题', 2, '下列会计科目中，属于损益类科目的是（　）。', 'B', '制造费用属于成本类，应收账款属于资产类，实收资本属于所有者权益类。'),
	(11, 7, 2, 1, 3, 0, '多选题', 0, '下列会计科目中，属于资产类科目的有（　）。', 'ACD', '应付账款属于负债类科目。'),
	(12, 7, 2, 1, 3, 0, '判断题', 1, '会计科目是对会计要素的具体内容进行分类核算的项目。', '对', '这是会计科目的定义。'),
	-- course 7, 2.2
	(13, 7, 2, 2, 4, 0, '多选题', 2, '在借贷记账法下，账户借方登记的有（　）。', 'AC', '资产和费用的增加记借方，负债和收入的增加记贷方。'),
	(14, 7, 2, 2, 4, 0, '不定项选择题', 0, '乙公司从银行提取现金2000元备用。要求：根据上述资料，回答下列问题。', 'B,ABD', ''),
	(15, 7, 2, 2, 4, 14, '不定项选择题', 0, '该业务应借记的会计科目是（　）。', 'B', '库存现金增加，记入借方。'),
	(16, 7, 2, 2, 4, 14, '不定项选择题', 0, '关于该业务，下列说法正确的有（　）。', 'ABD', '资产内部此增彼减，总额不变；现金与银行存款之间的划转只填制付款凭证，这里填制银行存款付款凭证。'),
	(17, 7, 2, 2, 4, 0, '不定项选择题', 2, '丙公司购入原材料一批，价款30000元，材料已验收入库，货款尚未支付（不考虑增值税）。要求：根据上述资料，回答下列问题。', 'C,AB', ''),
	(18, 7, 2, 2, 4, 17, '不定项选择题', 2, '该业务应贷记的会计科目是（　）。', 'C', '货款尚未支付，形成应付账款，记入贷方。'),
	(19, 7, 2, 2, 4, 17, '不定项选择题', 2, '该业务对会计要素的影响有（　）。', 'AB', '原材料增加，应付账款增加，即资产和负债同时增加。'),
	(20, 7, 2, 2, 4, 0, '复杂填空题', 1, '丁公司收到投资者投入的货币资金100000元，已存入银行。请编制会计分录。', '借：银行存款 100000；贷：实收资本 100000', '银行存款增加记借方，实收资本增加记贷方。'),
	-- course 7, 3.1 (outside the trial chapters)
	(21, 7, 3, 1, 5, 0, '单选题', 1, '原始凭证是会计核算的原始依据，按取得来源可分为自制原始凭证和（　）。', 'A', '原始凭证按取得来源分为自制原始凭证和外来原始凭证。'),
	-- course 8, 1.1
	(22, 8, 1, 1, 6, 0, '单选题', 0, '《中华人民共和国会计法》的制定机关是（　）。', 'A', '会计法属于会计法律，由全国人民代表大会常务委员会制定。'),
	(23, 8, 1, 1, 6, 0, '多选题', 1, '下列各项中，属于我国会计法律制度组成部分的有（　）。', 'ABC', '公司章程不属于会计法律制度。'),
	(24, 8, 1, 1, 6, 0, '判断题', 1, '会计行政法规由国务院制定并发布。', '对', '例如《企业财务会计报告条例》由国务院发布。');

INSERT INTO FaccChoose (SubjectId, ChooseSort, Choose) VALUES
	(1, 'A', '核算与监督'),
	(1, 'B', '预测与决策'),
	(1, 'C', '计划与控制'),
	(1, 'D', '分析与考核'),
	(2, 'A', '会计主体'),
	(2, 'B', '持续经营'),
	(2, 'C', '会计分期'),
	(2, 'D', '历史成本'),
	(4, 'A', '厂房'),
	(4, 'B', '应收账款'),
	(4, 'C', '专利权'),
	(4, 'D', '长期借款'),
	(7, 'A', '资产增加'),
	(7, 'B', '所有者权益增加'),
	(7, 'C', '负债增加'),
	(7, 'D', '收入增加'),
	(8, 'A', '资产与所有者权益同时增加'),
	(8, 'B', '资产与负债同时增加'),
	(8, 'C', '资产与负债同时减少'),
	(8, 'D', '资产内部此增彼减'),
	(10, 'A', '制造费用'),
	(10, 'B', '主营业务收入'),
	(10, 'C', '应收账款'),
	(10, 'D', '实收资本'),
	(11, 'A', '库存现金'),
	(11, 'B', '应付账款'),
	(11, 'C', '原材料'),
	(11, 'D', '固定资产'),
	(13, 'A', '资产的增加'),
	(13, 'B', '负债的增加'),
	(13, 'C', '费用的增加'),
	(13, 'D', '收入的增加'),
	(15, 'A', '银行存款'),
	(15, 'B', '库存现金'),
	(15, 'C', '其他应收款'),
	(15, 'D', '管理费用'),
	(16, 'A', '资产总额不变'),
	(16, 'B', '资产内部此增彼减'),
	(16, 'C', '负债增加'),
	(16, 'D', '应填制银行存款付款凭证'),
	(18, 'A', '原材料'),
	(18, 'B', '银行存款'),
	(18, 'C', '应付账款'),
	(18, 'D', '应收账款'),
	(19, 'A', '资产增加'),
	(19, 'B', '负债增加'),
	(19, 'C', '所有者权益增加'),
	(19, 'D', '资产减少'),
	(21, 'A', '外来原始凭证'),
	(21, 'B', '累计凭证'),
	(21, 'C', '汇总凭证'),
	(21, 'D', '记账凭证'),
	(22, 'A', '全国人民代表大会常务委员会'),
	(22, 'B', '国务院'),
	(22, 'C', '财政部'),
	(22, 'D', '审计署'),
	(23, 'A', '会计法律'),
	(23, 'B', '会计行政法规'),
	(23, 'C', '会计部门规章'),
	(23, 'D', '公司章程');

INSERT INTO FaccInscription (InscripId, InscripName) VALUES
	(1, '单选题'),
	(2, '多选题'),
	(3, '判断题'),
	(4, '不定项选择题'),
	(5, '简单填空题'),
	(6, '复杂填空题');

INSERT INTO Region (ID, RegionName, ParentID) VALUES
	(1, '北京', 0),
	(2, '北京', 1),
	(3, '广东', 0),
	(4, '广州', 3),
	(5, '深圳', 3);

INSERT INTO AccCourse (AccCourseID, AccCourseName, AccCourseFid) VALUES
	(1002, '银行存款', 0),
	(100201, '工商银行', 1002),
	(100202, '建设银行', 1002),
	(1403, '原材料', 0),
	(140301, '甲材料', 1403),
	(2202, '应付账款', 0),
	(220201, '丙公司', 2202),
	(4001, '实收资本', 0),
	(400101, '甲投资者', 4001);
