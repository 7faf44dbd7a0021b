/*
 * Stands in for the Congress lookup service (under the config's directory_url, here /congress)
 * and the state legislator lookup service (/openstates). Data folder:
 *   congress/legislators.json  members (bioguide_id, title, first_name, last_name, party, state,
 *                              district, state_rank, chamber "senate"/"house", office, phone, ...)
 *   congress/districts.json    [{state, district, bounds: [south, west, north, east]}]
 *   congress/bills.json        [{bill_type, number, official_title, sponsor_id, cosponsors: [ids]}]
 *   congress/votes.json        roll calls [{"vote-metadata": {...}, "votes": {bioguide id: vote}}]
 *   congress/committees.json   [{committee_id, name, subcommittee, member_ids: [ids]}]
 *   congress/bio/ID.html       biographies;  files/photos/ID.jpg  photos
 *   states/metadata.json       {state code: {name, abbreviation, chambers: {upper, lower}}}
 *   states/legislators.json    [{id, full_name, party, state, chamber, district, photo_url,
 *                              offices: [{name, phone, address, email}], roles: [{committee}]}]
 *   states/districts.json      [{state, chamber, district, bounds}]
 * Keyed requests must carry the sunlight_api_key of app_info.json's directory.
 */
package lobbyday.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static lobbyday.server.LobbyDayServer.*;

class Directory {

	static Answer congress(File data, String path, Map<String, String> q) throws Exception {
		File c = new File(data, "congress");
		List<JSONObject> members = objects(array(c, "legislators.json"));
		String member = q.get("member_id");
		List<JSONObject> found = new ArrayList<JSONObject>();
		switch (path) {
			case "legislators":
				for (JSONObject m : members)
					if (m.optString("state").equalsIgnoreCase(q.get("state")))
						found.add(m);
				return page(found, q);
			case "legislators/locate":
				for (JSONObject d : objects(array(c, "districts.json")))
					if (holds(d, q.get("latitude"), q.get("longitude")))
						for (JSONObject m : members)
							if (m.optString("state").equalsIgnoreCase(d.getString("state"))
									&& (m.optString("chamber").equals("senate") || m.optString("district").equals(d.getString("district"))))
								found.add(m);
				return page(found, q);
			case "committees":
				for (JSONObject com : objects(array(c, "committees.json")))
					if (contains(com.optJSONArray("member_ids"), q.get("member_ids"))) {
						JSONObject r = new JSONObject(com.toString());
						r.remove("member_ids");
						found.add(r);
					}
				JSONObject reply = new JSONObject();
				reply.put("results", new JSONArray(found));
				reply.put("count", found.size());
				return ok(reply);
			case "services/bills":
				if (!keyed(data, q))
					return badKey();
				for (JSONObject bill : objects(array(c, "bills.json")))
					if (bill.optString("sponsor_id").equals(member) || contains(bill.optJSONArray("cosponsors"), member))
						found.add(bill);
				return ok(new JSONObject(single("result", new JSONArray(found))));
			case "services/votes":
				if (!keyed(data, q))
					return badKey();
				for (JSONObject roll : objects(array(c, "votes.json"))) {
					JSONObject votes = roll.optJSONObject("votes");
					if (votes != null && votes.has(member)) {
						JSONObject r = new JSONObject();
						r.put("vote-metadata", roll.getJSONObject("vote-metadata"));
						r.put("votedata", new JSONObject(single("vote", votes.getString(member))));
						found.add(r);
					}
				}
				return ok(new JSONObject(single("result", new JSONArray(found))));
		}
		if (path.startsWith("photos/"))
			return file(new File(data, "files/photos"), path.substring(7));
		if (path.startsWith("bio/"))
			return file(new File(c, "bio"), path.substring(4) + ".html");
		return notFound();
	}

	static Answer states(File data, String path, Map<String, String> q) throws Exception {
		if (!keyed(data, q))
			return badKey();
		File s = new File(data, "states");
		String[] parts = path.split("/");
		if (parts.length == 2 && parts[0].equals("metadata")) {
			JSONObject m = object(s, "metadata.json").optJSONObject(parts[1].toLowerCase());
			return m == null ? notFound() : ok(m);
		}
		if (!parts[0].equals("legislators"))
			return notFound();
		List<JSONObject> members = objects(array(s, "legislators.json"));
		JSONArray found = new JSONArray();
		if (parts.length == 1) {
			for (JSONObject m : members)
				if (m.optString("state").equalsIgnoreCase(q.get("state")))
					found.put(m);
		} else if (parts[1].equals("geo")) {
			for (JSONObject d : objects(array(s, "districts.json")))
				if (holds(d, q.get("lat"), q.get("long")))
					for (JSONObject m : members)
						if (m.optString("state").equalsIgnoreCase(d.getString("state")) && m.optString("chamber").equals(d.getString("chamber"))
								&& m.optString("district").equals(d.getString("district")))
							found.put(m);
		} else {
			for (JSONObject m : members)
				if (m.optString("id").equals(parts[1]))
					return ok(m);
			return notFound();
		}
		return ok(found);
	}

	/** One page of the list: per_page (a number or "all", default 20) and page (from 1). */
	private static Answer page(List<JSONObject> all, Map<String, String> q) throws JSONException {
		String per = q.containsKey("per_page") ? q.get("per_page") : "20";
		int size = per.equals("all") ? Math.max(all.size(), 1) : Integer.parseInt(per);
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		List<JSONObject> part = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
		JSONObject info = new JSONObject();
		info.put("page", page);
		info.put("per_page", size);
		info.put("count", part.size());
		JSONObject reply = new JSONObject();
		reply.put("results", new JSONArray(part));
		reply.put("count", all.size());
		reply.put("page", info);
		return ok(reply);
	}

	/** Whether the district's bounds [south, west, north, east] hold the point. */
	private static boolean holds(JSONObject district, String lat, String lon) throws JSONException {
		if (lat == null || lon == null)
			return false;
		double y = Double.parseDouble(lat.replace(',', '.'));
		double x = Double.parseDouble(lon.replace(',', '.'));
		JSONArray b = district.getJSONArray("bounds");
		return y >= b.getDouble(0) && x >= b.getDouble(1) && y <= b.getDouble(2) && x <= b.getDouble(3);
	}

	private static boolean contains(JSONArray ids, String id) {
		if (ids != null)
			for (int i = 0; i < ids.length(); i++)
				if (ids.optString(i).equals(id))
					return true;
		return false;
	}

	private static boolean keyed(File data, Map<String, String> q) throws Exception {
		JSONObject directory = object(data, "app_info.json").optJSONObject("directory");
		String key = directory == null ? null : directory.optString("sunlight_api_key", null);
		return key == null || key.equals(q.get("apikey"));
	}

	private static Answer badKey() {
		return new Answer(403, error("Invalid API key"));
	}
}
