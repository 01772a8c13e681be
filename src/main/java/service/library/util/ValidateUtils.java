/*
 * Static checks for e-mail shape, emptiness and sign, plus a lenient integer parser that returns 0
 * on bad input.
 */
package service.library.util;

import java.util.ArrayList;

public class ValidateUtils
{

	public ValidateUtils()
	{

	}


	/**
	 * Checks whether the string looks like a valid e-mail address.
	 */
	public static boolean isEmail(String strEmail){
		if (strEmail == null){
			return false;
		}
		// Any string shorter than six characters fails here, which also covers the empty-string
		// case below.
		if (strEmail.length() < 6){
			return false;
		}
		if (strEmail.equals("")){
			return false;
		}
		// The @ must exist and must not be the first character. The dot search starts at the first
		// @ only.
		if (strEmail.indexOf("@") < 1){
			return false;
		}
		if (strEmail.indexOf(".", strEmail.indexOf("@")) < 0){
			return false;
		}
		// Rejects a dot in the last position, as in "ab@cd.", where the @ is at 2 and the dot at
		// 5, which equals length minus 1. Only the first dot after the @ is checked.
		if (strEmail.indexOf(".", strEmail.indexOf("@")) == strEmail.length() - 1){
			return false;
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		return (str == null || str.equals(""));
	}

	public static boolean isEmpty(ArrayList list) {
		return (list == null || list.size() <= 0);
	}

	public static boolean isEmpty(String[] arr) {
		return (arr == null || arr.length <= 0);
	}

	public static int parseInteger(String num){
		try {
			// Dots and spaces are removed, so "1.234" gives 1234. Null, overflow and non-digit
			// text all end in the catch and give 0.
			return Integer.valueOf(num.trim().replace(".", "").replaceAll(" ", "").trim());
		}catch (Exception ex) {
			return 0;
		}
	}

	public static boolean isNegative(double num){
		return (num < 0);
	}

	public static boolean isNegative(int num){
		return (num < 0);
	}

}
