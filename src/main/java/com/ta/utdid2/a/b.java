/*
 * Holds a singleton tied to the first Context passed to a(Context). Its request methods are
 * native. The constructor is public, so instances can also be made outside the singleton. The
 * inner class a is a Thread that carries an HttpPost, a listener and string arguments into its
 * native run, and exposes its field a through b().
 */
package com.ta.utdid2.a;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;

public class b {
    
    private static final String TAG = b.class.getName();
    private Context mContext;
    private static b a = null; 
    private Object a_4 = new Object();
    
    public b(Context context) {
    	mContext = context;
    }
    
    /**
     * Synchronized lazy creation; later contexts are ignored once an instance exists.
     */
    public static synchronized b a(Context context){
    	if(a == null){
    		a = new b(context);
    	}
    	return a;
    }

 

    private static native String a(String appName, String backupUrl);
    
    private static native String b(String appName, String backupUrl, String username, String token);
  
    
    public native String a(String appName, String backupUrl, String username, String token);
    
    public native void a(String appName, String backupUrl, String username, String token, com.ut.device.a listener);
    
    
    class a extends Thread{
    	
        com.ut.device.a a_5;
        String b;
        String c;
        /**
         * b() returns this field. In the Java here it is never assigned after its empty-string
         * start.
         */
        String a = "";
        String d = "";
        HttpPost a_4;

        /**
         * Leaves the listener, b and c null and d empty.
         */
        public a(HttpPost request){
            this.a_4 = request;
        }

        /**
         * name goes to b, value to c and token to d.
         */
        public a(HttpPost request, com.ut.device.a listener, String name, String value, String token){
            this.a_4 = request;
            this.a_5 = listener;
            this.b = name;
            this.c = value;
            this.d = token;
        }

        @Override
        public native void run();


        public String b(){
            return a;
        }
    }
}
