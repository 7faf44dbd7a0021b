/*
 * Stands in for the Congress lookup service (under the config's directory_url, here /congress)
 * and the state legislator lookup service (/openstates). Data folder:
 *   congress/legislators.json  members (bioguide_id, title, first_name, last_name, party, state,
 *                              district, state_rank, chamber "senate"/"house", office, phone, ...)
 *   congress/districts.json    [{state, district, bounds: [south, west, north, east]}]
 *   congress/bills.json        [{bill_type, number, official_title, sponsor_id, cosponsors: [ids]}]
 *   congress/votes.json        roll calls [{"vote-metadata": {...}, "votes": {bioguide id: vote}}]
 *   congress/committees.json   [{name, subcommittee, member_ids: [ids]}]
 *   congress/bio/ID.html       biographies;  files/photos/ID.jpg  photos
 *   states/metadata.json       {state code: {chambers: {upper, lower: {name, title}}}}
 *   states/legislators.json    [{id, full_name, party, state, chamber, district, photo_url,
 *                              offices: [{name, phone, address, email}], roles: [{committee}]}]
 *   states/districts.json      [{state, chamber, district, bounds}]
 * Bills, votes and the state lookups must carry app_info.json's directory sunlight_api_key, if set.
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
				return page(inState(members, q.get("state")), q);
			case "legislators/locate":
				for (JSONObject d : objects(array(c, "districts.json")))
					if (holds(d, q.get("latitude"), q.get("longitude")))
						for (JSONObject m : inState(members, d.getString("state")))
							if (m.optString("chamber").equals("senate") || m.optString("district").equals(d.getString("district")))
								found.add(m);
				return page(found, q);
			case "committees":
				for (JSONObject com : objects(array(c, "committees.json")))
					if (contains(com.optJSONArray("member_ids"), q.get("member_ids")))
						found.add(com);
				return ok(single("results", new JSONArray(found)));
			case "services/bills":
				if (!keyed(data, q))
					return badKey();
				for (JSONObject bill : objects(array(c, "bills.json")))
					if (bill.optString("sponsor_id").equals(member) || contains(bill.optJSONArray("cosponsors"), member))
						found.add(bill);
				return ok(single("result", new JSONArray(found)));
			case "services/votes":
				if (!keyed(data, q))
					return badKey();
				for (JSONObject roll : objects(array(c, "votes.json"))) {
					JSONObject votes = roll.getJSONObject("votes");
					if (votes.has(member))
						found.add(single("vote-metadata", roll.getJSONObject("vote-metadata"))
								.put("votedata", single("vote", votes.getString(member))));
				}
				return ok(single("result", new JSONArray(found)));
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
		if (parts[0].equals("metadata")) {
			JSONObject m = object(s, "metadata.json").optJSONObject(parts[1].toLowerCase());
			return m == null ? notFound() : ok(m);
		}
		List<JSONObject> members = objects(array(s, "legislators.json"));
		if (parts.length == 1)
			return ok(new JSONArray(inState(members, q.get("state"))));
		JSONArray found = new JSONArray();
		if (parts[1].equals("geo")) {
			for (JSONObject d : objects(array(s, "districts.json")))
				if (holds(d, q.get("lat"), q.get("long")))
					for (JSONObject m : inState(members, d.getString("state")))
						if (m.optString("chamber").equals(d.getString("chamber")) && m.optString("district").equals(d.getString("district")))
							found.put(m);
			return ok(found);
		}
		for (JSONObject m : members)
			if (m.optString("id").equals(parts[1]))
				return ok(m);
		return notFound();
	}

	private static List<JSONObject> inState(List<JSONObject> members, String state) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : members)
			if (m.optString("state").equalsIgnoreCase(state))
				found.add(m);
		return found;
	}

	/** The first page of the list: all of it for per_page=all, else 20 (the app asks for no other page). */
	private static Answer page(List<JSONObject> all, Map<String, String> q) throws JSONException {
		List<JSONObject> part = "all".equals(q.get("per_page")) ? all : all.subList(0, Math.min(all.size(), 20));
		JSONObject info = new JSONObject();
		info.put("page", 1);
		info.put("count", part.size());
		JSONObject reply = new JSONObject();
		reply.put("results", new JSONArray(part));
		reply.put("count", all.size());
		reply.put("page", info);
		return ok(reply);
	}

	/** Whether the district's bounds [south, west, north, east] hold the point (the app may write "37,5"). */
	private static boolean holds(JSONObject district, String lat, String lon) throws JSONException {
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
