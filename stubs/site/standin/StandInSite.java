package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the hosts that the app talks to, none of which can be reached here: the category
 * board, the video list pages, each video's page, getinfo, the video store, the search service,
 * the update server with its APK, and the posters. It is an HTTP proxy on a free port of this
 * machine; start() points the JVM's http.proxyHost / http.proxyPort at it, so the app keeps its
 * own addresses. Every answer is computed from the request and the catalog in stubs/site/catalog.tsv.
 */
public class StandInSite {
	public static final String CATALOG = "stubs/site/catalog.tsv";
	public static final String MANIFEST = "src/main/AndroidManifest.xml";
	public static final String APK = "target/resources.ap_";
	private static final int PAGE_SIZE = 10;
	private static final String[] ORDERS = { "最新", "歌名", "时长" };

	private static class Video {
		String vid, title, singer, area, genre, date, definition;
		int year, length;
	}

	private final List<Video> catalog = new ArrayList<Video>();
	private final List<String> areas, genres;
	private final List<Integer> years;
	private HttpServer server;

	public StandInSite() throws IOException {
		for (String line : Files.readAllLines(Paths.get(CATALOG), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			Video v = new Video();
			v.vid = f[0];
			v.title = f[1];
			v.singer = f[2];
			v.area = f[3];
			v.genre = f[4];
			v.year = Integer.parseInt(f[5]);
			v.date = f[6];
			v.definition = f[7];
			v.length = Integer.parseInt(f[8]);
			catalog.add(v);
		}
		LinkedHashSet<String> a = new LinkedHashSet<String>(), g = new LinkedHashSet<String>();
		TreeSet<Integer> y = new TreeSet<Integer>(Comparator.reverseOrder());
		for (Video v : catalog) {
			a.add(v.area);
			g.add(v.genre);
			y.add(v.year);
		}
		areas = new ArrayList<String>(a);
		genres = new ArrayList<String>(g);
		years = new ArrayList<Integer>(y);
	}

	/** Starts the stand-in on a free local port and points the JVM's HTTP proxy at it. */
	public static StandInSite start() throws IOException {
		StandInSite site = new StandInSite();
		site.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.server.createContext("/", site::handle);
		site.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
		return site;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() == null ? ex.getRequestHeaders().getFirst("Host") : uri.getHost();
		String path = uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		Matcher m;
		if ("category.example".equals(host) && path.endsWith("/qq_board_list.xml")) {
			body = board().getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=utf-8";
		} else if ("v.qq.com".equals(host)
				&& (m = Pattern.compile("/mvlist/(\\d+)/22_(-?\\d+)_(-?\\d+)_(-?\\d+)_-1_(\\d+)_(\\d+)_1_10\\.html").matcher(path)).matches()) {
			body = listPage(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
					Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6))).getBytes(StandardCharsets.UTF_8);
		} else if ("v.qq.com".equals(host) && (m = Pattern.compile("/page/(\\w+)\\.html").matcher(path)).matches()
				&& find(m.group(1)) != null) {
			body = ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=http://v.qq.com/play.html?vid=" + m.group(1)
					+ "\"/></head><body></body></html>").getBytes(StandardCharsets.UTF_8);
		} else if ("v.qq.com".equals(host) && (m = Pattern.compile("/poster/(\\w+)\\.png").matcher(path)).matches()) {
			body = poster(m.group(1));
			type = "image/png";
		} else if ("vv.video.qq.com".equals(host) && path.equals("/getinfo")) {
			body = getinfo(query.get("vids"), query.get("defaultfmt")).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=utf-8";
		} else if ("video.store.qq.com".equals(host) && (m = Pattern.compile("/(\\w+)\\.(sd|hd|shd)\\.1\\.mp4").matcher(path)).matches()
				&& find(m.group(1)) != null) {
			body = ("stand-in video " + m.group(1) + " " + m.group(2)).getBytes(StandardCharsets.UTF_8);
			type = "video/mp4";
		} else if ("ncgi.video.qq.com".equals(host) && path.equals("/tvideo/fcgi-bin/search")) {
			body = search(query.get("query"), Integer.parseInt(query.get("cur")), Integer.parseInt(query.get("num")))
					.getBytes(StandardCharsets.UTF_8);
			type = "text/javascript; charset=utf-8";
		} else if ("203.0.113.10".equals(host) && path.equals("/android_version_info.json")) {
			body = versionInfo().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if ("203.0.113.10".equals(host) && path.equals("/musicvideo.apk")) {
			body = Files.readAllBytes(Paths.get(APK));
			type = "application/vnd.android.package-archive";
		}
		if (body == null) {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			ex.sendResponseHeaders(404, body.length);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
		}
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private Video find(String vid) {
		for (Video v : catalog) {
			if (v.vid.equals(vid)) {
				return v;
			}
		}
		return null;
	}

	/** The list URL that choosing one item of one row gives, the others left at "all". */
	private static String listUrl(int genre, int year, int area, int order) {
		return String.format("http://v.qq.com/mvlist/0/22_%d_%d_%d_-1_%d_0_1_10.html", genre, year, area, order);
	}

	private String board() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<board>\n");
		String all = listUrl(-1, -1, -1, 0);
		sb.append("<sort title=\"地区\">").append(item("全部", all));
		for (int i = 0; i < areas.size(); i++) {
			sb.append(item(areas.get(i), listUrl(-1, -1, i, 0)));
		}
		sb.append("</sort>\n<sort title=\"流派\">").append(item("全部", all));
		for (int i = 0; i < genres.size(); i++) {
			sb.append(item(genres.get(i), listUrl(i, -1, -1, 0)));
		}
		// The app sends the year row's item k as 2013 - k.
		sb.append("</sort>\n<sort title=\"年份\">").append(item("全部", all));
		for (int i = 0; i < years.size(); i++) {
			sb.append(item(String.valueOf(years.get(i)), listUrl(-1, 2013 - (i + 1), -1, 0)));
		}
		sb.append("</sort>\n<sort title=\"排序\">");
		for (int i = 0; i < ORDERS.length; i++) {
			sb.append(item(ORDERS[i], listUrl(-1, -1, -1, i)));
		}
		return sb.append("</sort>\n</board>\n").toString();
	}

	private static String item(String title, String url) {
		return "<item><title>" + title + "</title><url>" + url + "</url></item>";
	}

	/** The list's entry at index, or null past either end. */
	private static <T> T pick(List<T> list, int index) {
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	/** The catalog filtered by the URL's numbers (-1 is all), in the order asked, one page of it. */
	private String listPage(int genre, int year, int area, int order, int page) {
		List<Video> hits = new ArrayList<Video>();
		for (Video v : catalog) {
			// The app sends the year row's item k as 2013 - k.
			if ((area == -1 || v.area.equals(pick(areas, area))) && (genre == -1 || v.genre.equals(pick(genres, genre)))
					&& (year == -1 || Integer.valueOf(v.year).equals(pick(years, 2013 - year - 1)))) {
				hits.add(v);
			}
		}
		if (order == 1) {
			hits.sort(Comparator.comparing((Video v) -> v.title));
		} else if (order == 2) {
			hits.sort(Comparator.comparingInt((Video v) -> v.length));
		} else {
			hits.sort(Comparator.comparing((Video v) -> v.date).reversed());
		}
		StringBuilder sb = new StringBuilder("<html><head><title>MV</title></head><body><div class=\"wrap\"><div id=\"content\">\n");
		for (int i = page * PAGE_SIZE; i < Math.min(hits.size(), (page + 1) * PAGE_SIZE); i++) {
			Video v = hits.get(i);
			String href = "http://v.qq.com/page/" + v.vid + ".html";
			sb.append("<div class=\"mod_item pic_160\"><div class=\"mod_pic\"><a href=\"").append(href).append("\"><img src=\"http://v.qq.com/poster/")
					.append(v.vid).append(".png\"/></a><span class=\"mod_HD\">").append(v.definition)
					.append("</span><span class=\"mod_version\">").append(v.length / 60).append("&#039;").append(v.length % 60)
					.append("&#034;</span></div><div class=\"mod_txt\"><h6><a href=\"").append(href).append("\">").append(v.title)
					.append("</a></h6><ul><li class=\"date\">发行：").append(v.date).append("</li><li class=\"area\">地区：").append(v.area)
					.append("</li><li class=\"category\">流派：").append(v.genre).append("</li><li class=\"singer\">歌手：").append(v.singer)
					.append("</li></ul></div></div>\n");
		}
		return sb.append("</div></div></body></html>\n").toString();
	}

	private String getinfo(String vid, String definition) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><vl>");
		if (find(vid) != null) {
			sb.append("<vi><vid>").append(vid).append("</vid><fn>").append(vid).append('.').append(definition)
					.append(".mp4</fn></vi></vl><idx>1</idx>");
		} else {
			sb.append("</vl>");
		}
		return sb.append("</root>\n").toString();
	}

	/** Search results: the rows whose title or singer holds the query, num of them from cur. */
	private String search(String query, int cur, int num) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		int skipped = 0;
		for (Video v : catalog) {
			if (query != null && !query.isEmpty() && (v.title.toLowerCase().contains(query.toLowerCase())
					|| v.singer.toLowerCase().contains(query.toLowerCase()))) {
				if (skipped++ < cur || list.size() >= num) {
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("AC", v.area);
				row.put("AL", String.valueOf(v.length));
				row.put("AQ", v.definition);
				row.put("AT", v.date);
				row.put("AU", "http://v.qq.com/poster/" + v.vid + ".png");
				row.put("AW", "http://v.qq.com/page/" + v.vid + ".html");
				row.put("BM", v.singer);
				row.put("ID", v.vid);
				row.put("title", v.title);
				list.add(row);
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("list", list);
		return "QZOutputJson=" + new Gson().toJson(result) + ";";
	}

	/** A version one above the manifest's, with the APK that this stand-in serves. */
	private String versionInfo() throws IOException {
		String manifest = new String(Files.readAllBytes(Paths.get(MANIFEST)), StandardCharsets.UTF_8);
		Matcher code = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifest);
		Matcher name = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
		code.find();
		name.find();
		int newCode = Integer.parseInt(code.group(1)) + 1;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("title", "发现新版本 " + name.group(1) + "." + newCode);
		info.put("versionName", name.group(1) + "." + newCode);
		info.put("versionCode", newCode);
		info.put("apkUrl", "http://203.0.113.10/musicvideo.apk");
		info.put("versionSize", new File(APK).length());
		info.put("versionDescription", "更快的加载，修正了播放列表的问题");
		return new Gson().toJson(info);
	}

	/** A plain square of one colour, the colour taken from the vid. */
	private static byte[] poster(String vid) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(0x404040 | (vid.hashCode() & 0x7F7F7F));
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
