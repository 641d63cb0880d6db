/*
 * Holds the login reply: ret, then data with code, msg and one info object for the user. The user
 * object carries identity, contact, points, account and region ids, a token and a nested
 * shop_info. The shop object carries the review result, shop type, contact, names, images,
 * delivery fees, status, address, hotline, order message, notice, coordinates and an
 * authentication flag. Every leaf value is a string.
 */
package com.selnolin.model;

/**
 * Reply of User.login: the user and, in shop_info, the shop and its review state (apply_result).
 */
public class LoginM {
	/**
	 * Top-level status of the reply; data.code below is a separate, inner status.
	 */
	private String ret;
	private LoginData data;

	public String getRet() {
		return ret;
	}

	public LoginData getData() {
		return data;
	}

	public static class LoginData {
		private String code;
		private String msg;
		/**
		 * One object; null if the reply omits it, so check before reading its fields.
		 */
		private LoginInfo info;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public LoginInfo getInfo() {
			return info;
		}
	}

	public static class LoginInfo {
		private String id;
		private String user_name;
		private String real_name;
		private String nick_name;
		private String user_pass;
		private String mobile;
		private String avatar;
		private String sex;
		private String last_login_time;
		private String user_status;
		/**
		 * Scores are strings; arithmetic needs parsing.
		 */
		private String score;
		private String total_score;
		private String account;
		private String user_type;
		/**
		 * Region ids from province down to community, each a string.
		 */
		private String province_id;
		private String city_id;
		private String district_id;
		private String community_id;
		private String create_time;
		/**
		 * The token as sent; this class does not store it anywhere.
		 */
		private String token;
		/**
		 * Null when the reply has no shop block, and apply_result then can't be read.
		 */
		private ShopInfo shop_info;

		public String getId() {
			return id;
		}

		public String getUser_name() {
			return user_name;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getNick_name() {
			return nick_name;
		}

		public String getUser_pass() {
			return user_pass;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getSex() {
			return sex;
		}

		public String getLast_login_time() {
			return last_login_time;
		}

		public String getUser_status() {
			return user_status;
		}

		public String getScore() {
			return score;
		}

		public String getTotal_score() {
			return total_score;
		}

		public String getAccount() {
			return account;
		}

		public String getUser_type() {
			return user_type;
		}

		public String getProvince_id() {
			return province_id;
		}

		public String getCity_id() {
			return city_id;
		}

		public String getDistrict_id() {
			return district_id;
		}

		public String getCommunity_id() {
			return community_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getToken() {
			return token;
		}

		public ShopInfo getShop_info() {
			return shop_info;
		}
	}

	/**
	 * apply_result: "1" under review, "2" approved, "3" rejected, "4" not filled in.
	 */
	public static class ShopInfo {
		private String apply_result;
		private String id;
		private String shop_type;
		private String is_weishop;
		private String contact_name;
		private String contact_mobile;
		private String shop_name;
		private String logo;
		private String shop_zhaopai;
		/**
		 * Fee and free-delivery threshold are strings; parse them before comparing an order amount
		 * to them.
		 */
		private String delivery_fee;
		private String free_delivery_amount;
		private String status;
		private String address;
		private String hotline;
		private String order_msg;
		private String notice;
		/**
		 * Coordinates arrive as strings; parse them before any numeric use.
		 */
		private String longitude;
		private String latitude;
		/**
		 * A flag kept as a raw string, like is_weishop.
		 */
		private String is_auth;

		public String getApply_result() {
			return apply_result;
		}

		public String getId() {
			return id;
		}

		public String getShop_type() {
			return shop_type;
		}

		public String getIs_weishop() {
			return is_weishop;
		}

		public String getContact_name() {
			return contact_name;
		}

		public String getContact_mobile() {
			return contact_mobile;
		}

		public String getShop_name() {
			return shop_name;
		}

		public String getLogo() {
			return logo;
		}

		public String getShop_zhaopai() {
			return shop_zhaopai;
		}

		public String getDelivery_fee() {
			return delivery_fee;
		}

		public String getFree_delivery_amount() {
			return free_delivery_amount;
		}

		public String getStatus() {
			return status;
		}

		public String getAddress() {
			return address;
		}

		public String getHotline() {
			return hotline;
		}

		public String getOrder_msg() {
			return order_msg;
		}

		public String getNotice() {
			return notice;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getIs_auth() {
			return is_auth;
		}
	}
}
