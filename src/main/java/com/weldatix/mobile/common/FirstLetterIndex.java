package com.weldatix.mobile.common;

/**
 * 通讯录索引字母
 */
public class FirstLetterIndex {

	/**
	 * The index letters A-Z, each wrapped in semicolons, so that a letter X is listed when
	 * LETTERS contains ";" + X + ";".
	 */
	public static final String LETTERS = ";A;B;C;D;E;F;G;H;I;J;K;L;M;N;O;P;Q;R;S;T;U;V;W;X;Y;Z;";
}
