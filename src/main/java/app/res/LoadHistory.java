/*
 * Records which ip addresses have been loaded, each with its subject, in the activity's private
 * preferences as two parallel '@'-joined strings, and separately keeps the most recently saved ip
 * and subject. saveLoadRecord fills static in-memory buffers from the saved strings on first use
 * in a process, then appends only ips not yet listed; readFirstLoad returns the last saved pair.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class LoadHistory {
    /**
     * Both lists live in memory and start empty in each process; saved history is reloaded into
     * them on the first save.
     */
    private static StringBuffer ipList = new StringBuffer();
    private static StringBuffer classList = new StringBuffer();

    /**
     * 保存加载记录
     * 
     */
    public static void saveLoadRecord(Activity activity, ClassMessage messageBean) {
        // 遍历已记录的ip，判断当前ip是否在列表中
        SharedPreferences loadhistory;
        String ips;
        String classes;
        // hasip false means the ip was already listed, so the stored lists are not rewritten; inip
        // true means it was not found.
        boolean hasip = true;
        boolean inip = true;
        // Activity.getPreferences keys the store by activity class, so reading must happen from
        // the same activity class that saved.
        loadhistory = activity.getPreferences(Context.MODE_PRIVATE);
        if (ipList.length() == 0) {
            ipList.append(loadhistory.getString("LoadIp", ""));
            classList.append(loadhistory.getString("LoadClass", ""));
        }
        if (ipList.length() != 0) {
            ips = ipList.toString();
            String[] ipArr = ips.split("@");

            for (String ip : ipArr) {
                if (ip.equals(messageBean.ip)) {
                    inip = false;
                    break;
                }
            }
            // 如果列表中没有当前ip，将其加载列表中
            if (inip) {
                // Example: stored "a@b" and new ip "c" give "a@b@c", with the subject added at the
                // same position in classList.
                ipList.append("@");
                ipList.append(messageBean.ip);
                classList.append("@");
                classList.append(messageBean.subject);
            } else {
                hasip = false; // 注意：如果已经存在ip，则不用加载到ip列表中
            }

        } else {
            // First entry: no leading separator.
            ipList.append(messageBean.ip);
            classList.append(messageBean.subject);
        }

        Editor edit = loadhistory.edit();

        if (hasip) {
            edit.putString("LoadIp", ipList.toString());
            edit.putString("LoadClass", classList.toString());
        }
        // Written on every save, even for an ip already listed, so these keys always hold the
        // latest message.
        edit.putString("FirstLoadIp", messageBean.ip);
        edit.putString("FirstLoadClass", messageBean.subject);

        edit.commit();
    }

    /**
     * 取得第一次加载信息
     * 
     */
    public static ClassMessage readFirstLoad(Activity activity) {
        ClassMessage message;
        SharedPreferences loadhistory;
        String firstip;
        String firstclass;

        loadhistory = activity.getPreferences(Context.MODE_PRIVATE);
        // Both fields come back null when nothing was saved from this activity class.
        firstip = loadhistory.getString("FirstLoadIp", null);
        firstclass = loadhistory.getString("FirstLoadClass", null);
        message = new ClassMessage();
        message.ip = firstip;
        message.subject = firstclass;

        return message;
    }
}
