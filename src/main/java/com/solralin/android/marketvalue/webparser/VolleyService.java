package com.solralin.android.marketvalue.webparser;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One shared Volley request queue for the whole app. It keeps the application context, so an
 * Activity passed to getInstance is not held after it is destroyed.
 */
public class VolleyService {

	private static VolleyService instance;
	private final Context context;
	private RequestQueue requestQueue;

	private VolleyService(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized VolleyService getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyService(context);
		}
		return instance;
	}

	/**
	 * Created on first use.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * Tags the request so cancelPendingRequests can find it, then queues it.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	/**
	 * Cancels every queued request with this tag. Does nothing if no request was ever queued.
	 */
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}
}
