/*
 * Downloads a search response, strips its script wrapper and maps the JSON with Gson into
 * VideoItems. searchResultParse opens the URL, hands the stream to parseJson, closes it in
 * finally, then converts each entry through QZOutputJson.toVideoItem.
 */
package com.nortetro.musicvideo.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultParser extends BaseDataParser {
	
	private Logger logger = LoggerFactory.getLogger(SearchResultParser.class);

	@Override
	public List<VideoItem> searchResultParse(String url) {

		QZOutputJson result = null;

		InputStream in = null;
		try {

			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			connection.setDoInput(true);
			in = connection.getInputStream();

			result = parseJson(in);

		} catch (IOException e) {
			logger.error("",e);
			e.printStackTrace();
		}catch(Exception e)
		{
			logger.error("",e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null on any fetch or parse failure or a missing list; an empty list when the response
		// holds no entries.
		List<VideoItem> list = null;
		if (result != null && result.list != null) {

			list = new ArrayList<BaseDataParser.VideoItem>(0);
			try {
				for (int i = 0, n = result.list.length; i < n; i++) {

					list.add(QZOutputJson.toVideoItem(result.list[i]));

					logger.debug("query item"+list.get(i).toString());
				}
			} catch (NumberFormatException e) {
				// An item whose fields don't convert fails the parse like bad JSON does.
				logger.error("",e);
				list = null;
			}
		}

		return list;
	}

	private QZOutputJson parseJson(InputStream in) throws IOException {
		
		ByteArrayBuffer bbuf = new ByteArrayBuffer(100);
		byte[] rawData = new byte[1000];

		int n = 0;
		// Reads the whole body into memory in chunks of up to 1000 bytes.
		while ((n = in.read(rawData)) != -1) {
			bbuf.append(rawData, 0, n);
		}

		// Decodes with the platform default charset.
		String data = new String(bbuf.toByteArray());
		logger.debug("get data:"+data);
		// Removes the assignment prefix and every semicolon anywhere in the text, including any
		// inside string values, before Gson parses it.
		data = data.replace("QZOutputJson=", "").replace(";", "");//去掉无用的数据

		logger.debug("get data:"+data);
		GsonBuilder gb = new GsonBuilder();
		gb.serializeNulls();

		Gson gson = gb.create();
		QZOutputJson json = gson.fromJson(data, QZOutputJson.class);
		
		return json;
	}

}
