/*
 * Stands in for the organisation's own web service (the SERVICE_URL keys of lobbyday.properties):
 * app info and its change status, the schedule, the content lists, live updates and the hashtag.
 * Everything is read from the data folder at each request:
 *   app_info.json      settings (share flags, social_share, directory, alert title, analytics id);
 *                      the section counts are counted from the content files below
 *   schedule.json      {"time_zone": "America/New_York", "events": [{title, description (HTML),
 *                      address, start, end ("yyyy-MM-dd HH:mm" in that zone)}]}
 *   talking_points.json, feedback.json, take_action.json, videos.json, maps.json   item arrays
 *   live_updates.html  social.json {"hashtag": "#..."}
 */
package lobbyday.server;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static lobbyday.server.LobbyDayServer.*;

class Organisation {

	static final String DATE = "yyyy-MM-dd HH:mm:ss";

	static Answer answer(File data, String name, Map<String, String> q) throws Exception {
		switch (name) {
			case "app_info":
				JSONObject reply = new JSONObject();
				reply.put("result", appInfo(data));
				reply.put("date", new SimpleDateFormat(DATE, Locale.US).format(lastChange(data)));
				return ok(reply);
			case "app_info_status":
				return ok(single("result", lastChange(data) > new SimpleDateFormat(DATE, Locale.US).parse(q.get("date")).getTime()));
			case "schedule":
				return schedule(data, q.get("timezone"), q.get("now"));
			case "talking_points":
			case "feedback":
			case "take_action":
			case "videos":
			case "maps":
				JSONArray items = array(data, name + ".json");
				return items.length() == 0 ? message("No content found") : ok(single("result", items));
			case "live_updates":
				String html = liveUpdates(data);
				return html == null ? message("No live updates") : ok(single("result", html));
			case "social_settings":
				String tag = object(data, "social.json").optString("hashtag");
				return tag.isEmpty() ? message("No hashtag set") : ok(single("result", tag));
		}
		return notFound();
	}

	static Answer message(String text) {
		return ok(single("message", text));
	}

	/** The content of live_updates.html, or null when it is missing or blank. */
	private static String liveUpdates(File data) throws IOException {
		String html = text(new File(data, "live_updates.html"));
		return html == null || html.trim().isEmpty() ? null : html;
	}

	/** The settings with every section's count taken from its content. */
	static JSONObject appInfo(File data) throws Exception {
		JSONObject info = object(data, "app_info.json");
		info.put("schedule_events", String.valueOf(events(data).length()));
		section(info, "talkingpoints", array(data, "talking_points.json"));
		section(info, "feedback", array(data, "feedback.json"));
		section(info, "takeaction", array(data, "take_action.json"));
		info.put("videos", single("count", String.valueOf(array(data, "videos.json").length())));
		info.put("live_updates", liveUpdates(data) == null ? "0" : "1");
		info.put("maps", String.valueOf(array(data, "maps.json").length()));
		return info;
	}

	private static void section(JSONObject info, String key, JSONArray items) throws JSONException {
		JSONObject s = info.optJSONObject(key);
		if (s == null)
			s = new JSONObject();
		s.put("count", String.valueOf(items.length()));
		if (!s.has("allow_share"))
			s.put("allow_share", "0");
		info.put(key, s);
	}

	/** Latest change of any content file (posts excluded), to the second. */
	static long lastChange(File data) {
		long last = 0;
		for (File f : data.listFiles())
			if (!f.getName().equals("posts"))
				last = Math.max(last, f.isDirectory() ? lastChange(f) : f.lastModified());
		return last / 1000 * 1000;
	}

	private static JSONArray events(File data) throws Exception {
		JSONArray events = object(data, "schedule.json").optJSONArray("events");
		return events == null ? new JSONArray() : events;
	}

	/**
	 * The events not yet over at "now" (yyyy-MM-dd HH:mm in the given zone), by start, grouped by
	 * their start date; status "inprogress" only while one runs.
	 */
	static Answer schedule(File data, String zone, String now) throws Exception {
		TimeZone eventZone = TimeZone.getTimeZone(object(data, "schedule.json").optString("time_zone", "UTC"));
		long nowMillis = format("yyyy-MM-dd HH:mm", TimeZone.getTimeZone(zone)).parse(now).getTime();
		SimpleDateFormat in = format("yyyy-MM-dd HH:mm", eventZone);
		List<JSONObject> events = objects(events(data));
		// "yyyy-MM-dd HH:mm" sorts as text in time order
		events.sort(Comparator.comparing(e -> e.optString("start")));
		SimpleDateFormat day = format("yyyy-MM-dd", eventZone);
		SimpleDateFormat time = format("h:mm a", eventZone);
		SimpleDateFormat stamp = format(DATE, eventZone);
		TreeMap<String, JSONArray> days = new TreeMap<String, JSONArray>();
		for (JSONObject e : events) {
			long start = in.parse(e.getString("start")).getTime();
			long end = in.parse(e.getString("end")).getTime();
			if (end <= nowMillis)
				continue;
			JSONObject o = new JSONObject();
			String description = e.optString("description");
			o.put("title", e.getString("title"));
			o.put("description", description);
			o.put("start_time", time.format(start).toLowerCase(Locale.US));
			o.put("end_time", time.format(end).toLowerCase(Locale.US));
			o.put("address", e.optString("address"));
			o.put("start_datetime", stamp.format(start));
			o.put("end_datetime", stamp.format(end));
			if (start <= nowMillis)
				o.put("status", "inprogress");
			o.put("description_non_html", description.replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
					.replace("&amp;", "&").replaceAll("\\s+", " ").trim());
			String key = day.format(start);
			o.put("start_date", key);
			days.computeIfAbsent(key, k -> new JSONArray()).put(o);
		}
		if (days.isEmpty())
			return ok(single("result", new JSONArray()).put("message", "No upcoming events"));
		return ok(single("result", new JSONObject(days)));
	}

	private static SimpleDateFormat format(String pattern, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(zone);
		return f;
	}
}
