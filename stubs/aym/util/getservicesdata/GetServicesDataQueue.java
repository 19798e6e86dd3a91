// Stand-in for the aym utility library (not served by any registry): one HTTP request (ip + action
// name, form parameters, GET or POST) and, after GetServicesDataUtil ran it, its result.
package aym.util.getservicesdata;

import java.util.Map;

public class GetServicesDataQueue {

	/** Request tag chosen by the caller, echoed back in the callback. */
	public int what;
	Object tag;
	boolean isGet;
	String ip;
	String actionName;
	Map<String, String> params;
	GetServicesDataUtil.IGetServicesDataCallBack callBack;

	/** Result: HTTP 200 with the body read, the body, or why it failed. */
	boolean ok;
	String info;
	String error;

	public GetServicesDataQueue() {
	}

	public GetServicesDataQueue(int what, Object tag, boolean isGet, String ip, String actionName,
			Map<String, String> params, GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.what = what;
		this.tag = tag;
		this.isGet = isGet;
		this.ip = ip;
		this.actionName = actionName;
		this.params = params;
		this.callBack = callBack;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public void setCallBack(GetServicesDataUtil.IGetServicesDataCallBack callBack) {
		this.callBack = callBack;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public int getWhat() {
		return what;
	}

	/** The response body, or null when nothing was read. */
	public String getInfo() {
		return info;
	}

	public boolean isOk() {
		return ok;
	}
}
