package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The backend's fixed catalogues (catalog.json next to this class): the circle and personal tags,
 * and the departments a school has with the majors each teaches. A school's departments are made
 * from that list the first time they are asked for; majors and classes users enter are added.
 */
class Catalog {
	private static JSONArray departmentTemplate;

	static void load(Store st) throws Exception {
		JSONObject o;
		try (InputStream in = Catalog.class.getResourceAsStream("catalog.json")) {
			o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray tags = o.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++) {
			JSONArray t = tags.getJSONArray(i);
			st.tagCatalog.add(new String[] {t.getString(0), t.getString(1), t.getString(2)});
		}
		departmentTemplate = o.getJSONArray("departments");
		for (int i = 0; i < departmentTemplate.length(); i++) {
			JSONArray majors = departmentTemplate.getJSONObject(i).getJSONArray("majors");
			for (int j = 0; j < majors.length(); j++) {
				major(st, majors.getString(j));
			}
		}
	}

	/** The major of that name, created when new. */
	static Store.Major major(Store st, String name) {
		for (Store.Major m : st.majors.values()) {
			if (m.name.equals(name)) {
				return m;
			}
		}
		Store.Major m = new Store.Major();
		m.id = Integer.parseInt(st.nextId("major"));
		m.name = name;
		st.majors.put(m.id, m);
		return m;
	}

	/** The departments of a school; made from the template the first time. */
	static List<Store.Dept> departments(Store st, String schoolId) throws Exception {
		List<Store.Dept> out = Store.where(st.depts.values(), d -> d.schoolId.equals(schoolId));
		if (out.isEmpty() && !AccountApi.schoolName(schoolId).isEmpty()) {
			for (int i = 0; i < departmentTemplate.length(); i++) {
				JSONObject t = departmentTemplate.getJSONObject(i);
				Store.Dept d = new Store.Dept();
				d.id = Integer.parseInt(st.nextId("dept"));
				d.schoolId = schoolId;
				d.name = t.getString("name");
				JSONArray majors = t.getJSONArray("majors");
				for (int j = 0; j < majors.length(); j++) {
					d.majorIds.add(major(st, majors.getString(j)).id);
				}
				st.depts.put(d.id, d);
				out.add(d);
			}
		}
		return out;
	}
}
