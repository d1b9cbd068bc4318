package unnamed;

import java.util.Vector;

/**
 * Stand-in for the carrier's score service: keeps the scores it is sent in memory and answers
 * from them. Each answer is {code, message}, code "0" for success.
 */
public class NetworkClient {
	// Whether the phone is online; tests clear it to reach the offline upload.
	public static boolean online = true;

	private static boolean ready;
	private static Vector scores = new Vector();

	public static boolean isReady() {
		return ready;
	}

	public static void init() {
		ready = true;
	}

	public static boolean isOnline() {
		return online;
	}

	public static void finish() {
		ready = false;
	}

	public static String[] uploadScore(int score) {
		scores.addElement(new Integer(score));
		int rank = 1;
		for (int i = 0; i < scores.size(); i++) {
			if (((Integer) scores.elementAt(i)).intValue() > score) {
				rank++;
			}
		}
		return new String[] { "0", "成绩" + score + "已提交，排名第" + rank + "名，共" + scores.size() + "个成绩" };
	}

	public static String[] uploadLevelScore(int score, String level) {
		String[] answer = uploadScore(score);
		answer[1] = "第" + level + "关" + answer[1];
		return answer;
	}

	public static String[] fetchMessage(String key) {
		int best = 0;
		for (int i = 0; i < scores.size(); i++) {
			best = Math.max(best, ((Integer) scores.elementAt(i)).intValue());
		}
		return new String[] { "0", "[" + key + "] 最高成绩：" + best };
	}
}
