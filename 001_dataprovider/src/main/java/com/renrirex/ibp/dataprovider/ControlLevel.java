/*
 * Maps the three permission levels to the numbers 0, 1 and 2, turns numeric text back into a
 * level, and gives each level a Chinese label.
 */
package com.renrirex.ibp.dataprovider;

/*
 * 可控制/可见/不可见 权限分别对应 2/1/0。
 */
public enum ControlLevel {
	INVISIBLE(0), VISIBLE(1), CONTROL(2);
	private final int levelNum;

	private ControlLevel(int levelNum) {
		this.levelNum = levelNum;
	}

	public int numberOfControlLevel() {
		return levelNum;
	}
	/*
	 * 将权限级别文本转换为控制级别，0/1/2 以外的数字默认不可见
	 */
	public static ControlLevel getControlLevel(String levelText) {
		
		// parseInt throws NumberFormatException on null or non-numeric text.
		switch (Integer.parseInt(levelText)) {
		case 0:
			return INVISIBLE;
		case 1:
			return VISIBLE;
		case 2:
			return CONTROL;
		default:
			return INVISIBLE;
		}
	}

	public String stringOfControlLevel() {
		return levelNum == 2 ? "可控" : levelNum == 1 ? "可见" : "不可见";
	}
}
