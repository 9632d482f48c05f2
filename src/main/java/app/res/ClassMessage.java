/*
 * Mutable record of one multicast announcement, unpacked into a Bundle by MulticastReceiverThread.
 */
package app.res;

public final class ClassMessage {
	public String ip;
	public String subject; // 班级
	public String className; // 科目
	public String cloudId;
}
