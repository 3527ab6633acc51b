/*
 * Collects the names of changed settings and shows them as one combined toast. Callers add
 * messages, optionally skipping duplicates. showSettingChangeToast or showSettingChangeToastMgr
 * then formats the list with makeSettingChangeMsg, shows it and empties the list. unbind drops the
 * list, after which every list method does nothing.
 */
package com.lge.camera.ui.msg;

import android.content.Context;
import android.widget.Toast;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.Iterator;

public class ToastListMgr {
    protected ArrayList<String> mToastList = new ArrayList<>();
    public CtxInf mInf = null;
    public Context mContext = null;

    /**
     * Leaves mContext and mInf null, so the resource-id overloads add nothing and
     * showSettingChangeToastMgr shows nothing.
     */
    public ToastListMgr() {
    }

    /**
     * Leaves mInf null, so only showSettingChangeToast can display the collected list.
     */
    public ToastListMgr(Context context) {
        this.mContext = context;
    }

    public ToastListMgr(CtxInf inf) {
        this.mInf = inf;
        this.mContext = inf.getSCInf().getActCtx();
    }

    public void addMsg(int id) {
        Context context = this.mContext;
        if (context != null) {
            ArrayList<String> arrayList = this.mToastList;
            if (arrayList != null) {
                arrayList.add(context.getString(id));
            }
        }
    }

    public void addMsgNoDuplicate(int id) {
        Context context = this.mContext;
        if (context != null) {
            addMsgNoDuplicate(context.getString(id));
        }
    }

    /**
     * Compares with equals against every stored entry, including those added through addMsg, and
     * appends str only when none matches.
     */
    public void addMsgNoDuplicate(String str) {
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList != null) {
            boolean isEqual = false;
            Iterator<String> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String item = it.next();
                if (item != null && item.equals(str)) {
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) {
                addMsg(str);
            }
        }
    }

    public void addMsg(String str) {
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList != null) {
            arrayList.add(str);
        }
    }

    public void clear() {
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList != null) {
            arrayList.clear();
        }
    }

    /**
     * Shows nothing and keeps the list when it is empty. Otherwise it clears the list after
     * showing the toast, so each change is reported once.
     */
    public void showSettingChangeToast(Context context, int duration) {
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList != null && arrayList.size() >= 1) {
            Toast.makeText(context, makeSettingChangeMsg(context), duration).show();
            this.mToastList.clear();
        }
    }

    public void showSettingChangeToastMgr(Context context, long duration) {
        ArrayList<String> arrayList;
        if (this.mInf != null && (arrayList = this.mToastList) != null && arrayList.size() >= 1) {
            ToastMgr.get(this.mInf).showToast(makeSettingChangeMsg(context), duration);
            this.mToastList.clear();
        }
    }

    /**
     * Returns an empty string for an empty or dropped list. One to three entries fill the matching
     * template. With more, every entry before the last three is joined with ", " in front of the
     * third-last entry, and the result fills the three-slot template. For A, B, C, D, E the
     * arguments are "A, B, C", "D" and "E".
     */
    public String makeSettingChangeMsg(Context context) {
        String msg = "";
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList == null || arrayList.size() < 1) {
            return msg;
        }
        if (this.mToastList.size() == 1) {
            msg = String.format(context.getString(R.string.msg_setting_changed), new Object[]{this.mToastList.get(0)});
        } else if (this.mToastList.size() == 2) {
            msg = String.format(context.getString(R.string.msg_setting_changed2), new Object[]{this.mToastList.get(0), this.mToastList.get(1)});
        } else if (this.mToastList.size() == 3) {
            msg = String.format(context.getString(R.string.msg_setting_changed3), new Object[]{this.mToastList.get(0), this.mToastList.get(1), this.mToastList.get(2)});
        } else {
            String str = "";
            int totalSettingCount = this.mToastList.size();
            for (int i = 0; i < totalSettingCount - 3; i++) {
                str = str + this.mToastList.get(i) + ", ";
            }
            msg = String.format(context.getString(R.string.msg_setting_changed3), new Object[]{str + this.mToastList.get(totalSettingCount - 3), this.mToastList.get(totalSettingCount - 2), this.mToastList.get(totalSettingCount - 1)});
        }
        CamLog.d("CameraApp", "makeSettingMsg " + msg);
        return msg;
    }

    /**
     * mInf is kept, but with the list gone the show methods have nothing to display.
     */
    public void unbind() {
        ArrayList<String> arrayList = this.mToastList;
        if (arrayList != null) {
            arrayList.clear();
            this.mToastList = null;
        }
        this.mContext = null;
    }
}
