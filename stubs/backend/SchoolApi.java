package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The school catalogue: searching schools, a school's departments, a department's majors, all
 * majors, the classes of a major and year; saving the caller's school, department, major, year
 * and class (a new major or class is added), and reading them back.
 */
class SchoolApi {
	static void register(BackendServer s) {
		final Store st = s.store;

		s.on("School/GetSchoolByKey", r -> {
			String key = r.param("keyword", "").trim();
			JSONArray a = new JSONArray();
			JSONArray regions = AccountApi.schools();
			for (int i = 0; i < regions.length(); i++) {
				JSONArray list = regions.getJSONObject(i).getJSONArray("schoolinfo");
				for (int j = 0; j < list.length(); j++) {
					JSONObject sc = list.getJSONObject(j);
					if (!key.isEmpty() && sc.getString("schoolname").contains(key)) {
						a.put(new JSONObject().put("school_id", sc.getString("id"))
								.put("schoolname", sc.getString("schoolname")));
					}
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "没有找到该学校", a) : Reply.ok(a);
		});

		s.on("School/GetDepartmentBySchool", r -> {
			JSONArray a = new JSONArray();
			for (Store.Dept d : Catalog.departments(st, r.param("school_id", ""))) {
				a.put(new JSONObject().put("dept_id", String.valueOf(d.id)).put("dept_name", d.name));
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "没有找到院系", a) : Reply.ok(a);
		});

		s.on("School/GetMajorByDept", r -> {
			Store.Dept d = st.depts.get(r.intParam("dept_id", -1));
			JSONArray a = new JSONArray();
			if (d != null) {
				for (Integer id : d.majorIds) {
					a.put(major(st.majors.get(id)));
				}
			}
			return Reply.ok(a.length() == 0 ? "" : a);
		});

		s.on("School/GetMarjor", r -> {
			if (r.intParam("major_num", -1) == st.majors.size()) {
				return Reply.ok("");
			}
			JSONArray a = new JSONArray();
			for (Store.Major m : st.majors.values()) {
				a.put(major(m));
			}
			return Reply.ok(a);
		});

		s.on("School/GetClassData", r -> {
			Store.Major m = findMajor(st, r.param("major_name", ""));
			String school = r.param("school_id", "");
			int dept = r.intParam("dept_id", -1);
			String grade = r.param("grade", "");
			JSONArray a = new JSONArray();
			if (m != null) {
				for (Store.SchoolClass c : st.classes.values()) {
					if (c.schoolId.equals(school) && c.deptId == dept && c.majorId == m.id && c.grade.equals(grade)) {
						a.put(new JSONObject().put("class_id", String.valueOf(c.id)).put("classname", c.name));
					}
				}
			}
			return a.length() == 0 ? Reply.make(Api.NO_MORE, "还没有班级，请直接输入", a) : Reply.ok(a);
		});

		s.on("School/SaveUnivInfo", r -> {
			Store.User u = r.user;
			String school = r.param("school_id", "");
			String schoolName = AccountApi.schoolName(school);
			Store.Dept d = st.depts.get(r.intParam("dept_id", -1));
			String majorParam = r.param("major_name", "").trim();
			String grade = r.param("grade", "").trim();
			String className = r.param("class", "").trim();
			JSONObject data = new JSONObject().put("school_id", school).put("dept_id", r.param("dept_id", ""))
					.put("major_id", "-1").put("grade_id", "-1").put("class_id", "-1");
			if (schoolName.isEmpty() || d == null || !d.schoolId.equals(school)) {
				return Reply.make(Api.BAD_INPUT, "请选择学校和院系", data);
			}
			int year;
			try {
				year = Integer.parseInt(grade);
			} catch (NumberFormatException e) {
				return Reply.make(Api.BAD_INPUT, "请选择年级", data);
			}
			Store.Major m = findMajor(st, majorParam);
			if (m == null) {
				if (majorParam.isEmpty() || majorParam.matches("-?\\d+")) {
					return Reply.make(Api.BAD_INPUT, "请选择专业", data);
				}
				m = Catalog.major(st, majorParam);
			}
			if (!d.majorIds.contains(m.id)) {
				d.majorIds.add(m.id);
			}
			Store.SchoolClass cls = null;
			if (!className.isEmpty()) {
				for (Store.SchoolClass c : st.classes.values()) {
					if (c.schoolId.equals(school) && c.deptId == d.id && c.majorId == m.id && c.grade.equals(grade)
							&& c.name.equals(className)) {
						cls = c;
					}
				}
				if (cls == null) {
					cls = new Store.SchoolClass();
					cls.id = Integer.parseInt(st.nextId("class"));
					cls.schoolId = school;
					cls.deptId = d.id;
					cls.majorId = m.id;
					cls.grade = grade;
					cls.name = className;
					st.classes.put(cls.id, cls);
				}
			}
			u.schoolId = school;
			u.schoolName = schoolName;
			u.deptId = d.id;
			u.deptName = d.name;
			u.majorId = m.id;
			u.majorName = m.name;
			u.gradeId = year;
			u.grade = grade;
			u.classId = cls == null ? -1 : cls.id;
			u.className = className;
			return Reply.ok("保存成功", univ(u));
		});

		s.on("School/GetUnivInfo", r -> Reply.ok(univ(r.user)));
	}

	static JSONObject univ(Store.User u) throws Exception {
		return new JSONObject().put("school_id", u.schoolId).put("schoolname", u.schoolName)
				.put("dept_id", String.valueOf(u.deptId)).put("dept_name", u.deptName)
				.put("major_id", String.valueOf(u.majorId)).put("major_name", u.majorName)
				.put("grade_id", String.valueOf(u.gradeId)).put("grade", u.grade)
				.put("class_id", String.valueOf(u.classId)).put("classname", u.className);
	}

	private static JSONObject major(Store.Major m) throws Exception {
		return new JSONObject().put("major_id", String.valueOf(m.id)).put("major_name", m.name);
	}

	/** The major a parameter names: by id when numeric, else by name. */
	private static Store.Major findMajor(Store st, String v) {
		if (v.matches("\\d+")) {
			return st.majors.get(Integer.parseInt(v));
		}
		for (Store.Major m : st.majors.values()) {
			if (m.name.equals(v)) {
				return m;
			}
		}
		return null;
	}
}
