package com.apps.calendar.bean;

/**
 * The calendar data service's reply, as Gson reads it:
 * {"reason":..., "result":{"data":{"suit":"a.b", "avoid":"c.d", ...}}, "error_code":0}.
 * result is null when the service refuses.
 */
public class CNCalendar {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {
		// A reply without data reads as data without suit and avoid.
		private Data data = new Data();

		public Data getData() {
			return data;
		}
	}

	public static class Data {
		private String suit; // 宜, items joined by "."
		private String avoid; // 忌

		/**
		 * Null when the reply has no suit, including a reply without data.
		 */
		public String getSuit() {
			return suit;
		}

		/**
		 * Null, like getSuit, when the reply holds no avoid.
		 */
		public String getAvoid() {
			return avoid;
		}
	}
}
