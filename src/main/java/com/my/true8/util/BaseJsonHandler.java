/*
 * Unpacks server replies shaped as an envelope with error_code, data and error_msg. Each public
 * method parses the envelope with org.json and stores error_code in errCode. On "0" it hands the
 * payload to Gson, as one object or one object per array element. Otherwise it stores error_msg in
 * errMsg and returns null, so callers read errCode and errMsg from the same instance after the
 * call.
 */
package com.my.true8.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHandler {
	public static final String ERROR = "1";
	public static final String SUCESS = "0";
	public String errMsg;
	private String body;
	public String errCode;

	/**
	 * Returns "data" mapped by Gson onto clazz. Returns null when error_code is not "0" or the
	 * envelope fails to parse.
	 */
	public  Object dealData( String jsonStr,Class<?> clazz) {
		Object obj =null;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			errCode=jobj.getString("error_code");
			if(errCode.equals(SUCESS)){
				body = jobj.getString("data");
				obj = dealBody(body, clazz);
			}else{
				errMsg=jobj.getString("error_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Reads key from the top level of the envelope, not from data; optString gives "" when the key
	 * is absent.
	 */
	public String dealData( String jsonStr,String key) {
		String obj =null;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			errCode=jobj.getString("error_code");
			if(errCode.equals(SUCESS)){
				obj =jobj.optString(key);
			}else{
				errMsg=jobj.getString("error_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public List<Object> dealListData(String jsonStr, Class<?> clazz) {
		List<Object> obj=null;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			errCode=jobj.getString("error_code");
			if(errCode.equals(SUCESS)){
				body = jobj.getString("data");
				obj = dealListBody(body, clazz);
			}else{
				errMsg=jobj.getString("error_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Returns null when data is not a JSON array or an element is not an object; a Gson mapping
	 * error is not caught here and reaches the caller.
	 */
	private List<Object> dealListBody(String body, Class<?> clazz) {
		List<Object> list = new ArrayList<Object>();
		Gson gson =new Gson();
		Object	obj	;
		try {
			JSONArray jarr = new JSONArray(body);
			for(int i=0;i<jarr.length();i++){
				obj	=gson.fromJson(jarr.getJSONObject(i).toString(), clazz);
				list.add(obj)	;	
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	private Object dealBody(String body, Class<?> clazz) {
		Gson gson =new Gson();
		return gson.fromJson(body, clazz);

	}
}
