/*
 * Loads the shopping-site catalog and its icons. fetchJsonString downloads JSON text from
 * Constant.websUrl, and parseJsonString turns it into EntryType groups, each holding EntryItem
 * entries. Both return null on any failure, so a failed fetch also yields a null parse result.
 * getBitmapFromURL reads icons through ImageCaching first and downloads them only on a miss. It
 * then records every result in a static in-memory map, which getIconFromCaching reads without
 * doing any I/O.
 */
package com.welvador.gouwuke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	/**
	 * Filled only by getBitmapFromURL and never cleared; a url whose load failed is stored with a
	 * null value.
	 */
	private static Map<String,Bitmap> cachingIcon=new HashMap<String, Bitmap>();
	
	public static Bitmap getIconFromCaching(String url){ 
		// Returns null both for a url never loaded and for one whose load failed.
		return cachingIcon.get(url);
	}
	
	//Get Json String from NET
	public static String fetchJsonString() {
		StringBuilder jsonString = new StringBuilder();
		String urlString=Constant.websUrl;
		
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(3000);
			connection.setRequestMethod("GET");
			// Any status other than 200 throws, and the catch below turns that into a null result.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The body is read through url.openStream(), which opens its own connection to the
				// same url.
				InputStream inStream = url.openStream();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inStream, "UTF-8"));
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						// readLine drops line terminators, so each line gets "\n" back and the
						// text ends with one.
						jsonString.append(line + "\n");
					}
				} finally {
					inStream.close();
				}
				System.out.println("取net json OK");
			} else {
				throw new IOException();

			}
		} catch (Exception e) {
			System.out.println("取net json   xxx");
			e.printStackTrace();
			return null;
		}
		return jsonString.toString();

	}

	//解析Json里的所有 分类 类型websites项
	public static ArrayList<EntryType> parseJsonString(String jsonString) {
		ArrayList<EntryType> allTypeEntry = new ArrayList<EntryType>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int arrLength = jsonArray.length();

			for (int i = 0; i < arrLength; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				EntryType entryType = new EntryType();
				entryType.setName(jsonObject.getString("name").trim());

				// 对应网址组content
				JSONArray arrayWebSite = jsonObject.getJSONArray("list");
				ArrayList<EntryItem> arrayContent = new ArrayList<EntryItem>();
				for (int j = 0; j < arrayWebSite.length(); j++) {
					JSONObject content = arrayWebSite.getJSONObject(j);
					EntryItem entryItem = new EntryItem();

					entryItem.setIconUrl(content.getString("icon"));
					entryItem.setTitle(content.getString("title"));
					entryItem.setUrl(content.getString("href"));

					arrayContent.add(entryItem);
				}
				entryType.setWebSiteList(arrayContent);

				allTypeEntry.add(entryType);
			}
			System.out.println("parse json OK");
		} catch (Exception e) {
			// One malformed entry, or a missing name, list, icon, title or href key, nulls the
			// whole result rather than giving a partial list; so does a null text (a failed fetch).
			allTypeEntry=null;
			System.out.println("parse json XXX");
			e.printStackTrace();
		}finally{
			return allTypeEntry;
		}
		
	}

	public static Bitmap getBitmapFromURL(Context ctx,String srcUrl){
		
		// The persistent cache is checked first; the network is used only when it returns null.
		Bitmap myBitmap=ImageCaching.getBitmap(ctx, srcUrl);
		if(myBitmap==null){
			try {
		        URL url = new URL(srcUrl);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        // decodeStream returns null for data it cannot decode, and that null is passed on
		        // to saveBitmap and the map.
		        myBitmap = BitmapFactory.decodeStream(input);
		        input.close();
		        connection.disconnect();
		        System.out.println("get Bitmap OK");
		        ImageCaching.saveBitmap(ctx, myBitmap, srcUrl);
		    } catch (IOException e) {
		    	System.out.println("get Bitmap XXX");
		        e.printStackTrace();
		        myBitmap=null;
		    }
		}
		// Hits from ImageCaching are also recorded, so getIconFromCaching finds every url passed
		// here.
		cachingIcon.put(srcUrl, myBitmap);
	    return myBitmap;
	}
	
	
}
