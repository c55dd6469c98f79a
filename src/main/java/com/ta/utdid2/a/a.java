/*
 * Process-wide singleton built from the first Context passed to a(Context); that context is kept
 * for later calls. Its two public lookups are native. The private b method logs and returns an
 * empty string when there is no context. Otherwise it fetches a value from the b singleton only
 * when f.a(context) holds, and then passes the result, possibly still empty, to c.a.
 */
package com.ta.utdid2.a;

import android.content.Context;
import android.util.Log;

import com.ta.utdid2.b.a.f;

public class a {
    
    private static final String TAG = a.class.getName();
    private Context mContext;
    private static a a = null;
    
    /**
     * Synchronized, so concurrent first calls build a single instance. Contexts passed on later
     * calls are ignored.
     */
    public static synchronized a a(Context context){
    	if(a == null){
    		a = new a(context);
    	}
    	return a;
    }
    
    private a(Context context) {
        mContext = context;
    }
    
    
    private synchronized String b(String appName, String backupUrl, String username) {
        String id = "";
        
        if (mContext == null) {
            Log.e(TAG, "no context!");
        } else {
            if (f.a(mContext)) {
                // The token argument comes from c.a_4 for the same appName and backupUrl.
                id = b.a(mContext).a(appName, backupUrl, username, c.a_4(mContext, appName, backupUrl));
            }

            // Runs whether or not f.a passed, so id may be the empty string here.
            c.a(mContext, appName, id, backupUrl);
        }
        
        return id;
    }
    

    public native String a(String appName, String backupUrl, String username);
    

    public native void a(String appName, String backupUrl, String username, com.ut.device.a listener);
}
