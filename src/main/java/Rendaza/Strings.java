/*
 * Constant Vietnamese display text for menus, games and dialogs, stored in arrays that callers
 * index by option. A lookup returns a path segment chosen by GameDisplay.quality.
 */
package Rendaza;

import Rendaza.main.GameDisplay;

public final class Strings {
	public static final String[] modeNames = new String[] { "Tiến lên", "Phỏm",
			"Cờ tướng", "Caro" };
	public static final String[] playerCounts = new String[] { "2 người",
			"3 người", "4 người" };
	public static final String[] roomNames = new String[] { "Phòng sơ cấp",
			"Phòng trung cấp", "Phòng cao thủ", "Phòng thi đấu" };
	/**
	 * Each row holds two option labels followed by the setting's title; the third row leaves its
	 * two option labels empty.
	 */
	public static final String[][] settingLabels = new String[][] {
			{ "hiện", "ẩn", "Tên" },
			{ "hiện", "ẩn", "Chỉ đường" },
			{ "", "", "âm thanh" },
			{ "GPRS", "Wifi", "Kết nối" } };
	public static final String[] connectionModes = new String[] {
			"TK chính sang nông trại", "TK nông trại sang chính" };
	public static final String[] walletOptions = new String[] { "Nạp tiền",
			"Chuyển tiền", "Bản thân" };
	public static final String[] genders = new String[] { "Nam", "Nữ" };
	public static final String[] hands = new String[] { "Cóc", "Sảnh", "Đôi",
			"Ba lá", "Ba đôi thông", "Bốn đôi thông", "Tứ quý" };
	public static final String[] cardCombos = new String[] { "Chặt heo đen",
			"Chặt heo đỏ", "Chặt đôi heo đen", "Chặt đôi heo đỏ",
			"Chặt đôi heo 1 đen 1 đỏ", "Chặt 3 đôi thông", "Chặt tứ quý",
			"Chặt 4 đôi thông" };
	/**
	 * Each entry is a two-part field label.
	 */
	public static final String[][] passwordLabels = new String[][] {
			{ "Mật khẩu", "Cũ" }, { "Mật khẩu", "Mới" },
			{ "Nhập lại", "Mật khẩu" } };
	/**
	 * Messages for the password-change form: current, new, repeat, mismatch, and new equal to old.
	 */
	public static final String[] passwordMessages = new String[] {
			"Xin nhập mật khẩu hiện tại.", "Xin nhập mật khẩu mới.",
			"Xin nhập lại mật khẩu mới.", "Hai mật khẩu mới phải giống nhau.",
			"Mật khẩu mới phải khác mật khẩu cũ." };
	/**
	 * Two empty-field errors followed by the two field labels.
	 */
	public static final String[] cardMessages = new String[] {
			"Bạn chưa nhập số seri.",
			"Bạn chưa nhập mã số thẻ.",
			"Số seri:",
			"Mã số thẻ:" };
	/**
	 * Indexed by quality level 0, 1 or 2.
	 */
	private static final String[] qualityNames = new String[] { "/normal",
			"/medium", "/hd" };

	static {
		// Label sets that are built here but never read.
		String[] gameLabels = new String[] { "C.độ chính: ",
				"C.độ nông trại: ", "Cấp độ", "Cấp độ câu cá: " };
		String[] moveLabels = new String[] { "Nhảy", "Nằm",
				"Ngồi bệt", "Quỳ" };
		String[] loginButtons = new String[] { "Đăng nhập",
				"Đ.Nhập" };
		String[] registerButtons = new String[] {
				"Đăng ký",
				"Đ.Ký" };
		String[] accountErrors = new String[] {
				"Bạn chưa nhập tên",
				"Bạn chưa nhập mật khẩu",
				"Bạn chưa nhập lại mật khẩu.",
				"Hai mật khẩu không giống nhau." };
	}

	/**
	 * GameDisplay.quality must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static String getQualityName() {
		return qualityNames[GameDisplay.quality];
	}
}
