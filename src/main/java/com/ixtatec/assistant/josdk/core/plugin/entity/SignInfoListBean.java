/*
 * Parses a sign-in list response. The constructor reads rc and msg, then builds DataBean from data
 * and TipsBean from tips when each holds a JSON object. DataBean turns each signInfo element into
 * a SignInfo, whose constructor sets dateStatus from the current date. It also reads
 * activityRemind, which is an empty string when absent.
 */
package com.ixtatec.assistant.josdk.core.plugin.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInfoListBean {
	/**
	 * rc : 0
	 * msg : success
	 * data : {"showMsg":{"isShow":true,"msg":"string"},"signInfo":[{"signType":3,"playTime":1,"points":2,"taskProgress":1,"ymd":1445932800,"taskDesc":"string","expense":"string"}]}
	 * tips : {}
	 */

	private int rc;
	private String msg;
	private DataBean data;

	public SignInfoListBean(JSONObject json) {

		this.rc = json.optInt("rc");
		this.msg = json.optString("msg");
		JSONObject dataJson = json.optJSONObject("data");
		if (dataJson != null) {
			this.data = new DataBean(dataJson);
		}
		JSONObject tipsJson = json.optJSONObject("tips");
		if (tipsJson != null) {
			// TipsBean keeps nothing from the object, so tips only records presence: it is
			// non-null exactly when the response carried a tips object.
			this.tips = new TipsBean(tipsJson);
		}

	}
	private TipsBean tips;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setTips(TipsBean tips) {
		this.tips = tips;
	}

	public int getRc() {
		return rc;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	public TipsBean getTips() {
		return tips;
	}

	public static class TipsBean {

		public TipsBean(JSONObject json) {

		}
	}

	public static class ShowMsgBean{

		/**
		 * isShow : false
		 * msg : int
		 */

		private boolean isShow;
		private String msg;

		public ShowMsgBean(JSONObject json) {

			this.isShow = json.optBoolean("isShow");
			this.msg = json.optString("msg");

		}

		public boolean getIsShow() {
			return isShow;
		}

		public String getMsg() {
			return msg;
		}

		public void setIsShow(boolean isShow) {
			this.isShow = isShow;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}



	}
	/**
	 * DataBean is an inner non-static class and needs an enclosing SignInfoListBean. The outer
	 * constructor supplies this instance, and other code would have to write outer.new
	 * DataBean(json).
	 */
	public class DataBean {

		public DataBean(JSONObject json) {
			JSONObject showMsgJson = json.optJSONObject("showMsg");
			if (showMsgJson != null) {
				this.showMsg = new ShowMsgBean(showMsgJson);
			}
			JSONArray signInfoArray = json.optJSONArray("signInfo");
			if (signInfoArray != null) {
				this.signInfo = new ArrayList<>();
				for (int i = 0; i < signInfoArray.length(); i++) {
					// Every element must be a JSON object, because SignInfo reads its argument
					// without a null check. The list keeps array order.
					this.signInfo.add(new SignInfo(signInfoArray.optJSONObject(i)));
				}
			}
			this.activityRemind = json.optString("activityRemind");
		}
		/**
		 * showMsg : {"isShow":true,"msg":"string"}
		 * signInfo : [{"signType":3,"playTime":1,"points":2,"taskProgress":1,"ymd":1445932800,"taskDesc":"string","expense":"string"}]
		 */

		private ShowMsgBean showMsg;
		private List<SignInfo> signInfo;

		public List<SignInfo> getSignInfo() {
			return signInfo;
		}

		public void setSignInfo(List<SignInfo> signInfo) {
			this.signInfo = signInfo;
		}

		private String activityRemind;

		public ShowMsgBean getShowMsg() {
			return showMsg;
		}

		public void setShowMsg(ShowMsgBean showMsg) {
			this.showMsg = showMsg;
		}

		public String getActivityRemind() {
			return activityRemind;
		}

	}
}
