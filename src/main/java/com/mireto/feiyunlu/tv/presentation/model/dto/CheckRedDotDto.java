/*
 * Carries red-dot flags for new messages and new wages, each meant to be compared with
 * RED_DOT_VISIBLE (1) or RED_DOT_INVISIBLE (0), plus a detail object for each. MsgDetail and
 * WageDetail are non-static inner classes, so every instance of them belongs to an enclosing
 * CheckRedDotDto. Code that builds one by hand needs an outer instance, as in outer.new
 * MsgDetail().
 */
package com.mireto.feiyunlu.tv.presentation.model.dto;

public class CheckRedDotDto {

	public static final int RED_DOT_VISIBLE = 1;
	public static final int RED_DOT_INVISIBLE = 0;

	private int new_message;
	private MsgDetail msg_detail;
	private int new_wage;
	private WageDetail wage_detail;


	public CheckRedDotDto() {
	}

	/**
	 * Only new_message is set. new_wage stays 0, which reads as RED_DOT_INVISIBLE, and both detail
	 * objects stay null.
	 */
	public CheckRedDotDto(int new_message) {
		this.new_message = new_message;
	}

	public int getNew_message() {
		return new_message;
	}

	public void setNew_message(int new_message) {
		this.new_message = new_message;
	}

	public int getNew_wage() {
		return new_wage;
	}

	public void setNew_wage(int new_wage) {
		this.new_wage = new_wage;
	}

	public WageDetail getWage_detail() {
		return wage_detail;
	}

	public void setWage_detail(WageDetail wage_detail) {
		this.wage_detail = wage_detail;
	}

	public MsgDetail getMsg_detail() {
		return msg_detail;
	}

	public void setMsg_detail(MsgDetail msg_detail) {
		this.msg_detail = msg_detail;
	}

	/**
	 * Nested details print through their own toString, and a detail that was never set prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "CheckRedDotDto{" +
				"new_message=" + new_message +
				", msg_detail=" + msg_detail +
				", new_wage=" + new_wage +
				", wage_detail=" + wage_detail +
				'}';
	}

	/**
	 * Per-kind counts for messages: system messages and anchor messages, each defaulting to 0.
	 */
	public class MsgDetail {
		private int new_sys_msg;
		private int new_anchor_msg;

		public int getNew_sys_msg() {
			return new_sys_msg;
		}

		public void setNew_sys_msg(int new_sys_msg) {
			this.new_sys_msg = new_sys_msg;
		}

		public int getNew_anchor_msg() {
			return new_anchor_msg;
		}

		public void setNew_anchor_msg(int new_anchor_msg) {
			this.new_anchor_msg = new_anchor_msg;
		}

		@Override
		public String toString() {
			return "MsgDetail{" +
					"new_sys_msg=" + new_sys_msg +
					", new_anchor_msg=" + new_anchor_msg +
					'}';
		}
	}

	/**
	 * Per-kind counts for wages: rank, currency and money, each defaulting to 0.
	 */
	public class WageDetail {
		private int new_rank;
		private int new_currency;
		private int new_money;

		public int getNew_rank() {
			return new_rank;
		}

		public void setNew_rank(int new_rank) {
			this.new_rank = new_rank;
		}

		public int getNew_currency() {
			return new_currency;
		}

		public void setNew_currency(int new_currency) {
			this.new_currency = new_currency;
		}

		public int getNew_money() {
			return new_money;
		}

		public void setNew_money(int new_money) {
			this.new_money = new_money;
		}

		@Override
		public String toString() {
			return "WageDetail{" +
					"new_rank=" + new_rank +
					", new_currency=" + new_currency +
					", new_money=" + new_money +
					'}';
		}
	}
}
