package Rendaza;

public final class MenuItem extends ItemBase {
	public String text;
	public String hint;
	public int amount;
	private int level = 1;
	public int score = 0;
	public int bonus = 0;

	public MenuItem() {
	}

	public MenuItem(String text, int amount) {
		this.text = text;
		this.amount = amount;
	}

	public MenuItem(int x, int y, String text) {
		this.x = x;
		this.y = y;
		this.text = text;
	}
}
