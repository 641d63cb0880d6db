/*
 * Posts the first parameter map given to execute to a URL in the background, then parses the reply
 * on the main thread. doTask runs only for a reply with ret 200 whose data object has code 0,
 * while onFinally runs for every reply, including empty or unparsable ones.
 */
package com.selnolin.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask extends AsyncTask<Map<String,Object>, Void, String> {
	private String URL;
	private Context context;
	private JSONObject object;
	private TaskCallBack taskCallBack;
	
	public UpdateTask(Context context, String URL, TaskCallBack taskCallBack) {
		this.context = context;
		this.URL = URL;
		this.taskCallBack = taskCallBack;
	}
	
	@Override
	protected String doInBackground(Map<String,Object>... param) {
		String json = "";
		try {
			json = NetUtils.sendByClientPost(URL,param[0]);
			System.out.println();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json; 
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject object = new JSONObject(result);
			if (object.getInt("ret") != 200) {
				return;
			}

			this.object = object.getJSONObject("data");
			if (this.object.getInt("code") != 0) {
				return;
			}
			taskCallBack.doTask(this.object);

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Here object means the field, not the local, so it holds the data object only once
			// that lookup succeeded, and null on a fresh task.
			taskCallBack.onFinally(object);
		} 
	}
	
	public interface TaskCallBack {
		void doTask(JSONObject trans);
		void onFinally(JSONObject trans);
	}

}
