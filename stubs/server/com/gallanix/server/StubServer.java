// Server stand-in: a small in-memory replacement of the backend the app talks to (POST /nosession with a
// "ServiceId" body, avatar upload/download, question-bank download), seeded from stubs/server/seed.json.
package com.gallanix.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gallanix.constants.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private static final String[] INFO_KEYS = { "UserName", "UserNameId", "Type", "Capacity", "CapacityId",
			"Train", "Mobile", "Email", "Province", "City", "Img" };
	private static final String[] PROFILE_KEYS = { "Email", "Mobile", "Province", "City", "Train", "Capacity",
			"CapacityId", "Type" };
	private static final String[] NOTE_KEYS = { "Id", "TContent", "Flag", "Ding", "Cai", "Time", "UName", "UNameUId" };

	private static StubServer running;

	/** Seed data (schools, classes, notices, products, releases, entitlement courses). */
	public final JSONObject seed;
	/** Accounts by UserNameId; each also holds Password and its QXList entitlements. */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Notes: Id, UNameUId, UName, TId, CourseId, TContent, Flag, Ding, Cai, Time. */
	public final List<JSONObject> notes = new ArrayList<JSONObject>();
	/** Note votes: "voterId/noteId" → Flag ("1" up, "0" down). */
	public final Map<String, String> votes = new HashMap<String, String>();
	/** Submitted answers (S0109 bodies plus Id and Time; UserName holds the UserNameId). */
	public final List<JSONObject> records = new ArrayList<JSONObject>();
	/** Homework: Fid, Teacher, TList, Time, Students (UserNameId → "0" not done / "1" done). */
	public final List<JSONObject> homework = new ArrayList<JSONObject>();
	/** Favourites backup by UserNameId. */
	public final Map<String, JSONArray> favourites = new HashMap<String, JSONArray>();
	/** Avatar images by UserNameId. */
	public final Map<String, byte[]> icons = new HashMap<String, byte[]>();
	/** When set, service requests get this page in place of JSON, as from a failing web server. */
	public volatile String errorPage;

	private final SecureRandom random = new SecureRandom();
	private int nextUser = 10001;
	private int nextId = 1;

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Starts the stand-in once per JVM and returns the running instance. */
	public static synchronized StubServer start() {
		try {
			if (running == null)
				running = new StubServer();
			return running;
		} catch (Exception e) {
			throw new IllegalStateException("StubServer did not start", e);
		}
	}

	/** The last SMS code sent to a mobile number (the stand-in prints it in place of sending it). */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	private StubServer() throws Exception {
		File f = new File(System.getProperty("gallanix.seed", "stubs/server/seed.json"));
		seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		JSONArray su = seed.getJSONArray("Users");
		for (int i = 0; i < su.length(); i++)
			addUser(su.getJSONObject(i));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Constants.PORT), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("StubServer listening on 127.0.0.1:" + Constants.PORT);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out = new byte[0];
		String type = "text/plain; charset=utf-8";
		int code = 200;
		synchronized (this) {
			if ("/nosession".equals(path)) {
				JSONObject res;
				try {
					res = service(new JSONObject(new String(body, StandardCharsets.UTF_8)), host);
				} catch (Exception e) {
					e.printStackTrace();
					res = fail("请求数据有误");
				}
				out = (errorPage != null ? errorPage : res.toString()).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			} else if ("/upload".equals(path)) {
				String q = ex.getRequestURI().getRawQuery();
				String id = q != null && q.startsWith("UserName=") ? URLDecoder.decode(q.substring(9), "UTF-8") : "";
				JSONObject u = users.get(id);
				if (u != null && body.length > 0) {
					icons.put(id, body);
					String url = host + "/icon/" + id + ".png";
					try {
						u.put("Img", url);
					} catch (JSONException e) {
					}
					out = url.getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.startsWith("/icon/") && path.endsWith(".png")) {
				out = icons.get(path.substring(6, path.length() - 4));
				type = "image/png";
				if (out == null) {
					out = new byte[0];
					code = 404;
				}
			} else if ("/KJDB.db".equals(path)) {
				File f = new File(System.getProperty("gallanix.kjdb", "target/assets/KJDB.db"));
				type = "application/octet-stream";
				if (f.isFile())
					out = Files.readAllBytes(f.toPath());
				else
					code = 404;
			} else {
				code = 404;
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject service(JSONObject rq, String host) throws Exception {
		String name = rq.optString("UserName");
		JSONObject u = user(name);
		String uid = u == null ? "" : u.getString("UserNameId");
		String course = rq.optString("CourseId");
		switch (rq.optString("ServiceId")) {
		case "S0101": {
			JSONObject v = byName(name);
			if (v == null || !v.optString("Password").equals(rq.optString("Password")))
				return fail("用户名或密码错误");
			return ok().put("UserInfo", new JSONObject(v, INFO_KEYS));
		}
		case "S0102":
			if (byName(name) != null)
				return fail("用户名已存在");
			if (!useCode(rq.optString("Mobile"), rq.optString("Yzm")))
				return fail("验证码错误");
			addUser(rq);
			return ok();
		case "S0103":
			if (u == null)
				return fail("用户不存在");
			if (!useCode(rq.optString("Mobile"), rq.optString("Yzm")))
				return fail("验证码错误");
			for (String k : PROFILE_KEYS)
				u.put(k, rq.optString(k));
			return ok().put("UserInfo", new JSONObject(u, INFO_KEYS));
		case "S0104":
			sendCode(rq.optString("PhoneNumber"));
			return ok();
		case "S0105": {
			JSONObject r = seed.getJSONObject("Release");
			boolean update = newer(r.optString("Version"), rq.optString("Version"));
			return ok().put("ResStatus", update ? "1" : "0").put("MustUpdate", update ? r.optString("MustUpdate") : "0")
					.put("Url", update ? r.optString("Url") : "");
		}
		case "S0106":
			return ok().put("SchoolList", seed.getJSONArray("SchoolList"));
		case "S0107":
			return publish(u, rq);
		case "S0108": {
			if (u == null)
				return fail("用户不存在");
			JSONArray zy = new JSONArray();
			for (int i = homework.size() - 1; i >= 0; i--) {
				JSONObject h = homework.get(i), st = h.getJSONObject("Students");
				if (st.has(uid))
					zy.put(new JSONObject().put("Time", h.getString("Time")).put("Status", st.getString(uid))
							.put("TList", h.getJSONArray("TList")).put("Fid", h.getString("Fid")));
			}
			return ok().put("ZYList", zy);
		}
		case "S0109":
			return submit(u, rq);
		case "S0111": {
			String bank = seed.getString("BankVersion");
			boolean update = newer(bank, rq.optString("TVersion"));
			return ok().put("TVersion", update ? bank : "").put("Url", update ? host + "/KJDB.db" : "");
		}
		case "S0113":
			if (u == null)
				return fail("用户不存在");
			if (!u.optString("Password").equals(rq.optString("OldPassWord")))
				return fail("原密码错误");
			u.put("Password", rq.optString("NewPassWord"));
			return ok();
		case "S0114":
			return saveNote(u, rq);
		case "S0115": {
			if (u == null && !name.isEmpty())
				return fail("用户不存在");
			JSONObject n = note(uid, rq.optString("TId"));
			if (n == null)
				return ok().put("TContent", "").put("Flag", "0").put("Ding", 0).put("Cai", 0).put("Time", "")
						.put("UNameUId", uid);
			return ok().put("TContent", n.getString("TContent")).put("Flag", n.getString("Flag"))
					.put("Ding", n.getInt("Ding")).put("Cai", n.getInt("Cai")).put("Time", n.getString("Time"))
					.put("UNameUId", uid);
		}
		case "S0116": {
			if (u == null)
				return fail("用户不存在");
			List<JSONObject> mine = exams(course, uid);
			JSONArray list = new JSONArray();
			for (JSONObject r : mine)
				list.put(new JSONObject().put("Id", r.getString("Id")).put("ChengJi", r.optString("FenShu"))
						.put("Time", r.getString("Time")));
			int[] rank = userRank(course, uid);
			return ok().put("AveragePm", rank[0]).put("AverageCj", fmt(average(mine))).put("PCount", rank[1])
					.put("ExamList", list);
		}
		case "S0117":
			if (u == null)
				return fail("用户不存在");
			favourites.put(uid, rq.optJSONArray("TList") == null ? new JSONArray() : rq.getJSONArray("TList"));
			return ok();
		case "S0119":
			if (u == null)
				return fail("用户不存在");
			return ok().put("QXList", u.getJSONArray("QXList"));
		case "S0120":
			if (u == null)
				return fail("用户不存在");
			return ok().put("TList", favourites.containsKey(uid) ? favourites.get(uid) : new JSONArray());
		case "S0121": {
			if (u == null)
				return fail("用户不存在");
			JSONArray list = new JSONArray();
			for (JSONObject n : notes)
				if (n.getString("UNameUId").equals(uid) && n.getString("CourseId").equals(course))
					list.put(new JSONObject().put("Id", n.getString("TId")));
			return ok().put("TList", list);
		}
		case "S0122": {
			JSONArray cl = seed.getJSONArray("Classes"), list = new JSONArray();
			for (int i = 0; i < cl.length(); i++)
				if (cl.getJSONObject(i).optString("SchoolId").equals(rq.optString("SchoolId")))
					list.put(new JSONObject().put("Id", cl.getJSONObject(i).getString("Id"))
							.put("ClassName", cl.getJSONObject(i).getString("ClassName")));
			return ok().put("ClassList", list);
		}
		case "S0123":
			return ok().put("StudentList", students(rq.optString("ClassId")));
		case "S0125":
			return fail("防伪码无效");
		case "S0127":
			return ok().put("ProductInfo", seed.getJSONArray("ProductInfo"));
		case "S0128": {
			if (u == null)
				return fail("用户不存在");
			JSONArray list = wrong(uid, course);
			return list.length() == 0 ? fail("暂无需要复习的习题") : ok().put("TList", list);
		}
		case "S0129":
			return examDetail(uid, rq.optString("ExamId"));
		case "S0130": {
			if (u == null)
				return fail("用户不存在");
			List<JSONObject> mine = exams(course, uid);
			int[] rank = userRank(course, uid);
			return ok().put("DanCjPm", rank[0]).put("PCount", rank[1]).put("Chengji", fmt(average(mine)))
					.put("ZsdPrecision", merge(mine));
		}
		case "S0140": {
			JSONObject v = byName(name);
			if (v == null)
				return fail("用户不存在");
			sendCode(v.optString("Mobile"));
			return ok();
		}
		case "S0141": {
			JSONObject v = byName(name);
			if (v == null)
				return fail("用户不存在");
			if (!useCode(v.optString("Mobile"), rq.optString("Yzm")))
				return fail("验证码错误");
			v.put("Password", rq.optString("Password"));
			return ok();
		}
		case "S0142":
			return vote(u, rq);
		case "S0143":
			return page(seed.getJSONArray("Notices"), rq, "NewsList");
		case "S0144": {
			if (u == null && !name.isEmpty())
				return fail("用户不存在");
			JSONArray list = new JSONArray();
			for (JSONObject n : notes)
				if (n.getString("TId").equals(rq.optString("TId")) && "1".equals(n.getString("Flag"))
						&& !n.getString("UNameUId").equals(uid))
					list.put(new JSONObject(n, NOTE_KEYS));
			return page(list, rq, "TList");
		}
		case "S0145": {
			if (u == null)
				return fail("用户不存在");
			// An empty bank comes without TList: the client then says so.
			JSONArray list = wrong(uid, course);
			return list.length() == 0 ? ok() : ok().put("TList", list);
		}
		default:
			return fail("未知的服务");
		}
	}

	/** Looks a user up by UserNameId first, then by login name. */
	public JSONObject user(String key) {
		return users.containsKey(key) ? users.get(key) : byName(key);
	}

	private JSONObject byName(String name) {
		for (JSONObject u : users.values())
			if (u.optString("UserName").equals(name) && !name.isEmpty())
				return u;
		return null;
	}

	private void addUser(JSONObject src) throws JSONException {
		String id = "" + nextUser++;
		JSONObject u = new JSONObject(src, new String[] { "UserName", "Password", "Email", "Mobile", "Province",
				"City", "Train", "Capacity", "CapacityId", "Type" });
		u.put("UserNameId", id).put("Img", "").put("QXList", trial());
		users.put(id, u);
	}

	/** The unpaid trial entitlements the client itself assumes, one per course of seed QXCourses. */
	private JSONArray trial() throws JSONException {
		JSONArray cs = seed.getJSONArray("QXCourses"), qx = new JSONArray();
		for (int i = 0; i < cs.length(); i++)
			qx.put(new JSONObject().put("CourseId", cs.getInt(i)).put("Regist", 2).put("TCount", 15).put("Tj", 0)
					.put("ZzBuy", 0).put("Fwm", 0).put("Chapter", "1,2").put("ExamCount", 0).put("SubjectCount", 400));
		return qx;
	}

	private void sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("短信验证码 " + mobile + ": " + code);
	}

	private boolean useCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(codes.get(mobile)))
			return false;
		codes.remove(mobile);
		return true;
	}

	private JSONObject publish(JSONObject u, JSONObject rq) throws JSONException {
		if (u == null)
			return fail("用户不存在");
		Set<String> picked = new LinkedHashSet<String>();
		JSONArray sid = rq.optJSONArray("StudentId"), cid = rq.optJSONArray("ClassId");
		for (int i = 0; sid != null && i < sid.length(); i++)
			picked.add(sid.getString(i));
		JSONObject to = new JSONObject();
		for (int i = 0; cid != null && i < cid.length(); i++) {
			// A class with none of its students in StudentId goes to all its students.
			JSONArray st = students(cid.getString(i));
			boolean some = false;
			for (int j = 0; j < st.length(); j++)
				some |= picked.contains(st.getJSONObject(j).getString("Id"));
			for (int j = 0; j < st.length(); j++) {
				String id = st.getJSONObject(j).getString("Id");
				if (!some || picked.contains(id))
					to.put(id, "0");
			}
		}
		JSONArray tl = rq.optJSONArray("TiHao") == null ? new JSONArray() : rq.getJSONArray("TiHao");
		homework.add(new JSONObject().put("Fid", "" + nextId++).put("Teacher", u.getString("UserNameId"))
				.put("TList", tl).put("Time", now()).put("Students", to));
		return ok();
	}

	/** Students of a seed class: its login names resolved to accounts. */
	private JSONArray students(String classId) throws JSONException {
		JSONArray cl = seed.getJSONArray("Classes"), list = new JSONArray();
		for (int i = 0; i < cl.length(); i++) {
			if (!cl.getJSONObject(i).getString("Id").equals(classId))
				continue;
			JSONArray names = cl.getJSONObject(i).getJSONArray("Students");
			for (int j = 0; j < names.length(); j++) {
				JSONObject s = byName(names.getString(j));
				if (s != null)
					list.put(new JSONObject().put("Id", s.getString("UserNameId")).put("StudentName",
							s.getString("UserName")));
			}
		}
		return list;
	}

	private JSONObject submit(JSONObject u, JSONObject rq) throws JSONException {
		if (u == null)
			return rq.optString("UserName").isEmpty() ? ok() : fail("用户不存在");
		String uid = u.getString("UserNameId");
		JSONObject r = new JSONObject(rq.toString());
		r.put("Id", "" + nextId++).put("UserName", uid).put("Time", now());
		records.add(r);
		if ("3".equals(r.optString("Type"))) {
			for (JSONObject h : homework)
				if (h.getString("Fid").equals(r.optString("Fid")) && h.getJSONObject("Students").has(uid))
					h.getJSONObject("Students").put(uid, "1");
		}
		if (!"1".equals(r.optString("Type")))
			return ok();
		List<JSONObject> all = exams(r.optString("CourseId"), null);
		double score = num(r.optString("FenShu")), total = num(r.optString("TotalPoint"));
		double p = total > 0 ? score / total : 0;
		String py = p >= 0.9 ? "成绩优秀，继续保持" : p >= 0.75 ? "成绩良好，继续努力" : p >= 0.6 ? "成绩及格，还需加强练习" : "成绩不理想，请加强练习";
		return ok().put("PaiMin", rank(all, score)).put("HowCi", all.size()).put("PingYu", py);
	}

	private JSONObject examDetail(String uid, String examId) throws JSONException {
		for (JSONObject r : records) {
			if (!r.getString("Id").equals(examId) || !r.getString("UserName").equals(uid)
					|| !"1".equals(r.optString("Type")))
				continue;
			List<JSONObject> all = exams(r.optString("CourseId"), null);
			long t = (long) num(r.optString("ClientKTime"));
			return ok().put("DanCjPm", rank(all, num(r.optString("FenShu")))).put("PCount", all.size())
					.put("Chengji", r.optString("FenShu")).put("TotalPoint", r.optString("TotalPoint"))
					.put("Time", (t >= 3600 ? t / 3600 + "小时" : "") + (t >= 60 ? t / 60 % 60 + "分" : "") + t % 60 + "秒")
					.put("ZsdPrecision", r.optJSONArray("ZsdPrecision") == null ? new JSONArray()
							: r.getJSONArray("ZsdPrecision"));
		}
		return fail("成绩不存在");
	}

	/** Mock-exam (Type 1) records of a course, of one user or (uid null) of all. */
	private List<JSONObject> exams(String course, String uid) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : records)
			if ("1".equals(r.optString("Type")) && r.optString("CourseId").equals(course)
					&& (uid == null || r.getString("UserName").equals(uid)))
				list.add(r);
		return list;
	}

	private static int rank(List<JSONObject> all, double score) {
		int rank = 1;
		for (JSONObject r : all)
			if (num(r.optString("FenShu")) > score)
				rank++;
		return rank;
	}

	/** The user's rank by average mock-exam score among the course's examinees, and their number. */
	private int[] userRank(String course, String uid) throws JSONException {
		Map<String, List<JSONObject>> by = new HashMap<String, List<JSONObject>>();
		for (JSONObject r : exams(course, null))
			by.computeIfAbsent(r.getString("UserName"), k -> new ArrayList<JSONObject>()).add(r);
		double mine = by.containsKey(uid) ? average(by.get(uid)) : 0;
		int rank = 1;
		for (Map.Entry<String, List<JSONObject>> e : by.entrySet())
			if (!e.getKey().equals(uid) && average(e.getValue()) > mine)
				rank++;
		return new int[] { rank, by.size() + (by.containsKey(uid) ? 0 : 1) };
	}

	private static double average(List<JSONObject> rs) {
		double sum = 0;
		for (JSONObject r : rs)
			sum += num(r.optString("FenShu"));
		return rs.isEmpty() ? 0 : sum / rs.size();
	}

	/** Chapter and section precisions averaged over the given exams. */
	private static JSONArray merge(List<JSONObject> rs) throws JSONException {
		Map<String, double[]> ch = new LinkedHashMap<String, double[]>();
		Map<String, Map<String, double[]>> sec = new HashMap<String, Map<String, double[]>>();
		for (JSONObject r : rs) {
			JSONArray z = r.optJSONArray("ZsdPrecision");
			for (int i = 0; z != null && i < z.length(); i++) {
				JSONObject c = z.getJSONObject(i);
				String id = c.optString("Id");
				add(ch, id, c.optString("Precision"));
				Map<String, double[]> s = sec.computeIfAbsent(id, k -> new LinkedHashMap<String, double[]>());
				JSONArray j = c.optJSONArray("JsdPrecision");
				for (int k = 0; j != null && k < j.length(); k++)
					add(s, j.getJSONObject(k).optString("Id"), j.getJSONObject(k).optString("Precision"));
			}
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, double[]> c : ch.entrySet()) {
			JSONArray j = new JSONArray();
			for (Map.Entry<String, double[]> s : sec.get(c.getKey()).entrySet())
				j.put(new JSONObject().put("Id", s.getKey()).put("Precision", fmt(s.getValue()[0] / s.getValue()[1]) + "%"));
			out.put(new JSONObject().put("Id", c.getKey()).put("Precision", fmt(c.getValue()[0] / c.getValue()[1]) + "%")
					.put("JsdPrecision", j));
		}
		return out;
	}

	private static void add(Map<String, double[]> m, String id, String precision) {
		double[] v = m.computeIfAbsent(id, k -> new double[2]);
		v[0] += num(precision.replace("%", ""));
		v[1]++;
	}

	/** Question ids the user answered wrong (YesOrNo "0") in a course. */
	private JSONArray wrong(String uid, String course) throws JSONException {
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject r : records) {
			if (!r.getString("UserName").equals(uid) || !r.optString("CourseId").equals(course))
				continue;
			for (String k : new String[] { "PTCollection", "JDTKCollection", "FZTKCollection" }) {
				JSONArray a = r.optJSONArray(k);
				for (int i = 0; a != null && i < a.length(); i++)
					if ("0".equals(a.getJSONObject(i).optString("YesOrNo")))
						ids.add(a.getJSONObject(i).optString("Id"));
			}
		}
		return new JSONArray(ids);
	}

	private JSONObject note(String uid, String tid) throws JSONException {
		for (JSONObject n : notes)
			if (n.getString("UNameUId").equals(uid) && n.getString("TId").equals(tid))
				return n;
		return null;
	}

	private JSONObject saveNote(JSONObject u, JSONObject rq) throws JSONException {
		if (u == null)
			return fail("用户不存在");
		JSONObject n = note(u.getString("UserNameId"), rq.optString("TId"));
		String text = rq.optString("TContent");
		if (text.isEmpty()) {
			notes.remove(n);
			return ok();
		}
		if (n == null) {
			n = new JSONObject().put("Id", "" + nextId++).put("UNameUId", u.getString("UserNameId"))
					.put("UName", u.getString("UserName")).put("TId", rq.optString("TId")).put("Ding", 0)
					.put("Cai", 0).put("Time", now());
			notes.add(n);
		}
		n.put("CourseId", rq.optString("CourseId")).put("TContent", text).put("Flag",
				"1".equals(rq.optString("Flag")) ? "1" : "0");
		return ok();
	}

	private JSONObject vote(JSONObject u, JSONObject rq) throws JSONException {
		if (u == null)
			return fail("用户不存在");
		JSONObject n = null;
		for (JSONObject m : notes)
			if (m.getString("Id").equals(rq.optString("TId")))
				n = m;
		if (n == null)
			n = note(rq.optString("UNameUId"), rq.optString("TId"));
		if (n == null)
			return fail("笔记不存在");
		String key = u.getString("UserNameId") + "/" + n.getString("Id");
		if (votes.containsKey(key))
			return fail("1".equals(votes.get(key)) ? "您已顶过" : "您已踩过");
		String flag = "1".equals(rq.optString("Flag")) ? "1" : "0";
		votes.put(key, flag);
		String k = "1".equals(flag) ? "Ding" : "Cai";
		n.put(k, n.getInt(k) + 1);
		return ok();
	}

	/** One page (Page from 1, Num per page) of a list, with the total as Count. */
	private static JSONObject page(JSONArray all, JSONObject rq, String key) throws JSONException {
		int num = Integer.parseInt(rq.optString("Num"));
		int from = Math.max(0, (Integer.parseInt(rq.optString("Page")) - 1) * num);
		JSONArray list = new JSONArray();
		for (int i = from; i < all.length() && i < from + num; i++)
			list.put(all.get(i));
		return ok().put("Count", all.length()).put(key, list);
	}

	/** Whether dotted version a is newer than b. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			double d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String fmt(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject ok() {
		try {
			return new JSONObject().put("Status", 1);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("Status", 0).put("Msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
